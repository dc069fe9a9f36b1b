package com.minetia.characterCom;

import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtil {

	/**
	 * Writes the database file held in the zip stream to fileName. A read or write error is
	 * thrown on, unchecked, so that the callers' handlers see that no database was written.
	 */
	public static void unZipData(InputStream is, String fileName) {
		try {
			ZipInputStream zis = new ZipInputStream(is);
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				if (!entry.isDirectory()) {
					FileOutputStream out = new FileOutputStream(fileName);
					byte[] buffer = new byte[8192];
					int count;
					while ((count = zis.read(buffer)) > 0) {
						out.write(buffer, 0, count);
					}
					out.close();
					break;
				}
			}
			zis.close();
		} catch (IOException e) {
			Log.e("FileUtil", "unZipData: " + e);
			throw new RuntimeException(e);
		}
	}
}
