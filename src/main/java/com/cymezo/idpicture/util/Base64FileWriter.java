/*
 * Writes a string to a private app file as Base64 text, replacing earlier contents.
 * SpecLoader.saveEncodedAsync runs it on a new thread, and readCachedJson decodes the same format
 * back.
 */
package com.cymezo.idpicture.util;

import android.content.Context;
import android.util.Base64;

import java.io.FileOutputStream;

final class Base64FileWriter implements Runnable {
    private final Context context;
    private final String fileName;
    private final String content;

    Base64FileWriter(Context context, String fileName, String content) {
        this.context = context;
        this.fileName = fileName;
        this.content = content;
    }

    @Override public void run() {
        FileOutputStream outputStream = null;
        try {
            // MODE_PRIVATE truncates an existing file, so each run replaces the cached copy rather
            // than appending to it.
            outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            byte[] bytes = content.getBytes();
            // Base64.DEFAULT inserts line breaks, which Base64.decode with DEFAULT accepts when
            // readCachedJson reads the file back.
            byte[] output = Base64.encodeToString(bytes, Base64.DEFAULT).getBytes();
            outputStream.write(output);
        } catch (Exception e) {
            // Errors are printed and swallowed, so the thread that started this writer is never
            // told the write failed.
            e.printStackTrace();
        } finally {
            try {
                if (outputStream != null)
                    outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
