/*
 * Encrypts feedback text into a single Base64 string and reads it back. Encrypting builds the IV
 * followed by the cipher text; decrypting splits the two apart again. Both sides derive the key
 * the same way, so they agree only when they hold the same key text. One Cipher is kept per
 * instance and re-initialised on every call, so concurrent calls on one instance would share its
 * state.
 */
package com.prividor.whatscrop.Utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The feedback protocol's encryption: AES-256-CBC with PKCS5 padding under the SHA-256 of the key
 * text. Each message gets a fresh random 16-byte IV, sent in front of the cipher text, and the
 * whole is Base64 text.
 */
public class CryptLib {
    /**
     * AES block size. The CBC IV must be exactly this long, and decrypting uses the same constant
     * to split the message.
     */
    private static final int IV_LENGTH = 16;
    private final Cipher cipher;

    public CryptLib() throws NoSuchAlgorithmException, NoSuchPaddingException {
        cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    }

    public String encryptPlainTextWithRandomIV(String plainText, String key)
            throws GeneralSecurityException, UnsupportedEncodingException {
        // A fresh IV for each message makes equal plain texts under one key encrypt to different
        // strings.
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(plainText.getBytes("UTF-8"));
        // copyOf pads the IV with zeros up to the full length, and the next line fills the tail.
        // For example, 5 plain bytes pad to one 16-byte block, so the message is 32 bytes, or 44
        // Base64 characters.
        byte[] message = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
        System.arraycopy(encrypted, 0, message, IV_LENGTH, encrypted.length);
        return Base64.encodeToString(message, Base64.NO_WRAP);
    }

    public String decryptCipherTextWithRandomIV(String cipherText, String key)
            throws GeneralSecurityException, UnsupportedEncodingException {
        byte[] message = Base64.decode(cipherText, Base64.NO_WRAP);
        // The first 16 bytes are the IV. A decoded message shorter than that throws an unchecked
        // IllegalArgumentException here.
        cipher.init(Cipher.DECRYPT_MODE, secretKey(key), new IvParameterSpec(message, 0, IV_LENGTH));
        // With a wrong key, padding almost always fails with a GeneralSecurityException; otherwise
        // the result is unreadable text.
        return new String(cipher.doFinal(message, IV_LENGTH, message.length - IV_LENGTH), "UTF-8");
    }

    private static SecretKeySpec secretKey(String key) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        // SHA-256 always yields 32 bytes, so every key text gives an AES-256 key.
        return new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8")), "AES");
    }
}
