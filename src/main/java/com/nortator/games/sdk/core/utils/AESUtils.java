/*
 * Encrypts strings to Base64 text and decrypts them back with AES in ECB mode with PKCS5 padding,
 * using one fixed key held in a static array. encode and decode each build a fresh Cipher through
 * cipher(), so no cipher state is shared between calls or threads.
 */
package com.nortator.games.sdk.core.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求参数及本地敏感数据的 AES 编解码(AES/ECB/PKCS5Padding, Base64 NO_WRAP)
 */
public class AESUtils {

    /**
     * The bytes are used as the key unchanged. AES accepts only 16, 24 or 32 bytes; any other
     * length makes init throw, and encode and decode catch that.
     */
    private static final byte[] KEY = "dlsdk2023nrtcore".getBytes(StandardCharsets.UTF_8);

    public static String encode(String content) {
        if (TextUtils.isEmpty(content)) {
            return content;
        }
        try {
            return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(content.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            PlatformLog.e("AES加密异常:" + e);
            // On failure encode returns an empty string, whereas decode returns its input.
            return "";
        }
    }

    public static String decode(String content) {
        if (TextUtils.isEmpty(content)) {
            return content;
        }
        try {
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(content, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // 非本工具加密的内容原样返回
            PlatformLog.e("AES解密异常:" + e);
            // Input that is not valid Base64, or does not decrypt under this key, comes back
            // unchanged, so plain text passed here is returned as is.
            return content;
        }
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY, "AES"));
        return cipher;
    }
}
