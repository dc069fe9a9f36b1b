/*
 * Reads and writes the app's settings in the SQLite table setting, through a database handle taken
 * from DbAdapter in the constructor. getSetting returns a cursor over most of its columns. Each
 * setSettingX method overwrites one column with a bound string argument, and setSettingDefault
 * resets a fixed group of columns at once. delWordByHistory works on the words and words_history
 * tables instead, flagging words that were answered correctly often enough. closeDataBase ends use
 * of the handle, so it has to come after every other call on the instance.
 */
package com.minetia.characterCom;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class DbAdapterSet {

    /**
     * Every query and update in this class goes through this handle. closeDataBase leaves the
     * closed handle in this field, so later calls on the same instance cannot run their SQL.
     */
    private SQLiteDatabase sqliteDb;

    /**
     * Column names of the setting table. getSetting requests the first twenty-one, SET_ID through
     * SET_COMMENT, in this order, so in its cursor index 0 is id and index 20 is comments.
     */
    public static final String SET_ID = "id";
    public static final String SET_WORD_ID = "word_id";
    public static final String SET_WORD_DETAIL_ID = "word_detail_id";
    public static final String SET_IS_SIMP = "is_simp";
    public static final String SET_IS_TONE = "is_tone";
    public static final String SET_LAST_RESULT = "last_result";
    public static final String SET_MAX_LOOP = "max_loop";
    public static final String SET_IS_LOOP = "is_loop";
    public static final String SET_LAST_SEARCH = "last_search";
    public static final String SET_AUTO_DROP = "auto_drop";
    public static final String SET_AUTO_PLAY = "auto_play";
    public static final String SET_SHOW_CANTONESE = "show_cantonese";
    public static final String SET_COLOR_HIGHLIGHT = "color_highlight";
    public static final String SET_IS_SHUFFLE = "is_shuffle";
    public static final String SET_SHUFFLE_SEQUENCE = "shuffle_sequence";
    public static final String SET_SHOW_LOOP = "ShowLoop";
    public static final String SET_TCSC_HIGHLIGHT = "TcScHighlight";
    public static final String SET_IS_SHOWCARD ="is_ShowCard";
    public static final String SET_IS_SHOWWHITE ="is_ShowWhite";
    public static final String SET_USENUM = "useNum";
    public static final String SET_COMMENT = "comments";
    /**
     * None of the constants from here down appears in this class's queries, and getSetting does
     * not fetch them.
     */
    public static final String SET_OPEN_TIME ="open_time";
    /** 主界面的红点提示标记 **/
    public static final String SETTING_RED_CIRCLE_TIPS = "mainRedTips";

    /** 匹配游戏的红点提示标记 **/
    public static final String MATCH_CIRCLE_TIPS = "matchgameRedTips";
    /** 设置象限的红点提示标记 **/
    public static final String CHARACTER_RED_CIRCLE_TIPS ="SettingRedTips";

    /** 更多工具的红点提示标记 **/

    public static final String MORE_TOOLS_CIRCLE_TIPS ="moreToolsRedTips";

    public static final String WCC_CIRCLE_TIPS ="wccRedTips";

    public static final String PURCHASE_SUCCESS ="purchaseSuccess";

    public static final String SET_INSTALL_TIME ="install_time";

    public static final String SET_HAS_RATE ="has_rate";

    public static final String SET_VERSION_CODE ="version_code";

    /**
     * Only getSetting uses this name. The SQL strings of the setters and of setSettingDefault
     * spell out the table name setting themselves, so renaming the table means changing both.
     */
    private static final String TABLE_SETTING = "setting";

    /**
     * The database handle comes from DbAdapter. This class never opens the database itself;
     * closeDataBase closes the handle once the adapter is replaced.
     */
    public DbAdapterSet(Context ctx) {
        DbAdapter dbAdapter = new DbAdapter(ctx);
        sqliteDb = dbAdapter.getDb();
    }

    /**
     * Passes null for the selection, grouping and ordering arguments, so the cursor holds every
     * row of setting in whatever order SQLite yields. The caller owns the returned cursor and must
     * close it.
     */
    public Cursor getSetting() {
        String columns[] = {SET_ID, SET_WORD_ID, SET_WORD_DETAIL_ID,
                SET_IS_SIMP, SET_IS_TONE, SET_LAST_RESULT, SET_MAX_LOOP,
                SET_IS_LOOP, SET_LAST_SEARCH, SET_AUTO_DROP, SET_AUTO_PLAY,
                SET_SHOW_CANTONESE, SET_COLOR_HIGHLIGHT,SET_IS_SHUFFLE,
                SET_SHUFFLE_SEQUENCE,SET_SHOW_LOOP,SET_TCSC_HIGHLIGHT,SET_IS_SHOWCARD,
                SET_IS_SHOWWHITE,SET_USENUM,SET_COMMENT};

        Cursor mCursor = sqliteDb.query(TABLE_SETTING, columns, null, null,
                null, null, null);
        return mCursor;
    }

    /**
     * Like every single-column setter below, the UPDATE has no WHERE clause, so each row of
     * setting gets the value. The argument is bound as a parameter rather than spliced into the
     * SQL text.
     */
    public void setSettingSimp(String is_simp) {

        String sql = "update setting SET is_simp = ?";

        sqliteDb.execSQL(sql, new String[] { is_simp });

    }

    public void setSettingUseNum(String usenum) {

        String sql = "update setting SET useNum = ?";
        sqliteDb.execSQL(sql, new String[] { usenum });
    }

    public void setSettingComments(String comments) {

        String sql = "update setting SET comments = ?";
        sqliteDb.execSQL(sql, new String[] { comments });
    }

    public void setSettingTone(String is_tone) {

        String sql = "update setting SET is_tone = ?";
        sqliteDb.execSQL(sql, new String[] { is_tone });

    }

    public void setSettingWordId(String word_id) {

        String sql = "update setting SET word_id = ?";
        sqliteDb.execSQL(sql, new String[] { word_id });

    }

    public void setSettingLoop(String max_loop) {

        String sql = "update setting SET max_loop = ?";
        sqliteDb.execSQL(sql, new String[] { max_loop });

    }

    public void setSettingLast(String last_result) {

        String sql = "update setting SET last_result = ?";
        sqliteDb.execSQL(sql, new String[] { last_result });

    }

    public void setSettingIsLoop(String is_loop) {

        String sql = "update setting SET is_loop = ?";
        sqliteDb.execSQL(sql, new String[] { is_loop });

    }

    public void setSettingLastSearch(String last_search) {

        String sql = "update setting SET last_search = ?";
        sqliteDb.execSQL(sql, new String[] { last_search });

    }

    public void setSettingAutoDrop(String auto_drop) {

        String sql = "update setting SET auto_drop = ?";
        sqliteDb.execSQL(sql, new String[] { auto_drop });

    }

    public void setSettingAutoPlay(String auto_play) {

        String sql = "update setting SET auto_play = ?";
        sqliteDb.execSQL(sql, new String[] { auto_play });

    }

    public void setSettingShowCanton(String show_cantonese) {

        String sql = "update setting SET show_cantonese = ?";
        sqliteDb.execSQL(sql, new String[] { show_cantonese });

    }

    public void setSettingColor(String color_highlight) {

        String sql = "update setting SET color_highlight = ?";
        sqliteDb.execSQL(sql, new String[] { color_highlight });

    }

    public void setSettingIsShuffle(String is_shuffle) {

        String sql = "update setting SET is_shuffle = ?";
        sqliteDb.execSQL(sql, new String[] { is_shuffle });

    }
    public void setSettingShuffleSeq(String shuffle_sequence) {

        String sql = "update setting SET shuffle_sequence = ?";
        sqliteDb.execSQL(sql, new String[] { shuffle_sequence });

    }
    public void setSettingShowLoop(String showLoop) {

        String sql = "update setting SET ShowLoop = ?";
        sqliteDb.execSQL(sql, new String[] { showLoop });

    }
    public void setSettingTcScHighLight(String TcScHighlight) {

        String sql = "update setting SET TcScHighlight = ?";
        sqliteDb.execSQL(sql, new String[] { TcScHighlight });

    }
    public void setSettingIsShowCard(String is_ShowCard) {

        String sql = "update setting SET is_ShowCard = ?";
        sqliteDb.execSQL(sql, new String[] { is_ShowCard });

    }
    public void setSettingIsShowWhite(String is_ShowWhite) {

        String sql = "update setting SET is_ShowWhite = ?";
        sqliteDb.execSQL(sql, new String[] { is_ShowWhite });

    }

    /**
     * Resets fourteen display and practice columns in every row, for example last_result to 4 and
     * max_loop to 10. The columns word_id, word_detail_id, last_search, shuffle_sequence, useNum
     * and comments keep their values.
     */
    public void setSettingDefault() {

        String sql = "update setting SET is_simp = 0 ,is_tone = 0,last_result = 4,max_loop = 10,is_loop = 1, auto_drop =1,auto_play =1,show_cantonese=0,color_highlight=0," +
                "is_shuffle = 1 ," +
                "ShowLoop = 1,TcScHighlight =1,is_ShowCard =1,is_ShowWhite =0" ;

        sqliteDb.execSQL(sql);

    }

    // 对词库里面正确N次后的词库做伪删除。
    public void delWordByHistory(int lastResult) {

        // A word gets is_drop = 1 when its ref_id has at least lastResult rows in words_history
        // with is_yes = 1. Only those rows are grouped, so sum(is_yes) is just their count. With
        // lastResult 4, a word with five correct rows is dropped and one with three is not. A
        // lastResult of 0 or less matches every word that has any correct row.
        String sql = "update words set is_drop = 1 where id in " +
                "(select ref_id from words_history where is_yes =1  group by ref_id having sum(is_yes)>="+lastResult+")";
        Log.i("WordDbAdapter.delWordByHistory()", "SQL:" + sql);
        try {
            // Any failure is logged and swallowed, so the caller cannot tell whether rows changed.
            sqliteDb.execSQL(sql);
        } catch (Exception e) {
            Log.e("[delWordByHistory]", "Connect the DB is FAIL!");
        }

    }

    /**
     * Does nothing when no handle was obtained. Otherwise it closes the handle, and the other
     * methods here can no longer use it.
     */
    public void closeDataBase() {
        if (sqliteDb != null) {
            sqliteDb.close();
        }
    }

    }
