/*
 * Lists AI call templates, each with an int value, a display name and a task id for each of the
 * two AI channels. The static lookups scan values() in declaration order.
 */
package cc.mirifen.baseservice.constant;

import java.util.Arrays;
import java.util.List;

public enum AiTemplateEnum {
    /**
     * All four constants share value 71 and the same aiYiZhiTaskId. The first two have an empty
     * aiZhiChiTaskId.
     */
    MILK_COLD_TEMPLATE(71, "冷链复购", "", 1096247L),
    MILK_NORMAL_TEMPLATE(71, "常温复购", "", 1096247L),
    WULIU_TEMPLATE(71, "物流", "2b312ceccc28410cad5a6ae0d8db4042", 1096247L),
    HUISHOU_TEMPLATE(71, "回收", "d976144a69e246bba9f1a06dba2e3752", 1096247L),
    ;

    private int value;
    private String name;
    //智驰通道任务Id
    private String aiZhiChiTaskId;
    //沃丰通道任务Id
    private Long aiYiZhiTaskId;

    public static List<AiTemplateEnum> getList() {
        return Arrays.asList(AiTemplateEnum.values());
    }

    /**
     * Returns the first match. With the constants as declared, getName(71) gives "冷链复购", and any
     * other value gives an empty string.
     */
    public static String getName(int value) {
        for (AiTemplateEnum rs : AiTemplateEnum.values()) {
            if (rs.getValue() == value) {
                return rs.getName();
            }
        }
        return "";
    }

    /**
     * Any of the four names gives 71; an unknown or null name gives 0.
     */
    public static int getValue(String name) {
        for (AiTemplateEnum rs : AiTemplateEnum.values()) {
            if (rs.getName().equals(name)) {
                return rs.getValue();
            }
        }
        return 0;
    }

    AiTemplateEnum(int value, String name, String aiZhiChiTaskId, Long aiYiZhiTaskId) {
        this.value = value;
        this.name = name;
        this.aiZhiChiTaskId = aiZhiChiTaskId;
        this.aiYiZhiTaskId = aiYiZhiTaskId;
    }

    public int getValue() {
        return value;
    }

    /**
     * The setters change the shared enum constant itself, so the new value is seen everywhere and
     * alters the lookups above.
     */
    public void setValue(int value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAiZhiChiTaskId() {
        return aiZhiChiTaskId;
    }

    public void setAiZhiChiTaskId(String aiZhiChiTaskId) {
        this.aiZhiChiTaskId = aiZhiChiTaskId;
    }

    public Long getAiYiZhiTaskId() {
        return aiYiZhiTaskId;
    }

    public void setAiYiZhiTaskId(Long aiYiZhiTaskId) {
        this.aiYiZhiTaskId = aiYiZhiTaskId;
    }
}
