/*
 * Appends timestamped debug lines to character/log/log.txt under external storage. CreateText
 * makes the folder and the file, and print appends one entry.
 */
package com.minetia.character.utils;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {
	/**
	 * Any failure to create the folder or file is silently ignored, so print may later fail with
	 * an IOException.
	 */
	public static void CreateText() {
		String dirName = "character";
		File dir = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + File.separator + dirName + File.separator +"log" );
		if (!dir.exists()) {
			try {
				// 按照指定的路径创建文件夹
				dir.mkdirs();
			} catch (Exception e) {
			}
		}
		File myFile = new File(dir + File.separator + "log.txt");
		if (!myFile.exists()) {
			try {
				// 在指定的文件夹中创建文件
				myFile.createNewFile();
			} catch (Exception e) {
			}
		}
	}
	/**
	 * Does not create the folder. The appending FileWriter creates log.txt only if the folder
	 * already exists.
	 */
	public static void print(String message) {
		
		String dirName = "character";
		File dir = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + File.separator + dirName + File.separator +"log" );
		FileWriter fw = null;
		BufferedWriter bw = null;
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
			String datetime = dateFormat.format(new Date());  
			fw = new FileWriter(dir + File.separator+"log.txt",true);
			bw = new BufferedWriter(fw);
			// The timestamp, "[]" and the message are followed by "\n" and then newLine, so each
			// entry is followed by a blank line.
			String myreadline =datetime+"[]"+message;
			bw.write(myreadline+"\n");
			bw.newLine(); 
			bw.flush(); 
			bw.close();
			fw.close(); 
		} catch (IOException e) {
			e.printStackTrace();
			// On an IOException, the streams are closed best-effort and any further error is
			// ignored.
			try {
				if (bw != null)
					bw.close();
				if (fw != null)
					fw.close();
			} catch (IOException e2) {
			}
		} 
	}
}
