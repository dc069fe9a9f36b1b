/*
 * Builds a display profile of one radical from a database row. The row's columns are read into
 * ContentValues, and each present value is appended to its StringBuffer behind a text label.
 * Columns that are missing or null leave their buffer empty and _id at -1.
 */
package com.minetia.characterCom;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Parcel;
import android.os.Parcelable;

public class radicalProfile implements Parcelable {
	// id integer
	public int _id = -1;
	
	
	// radical text
	public StringBuffer radical = new  StringBuffer();
	
	/* tone text */
	public StringBuffer tone = new  StringBuffer();
	
	/* pinyin text */
	public StringBuffer pinyin = new  StringBuffer();   
	
	/* definition text */
	public StringBuffer definition = new  StringBuffer();     
	
	// kangxi_no text
	public StringBuffer kangxi_no= new StringBuffer();
	
	
	/**
	 * The cursor must already be positioned on a row; that row's columns are copied by name into
	 * ContentValues and then parsed.
	 */
	public void createFromDb(Cursor c) {
		ContentValues args = new ContentValues();
		DatabaseUtils.cursorRowToContentValues(c, args);	
		
		this.createFromContentValue(args);
		
	}
	
		
	public void createFromContentValue (ContentValues args)
	{
		Integer tmp_i=null;
		String tmp_s=null;

		tmp_i = args.getAsInteger("id");
		// getAsInteger gives null when the column is absent or cannot be converted, so _id keeps
		// -1.
		if (tmp_i != null) _id = tmp_i;

		tmp_s = args.getAsString("radical");
		// Appends instead of replacing, so a second call on the same object adds another labelled
		// copy after the first; "x" given twice yields "Radical: xRadical: x".
		if (tmp_s != null) radical.append("Radical: ").append(tmp_s);

		tmp_s = args.getAsString("tone");
		if (tmp_s != null) tone.append("Pinyin: ").append(tmp_s);

		tmp_s = args.getAsString("pinyin");
		if (tmp_s != null) pinyin.append("Pinyin: ").append(tmp_s);

		tmp_s = args.getAsString("definition");
		if (tmp_s != null) definition.append("Definition: ").append(tmp_s);		

		tmp_s = args.getAsString("kangxi_no");
		if (tmp_s != null)  kangxi_no.append("KangXi no: ").append(tmp_s);	
		
	}

	@Override
	public int describeContents() {
		return 0;
	}


	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}
	
	
	
	
	


}
