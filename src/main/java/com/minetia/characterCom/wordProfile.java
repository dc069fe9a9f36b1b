/*
 * Holds one word row: its id, two text forms, a cumulative text value and three integer marks.
 * createFromDb copies the cursor's current row into ContentValues, and createFromContentValue
 * reads each named column. A column that is absent or null leaves its field unchanged.
 */
package com.minetia.characterCom;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Parcel;
import android.os.Parcelable;

public class wordProfile implements Parcelable {

	/**
	 * Not assigned by this class, so it stays -1 unless a caller sets it.
	 */
	public int PrimaryKey = -1;
	public int wordId =  -1;
	public String wordsc = null;
	public String wordtc = null;
	public String wordCumu = null;
	/**
	 * The three marks default to 0, while the ids default to -1, so a missing mark column reads as
	 * 0 rather than as unknown.
	 */
	public int is_Yes = 0;
	public int is_No = 0;
	public int is_Drop = 0;
	
	public void createFromDb(Cursor c) {
		ContentValues args = new ContentValues();
		DatabaseUtils.cursorRowToContentValues(c, args);	
		
		this.createFromContentValue(args);
		
	}
	
		
	public void createFromContentValue (ContentValues args)
	{
		Integer tmp_i=null;
		String tmp_s=null;

		// getAsInteger gives null for an absent or unparsable id, leaving wordId at -1.
		tmp_i = args.getAsInteger("id");
		if (tmp_i != null) this.wordId = tmp_i;
		
		tmp_s = args.getAsString("sc");
		if (tmp_s != null) this.wordsc = tmp_s;
		
		tmp_s = args.getAsString("tc");
		if (tmp_s != null) this.wordtc = tmp_s;
		
		// Kept as text exactly as stored; it is not parsed into a number here.
		tmp_s = args.getAsString("cumulative");
		if (tmp_s != null) this.wordCumu = tmp_s;
		
		tmp_i = args.getAsInteger("is_yes");
		if (tmp_i != null) this.is_Yes = tmp_i;
		
		tmp_i = args.getAsInteger("is_no");
		if (tmp_i != null) this.is_No = tmp_i;
		
		tmp_i = args.getAsInteger("is_drop");
		if (tmp_i != null) this.is_Drop = tmp_i;
		

	}

	@Override
	public int describeContents() {
		return 0;
	}


	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}
	
	
	
	
	


}
