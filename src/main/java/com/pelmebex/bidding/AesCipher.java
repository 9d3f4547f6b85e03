/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS7 padding, using a key and IV read
 * as UTF-8 bytes from the native AesLib. encrypt returns Base64 text and decrypt takes Base64
 * text. Both print the stack trace and return "" on any exception. The static block registers the
 * BouncyCastle provider once, when the class loads.
 */
package com.pelmebex.bidding;

import android.util.Base64;

import com.zjch.common.nativelib.AesLib;

import java.nio.charset.StandardCharsets;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class AesCipher {
   public static String getIv() {
      return AesLib.getIv();
   }

   public static String decrypt(String content) {
      try {
         IvParameterSpec ivParameterSpec = new IvParameterSpec(getIv().getBytes(StandardCharsets.UTF_8));
         SecretKeySpec secretKeySpec = new SecretKeySpec(getKey().getBytes(StandardCharsets.UTF_8), "AES");
         Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7PADDING");
         // Mode 2 is Cipher.DECRYPT_MODE.
         cipher.init(2, secretKeySpec, ivParameterSpec);
         byte[] decryptedBytes = cipher.doFinal(Base64.decode(content, 0));
         // The plaintext is built with the platform default charset, matching encrypt's
         // raw.getBytes().
         return new String(decryptedBytes);
      } catch (Exception e) {
         e.printStackTrace();
         return "";
      }
   }

   public static String getKey() {
      return AesLib.getKey();
   }

   public static String encrypt(String raw) {
      try {
         IvParameterSpec ivParameterSpec = new IvParameterSpec(getIv().getBytes(StandardCharsets.UTF_8));
         SecretKeySpec secretKeySpec = new SecretKeySpec(getKey().getBytes(StandardCharsets.UTF_8), "AES");
         Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7PADDING");
         // Mode 1 is Cipher.ENCRYPT_MODE.
         cipher.init(1, secretKeySpec, ivParameterSpec);
         byte[] output = cipher.doFinal(raw.getBytes());
         // Flag 0 is Base64.DEFAULT, which wraps long output with line breaks; decode with flag 0
         // accepts them.
         return new String(Base64.encode(output, 0));
      } catch (Exception e) {
         e.printStackTrace();
         return "";
      }
   }

   static {
      Security.addProvider(new org.bouncycastle.jce.provider.BouncyCastleProvider());
   }
}
