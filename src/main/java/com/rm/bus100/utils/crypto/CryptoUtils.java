/*
 * Encrypts request text with an RSA public key and decrypts answers with a private key, both
 * through run(), which feeds the data through one cipher in fixed-size chunks and concatenates the
 * outputs; blockSize() sets the chunk size from the key's modulus.
 */
package com.rm.bus100.utils.crypto;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyFactory;
import java.security.interfaces.RSAKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * RSA/ECB/PKCS1Padding over text of any length: the UTF-8 bytes are encrypted in blocks of (key
 * size - 11) bytes, 117 for a 1024-bit key, and the ciphertext blocks are joined and base64'd
 * (standard alphabet, no line breaks). Keys are base64 DER: X.509 for the public key, PKCS#8 for
 * the private key. Uses only javax.crypto and java.util, so the backend stand-in shares it.
 */
public class CryptoUtils {

    public static String encrypt(String text, String publicKeyBase64) throws Exception {
        Key key = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKeyBase64)));
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        // PKCS#1 v1.5 padding takes at least 11 bytes of each block, hence the -11. Example with a
        // 1024-bit key: 300 bytes go in as 117, 117 and 66, come out as three 128-byte blocks, 384
        // bytes, and base64 to 512 characters.
        return Base64.getEncoder().encodeToString(run(Cipher.ENCRYPT_MODE, key, data, blockSize(key) - 11));
    }

    public static String decrypt(String base64, String privateKeyBase64) throws Exception {
        Key key = KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(privateKeyBase64)));
        byte[] data = Base64.getDecoder().decode(base64);
        // Ciphertext blocks are always one key size long, so decryption steps by blockSize() with
        // no padding allowance; the decoded input has to be whole blocks as encrypt produced them.
        return new String(run(Cipher.DECRYPT_MODE, key, data, blockSize(key)), StandardCharsets.UTF_8);
    }

    /** Key size in bytes: 128 for a 1024-bit key. */
    private static int blockSize(Key key) {
        return (((RSAKey) key).getModulus().bitLength() + 7) / 8;
    }

    private static byte[] run(int mode, Key key, byte[] data, int block) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(mode, key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < data.length; i += block) {
            // doFinal resets the cipher after each block, which lets one instance serve every
            // chunk; empty data runs no block and yields an empty result.
            out.write(cipher.doFinal(data, i, Math.min(block, data.length - i)));
        }
        return out.toByteArray();
    }
}
