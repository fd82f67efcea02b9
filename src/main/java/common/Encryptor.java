/*
 * Turns a string into Base64 ciphertext: its UTF-8 bytes are gzip-compressed, encrypted with
 * AES/CBC/PKCS5Padding under a fixed IV and a key built from the config's appId, then
 * Base64-encoded. Every failure along the way is caught and gives null instead of an exception.
 */
package common;

import android.annotation.SuppressLint;

import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import codec.DecodeException;
import sdk.config.Config;

public final class Encryptor {

    /**
     * 暗号化する
     *
     * @param str 暗号化したい文字列
     * @return 暗号化した文字列
     */
    public static String encrypt(Config config,String str) {
        String encoded = null;

        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

            GZIPOutputStream gzipOutputStream = new GZIPOutputStream(outputStream);
            gzipOutputStream.write(str.getBytes("UTF-8"));
            gzipOutputStream.flush();
            gzipOutputStream.close();

            // Read only after close, which finishes the gzip stream with its trailer; before that
            // the bytes would be incomplete.
            byte[] bytes = outputStream.toByteArray();

            encoded = encryptBytes(config,bytes);
        } catch (Exception e) {
        }

        return encoded;
    }

    @SuppressLint("TrulyRandom")
    private static String encryptBytes(Config config,byte[] decoded) {
        String encoded = null;

        try {
            final byte[] iv = Base64.decodeToBytes("c1hLaUM5dDhkVnFvMTVOYw==");
            final IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);

            final SecretKeySpec secureKeySpec = createKey(config);

            if (secureKeySpec != null) {
                Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
                c.init(Cipher.ENCRYPT_MODE, secureKeySpec, ivParameterSpec);
                byte[] encryptedBytes = c.doFinal(decoded);

                char[] encryptedChars = Base64.encodeToChars(encryptedBytes);

                encoded = new String(encryptedChars);
            }
        } catch (Exception e) {
        }

        return encoded;
    }

    // 識別子より鍵を生成
    private static SecretKeySpec createKey(Config config) throws DecodeException {
        final String bk = "HTXDVXV3Fag";

        StringBuilder sb = new StringBuilder();

        // Interleaves the first 11 characters of appId with the 11 of bk, so appId needs at least
        // 11 characters, all in the Base64 alphabet; otherwise charAt or decoding throws and
        // encrypt returns null.
        if(config != null) {
            for (int i = 0; i < 11; i++) {
                sb.append(config.appId.charAt(i));
                sb.append(bk.charAt(i));
            }
        } else {
            // Without a config, '0' takes the place of each appId character.
            for (int i = 0; i < 11; i++) {
                sb.append("0");
                sb.append(bk.charAt(i));
            }
        }

        // 22 characters plus "==" make 24, which decode to 22*3/4 = 16 bytes, the length of an
        // AES-128 key.
        String base64key = sb.append("==").toString();

        SecretKeySpec sks;
        if (base64key == null) {
            sks = null;
        } else {
            byte[] keyData = Base64.decodeToBytes(base64key);
            sks = new SecretKeySpec(keyData, "AES");
        }
        return sks;
    }

}
