/*
 * EasyExcel row model: each annotated field maps to the sheet column whose header matches the
 * ExcelProperty text.
 */
package cc.mirifen.baseservice.entity;

import com.alibaba.excel.annotation.ExcelIgnore;
import com.alibaba.excel.annotation.ExcelProperty;

import lombok.Data;

/**
 * 用户组导入模板的一行
 */
@Data
public class GroupDetailExportVo {
    @ExcelProperty("customerId")
    private String customerId;
    @ExcelProperty("openId")
    private String openId;
    @ExcelProperty("手机号")
    private String mobile;
    /**
     * Excluded from every sheet column.
     */
    @ExcelIgnore
    private Integer groupId;
}
