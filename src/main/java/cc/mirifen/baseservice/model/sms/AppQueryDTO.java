/*
 * Paging query object with no fields of its own; toString prints the inherited currentPage and
 * pageSize.
 */
package cc.mirifen.baseservice.model.sms;

import java.io.Serializable;

/**
 * 查询参数类
 */
public class AppQueryDTO extends QueryDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	@Override
	public String toString() {
		return "AppQueryDTO{" +
				"currentPage=" + currentPage +
				", pageSize=" + pageSize +
				'}';
	}
}
