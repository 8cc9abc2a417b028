// Stands in for the backend's reply encryption of the V1 API (what the app's AESUtils.decrypt undoes):
// AES/CBC/PKCS5Padding, key and iv the first 16 bytes of the app's placeholder strings, zero-padded, Base64 text.
package com.lanbemex.stubs.backend;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class Aes {
    static final String KEY = "AES_KEY_PLACEHOLDER";
    static final String IV = "AES_IV_PLACEHOLDER";

    static String encrypt(String text) {
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(bytes16(KEY), "AES"), new IvParameterSpec(bytes16(IV)));
            return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] bytes16(String s) {
        return Arrays.copyOf(s.getBytes(StandardCharsets.UTF_8), 16);
    }
}
