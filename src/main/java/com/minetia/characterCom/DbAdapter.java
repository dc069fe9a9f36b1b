/*
 * Opens the app's SQLite database, unpacking a zipped copy from the raw resources the first time.
 * The location is chosen by free space: internal storage when more than 62 MB is free or the file
 * is already there. Otherwise the SD card is used when it already holds the file, or when it is
 * mounted with at least 30 MB free and internal storage has more than 5 MB free. If neither
 * applies, a no-space Toast is shown. closeSqliteDb closes whatever getDb opened.
 */
package com.minetia.characterCom;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.widget.Toast;

import com.minetia.characterFree.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DbAdapter {
	public static final String DATABASE_NAME = "db.db";

	private SQLiteDatabase sqliteDb;

	private final Context mCtx;

	private String TAG = "[DbAdapter]";
	/**
	 * These block counts are filled by getDataMemorySize and getsdCardMemorySize, which getDb
	 * calls first; only available blocks times block size is used.
	 */
	private long dataTotalBlocks = 0;// 磁盘块数
	private long blockSize = 0;// 磁盘块大小
	private long availableBlocks = 0;// 磁盘可用块数
	private long sdCardBlockSize = 0;
	private long sdCardTotalBlocks = 0;
	private long sdCardAvailableBlocks = 0;

	public DbAdapter(Context ctx) {
		this.mCtx = ctx;
	}

	public SQLiteDatabase getDb() {
		getDataMemorySize();
		// Example: 20000 free blocks of 4096 bytes is 81,920,000 bytes, which integer division
		// makes 78 MB, enough for the internal branch.
		long internalFreeMb = availableBlocks * blockSize / 1024 / 1024;

		getsdCardMemorySize();
		long sdCardFreeMb = sdCardAvailableBlocks * sdCardBlockSize / 1024 / 1024;

		File dataFile = mCtx.getDatabasePath(DATABASE_NAME); // 判断手机内存中是否存在DB
		String fileoutName = dataFile.getParent() + "/";
		String sdCardfileoutName = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/" + "characterFreeDb/";
		File sdCardfile = new File(sdCardfileoutName + DATABASE_NAME); // 判断sd卡是否存在DB
		// An existing internal file is reused even when free space is low.
		if (internalFreeMb > 62 || dataFile.exists()) { // 手机空间是否足够||手机内存中是否存在DB

			try {
				// The unpacking is skipped when the file exists; if anything here throws, the
				// error is only logged and sqliteDb keeps its earlier value.
				if (!dataFile.exists()) {

					new File(fileoutName).mkdir();
					InputStream is = mCtx.getResources().openRawResource(
							R.raw.db);
					FileUtil.unZipData(is, fileoutName + DATABASE_NAME);

				}
				sqliteDb = mCtx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);

			} catch (Exception e) {
				Log.e(TAG, " open the DATABASE is ERROR");
			}

		} else {
			// && binds tighter than ||, so an existing SD-card file alone is enough to enter this
			// branch.
			if (!dataFile.exists()
					&& Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)
					&& sdCardFreeMb >= 30 && internalFreeMb > 5 // SD卡是否足够
					|| sdCardfile.exists()) {

				if (!sdCardfile.exists()) {

					new File(sdCardfileoutName).mkdir();
					InputStream is = mCtx.getResources().openRawResource(
							R.raw.db);
					FileUtil.unZipData(is, sdCardfileoutName + DATABASE_NAME);

				}
				DatabaseHelper dbHelper = new DatabaseHelper(mCtx,
						DATABASE_NAME, null, 1);
				sqliteDb = dbHelper.getReadableDatabase();

			} else {
				// sqliteDb is left unchanged, so on a first call getDb returns null.
				Toast
						.makeText(mCtx, mCtx.getString(R.string.no_space),
								Toast.LENGTH_LONG).show();
			}
		}
		Log.i(TAG, "Open DataBase!!!");
		return sqliteDb;
	}

	/**
	 * Throws on a null stream, then copies in 1024-byte chunks until read returns -1. Errors are
	 * only logged, and both streams are closed in finally.
	 */
	public void copyDb(InputStream is, File file) {
		if (is == null)
			throw new RuntimeException("stream is null");
		FileOutputStream out = null;
		try {

			out = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int ins;
			while ((ins = is.read(buffer)) > 0) {
				out.write(buffer, 0, ins);
			}
			out.flush();
		} catch (Exception e) {
			Log.e("capyDb:", e.toString());
		} finally {
			try {
				is.close();
				if (out != null)
					out.close();
			} catch (IOException e) {
				Log.e("capyDb:", e.toString());
			}
		}
	}

	/** 得到手机内部存储的大小 */
	void getDataMemorySize() {
		File path = Environment.getDataDirectory();// 得到数据目录

		StatFs stat = new StatFs(path.getPath());
		dataTotalBlocks = stat.getBlockCount();// 磁盘块的数目
		blockSize = stat.getBlockSize();// 磁盘块的大小
		availableBlocks = stat.getAvailableBlocks();// 磁盘可用块的数目

	}

	/** 得到手机SD卡的大小 */
	void getsdCardMemorySize() {
		File path = Environment.getExternalStorageDirectory();// 得到SD卡的目录
		StatFs statfs = new StatFs(path.getPath());
		sdCardBlockSize = statfs.getBlockSize();
		// 获取SDCard上BLOCK总数
		sdCardTotalBlocks = statfs.getBlockCount();
		// 获取可供程序使用的Block数量
		sdCardAvailableBlocks = statfs.getAvailableBlocks();
	}

	/**
	 * The field is not cleared, so a later getDb call opens the database again.
	 */
	public void closeSqliteDb() {
		if (sqliteDb != null && sqliteDb.isOpen()) {
			sqliteDb.close();
		}
	}

}
