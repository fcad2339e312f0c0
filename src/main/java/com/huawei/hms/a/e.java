/*
 * SHA-256 helpers: one streams a file through the digest in 4096-byte chunks, the other digests a
 * byte array in one call. Each returns an empty array if SHA-256 is unavailable, and the file
 * variant also does so on read errors.
 */
package com.huawei.hms.a;

import com.huawei.hms.a.a.a;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class e {

    public static byte[] a(File file) {
        byte[] result = new byte[0];
        InputStream inputStream = null;
        try {
            MessageDigest instance = MessageDigest.getInstance("SHA-256");
            inputStream = new BufferedInputStream(new FileInputStream(file));
            byte[] buffer = new byte[4096];
            int i = 0;
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                i += read;
                instance.update(buffer, 0, read);
            }
            // An empty file leaves i at 0, so an empty array is returned instead of the digest of
            // zero bytes.
            if (i > 0) {
                result = instance.digest();
            }
            return result;
        } catch (NoSuchAlgorithmException ex) {
            a.b("SHA256", "NoSuchAlgorithmException", ex);
            return new byte[0];
        } catch (IOException ex) {
            a.d("SHA256", "An exception occurred while computing file 'SHA-256'.");
            return new byte[0];
        } finally {
            // Runs on every path, including when opening the file threw and inputStream is still
            // null.
            c.a(inputStream);
        }
    }

    public static byte[] a(byte[] bytes) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(bytes);
        } catch (NoSuchAlgorithmException ex) {
            a.b("SHA256", "NoSuchAlgorithmException", ex);
            return new byte[0];
        }
    }
}
