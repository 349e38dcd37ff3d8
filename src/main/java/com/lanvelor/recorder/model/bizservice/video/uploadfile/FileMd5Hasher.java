package com.lanvelor.recorder.model.bizservice.video.uploadfile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a file's content, which names the file to the upload server.
 */
public class FileMd5Hasher {

    /**
     * 32 lowercase hex digits, or "" when the file can't be read.
     */
    public static String getFileMd5(File file) {
        // An empty file still hashes normally; only a read failure or a missing MD5 provider gives
        // "".
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[64 * 1024];
            // FileInputStream.read returns -1 at the end and never 0 for a non-empty buffer.
            for (int n; (n = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, n);
            }
            // Signum 1 keeps the number non-negative. %032x restores leading zeros, so a digest
            // starting with byte 0x0a prints "0a…", not "a…".
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (IOException | NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }
}
