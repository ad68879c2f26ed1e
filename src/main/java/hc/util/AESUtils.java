package hc.util;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for the platforms' "datavalue": the key is the MD5 of the key string (16 bytes, AES-128),
 * AES/ECB/PKCS5Padding over the UTF-8 content, Base64 text out without line breaks. A server
 * holding the same key string reads it back with the same steps in reverse.
 */
public class AESUtils {

    public static String AESEncode(String key, String content) throws Exception {
        byte[] bKey = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(bKey, "AES"));
        return Base64.encodeToString(cipher.doFinal(content.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
