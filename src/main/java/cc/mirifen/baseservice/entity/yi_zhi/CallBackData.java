/*
 * Serializable generic holder that pairs a data-type string with one record of a type chosen by
 * the caller. Getters and setters give plain mutable access to both fields.
 */
package cc.mirifen.baseservice.entity.yi_zhi;

import java.io.Serializable;

public class CallBackData<T>  implements Serializable {

    private long version = 1;

    /**
     * 数据类型
     */
    private String dataType;

    /**
     * 数据记录
     */
    private T record;



    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public T getRecord() {
        return record;
    }

    public void setRecord(T record) {
        this.record = record;
    }

    @Override
    public String toString() {
        // The text shows dataType and the record's own toString output, and leaves out version.
        return "CallBackData{" +
                "dataType='" + dataType + '\'' +
                ", record=" + record +
                '}';
    }
}
