package com.zaltedor.android.HIAUtils;

/**
 * Decrypts the values the app keeps hidden (the map hash key, the push-registration password,
 * the Twitter credentials). Its key is held in no code of the project, so this class has no
 * working decoder: decrypt always throws and each caller's own failure path runs.
 */
public class AESCrypt {

    public static String decrypt(String encrypted) throws Exception {
        throw new java.security.GeneralSecurityException("AESCrypt: no key available");
    }
}
