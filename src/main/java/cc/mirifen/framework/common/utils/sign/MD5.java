/*
 * Hashes text as UTF-8 bytes with MD5 and writes the 16-byte digest as 32 lowercase hex
 * characters; the two-argument form hashes salt and text joined in that order.
 */
package cc.mirifen.framework.common.utils.sign;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * md5 签名，32 位小写十六进制（UTF-8）
 */
public class MD5 {

    public static String sign(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // Masking with 0xff turns a negative byte into 0 to 255 so %02x always prints two
                // digits, e.g. byte -1 becomes 255 and prints ff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** md5(salt + text) */
    public static String sign(String salt, String text) {
        return sign(salt + text);
    }
}
