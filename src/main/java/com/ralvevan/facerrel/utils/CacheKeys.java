/*
 * Derives a 32-character key from any id by hashing its UTF-8 bytes with MD5 and printing the
 * digest as lower-case hex.
 */
package com.ralvevan.facerrel.utils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Turns cache ids into disk cache keys: the MD5 of the id in lower-case hex.
 */
public class CacheKeys {

    public static String toKey(final String id) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(id.getBytes("UTF-8"));
            // Signum 1 keeps the number positive. The zero padding keeps 32 characters even when
            // the digest starts with zero bytes.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // Every Java platform must support MD5 and UTF-8, so neither checked exception is
            // expected here. A null id still throws NullPointerException.
            throw new IllegalStateException(e);
        }
    }
}
