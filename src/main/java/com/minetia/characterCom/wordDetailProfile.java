/*
 * Holds every detail column of one word row as public fields. createFromDb copies the cursor's
 * current row into ContentValues keyed by column name, and createFromContentValue then maps each
 * column to its field. A column that is absent or null leaves its field at the initial value, -1
 * for ints and null for strings, or at whatever an earlier call set. Calling it again on the same
 * object therefore overwrites only the columns the new row supplies. Many values come in pairs
 * whose column names end in _sc and _tc, stored in the matching Sc and Tc fields.
 */
package com.minetia.characterCom;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Parcel;
import android.os.Parcelable;

public class wordDetailProfile implements Parcelable {

	/**
	 * Never assigned by this class, so it stays -1 unless a caller sets it.
	 */
	public int PrimaryKey = -1;
	public int DetailId = -1;
	public String Detailsc= null;
	public String Detailtc= null;
	public String Detailpinyin= null;
	public String DetailTone= null;
	public String DetailDefinition= null;
	/**
	 * Filled from the ref_id column; -1 means the row had none.
	 */
	public int DetailRefId= -1;
	public String DetailRadStrSc= null;
	public String DetailRadStrTc= null;
	public String DetailTopStrSc= null;
	public String DetailTopStrTc= null;
	public String DetailMandarinSc= null;
	public String DetailMandarinTc= null;
	public String DetailYaleSc= null;
	public String DetailYaleTc= null;
	public String DetailJyutpingSc= null;
	public String DetailJyutpingTc= null;
	public String DetailUnihanDefinitionSc= null;
	public String DetailUnihanDefinitionTc= null;
	public String DetailCangjie_Sc= null;
	public String DetailCangjie_Tc= null;
	public String DetailFourCornerSc= null;
	public String DetailFourCornerTc= null;
	/**
	 * Kept as the raw text of the sound_files column; nothing here splits or checks it.
	 */
	public String DetailSoundFiles= null;
	public String DetailPinyinChange= null;
	public String DetailToneChange= null;
	
	
	/**
	 * The cursor must already point at a valid row, because only that current row is read.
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

		// getAsInteger also converts a numeric string, and gives null for text it cannot parse,
		// which leaves DetailId at -1.
		tmp_i = args.getAsInteger("id");
		if (tmp_i != null) this.DetailId = tmp_i;
		
		// Several column names differ from their field names: detailSc goes to Detailsc, detailPy
		// to Detailpinyin and detailDef to DetailDefinition.
		tmp_s = args.getAsString("detailSc");
		if (tmp_s != null) this.Detailsc = tmp_s;
		
		tmp_s = args.getAsString("detailTc");
		if (tmp_s != null) this.Detailtc = tmp_s;
		
		tmp_s = args.getAsString("detailPy");
		if (tmp_s != null) this.Detailpinyin = tmp_s;
		
		tmp_s = args.getAsString("detailTone");
		if (tmp_s != null) this.DetailTone = tmp_s;
		
		tmp_s = args.getAsString("detailDef");
		if (tmp_s != null) this.DetailDefinition = tmp_s;
		
		tmp_i = args.getAsInteger("ref_id");
		if (tmp_i != null) this.DetailRefId = tmp_i;
		
		// From here the _sc and _tc columns fill their paired fields one for one, e.g. rad_str_sc
		// to DetailRadStrSc.
		tmp_s = args.getAsString("rad_str_sc");
		if (tmp_s != null) this.DetailRadStrSc = tmp_s;
		
		tmp_s = args.getAsString("rad_str_tc");
		if (tmp_s != null) this.DetailRadStrTc = tmp_s;
		
		tmp_s = args.getAsString("top_str_sc");
		if (tmp_s != null) this.DetailTopStrSc = tmp_s;
		
		tmp_s = args.getAsString("top_str_tc");
		if (tmp_s != null) this.DetailTopStrTc = tmp_s;
		
		tmp_s = args.getAsString("mandarin_sc");
		if (tmp_s != null) this.DetailMandarinSc = tmp_s;
		
		tmp_s = args.getAsString("mandarin_tc");
		if (tmp_s != null) this.DetailMandarinTc = tmp_s;
		
		tmp_s = args.getAsString("yale_sc");
		if (tmp_s != null) this.DetailYaleSc = tmp_s;
		
		tmp_s = args.getAsString("yale_tc");
		if (tmp_s != null) this.DetailYaleTc = tmp_s;
		
		tmp_s = args.getAsString("jyutping_sc");
		if (tmp_s != null) this.DetailJyutpingSc = tmp_s;
		
		tmp_s = args.getAsString("jyutping_tc");
		if (tmp_s != null) this.DetailJyutpingTc = tmp_s;
		
		tmp_s = args.getAsString("unihan_definition_sc");
		if (tmp_s != null) this.DetailUnihanDefinitionSc = tmp_s;
		
		tmp_s = args.getAsString("unihan_definition_tc");
		if (tmp_s != null) this.DetailUnihanDefinitionTc = tmp_s;
		
		tmp_s = args.getAsString("cangjie_sc");
		if (tmp_s != null) this.DetailCangjie_Sc = tmp_s;
		
		tmp_s = args.getAsString("cangjie_tc");
		if (tmp_s != null) this.DetailCangjie_Tc = tmp_s;
		
		tmp_s = args.getAsString("four_corner_sc");
		if (tmp_s != null) this.DetailFourCornerSc = tmp_s;
		
		tmp_s = args.getAsString("four_corner_tc");
		if (tmp_s != null) this.DetailFourCornerTc = tmp_s;
		
		tmp_s = args.getAsString("sound_files");
		if (tmp_s != null) this.DetailSoundFiles= tmp_s;
		
		tmp_s = args.getAsString("pinyin_change");
		if (tmp_s != null) this.DetailPinyinChange = tmp_s;
		
		tmp_s = args.getAsString("tone_change");
		if (tmp_s != null) this.DetailToneChange = tmp_s;
		

	}

	/**
	 * Returning 0 declares that the object carries no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}


	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}
	


}
