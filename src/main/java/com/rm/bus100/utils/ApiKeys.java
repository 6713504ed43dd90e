/*
 * Holds both keys as constants read once, when the class is first used, so BusApplication.instance
 * must already be set by then.
 */
package com.rm.bus100.utils;

import com.rm.bus100.app.BusApplication;

/**
 * The RSA key pair of the request encoding, from native-lib: requests are encrypted with the
 * public key, answers decrypted with the private key (both base64, see CryptoUtils).
 */
public class ApiKeys {
    public static final String ENCRYPT_KEY = BusApplication.instance.getPublicKey();
    public static final String DECRYPT_KEY = BusApplication.instance.getPrivateKey();
}
