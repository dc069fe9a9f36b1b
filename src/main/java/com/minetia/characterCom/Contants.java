/*
 * Application subclass that holds app-wide state: static flags, counters and word lists that
 * activities read and write directly, and string keys for Intent extras. It also holds
 * per-instance values, such as the current word, sound name and drop count, behind getters and
 * setters. Display strings for rank, last result, correct and incorrect counts and loop length are
 * built from resources by setters, and their getters return a single space until a setter has run.
 * onCreate sets up Flurry analytics and ACRA crash reporting, and getDb creates the word database
 * adapter the first time it is asked for.
 */
package com.minetia.characterCom;

import android.app.Application;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;

import com.flurry.android.FlurryAgent;
import com.minetia.characterFree.R;

import java.util.ArrayList;
import java.util.List;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;

/**
 * ACRA reads this annotation when ACRA.init runs in onCreate, and it sets crash reports to be sent
 * by mail.
 */
@ReportsCrashes(formKey = "", mailTo = "support@mail.example") 
public class Contants extends Application{

	/**
	 * These keys and menu ids are instance fields, not static, so callers need the Application
	 * object to read them.
	 */
	public int ITEM_MAIN = Menu.FIRST;// 主菜单
	public int ITEM_NEXT = Menu.FIRST + 1;// 下一个
	public String ISCONTINUE = "is_continue";// 是否开始
	public String WORDID = "wordId";// Intent—wordId
	public String ISTONE = "isTone";
	public String ISSIMP = "isSimp";
	public String IS_DROP = "isDrop";//是否放弃
	public String WORDNAME = "wordName";
	public String ISSHOWCAN = "isShowCan";//答案
	public String RANK_EXTRA = "rankText";
	public String LAST_EXTRA = "lastText";
	public String YES_EXTRA = "yesText";
	public String ISNO_EXTRA = "noText";
	public String IS_DROP_NUM = "isDropNum";//放弃次数
	public String START_NUM = "startNum";//答对次数
	public String CLASS_NAME = "WordShuffleView";
	public String IS_PLAY = "isPlay";//发音
	public String LAST_NUM = "lastResultInt";//一次循环的正确率

	/**
	 * Static fields like these live as long as the process; when Android kills the process and
	 * restarts it they go back to the values written here.
	 */
	public static boolean IS_SEARCH = false;//是否是search界面过来的
	public DbAdapterWord db;// 数据库
	public DbAdapterSet dbSet;
	public static boolean shuffRankFlag = false;//是否有排名问题
	public static boolean previousFlag = false;//是否是previous
	public static boolean alreadyPreFlag = false;//判断下一个按钮是否被使用
	public static boolean mainActivityFlag = true; 
	public static boolean nextFlag = false;//是否按下过下一个按钮
	public static boolean firstFlag = false;//是否在第一位

	public static int DetailStartNum = 1;// 答题次数
	public static int useNum = 0;
	public static int shuffNum1 = 0;
	public static ArrayList<String> wordList1 = null;// 从排名进来的词组，TrainRank模式用
	public static ArrayList<String> wordListOld = null;// 以前的批量
	public static int oldShuffSort_i = 0;// 以前的批量训练
	public static boolean wildfireFlag = false;// 是否通过别的接口进入练习

	public static final String CHARACTER_FLURRY_KEY = "YOUR_CHARACTER_FLURRY_KEY";
	public static final String CHARACTER_FREE_FLURRY_KEY = "YOUR_CHARACTER_FREE_FLURRY_KEY";
	public static final String URL_UPDATE_APP = "http://updates.example/message/ws/rest/messages/inform.json";
	public static final String URL_UPDATE_URL = "http://updates.example/message/ws/rest/messages/url.json";
	
	/**
	 * Shared with ActivityWebView, whose onRestart opens ActivityMain while this is true.
	 */
	public static boolean fromDeskTopFlag = true;
	/**
	 * ActivityWebView treats any nonzero value as the paid edition.
	 */
	public static int isFree = 0;//0 .free   1.paid
	public static String PRODUCT_PRICE = "productPrice";
	public static final String NEW_TRAIN_RANK = "New Training from Rank";//从排名打开
	public static final String DETAILVIEW_WORDID = "DetailView WordId";//搜索时进入详细页面
	
	public LayoutInflater layoutInflater;
	public List<wordDetailProfile> profile_detail;//查询DB所得并处理后的容器,getRowId
	public List<wordDetailProfile> profile_detail_one;//查询DB所得并处理后的容器
	public Cursor cursor_detail;//SQL执行类,getRowID
	public Cursor cursor_detail_one;//SQL执行类
	public PreferencesWrapper prefs;//SharePreferences包装类

private String soundName;
	
	private int isDropNum;
	/**
	 * These defaults are returned until setWordId or setWordName is called; setting null makes the
	 * getters return a single space instead.
	 */
	private String bundleWordId = "1";// 预设初始词组
	private String bundleWordName = "的";// 预设初始词组
	public int dmWidth = 0;
	public int dmHeight = 0;

	private StringBuffer rank_text, last_text, isyes_text, isno_text,
	loop_length;

	/**
	 * Lazy creation: the first call builds a DbAdapterWord on this Application, and later calls
	 * return the same one until setDb replaces it; after setDb(null) the next call builds a new
	 * one.
	 */
	public DbAdapterWord getDb() {
		if (db == null) {
			db = new DbAdapterWord(this);
		}
		return db;
	}

	@Override
	public void onCreate() {
		
		FlurryAgent.setLogEnabled(false);
		// Flurry is always started with the free-edition key, and ACRA.init runs before
		// super.onCreate.
		FlurryAgent.init(this, CHARACTER_FREE_FLURRY_KEY);
		ACRA.init(this);
		super.onCreate();
		
	}
	
	public void setDb(DbAdapterWord db) {
		this.db = db;
	}

	public void setsoundName(String soundName){
		this.soundName = soundName;
	}
	
	/**
	 * Returns a single space instead of null, so callers can use the result without a null check.
	 */
	public String getsoundName(){
		if(soundName == null){
	    	return " ";
	    }
		return soundName;
	}

	public void setisDropNum(int isDropNum){
		this.isDropNum = isDropNum;
	}
	
	public int getisDropNum(){
		return this.isDropNum;
	}
	
	public void setWordId(String wordId) {
		bundleWordId = wordId;
	}

	public String getWordId() {
		if (bundleWordId == null) {
			return " ";
		}
		return bundleWordId;
	}

	public void setWordName(String wordName) {
		bundleWordName = wordName;
	}

	public String getWordName() {
		if (bundleWordName == null) {
			return " ";
		}
		return bundleWordName;

	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Only logs; no cached data is released here.
		Log.i("low","Low Memory!");
		 
	}
	
	

	/**
	 * 表 Activity-排名
	 * 
	 * @param numRank
	 */
	public void setRankText(int numRank, String cumulative) {
		// If the resource lookup throws, the text starts as a single space and the number is still
		// appended; for example, numRank 3 and cumulative "75" give the rank label, then "3
		// (75%)".
		try {
			rank_text = new StringBuffer(getString(R.string.rank_contants) + " ");
		} catch (Exception e) {
			rank_text = new StringBuffer(" ");
			e.printStackTrace();
		}
		
		rank_text.append(numRank);
		rank_text.append(" (");
		rank_text.append(cumulative);
		rank_text.append("%)");
	}

	/**
	 * Unlike the other getters, this one stores the single-space buffer in rank_text when it is
	 * null.
	 */
	public String getRankText() {
		if (rank_text == null) {
			rank_text = new StringBuffer(" ");
		}
		return rank_text.toString();

	}

	/**
	 * 表 Activity-上次测试结果
	 * 
	 * @param numLast
	 * @param loopLength
	 */
	public void setLastText(int numLast, String loopLength) {
		// Each call rebuilds the buffer rather than appending; numLast 7 with loopLength "10"
		// gives a space, the Last label, " 7 ", the stats_for label, then " 10".
		last_text = new StringBuffer(" " + getString(R.string.Last) + " ");
		last_text.append(numLast);
		last_text.append(" " + getString(R.string.stats_for) + " ");
		last_text.append(loopLength);
	}

	public String getLastText() {
		if (last_text == null) {
			return " ";
		}
		return last_text.toString();
	}

	/**
	 * 表 Activity-正确的个数
	 * 
	 * @param numYes
	 */
	public void setIsYesText(int numYes) {
		// For numYes 5 this gives " 5 " followed by the correct label.
		isyes_text = new StringBuffer(" ");
		isyes_text.append(numYes);
		isyes_text.append(" " + getString(R.string.correct));

	}

	public String getIsYesText() {
		if (isyes_text == null) {
			return " ";
		}
		return isyes_text.toString();
	}

	/**
	 * 表 Activity-不对的个数
	 * 
	 * @param nNo
	 */
	public void setIsNoText(int nNo) {
		isno_text = new StringBuffer(" ");
		isno_text.append(nNo);
		isno_text.append(" " + getString(R.string.incorrect));
	}

	public String getIsNoText() {
		if (isno_text == null) {
			return " ";
		}
		return isno_text.toString();
	}

	/**
	 * 表 Nav TopBar-一次循环的中文个数
	 * LoopId,length
	 * @param iLoopLength
	 */
	public void setLoopText(int iLoopLength) {
		// No space is put between the label and the number, so 12 gives the loop_lenght label run
		// straight into "12".
		loop_length = new StringBuffer(getString(R.string.loop_lenght));
		loop_length.append(iLoopLength);
	}

	public String getLoopText() {
		if (loop_length == null) {
			return " ";
		}
		return loop_length.toString();
	}

}
