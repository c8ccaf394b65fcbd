/*
 * Produces random UUID strings and fixed-width, prefixed ids from a process-wide counter.
 */
package cc.mirifen.framework.common.utils.ids;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * id 生成
 */
public class IDGenerate {

    private static final AtomicLong SEQ = new AtomicLong();

    /** 32 位无横线 uuid */
    public static String getUniqueIdStr() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** prefix + width 位补零的进程内自增序号（循环使用） */
    public static String getAutoIncrementId(String prefix, int width) {
        // For example, width 4 gives mod 10000, so counter 10001 yields prefix + "0001". Ids
        // repeat after mod calls and after a restart.
        long mod = (long) Math.pow(10, width);
        long seq = Math.floorMod(SEQ.incrementAndGet(), mod);
        return prefix + String.format("%0" + width + "d", seq);
    }
}
