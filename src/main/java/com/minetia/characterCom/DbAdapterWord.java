/*
 * Reads and updates the word-study SQLite database through one shared SQLiteDatabase handle taken
 * from DbAdapter. Rows in words carry is_yes, is_no and cumulative counts plus an is_drop flag;
 * most listing methods hide rows with is_drop = 1, and the del, undel and reset methods flip that
 * flag instead of deleting rows. Detail rows in words_detail and search rows in words_search link
 * back to a word through ref_id. The search methods turn a typed key into a WHERE clause over
 * characters, pinyin, radicals, top_str values or English definitions, paged with LIMIT. History
 * rows in words_history and the setting table are read and written as bean lists, and most methods
 * reopen the handle from the stored path if it was closed, so closeDataBase can be called between
 * uses.
 */
package com.minetia.characterCom;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no state besides the database handle and its file path; each method runs its own
 * statements, and no transaction spans calls.
 */
public class DbAdapterWord{
	/**
	 * Column names of the words table; the projection below and the raw SQL in this class use the
	 * same names.
	 */
	public static final String WORD_ID = "id";
	public static final String WORD_SC = "sc";
	public static final String WORD_TC = "tc";
	public static final String WORD_ISYES = "is_yes";
	public static final String WORD_ISNO = "is_no";
	public static final String WORD_ISDROP = "is_drop";
	public static final String WORD_CUMU = "cumulative";
	
	/**
	 * Column names of words_history, matching the names read in getAllHistory and written in
	 * insertHistory.
	 */
	public static final String WORD_HISTORY_ID  = "id";
	public static final String WORD_HISTORY_ISYES = "is_yes";
	public static final String WORD_HISTORY_ISNO = "is_no";
	public static final String WORD_HISTORY_REF = "ref_id";
	
	
	public static final String AS_WORD_ID = "wordId";
	public static final String AS_WORD_TC = "wordTc";
	public static final String AS_WORD_SC = "wordSc";
	/**
	 * Aliases given in the detail and search SQL (b.sc as detailSc and so on); cursors from those
	 * queries expose these names, not the raw column names.
	 */
	public static final String AS_DETAIL_SC = "detailSc";
	public static final String AS_DETAIL_TC = "detailTc";
	public static final String AS_DETAIL_DEF = "detailDef";
	public static final String AS_DETAIL_TONE = "detailTone";
	public static final String AS_DETAIL_PY = "detailPy";
	
	public static final String DETAIL_DEF_SORT = "definition_sort";
	private static final String TABLE_WORDS = "words";
	
	private static final String TABLE_DETAIL = "words_detail";
	private static final String TABLE_WORDS_HISTORY = "words_history";
	
	private static final String TABLE_WORDS_SEARCH = "words_search";
	
	/**
	 * Columns fetched for each words row before wordProfile.createFromDb reads the cursor
	 * positioned on that row.
	 */
	public static final String[] word_full_projection = {
			WORD_ID,
			WORD_SC,
			WORD_TC,
			WORD_CUMU,
			WORD_ISYES,
			WORD_ISNO,
			WORD_ISDROP
	};
	
	/**
	 * Column names of words_detail as listed in the detail SELECT statements below.
	 */
	public static final String DETAIL_ID="id";
	public static final String DETAIL_WORDID="ref_id";
	public static final String DETAIL_SC ="sc";
	public static final String DETAIL_TC = "tc";
	public static final String DETAIL_DEF = "definition";
	public static final String DETAIL_TONE = "tone";
	public static final String DETAIL_PY = "pinyin";
	public static final String DETAIL_PRIORITY = "priority";
	public static final String DETAIL_RAD_STR_SC="rad_str_sc";
	public static final String DETAIL_TOP_STR_SC="top_str_sc";
	public static final String DETAIL_MANDARIN_SC="mandarin_sc";
	public static final String DETAIL_YALE_SC="yale_sc";
	public static final String DETAIL_JYUTPING="jyutping_sc";
	public static final String DETAIL_UNIHAN_DEF_SC="unihan_definition_sc";
	public static final String DETAIL_CANGJIE_SC="cangjie_sc";
	public static final String DETAIL_FOUR_CORNER_SC="four_corner_sc";
	public static final String DETAIL_RAD_STR_TC="rad_str_tc";
	public static final String DETAIL_TOP_STR_TC="top_str_tc";
	public static final String DETAIL_MANDARIN_TC="mandarin_tc";
	public static final String DETAIL_YALE_TC="yale_tc";
	public static final String DETAIL_JYUTPING_TC="jyutping_tc";
	public static final String DETAIL_UNIHAN_DEF_TC="unihan_definition_tc";
	public static final String DETAIL_CANGJIE_TC="cangjie_tc";
	public static final String DETAIL_FOUR_CORNER_TC="four_corner_tc";
	public static final String DETAIL_SOUND_FILES="sound_files";

	/**
	 * Extra detail columns selected by getDetailForOneProfile, getDetailProfile and
	 * getDetailByDetailIdProfile.
	 */
	public static final String PINYIN_CHANGE = "pinyin_change";
	public static final String TONE_CHANGE = "tone_change";
	
	/**
	 * Full file path of the database, kept so that a closed handle can be reopened with
	 * openOrCreateDatabase.
	 */
	String  dataBasePath  = "";
	private String TAG = "[DbAdapter]";
	
	
	/**
	 * Shared handle used by every method; a method that finds it closed replaces it with a newly
	 * opened one.
	 */
	private SQLiteDatabase sqliteDb;
	
	/**
	 * Takes the open handle from a new DbAdapter and records the path of the same named database
	 * for later reopening.
	 */
	public DbAdapterWord(Context context){
		DbAdapter db = new DbAdapter(context);
		sqliteDb = db.getDb();
		dataBasePath  = context.getDatabasePath(DbAdapter.DATABASE_NAME).getPath();
	}
	
	/**
	 * Looks up one words row by id without the is_drop filter, so dropped words are found too, and
	 * returns the first row as a wordProfile or null. A null id leaves the selection null, so the
	 * query covers the whole table and its first row is returned. A non-numeric id makes parseInt
	 * throw NumberFormatException, which the SQLException handler does not catch.
	 */
	public wordProfile getSearchWordByIdProfile(String id){
		try {
			String selection = null;
			if (id != null) {
				// Parsing to int means only a number is spliced into the selection string.
				selection = "id=" + Integer.parseInt(id);
			}
			Log.v("Characters", "selection="+selection);
			if (!sqliteDb.isOpen()) {
				sqliteDb = SQLiteDatabase.openOrCreateDatabase(dataBasePath, null);
			}
			Cursor c = sqliteDb.query(TABLE_WORDS, word_full_projection, 
					selection, null, null, null, null);
			int numRows = c.getCount();
			
			if (numRows > 0) {
				c.moveToFirst();
				wordProfile profile = new wordProfile();
				profile.createFromDb(c);
				c.close();
				return profile;
			}
			c.close();
		}catch (SQLException e){
			Log.e("Exception on query", e.toString());
		}
		return null;
	}
	
	/**
	 * Same lookup as getSearchWordByIdProfile, but only among rows with is_drop = 0, so a dropped
	 * word gives null. The id clause starts with "and" because it is appended to the fixed is_drop
	 * condition; id "7" gives is_drop = 0 and id=7.
	 */
	public wordProfile getWordByIdProfile(String id){
		try {
			String selection = null;
			if (id != null) {
				selection = "and id=" + Integer.parseInt(id);
			}
			if (!sqliteDb.isOpen()) {
				sqliteDb = SQLiteDatabase.openOrCreateDatabase(dataBasePath, null);
			}
			Cursor c = sqliteDb.query(TABLE_WORDS, word_full_projection, 
					"is_drop = 0 "+selection, null, null, null, null);
			int numRows = c.getCount();
			
			if (numRows > 0) {
				c.moveToFirst();
				wordProfile profile = new wordProfile();
				profile.createFromDb(c);
				c.close();
				return profile;
			}
			c.close();
		}catch (SQLException e){
			Log.e("Exception on query", e.toString());
		}
		return null;
	}
	
	/**
	 * Counts non-dropped words in an id range, capped at limit. For min 1, max 50 and limit 20 the
	 * selection becomes is_drop = 0 and id >= 1 and id <= 50 LIMIT 20, so the result is at most
	 * 20.
	 */
	public int getMoreWord(int min, int max, int limit){
		String selection = null;
		if (min >= 0) {
			// LIMIT is carried inside the selection text; it ends up at the end of the built
			// statement because query is given no groupBy, having, orderBy or limit argument.
			selection = " and id >= "+min+" and id <= "+max+" LIMIT  "+limit;
		}
		
		if (!sqliteDb.isOpen()) {
			sqliteDb = SQLiteDatabase.openOrCreateDatabase(dataBasePath, null);
		}
		Cursor cur = sqliteDb.query(TABLE_WORDS, word_full_projection,
				"is_drop = 0 "+selection
				, null, null, null, null);
		int curNum = cur.getCount();
		cur.close();
		return curNum;
	}
	
	/**
	 * Uses the same range and cap as getMoreWord, but returns each matching row as a wordProfile
	 * in cursor order. An SQLException is logged, and whatever rows were collected by then,
	 * possibly none, are returned.
	 */
	public List<wordProfile> getMoreWordProfile(int min, int max, int limit){
		List<wordProfile> ret = new ArrayList<wordProfile>();

		try {
			wordProfile acc = null;

			String selection = null;
			if (min >= 0) {
				selection = " and id >= "+min+" and id <= "+max+" LIMIT  "+limit;
			}
			
			
			
			if (!sqliteDb.isOpen()) {
				sqliteDb = SQLiteDatabase.openOrCreateDatabase(dataBasePath, null);
			}
			Cursor c = sqliteDb.query(TABLE_WORDS, word_full_projection, 
					"is_drop = 0 "+selection, null, null, null, null);
			int numRows = c.getCount();
			// moveToFirst on an empty cursor does no harm because the loop then runs zero times;
			// each pass reads the current row and then advances.
			c.moveToFirst();
			for(int i = 0; i < numRows; i++){
				acc = new wordProfile();
				acc.createFromDb(c);
				ret.add(acc);
				c.moveToNext();
			}
			c.close();
		}catch (SQLException e){
			Log.e("Exception on query", e.toString());
		}
		return ret;
	}
	
	
	
	/**
	 * Returns every words_detail row of one word (by ref_id) whose simplified form is a single
	 * character; multi-character rows come from getDetailProfile instead. The id is bound as a
	 * parameter. Rows with a NULL sc match neither method, since length(NULL) is NULL.
	 */
	public List<wordDetailProfile> getDetailForOneProfile(String id){
		List<wordDetailProfile> ret = new ArrayList<wordDetailProfile>();
		
		try {
			wordDetailProfile acc = null;
			
			// Columns are aliased so that the cursor exposes detailSc, detailTc, detailDef,
			// detailTone and detailPy instead of the raw names.
			String sql = "select b.id,ref_id, b.sc as detailSc,b.tc as detailTc,b.definition as detailDef,b.tone as detailTone,b.pinyin as detailPy "
					+ ",priority"
					+ ",rad_str_sc,top_str_sc,mandarin_sc,yale_sc,jyutping_sc,unihan_definition_sc,cangjie_sc,four_corner_sc"
					+ ",rad_str_tc,top_str_tc,mandarin_tc,yale_tc,jyutping_tc,unihan_definition_tc,cangjie_tc,four_corner_tc"
					+ ",sound_files,pinyin_change,tone_change "
					+ " from words_detail b where b.ref_id = ? and length(b.sc) = 1";
			
			if (!sqliteDb.isOpen()) {
				sqliteDb = SQLiteDatabase.openOrCreateDatabase(dataBasePath, null);
			}
			Cursor c = sqliteDb.rawQuery(sql, new String[]{id});
			int numRows = c.getCount();
			c.moveToFirst();
			for(int i = 0; i < numRows; i++){
				acc = new wordDetailProfile();
				acc.createFromDb(c);
				ret.add(acc);
				c.moveToNext();
			}
			c.close();
		}catch (SQLException e){
			Log.e("Exception on query", e.toString());
		}
		return ret;
	}
	
	
	/**
	 * Reads all words_history rows into WordHistory beans, looking up each column by name; an
	 * empty table gives an empty list. The cursor is closed on both branches.
	 */
	public List<WordHistory> getAllHistory() {
		List<WordHistory> wordList = new ArrayList<WordHistory>();
		WordHistory history = null;
		String sql = "select * from words_history";
		if (!sqliteDb.isOpen()) {
			sqliteDb = SQLiteDatabase.openOrCreateDatabase(dataBasePath, null);
		}
		Cursor cur = sqliteDb.rawQuery(sql, null);
		if(cur.getCount() != 0){
			cur.moveToFirst();
			for (int i = 0; i < cur.getCount(); i++) {
				history = new WordHistory();
				int id = cur.getInt(cur.getColumnIndex("id"));
				int is_yes = cur.getInt(cur.getColumnIndex("is_yes"));
				int is_no = cur.getInt(cur.getColumnIndex("is_no"));
				int ref_id = cur.getInt(cur.getColumnIndex("ref_id"));
				history.setId(id);
				history.setIs_yes(is_yes);
				history.setIs_no(is_no);
				history.setRef_id(ref_id);
				wordList.add(history);
				cur.moveToNext();
			}
			cur.close();
		}else {
			cur.close();
			return wordList;
		}
		return wordList;
	}
	
	/**
	 * Copies each bean into ContentValues first, then inserts the rows one by one with their
	 * explicit ids. With no surrounding transaction each insert commits on its own. insert returns
	 * -1 instead of throwing when a row is rejected, so the later rows are still attempted.
	 */
	public void insertHistory(List<WordHistory> list) {
		int i;
		List<ContentValues> values = new ArrayList<ContentValues>();
		WordHistory word = null;
		for (i = 0; i < list.size(); i++) {
			word = list.get(i);
			ContentValues content = new ContentValues();
			content.put("id", Integer.valueOf(word.getId()));
			content.put("is_yes", Integer.valueOf(word.getIs_yes()));
			content.put("is_no", Integer.valueOf(word.getIs_no()));
			content.put("ref_id", Integer.valueOf(word.getRef_id()));
			values.add(content);
		}
		if (!sqliteDb.isOpen()) {
			sqliteDb = SQLiteDatabase.openOrCreateDatabase(dataBasePath, null);
		}
		for (i = 0; i < values.size(); i++) {
			sqliteDb.insert(TABLE_WORDS_HISTORY, null, values.get(i));
		}
	}
	
	/**
	 * Writes SettingBean rows to the setting table in the same way as insertHistory. last_search
	 * and shuffle_sequence are stored as strings and every other field as an integer. The column
	 * names here must stay in step with those read in getAllSettingBean.
	 */
	public void insertSetting(List<SettingBean> list) {
		int i;
		List<ContentValues> values = new ArrayList<ContentValues>();
		SettingBean setting = null;
		for (i = 0; i < list.size(); i++) {
			setting = list.get(i);
			ContentValues content = new ContentValues();
			content.put("id", Integer.valueOf(setting.getId()));
			content.put("word_id", Integer.valueOf(setting.getWord_id()));
			content.put("word_detail_id", Integer.valueOf(setting.getWord_detail_id()));
			content.put("is_simp", Integer.valueOf(setting.getIs_simp()));
			content.put("is_tone", Integer.valueOf(setting.getIs_tone()));
			content.put("last_result", Integer.valueOf(setting.getLast_result()));
			content.put("max_loop", Integer.valueOf(setting.getMax_loop()));
			content.put("is_loop", Integer.valueOf(setting.getIs_loop()));
			content.put("last_search", setting.getLast_search());
			content.put("auto_drop", Integer.valueOf(setting.getAuto_drop()));
			content.put("auto_play", Integer.valueOf(setting.getAuto_play()));
			content.put("show_cantonese", Integer.valueOf(setting.getShow_cantonese()));
			content.put("color_highlight", Integer.valueOf(setting.getColor_highlight()));
			content.put("is_shuffle", Integer.valueOf(setting.getIs_shuffle()));
			content.put("shuffle_sequence", setting.getShuffle_sequence());
			content.put("ShowLoop", Integer.valueOf(setting.getShowLoop()));
			content.put("TcScHighlight", Integer.valueOf(setting.getTcScHighlight()));
			content.put("is_ShowCard", Integer.valueOf(setting.getIs_ShowCard()));
			content.put("is_ShowWhite", Integer.valueOf(setting.getIs_ShowWhite()));
			content.put("useNum", Integer.valueOf(setting.getUseNum()));
			content.put("comments", Integer.valueOf(setting.getComments()));
			values.add(content);
		}
		if (!sqliteDb.isOpen()) {
			sqliteDb = SQLiteDatabase.openOrCreateDatabase(dataBasePath, null);
		}
		for (i = 0; i < values.size(); i++) {
			sqliteDb.insert("setting", null, values.get(i));
		}
	}
	
	/**
	 * Reads every setting row back into SettingBean objects, using getString for last_search and
	 * shuffle_sequence and getInt for the rest, which mirrors insertSetting. An empty table yields
	 * an empty list.
	 */
	public List<SettingBean> getAllSettingBean() {
		List<SettingBean> settingList = new ArrayList<SettingBean>();
		SettingBean setting = null;
		String sql = "select * from setting";
		if (!sqliteDb.isOpen()) {
			sqliteDb = SQLiteDatabase.openOrCreateDatabase(dataBasePath, null);
		}
		Cursor cur = sqliteDb.rawQuery(sql, null);
		if(cur.getCount() != 0){
			cur.moveToFirst();
			for (int i = 0; i < cur.getCount(); i++) {
				setting = new SettingBean();
				
				int id = cur.getInt(cur.getColumnIndex("id"));
				setting.setId(id);
				
				int word_id = cur.getInt(cur.getColumnIndex("word_id"));
				setting.setWord_id(word_id);
				int word_detail_id = cur.getInt(cur.getColumnIndex("word_detail_id"));
				setting.setWord_detail_id(word_detail_id);
				int is_simp = cur.getInt(cur.getColumnIndex("is_simp"));
				setting.setIs_simp(is_simp);
				int is_tone = cur.getInt(cur.getColumnIndex("is_tone"));
				setting.setIs_tone(is_tone);
				int last_result = cur.getInt(cur.getColumnIndex("last_result"));
				setting.setLast_result(last_result);
				int max_loop = cur.getInt(cur.getColumnIndex("max_loop"));
				setting.setMax_loop(max_loop);
				int is_loop = cur.getInt(cur.getColumnIndex("is_loop"));
				setting.setIs_loop(is_loop);
				String last_search = cur.getString(cur.getColumnIndex("last_search"));
				setting.setLast_search(last_search);
				int auto_drop = cur.getInt(cur.getColumnIndex("auto_drop"));
				setting.setAuto_drop(auto_drop);
				int auto_play = cur.getInt(cur.getColumnIndex("auto_play"));
				setting.setAuto_play(auto_play);
				int show_cantonese = cur.getInt(cur.getColumnIndex("show_cantonese"));
				setting.setShow_cantonese(show_cantonese);
				int color_highlight = cur.getInt(cur.getColumnIndex("color_highlight"));
				setting.setColor_highlight(color_highlight);
				int is_shuffle = cur.getInt(cur.getColumnIndex("is_shuffle"));
				setting.setIs_shuffle(is_shuffle);
				String shuffle_sequence = cur.getString(cur.getColumnIndex("shuffle_sequence"));
				setting.setShuffle_sequence(shuffle_sequence);
				int ShowLoop = cur.getInt(cur.getColumnIndex("ShowLoop"));
				setting.setShowLoop(ShowLoop);
				int TcScHighlight = cur.getInt(cur.getColumnIndex("TcScHighlight"));
				setting.setTcScHighlight(TcScHighlight);
				int is_ShowCard = cur.getInt(cur.getColumnIndex("is_ShowCard"));
				setting.setIs_ShowCard(is_ShowCard);
				int is_ShowWhite = cur.getInt(cur.getColumnIndex("is_ShowWhite"));
				setting.setIs_ShowWhite(is_ShowWhite);
				
				int useNum = cur.getInt(cur.getColumnIndex("useNum"));
				setting.setUseNum(useNum);
				
				int comments = cur.getInt(cur.getColumnIndex("comments"));
				setting.setComments(comments);
				settingList.add(setting);
				cur.moveToNext();

			}
			cur.close();
		}else {
			cur.close();
			return settingList;
		}
		return settingList;
	}
	
	
	/**
	 * Fetches one words_detail row by its own id, not by ref_id, and only if its sc is a single
	 * character; returns a wordDetailProfile or null. The declared SQLException is caught and
	 * logged inside, so callers get null on failure.
	 */
	public wordDetailProfile getDetailForOnlyOneProfile(String id) throws SQLException{
		try {
			
			
			String sql = "select b.id,ref_id, b.sc as detailSc,b.tc as detailTc,b.definition as detailDef,b.tone as detailTone,b.pinyin as detailPy "
					+ ",priority"
					+ ",rad_str_sc,top_str_sc,mandarin_sc,yale_sc,jyutping_sc,unihan_definition_sc,cangjie_sc,four_corner_sc"
					+ ",rad_str_tc,top_str_tc,mandarin_tc,yale_tc,jyutping_tc,unihan_definition_tc,cangjie_tc,four_corner_tc"
					+ ",sound_files,four_corner_tc,sound_files  "
					+ " from words_detail b where b.id = ? and length(b.sc) = 1";
			
			if (!sqliteDb.isOpen()) {
				sqliteDb = SQLiteDatabase.openOrCreateDatabase(dataBasePath, null);
			}
			Cursor c = sqliteDb.rawQuery(sql, new String[]{id});
			int numRows = c.getCount();
			if (numRows > 0) {
				c.moveToFirst();
				wordDetailProfile profile = new wordDetailProfile();
				profile.createFromDb(c);
				c.close();
				return profile;
			}
			c.close();
		}catch (SQLException e){
			Log.e("Exception on query", e.toString());
		}
		return null;
	}
	
	/**
	 * Returns a cursor over the pinyin (aliased detailPy) of one detail row, already moved to its
	 * first row; the caller must close it. It uses sqliteDb without the reopen check, so the
	 * handle must already be open.
	 */
	public Cursor getDetailPinyin(String id) throws SQLException{
		
		String sql = "select b.pinyin as detailPy from words_detail b where b.id = ?";
		
		Log.i("WordDbAdapter.getDetailForOne()", "SQL:"+sql);
		Cursor mCursor  = sqliteDb.rawQuery(sql, new String[]{id});
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	
	
	
	
	/**
	 * Counterpart of getDetailForOneProfile: returns the detail rows of one word whose sc length
	 * is not 1, that is, multi-character entries or empty strings.
	 */
	public List<wordDetailProfile> getDetailProfile(String id){
		List<wordDetailProfile> ret = new ArrayList<wordDetailProfile>();
		
		try {
			wordDetailProfile acc = null;
			
			String sql = "select b.id,ref_id ,b.sc as detailSc,b.tc as detailTc,b.definition as detailDef,b.tone as detailTone,b.pinyin as detailPy "
					+ ",priority"
					+ ",rad_str_sc,top_str_sc,mandarin_sc,yale_sc,jyutping_sc,unihan_definition_sc,cangjie_sc,four_corner_sc"
					+ ",rad_str_tc,top_str_tc,mandarin_tc,yale_tc,jyutping_tc,unihan_definition_tc,cangjie_tc,four_corner_tc"
					+ ",sound_files,pinyin_change,tone_change "
					+ "    from words_detail b where b.ref_id = ? and length(b.sc) != 1";
			
			if (!sqliteDb.isOpen()) {
				sqliteDb = SQLiteDatabase.openOrCreateDatabase(dataBasePath, null);
			}
			Cursor c = sqliteDb.rawQuery(sql, new String[]{id});
			int numRows = c.getCount();
			c.moveToFirst();
			for(int i = 0; i < numRows; i++){
				acc = new wordDetailProfile();
				acc.createFromDb(c);
				ret.add(acc);
				c.moveToNext();
			}
			c.close();
		}catch (SQLException e){
			Log.e("Exception on query", e.toString());
		}
		return ret;
	}
	
	/**
	 * Builds a paged search over words_search from a typed key, picking one WHERE clause from the
	 * key's shape, and returns maps holding ref_id, detailSc, detailTc, detailTone and detailPy.
	 * Branches are tried in this order: characters, empty key, digits only, then the pinyin forms.
	 * start is the row offset and loop is the page size.
	 */
	public List<Map<String, String>> getDetailByLastSearch(String key, int start, int loop) throws SQLException{
		List<Map<String, String>> ret = new ArrayList<Map<String, String>>();
		
		// keep quotes in the search text from closing the SQL string literals
		key = key.replace("'", "''");
		String sql = "select b.id,ref_id, b.sc as detailSc,b.tc as detailTc,b.definition as detailDef,b.tone as detailTone,b.pinyin as detailPy "
				+ " from words_search b ";
		// Any OTHER_LETTER character, CJK ideographs among them, makes this a character search
		// over sc and tc. When a '#' is present the same clause is built and then every '#' is
		// stripped from the whole SQL text.
		if (containsHanzi(key)&&key.contains("#")) {
			sql += "where sc like '%"+key+"%'   or tc like '%"+key+"%' ";
			sql = sql.replace("#", "");
		}else if(containsHanzi(key)&&!key.contains("#")) {
			sql += "where sc like '%"+key+"%'   or tc like '%"+key+"%' ";
		}else if (key.equals("")) {
			sql += "where pinyin like '%weikong%'";
		}else if (isAllDigits(key)) {
			sql += "where ref_id = " + key;
		}else {
			// The key is not empty here because the empty case was handled above, so taking the
			// last character cannot fail.
			String lastChar = key.substring(key.length()-1);
			String firstChar = String.valueOf(key.charAt(0));
			String front = key.substring(0, key.length()-1);
			
			String str = null;
			String s = null;
			
			// Every 'v' in the key is replaced with the escaped character before it is used in the
			// pinyin patterns. firstChar, lastChar and front were taken earlier and still hold the
			// typed 'v'.
			key = key.replace('v', '\u00fc');
			str = key;
			// A trailing '*' alone makes a prefix search: "ma*" gives pinyin like 'ma%'.
			if (lastChar.equals("*")&&firstChar.equals("*") == false) {
				s = str.replace("*", "");
				sql += "where pinyin like '"+s+"%'"; 
			}else if (firstChar.equals("*")&&lastChar.equals("*") == false) {
				s = str.replace("*", "");
				String s1 = s+"1";
				String s2 = s+"2";
				String s3 = s+"3";
				String s4 = s+"4";
				String s5 = s+"5";
				sql += "where pinyin like '%"+s1+"'  or pinyin like '%"+s2+"' or pinyin like '%"+s3+"' or pinyin like '%"+s4+"' or pinyin like '%"+s5+"' ";
			}else if (firstChar.equals("*")&&lastChar.equals("*")) {
				s = str.replace("*", "");
				sql += "where pinyin like '%"+s+"%'";
			}else if (str.contains("#")) {
				sql += "where rad_str_sc like '%"+firstChar+"%' ";
				sql += "or rad_str_tc like '%"+firstChar+"%' ";
			}else if (firstCharKind(front) == 1&&isAllDigits(front)&&lastChar.equals("s")) {
				sql += " where top_str_sc = "+front +" ";
				sql += " or top_str_tc ="+front;
			}else if (firstCharKind(lastChar) == 1&&firstCharKind(front) == 2) {
				sql += "where pinyin = '"+str+"' ";
			}else if (firstCharKind(lastChar) == 2) {
				s=str;
				String s1 = s+"1";
				String s2 = s+"2";
				String s3 = s+"3";
				String s4 = s+"4";
				String s5 = s+"5";
				sql += "where pinyin = '"+s1+"' or pinyin = '"+s2+"' or pinyin = '"+s3+"' or pinyin = '"+s4+"' or pinyin = '"+s5+"' ";
			}else {
				s=str;
				sql += "where pinyin like '%"+s+"%'";
			}
		}
		
		
		// SQLite's LIMIT offset,count form: start 20 and loop 10 return rows 21 to 30 in ref_id
		// order.
		sql += " ORDER BY b.ref_id ASC limit "+start+","+loop;
		Log.i("sql", "Chinese:"+sql);
		if (!sqliteDb.isOpen()) {
			sqliteDb = SQLiteDatabase.openOrCreateDatabase(dataBasePath, null);
		}
		// The statement runs with no bind arguments, since every value has already been spliced
		// into the text.
		Cursor mCursor = sqliteDb.rawQuery(sql, null);

		int numRows = mCursor.getCount();
		mCursor.moveToFirst();
		for(int j=0; j<numRows; j++){
			Map<String,String> item = new HashMap<String,String>();
			item.put("ref_id", mCursor.getString(mCursor.getColumnIndex("ref_id")));
			item.put("detailSc", mCursor.getString(mCursor.getColumnIndex("detailSc")));
			item.put("detailTc", mCursor.getString(mCursor.getColumnIndex("detailTc")));
			item.put("detailTone", mCursor.getString(mCursor.getColumnIndex("detailTone")));
			item.put("detailPy", mCursor.getString(mCursor.getColumnIndex("detailPy")));
			ret.add(item);
			mCursor.moveToNext();
		}
		mCursor.close();
		
		return ret;
	}
	
	/**
	 * Looks up a words_radical row whose radical contains the key and returns only the first match
	 * as a radicalProfile. It returns null when nothing matches or the query fails. An empty key
	 * gets the same placeholder pattern as the search methods.
	 */
	public radicalProfile getDetailWordRadical(String key) throws SQLException{
		try {
			
			
			String sql = "select b.id , b.radical , b.tone ,b.pinyin, b.definition , b.kangxi_no"
					+" from  words_radical  b  ";
			// keep quotes in the search text from closing the SQL string literal
			key = key.replace("'", "''");
			if (key.equals("")) {
				sql += "where  b.radical like '%weikong%' ";
			}else {
				sql += "where  b.radical like '%"+key+"%' ";
			}
			if (!sqliteDb.isOpen()) {
				sqliteDb = SQLiteDatabase.openOrCreateDatabase(dataBasePath, null);
			}
			Cursor c = sqliteDb.rawQuery(sql, null);
			int numRows = c.getCount();
			if (numRows > 0) {
				c.moveToFirst();
				radicalProfile profile = new radicalProfile();
				profile.createFromDb(c);
				c.close();
				return profile;
			}
			c.close();
		}catch (SQLException e){
			Log.e("Exception on query", e.toString());
		}
		return null;
		
	}
	/**
	 * English counterpart of getDetailByLastSearch, with the same paging, result keys, character
	 * branch and ref_id branch. Other keys are matched as whole words in definition_sort, or as a
	 * top_str value when written as digits plus 's'. Here the '#' radical test comes before the
	 * digits test.
	 */
	public List<Map<String, String>> getDetailByLastSearchForEnglish(String key, int start, int loop) throws SQLException{
		List<Map<String, String>> ret = new ArrayList<Map<String, String>>();
	
		// keep quotes in the search text from closing the SQL string literals
		key = key.replace("'", "''");
		String lastChar="";
		String front = "";
		String[] args = null;
		String sql = "select b.id,ref_id, b.sc as detailSc,b.tc as detailTc,b.definition as detailDef,b.tone as detailTone,b.pinyin as detailPy "
				+ " from words_search b ";
		
		// lastChar and front are taken only for a non-empty key, because substring(-1) would throw
		// on an empty one; otherwise they stay empty strings.
		if (!key.equals("")) {
			lastChar = key.substring(key.length()-1);
			front = key.substring(0, key.length()-1);
		}
		
		// Unlike in the pinyin search, the '#' is removed from the key before the clause is built.
		if(containsHanzi(key)&&key.contains("#")) {
			key = key.replace("#", "");
			sql += "where sc like '%"+key+"%'   or tc like '%"+key+"%' ";
		}else if(containsHanzi(key)&&!key.contains("#")) {
			sql += "where sc like '%"+key+"%'   or tc like '%"+key+"%' ";
		}else if (key.equals("")) {
			sql += "where definition_sort like '%weikong%'";
		}else if (key.contains("#")) {
			sql += "where rad_str_sc like '%"+key.substring(0, 1)+"%' ";
			sql += "or rad_str_tc like '%"+key.substring(0, 1)+"%' ";
		}else if (isAllDigits(key)) {
			sql += "where ref_id = " + key;
		}else {
					if (firstCharKind(front) == 1&&isAllDigits(front)&&lastChar.equals("s")) {
						sql += "where top_str_sc = "+front +" ";
						sql += "or top_str_tc ="+front;
					}
					else {
						// The four patterns find the key as a whole word: in the middle ("a big
						// dog"), at the start ("big dog"), at the end ("very big") or as the whole
						// value ("big"), but not inside "bigger".
						sql += "where definition_sort like '% "+key+" %' or definition_sort like '"+key+" %' or definition_sort like '% "+key+"' or definition_sort = ? ";
						// The last pattern is a bound parameter, so the quote doubling done at the
						// top is undone for it; bound values need no escaping.
						args = new String[]{key.replace("''", "'")};
					}
					
		}
		sql += " ORDER BY b.ref_id ASC limit "+start+","+loop;
		Log.i("sql", "English:"+sql);
		
		if (!sqliteDb.isOpen()) {
			sqliteDb = SQLiteDatabase.openOrCreateDatabase(dataBasePath, null);
		}
		// args is null except in the definition branch, whose clause has exactly one '?'.
		Cursor mCursor = sqliteDb.rawQuery(sql, args);

		int numRows = mCursor.getCount();
		mCursor.moveToFirst();
		for(int j=0; j<numRows; j++){
			Map<String,String> item = new HashMap<String,String>();
			item.put("ref_id", mCursor.getString(mCursor.getColumnIndex("ref_id")));
			item.put("detailSc", mCursor.getString(mCursor.getColumnIndex("detailSc")));
			item.put("detailTc", mCursor.getString(mCursor.getColumnIndex("detailTc")));
			item.put("detailTone", mCursor.getString(mCursor.getColumnIndex("detailTone")));
			item.put("detailPy", mCursor.getString(mCursor.getColumnIndex("detailPy")));
			ret.add(item);
			mCursor.moveToNext();
		}
		mCursor.close();
		
		return ret;
	}
	
	
	/**
	 * Returns true as soon as one character has the Unicode category OTHER_LETTER, which covers
	 * CJK ideographs but not Latin letters or digits; an empty string gives false. On a match it
	 * prints a marker to standard output.
	 */
	public boolean containsHanzi(String str){
		boolean flag=false;
		char[] cs=str.toCharArray();
		for(char c:cs){
			if(Character.getType(c)==Character.OTHER_LETTER){
				System.out.print("\u6c49\u5b57");
				flag = true;
				break;
			}
		}
		return flag;
	}
	
	/**
	 * Returns true only when every char is a digit by Character.isDigit. An empty string also
	 * gives true, so callers test for the empty case first.
	 */
	public boolean isAllDigits(String str){
		boolean flag = false;
		char[] cs = str.toCharArray();
		for (char c : cs) {
			if (!Character.isDigit(c)) {
				return flag;
			}
		}
		return flag = true;
	}
	
	/**
	 * Classifies the first char: 1 for a digit, 2 for a letter by Character.isLetter (which
	 * includes ideographs), and 0 for anything else or an empty string. Each case prints a marker
	 * to standard output.
	 */
	public int firstCharKind(String str){
		
		int ret = 0;
		char[] cs = str.toCharArray();
		if (cs.length == 0) {
			return ret;
		}
		char c=cs[0];
		//shuzi
		if(Character.isDigit(c)){
			System.out.print("\u6570\u5b57");
			ret = 1;
		}
		//zimu
		else if(Character.isLetter(c)){
			System.out.print("\u5b57\u6bcd");
			ret = 2;
		}
		//qita
		else{
			System.out.print("\u5176\u5b83\u5b57\u7b26");
		}
		return ret;
	}
	
	/**
	 * Counts non-dropped words whose id is at most key; key "30", with ids 1 to 30 of which 3 are
	 * dropped, gives 27. key is spliced into the SQL as it is, and the handle is used without the
	 * reopen check.
	 */
	public int getNum(String key) throws SQLException{
				
				String sql = "select b.id from words b ";
						
						sql += "where id <= "+key+" and is_drop=0";
				Cursor cur = sqliteDb.rawQuery(sql, null);
				int curNum = cur.getCount();
				cur.close();
				return curNum;
	}
	
	/**
	 * Fetches one words_detail row by its own id with no length filter on sc, and returns a
	 * wordDetailProfile or null.
	 */
	public wordDetailProfile getDetailByDetailIdProfile(String id) throws SQLException{
		try {
			
			String sql = "select b.id,ref_id ,b.sc as detailSc,b.tc as detailTc,b.definition as detailDef,b.tone as detailTone,b.pinyin as detailPy "
					+ ",priority"
					+ ",rad_str_sc,top_str_sc,mandarin_sc,yale_sc,jyutping_sc,unihan_definition_sc,cangjie_sc,four_corner_sc"
					+ ",rad_str_tc,top_str_tc,mandarin_tc,yale_tc,jyutping_tc,unihan_definition_tc,cangjie_tc,four_corner_tc"
					+ ",sound_files,pinyin_change,tone_change  "
					+ " from words_detail b where b.id = ? ";
			
			if (!sqliteDb.isOpen()) {
				sqliteDb = SQLiteDatabase.openOrCreateDatabase(dataBasePath, null);
			}
			Cursor c = sqliteDb.rawQuery(sql, new String[]{id});
			int numRows = c.getCount();
			if (numRows > 0) {
				c.moveToFirst();
				wordDetailProfile profile = new wordDetailProfile();
				profile.createFromDb(c);
				c.close();
				return profile;
			}
			c.close();
		}catch (SQLException e){
			Log.e("Exception on query", e.toString());
		}
		return null;
	}
	
	/**
	 * Soft delete: sets is_drop = 1 so that the is_drop = 0 queries skip the word while the row
	 * and its history remain. Failures are caught and logged with a fixed message, so the declared
	 * SQLException never reaches the caller.
	 */
	public void delWord(String wordId) throws SQLException{
		String sql = "update words set is_drop = 1 where id ="+wordId;
		try {
			if (!sqliteDb.isOpen()) {
				sqliteDb = SQLiteDatabase.openOrCreateDatabase(dataBasePath, null);
			}
			sqliteDb.execSQL(sql);
			
		}catch (Exception e) {
			Log.e("[delWord]", "Connect the DB is FAIL!");
		}
	}
	
	/**
	 * Reverses delWord by setting is_drop back to 0 for one id.
	 */
	public void undelWord(String wordId) throws SQLException{
		String sql = "update words set is_drop = 0 where id ="+wordId;
		try {
			if (!sqliteDb.isOpen()) {
				sqliteDb = SQLiteDatabase.openOrCreateDatabase(dataBasePath, null);
			}
			sqliteDb.execSQL(sql);
		}catch (Exception e) {
			Log.e("[delWord]", "Connect the DB is FAIL!");
		}
	}
	
	/**
	 * Drops every word whose id is at most wordId; "10" drops ids 1 to 10.
	 */
	public void delMoreWord(String wordId) throws SQLException{
		String sql = "update words set is_drop = 1 where id <="+wordId;
		try {
			if (!sqliteDb.isOpen()) {
				sqliteDb = SQLiteDatabase.openOrCreateDatabase(dataBasePath, null);
			}
			sqliteDb.execSQL(sql);
		}catch (Exception e) {
			Log.e("[delWord]", "Connect the DB is FAIL!");
		}
	}

	/**
	 * Adds one to a counter column of one word, reading the old value through a subquery on the
	 * same row, so with is_yes at 2 the row ends at 3. columnName goes into the SQL unquoted and
	 * must be an exact column name of words. A NULL value stays NULL, since NULL + 1 is NULL.
	 * Errors are not caught here.
	 */
	public void updateWord(String id, String columnName) {

		String sql = "update words SET "+columnName+" = (select "+columnName+" from words where id = "+id+")+1 WHERE id = "+id;
		
		if (!sqliteDb.isOpen()) {
			sqliteDb = SQLiteDatabase.openOrCreateDatabase(dataBasePath, null);
		}
		sqliteDb.execSQL(sql);
	}
	
	/**
	 * Clears the drop flag only for ids below 51; resetNewDropSetting does the same for every
	 * word.
	 */
	public void resetDropSetting(){

		String updateSql = "update words SET is_drop = 0 where id < 51 and is_drop=1";
		if (!sqliteDb.isOpen()) {
			sqliteDb = SQLiteDatabase.openOrCreateDatabase(dataBasePath, null);
		}
		sqliteDb.execSQL(updateSql);
	}

	public void resetNewDropSetting(){
	
		String updateSql = "update words SET is_drop = 0 where is_drop=1";
		if (!sqliteDb.isOpen()) {
			sqliteDb = SQLiteDatabase.openOrCreateDatabase(dataBasePath, null);
		}
		sqliteDb.execSQL(updateSql);
	}
	
	/**
	 * Zeroes is_yes and is_no on the rows where either one equals 1, and leaves is_drop as it is.
	 */
	public void resetStatSetting(){
		String updateSql = "update words SET is_no = 0 , is_yes = 0 where is_no=1 or is_yes=1";
		
		if (!sqliteDb.isOpen()) {
			sqliteDb = SQLiteDatabase.openOrCreateDatabase(dataBasePath, null);
		}
		sqliteDb.execSQL(updateSql);
	}
	
	/**
	 * Resets the yes, no and drop flags together, limited to ids below 51; newFreeSetting applies
	 * the same reset to all words.
	 */
	public void newSetting(){
		String updateSql = "update words SET is_no = 0 , is_yes = 0 , is_drop = 0 where id < 51 and (is_no=1 or is_yes=1 or is_drop=1) ";

		if (!sqliteDb.isOpen()) {
			sqliteDb = SQLiteDatabase.openOrCreateDatabase(dataBasePath, null);
		}
		sqliteDb.execSQL(updateSql);
	}
	
	public void newFreeSetting(){
		String updateSql = "update words SET is_no = 0 , is_yes = 0 , is_drop = 0 where is_no=1 or is_yes=1 or is_drop=1";

		if (!sqliteDb.isOpen()) {
			sqliteDb = SQLiteDatabase.openOrCreateDatabase(dataBasePath, null);
		}
		sqliteDb.execSQL(updateSql);
	}
	
	/**
	 * Counts the history rows of one word where the given column equals 1. yesOrNo is spliced in
	 * as a column name, so "is_yes" and "7" count the is_yes entries of word 7.
	 */
	public int getWordHistoryCount(String yesOrNo, String id){
		String sql = "select * from words_history where "+yesOrNo+" =1 and ref_id = "+id;
		if (!sqliteDb.isOpen()) {
			sqliteDb = SQLiteDatabase.openOrCreateDatabase(dataBasePath, null);
		}
		Cursor cur = sqliteDb.rawQuery(sql, null);
		int numRows = cur.getCount();
		cur.close();
		return numRows;
	}
	
	/**
	 * Counts all history rows of one word, whatever their flags.
	 */
	public int getWordHistory(String id){
		String sql = "select * from words_history  where ref_id = "+id;
		if (!sqliteDb.isOpen()) {
			sqliteDb = SQLiteDatabase.openOrCreateDatabase(dataBasePath, null);
		}
		Cursor cur = sqliteDb.rawQuery(sql, null);
		int numRows = cur.getCount();
		cur.close();
		return numRows;
	}
	
	
	/**
	 * Appends one history row with bound values; id is left out of the insert. Failures are only
	 * logged.
	 */
	public void addWordHistory(String wordId, String yes, String no){
		String sql = "insert into words_history(is_yes,is_no,ref_id) values (?,?,?) ";
		try {
			if (!sqliteDb.isOpen()) {
				sqliteDb = SQLiteDatabase.openOrCreateDatabase(dataBasePath, null);
			}
			sqliteDb.execSQL(sql,new String[]{yes,no,wordId});
		}catch (Exception e) {
			Log.e("[addWordHistory]", "Connect the DB is FAIL!");
		}
	}
	
	/**
	 * Deletes the history row with the smallest id for one word. When the word has no rows the
	 * subquery yields NULL, id = NULL matches nothing, and nothing is deleted.
	 */
	public void delFirstWordHistory(String id){
		String sql = "delete from words_history  where id =(select id from words_history where ref_id =? order by id limit 1)";
		try {
			if (!sqliteDb.isOpen()) {
				sqliteDb = SQLiteDatabase.openOrCreateDatabase(dataBasePath, null);
			}
			sqliteDb.execSQL(sql,new String[]{id});
		}catch (Exception e) {
			Log.e("[delFirstWordHistory]", "Connect the DB is FAIL!");
		}
	}
	
	/**
	 * Empties words_history for all words; failures are only logged.
	 */
	public void delAllWordHistory(){
		String sql = "delete from words_history";
		try {
			if (!sqliteDb.isOpen()) {
				sqliteDb = SQLiteDatabase.openOrCreateDatabase(dataBasePath, null);
			}
			sqliteDb.execSQL(sql);
		}catch (Exception e) {
			Log.e("[delWordHistory]", "Connect the DB is FAIL!");
		}
	}
	
	/**
	 * Returns the ref_id of a words_search row whose pinyin starts with the given text, or 0 when
	 * none does. With no ORDER BY, the row picked among several matches is whichever one SQLite
	 * returns first. The handle is used without the reopen check.
	 */
	public int searchWord(String searchString) {
	
		int wordId = 0;
		
			// quotes are doubled so the search text stays inside the SQL literal
			String sql = "select ref_id from words_search where pinyin like '"+String.valueOf(searchString).replace("'", "''")+"%'";
			Cursor cursor = sqliteDb.rawQuery(sql, null);
			
			String refId = null;
			if (cursor.moveToFirst()) {
				refId = cursor.getString(0);
			}
			cursor.close();
			
			if (refId != null) {
				// ref_id is read as text and then parsed to an int.
				wordId = Integer.parseInt(refId);
			}
			return wordId;
	}
	
	/**
	 * Returns a cursor over all words_search rows of one word, moved to its first row, using the
	 * same aliases as the detail queries; the caller must close it.
	 */
	public Cursor getSearchById(String id) throws SQLException{
		
		String sql = "select b.id,ref_id, b.sc as detailSc,b.tc as detailTc,b.definition as detailDef,b.tone as detailTone,b.pinyin as detailPy "
				+ ",priority"
				+ ",rad_str_sc,top_str_sc,mandarin_sc,yale_sc,jyutping_sc,unihan_definition_sc,cangjie_sc,four_corner_sc"
				+ ",rad_str_tc,top_str_tc,mandarin_tc,yale_tc,jyutping_tc,unihan_definition_tc,cangjie_tc,four_corner_tc"
				+ ",sound_files"
				+ " from words_search b where ref_id ="+id;
		
		
		if (!sqliteDb.isOpen()) {
			sqliteDb = SQLiteDatabase.openOrCreateDatabase(dataBasePath, null);
		}
		Cursor mCursor  = sqliteDb.rawQuery(sql, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Closes the shared handle. Most methods reopen it from dataBasePath on their next call, but
	 * getDetailPinyin, getNum and searchWord do not.
	 */
	public void closeDataBase() {
		if (sqliteDb != null) {
			sqliteDb.close();
		}
	}
	
}
