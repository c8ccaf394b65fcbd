/*
 * Paging query object adding no fields; toString lists the inherited currentPage and pageSize
 * under its own class name.
 */
package cc.mirifen.baseservice.model.sms;

import java.io.Serializable;

/**
 * 查询参数类
 */
public class MessageQueryDTO extends QueryDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	@Override
	public String toString() {
		return "MessageQueryDTO{" +
				"currentPage=" + currentPage +
				", pageSize=" + pageSize +
				'}';
	}
}
