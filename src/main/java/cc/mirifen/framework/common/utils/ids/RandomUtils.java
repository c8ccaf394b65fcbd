/*
 * Makes random lowercase or digit strings with ThreadLocalRandom. Also makes 64-bit
 * snowflake-style ids from one synchronized generator, whose last timestamp and sequence are
 * shared across all callers. generateId and generateStrId both return the decimal form of the same
 * kind of id.
 */
package cc.mirifen.framework.common.utils.ids;

import java.util.concurrent.ThreadLocalRandom;

/**
 * 随机串与雪花 id
 */
public class RandomUtils {

    private static final String LOWER = "abcdefghijklmnopqrstuvwxyz";
    private static final String NUM = "0123456789";

    //雪花算法：41 位毫秒（起点 2010-11-04，与 twitter 相同）+ 10 位机器（取 0）+ 12 位序号
    private static final long EPOCH = 1288834974657L;
    private static long lastTime = -1L;
    private static long sequence = 0L;

    /** 19 位数字 id（雪花） */
    public static String generateId() {
        return String.valueOf(nextId());
    }

    /** 数字串流水号（梦网 MsgId 要求 64 位整数） */
    public static String generateStrId() {
        return String.valueOf(nextId());
    }

    public static String generateLowerString(int length) {
        return random(LOWER, length);
    }

    public static String generateNumString(int length) {
        return random(NUM, length);
    }

    private static synchronized long nextId() {
        long now = System.currentTimeMillis();
        if (now < lastTime) {
            now = lastTime;//时钟回拨时沿用上次时间
        }
        if (now == lastTime) {
            // Within the same millisecond the 12-bit sequence is incremented. After 4095 it wraps
            // to 0, and the loop spins until the clock moves past lastTime.
            sequence = (sequence + 1) & 0xFFF;
            if (sequence == 0) {
                while (now <= lastTime) {
                    now = System.currentTimeMillis();
                }
            }
        } else {
            sequence = 0L;
        }
        lastTime = now;
        // Puts the elapsed milliseconds above 22 low bits. The 10 machine bits stay zero and the
        // 12 sequence bits are ORed in.
        return ((now - EPOCH) << 22) | sequence;
    }

    private static String random(String chars, int length) {
        StringBuilder sb = new StringBuilder(length);
        ThreadLocalRandom r = ThreadLocalRandom.current();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(r.nextInt(chars.length())));
        }
        return sb.toString();
    }
}
