/*
 * Encrypts and decrypts UTF-8 text with AES, producing and taking Base64 ciphertext; both
 * directions build the key the same way from the salt, so a string decrypts only with the salt it
 * was encrypted with.
 */
package cc.mirifen.framework.common.utils.sign;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加解密：密钥取 SHA-256(salt) 前 16 字节（AES-128/ECB/PKCS5），密文 base64
 */
public class SecurityUtil {

    private static final String ALGORITHM = "AES/ECB/PKCS5Padding";

    public static String encrypt(String content, String salt) throws GeneralSecurityException {
        // A new Cipher is made per call because Cipher instances keep state and cannot be shared
        // between threads.
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, key(salt));
        return Base64.getEncoder().encodeToString(cipher.doFinal(content.getBytes(StandardCharsets.UTF_8)));
    }

    public static String decrypt(String content, String salt) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, key(salt));
        // A wrong salt normally fails the padding check and throws a GeneralSecurityException,
        // while input that is not valid Base64 throws IllegalArgumentException from the decoder.
        return new String(cipher.doFinal(Base64.getDecoder().decode(content)), StandardCharsets.UTF_8);
    }

    private static SecretKeySpec key(String salt) throws GeneralSecurityException {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(salt.getBytes(StandardCharsets.UTF_8));
        // Keeping the first 16 of the 32 SHA-256 bytes gives a 128-bit AES key.
        return new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
    }
}
