/*
 * Encrypts strings with AES in CBC mode and produces uppercase hex message digests. Encryption
 * pads the input with zero bytes itself, because the cipher is requested with NoPadding. It uses
 * the caller's key string bytes and the static aesIv, and reports any failure by returning null.
 * Hashing runs hashString, then hashBytes, then toHex.
 */
package app.device;

import android.os.Build;
import android.util.Base64;

import androidx.annotation.RequiresApi;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {
    public static String  aesKey="YOUR_AES_KEY_16B";
    public static String  aesIv="1234567812345678";

    
    /**
     * Base64.DEFAULT output wraps lines and ends with a newline, so the result may contain line
     * breaks.
     */
    @RequiresApi(api = Build.VERSION_CODES.FROYO)
    public static String encryptToBase64(String key, String data) {

        byte[] encrypted=encryptToBytes(key,data);
        if(encrypted==null)
            return null;
        return Base64.encodeToString(encrypted,Base64.DEFAULT);
    }

    public static byte[] encryptToBytes(String key, String data) {

            // getBytes() uses the platform default charset, unlike hashString, which fixes UTF-8.
            return encryptAes(key,data.getBytes());
    }

    public static byte[] encryptAes(String key,byte[] x) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            int blockSize = cipher.getBlockSize();
            byte[] dataBytes = x;
            int plaintextLength = dataBytes.length;
            // zero-pad the input up to a whole number of blocks
            if (plaintextLength % blockSize != 0) {
                // With the 16-byte AES block, 20 bytes become 20 + (16 - 4) = 32, while 32 stays
                // 32 and an empty input stays empty.
                plaintextLength = plaintextLength + (blockSize - (plaintextLength % blockSize));
            }
            byte[] plaintext = new byte[plaintextLength];
            // A new byte array is zero-filled, so the bytes after the copied data are the zero
            // padding.
            System.arraycopy(dataBytes, 0, plaintext, 0, dataBytes.length);
            
            // The key string's bytes are used directly, so they must number 16, 24 or 32 and aesIv
            // must be 16 bytes; otherwise init throws and the method returns null.
            SecretKeySpec keyspec = new SecretKeySpec(key.getBytes(), "AES");
            IvParameterSpec ivspec = new IvParameterSpec(aesIv.getBytes());

            cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);
            byte[] encrypted = cipher.doFinal(plaintext);

            return encrypted;
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }




    
    private static void appendHexByte(StringBuilder sb, byte b) {
        final char[] digits = "0123456789ABCDEF".toCharArray();
        // Shifting then masking with 0xf drops the sign extension of negative bytes, so byte -1
        // (0xFF) becomes "FF".
        sb.append(digits[(b >> 4) & 0xf]);
        sb.append(digits[b & 0xf]);
    }

    
    public static String md5(String src) {

        return hashString(src, "MD5");
    }


    
    public static String hashString(String src, String algorithm) {
        byte[] bytes = src.getBytes(StandardCharsets.UTF_8);
        return hashBytes(bytes, algorithm);
    }

    
    /**
     * An unknown algorithm gives null; otherwise the hex string has twice the digest length, e.g.
     * 32 characters for a 16-byte MD5 digest.
     */
    public static String hashBytes(byte[] bytes, String algorithm) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
        byte[] digest = md.digest(bytes);
        return toHex(digest);
    }

    
    public static String toHex(byte[] bytes) {
        // A null array yields an empty string rather than null.
        if (bytes == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder(bytes.length * 2);

        for (int i = 0; i < bytes.length; i++) {
            appendHexByte(sb, bytes[i]);
        }

        return sb.toString();
    }

}
