/*
 * Turns a file's bytes into single-line Base64 text.
 */
package com.solnelor.huishouuser.utils;

import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CommonUtils {
    /**
     * 文件内容转成 Base64 文本，读不了时为空
     */
    public static String encode(String path) {
        // Reads the whole file into memory in 8 KB chunks. A missing or unreadable file is caught
        // below and yields "", as does an empty file, so callers can't tell these apart.
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            // NO_WRAP leaves out line breaks, so a 3-byte file gives exactly 4 characters.
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            Log.e("CommonUtils", "encode " + path, e);
            return "";
        }
    }
}
