package hc.upload_zhihuigongdi;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Hex;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * SM4 for the ZhiHuiGongDi login: SM4/ECB/PKCS5Padding from BouncyCastle (passed as a provider
 * instance, the platform's own "BC" has no SM4), the key's UTF-8 bytes cut or zero-padded to 16,
 * lowercase hex out.
 */
public class SM4Util {
    private static final String KEY = "YOUR_SM4_KEY";

    public static String encode(String content) throws Exception {
        Cipher cipher = Cipher.getInstance("SM4/ECB/PKCS5Padding", new BouncyCastleProvider());
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(KEY.getBytes("UTF-8"), 16), "SM4"));
        return Hex.toHexString(cipher.doFinal(content.getBytes("UTF-8")));
    }
}
