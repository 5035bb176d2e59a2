/*
 * Turns a string into Base64 text of its AES ciphertext and back, using AES/ECB/PKCS5Padding with
 * a fixed key built from a string literal. encrypt Base64-encodes the string's default-charset
 * bytes, encrypts that Base64 text, then Base64-encodes the ciphertext. decrypt runs the same
 * steps in reverse order, so it only accepts output shaped like encrypt's. Each method asks for
 * the "BC" provider first and falls back to the default provider only when that provider is
 * missing; every caught failure returns null.
 */
package com.ixdelin.mobile.module.common.helper;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 *AES加密算法加密解密
 */
public class AesCipher {

    public static String encrypt (String value) {
        // Base64.DEFAULT adds a trailing newline, so "abc" becomes the 5 bytes "YWJj\n". PKCS5
        // padding then fills these to one 16-byte block, which encodes to 24 Base64 characters
        // plus a newline.
        byte[] aesLoad = Base64.encode(value.getBytes(), Base64.DEFAULT);

        Cipher cipher = null;
        try {
            cipher = Cipher.getInstance("AES/ECB/PKCS5Padding", "BC");
        } catch (NoSuchAlgorithmException e) {
            return null;
        } catch (NoSuchPaddingException e) {
            return null;
        } catch (NoSuchProviderException e) {
            try {
                cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            } catch (Exception e1) {
                return null;
            }
        }

        // SecretKeySpec does not check the key length here. If the bytes are not a valid AES key
        // size, init below throws InvalidKeyException and the method returns null.
        byte[] enCodeFormat = "AES_KEY_16_CHARS".getBytes();
        SecretKeySpec key = new SecretKeySpec(enCodeFormat, "AES");

        try {
            cipher.init(Cipher.ENCRYPT_MODE, key);
        } catch (InvalidKeyException e) {
            return null;
        }

        try {
            byte[] result = cipher.doFinal(aesLoad);
            return Base64.encodeToString(result, Base64.DEFAULT);
        } catch (IllegalBlockSizeException e) {
            return null;
        } catch (BadPaddingException e) {
            return null;
        } catch (UnsupportedOperationException e) {
            return null;
        }
    }

    public static String decrypt (String aesLoad) {
        final byte[] value = Base64.decode(aesLoad.getBytes(), Base64.DEFAULT);
        Cipher cipher = null;
        try {
            cipher = Cipher.getInstance("AES/ECB/PKCS5Padding", "BC");
        } catch (NoSuchAlgorithmException e) {
            return null;
        } catch (NoSuchPaddingException e) {
            return null;
        } catch (NoSuchProviderException e) {
            try {
                cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            } catch (Exception e1) {
                return null;
            }
        }

        byte[] enCodeFormat = "AES_KEY_16_CHARS".getBytes();
        SecretKeySpec key = new SecretKeySpec(enCodeFormat, "AES");

        try {
            cipher.init(Cipher.DECRYPT_MODE, key);
        } catch (InvalidKeyException e) {
            return null;
        }

        byte[] result;
        try {
            // Ciphertext whose length is not a multiple of 16 throws IllegalBlockSizeException,
            // and bad padding after decryption throws BadPaddingException; both give null.
            result = cipher.doFinal(value);
            return new String(Base64.decode(result, Base64.DEFAULT));
        } catch (IllegalBlockSizeException e) {
            return null;
        } catch (BadPaddingException e) {
            return null;
        } catch (UnsupportedOperationException e) {
            return null;
        }
    }
}
