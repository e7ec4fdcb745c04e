/*
 * Reads a whole file into memory and returns it Base64-encoded with Base64.DEFAULT, which wraps
 * the output at 76 characters. It returns an empty string when the file is missing (after a long
 * toast) or cannot be read, and it always closes the input stream.
 */
package com.cymezo.idpicture.util;

import android.content.Context;
import android.util.Base64;

import com.cymezo.idpicture.R;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ImageBase64Encoder {

	
	public static String encodeFileToBase64(Context context,String path) {
		String result = "";
		FileInputStream fis = null;
		try {
			fis =new FileInputStream(path);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int length = 0;
			byte[] buffer =new byte[1024];
			// read returns -1 at end of file, and only length bytes are copied because the last
			// chunk can be partial; for example, a 2500-byte file reads as 1024, 1024 and 452.
			while (-1 != (length = fis.read(buffer))) {
				baos.write(buffer, 0, length);
			}
			result = Base64.encodeToString(baos.toByteArray(), 
					Base64.DEFAULT);
			baos.close();
		} catch (FileNotFoundException e) {
			AppUtils.showLongToast(context, 
					context.getString(R.string.file_not_found));
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
}
