/*
 * Runs a character-dictionary search screen: it picks a starting query, asks the app database for
 * pages of 50 rows, and shows them in a list with a radical details table above. The starting
 * query comes from the launching intent, else a bundle saved in onSaveInstanceState, else the
 * stored last_search preference. The text box, search button, editor action and the pinyin/English
 * buttons all repeat one pattern: lower-case the key, store it as last_search, look up a
 * radicalProfile, query, then call showView. flagSearch, set by the two mode buttons, picks which
 * database query later searches and page loads use. Tapping a row opens a word view, a shuffle
 * view or a comparison screen, and tapping the footer appends the next page.
 */
package com.minetia.characterCom;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.minetia.character.SplashStartActivity;
import com.minetia.character.popupwindow.TipPop;
import com.minetia.characterFree.R;

import java.util.List;
import java.util.Map;

public class ActivitySearch extends ActivityBase implements View.OnClickListener{	
	/**
	 * Application object cast from getApplicationContext; supplies prefs, the database and a
	 * shared layout inflater.
	 */
	Contants appState;
	/**
	 * Intent extra keys read by WordView, WordShuffleView and ActivityCompare when a result row is
	 * tapped.
	 */
	public static String COMPARE_NAME="compare_name";
	public static String COMPARE_ID="compare_Id";
	public static String SEARCH_NUM="search_num";
	/**
	 * Passed as both extra key and extra value when WordView is opened, so the extra holds the
	 * string "true" under the key "true".
	 */
	public static String SEARCH_FLAG="true";
	/**
	 * Filled from string resources in initString; showView puts one of the two into notifyText
	 * when a search finds nothing.
	 */
	public static String ENGLISH_NOTICE="";
	public static String CHINESE_NOTICE="";
	
	ImageButton backButton;
	ImageButton clearButton;//初始化按钮
	
	Button simpButton;
	Button tipsButton;
	Button pinyinButton;
	Button englishButton;
	ImageButton searchButton;
	
	/**
	 * Radical details table; visible only while the current key resolves to a radicalProfile.
	 */
	TableLayout tab;
	
	TextView radTextView;
	TextView pinyinTextView;
	TextView defTextView;
	TextView kangxiTextView;
	EditText searchText;
	ListView listView;
	MyArrayAdapter array_detail;
	String[] from_detail;
	int[] to_detail;		
	private TableLayout search_rl;
	/**
	 * Rows currently shown; nextFunc appends further pages to this same list.
	 */
	private List<Map<String, String>> list_cursor;
	private List<Map<String, String>> list_cursor2;
	private List<Map<String, String>> nextList;
	private String simpStr;
	
	/**
	 * true selects the pinyin/Chinese query getDetailByLastSearch, false selects
	 * getDetailByLastSearchForEnglish; it also decides which notice and listener the empty-result
	 * text gets.
	 */
	public boolean flagSearch=true;
	private radicalProfile cursorKangXi=null;
	/**
	 * Set from the launching extras; a non-empty value makes a row tap open a comparison instead
	 * of a word view.
	 */
	private String wordId=null;	
	private String name=null;	
	private String lastSearch; 
	TextView notifyText;
	/**
	 * Preference flags read in loadListView; for each, 0 means ordered WordView, simplified column
	 * and tone column respectively.
	 */
	private int isShuffle;
	private int isSimp;
	private int isTone;
	private TipPop pop;
	
	View.OnClickListener englishOnclick=null;
	View.OnClickListener pinyinOnclick=null;
	TextView.OnEditorActionListener editOnclick=null;
	
	LinearLayout loadingLayout;
	int lastItem=0;
	//用于当弹出界面是点击back键返回界面用
	Bundle datas=null;
	/**
	 * Bundle restored by onCreate from its saved state, used in place of the intent extras when
	 * those are null.
	 */
	Bundle savedDatas=null;
	private void initString(Context context) {
		ENGLISH_NOTICE=context.getString(R.string.ennotice);
		CHINESE_NOTICE=context.getString(R.string.chnotice);
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search);
        search_rl=(TableLayout)findViewById(R.id.search_rl);
        if(savedInstanceState!=null){
        	savedDatas=savedInstanceState.getBundle("data"); 
        }
        // Must run before the setOnClickListener calls below. Otherwise pinyinOnclick,
        // englishOnclick and editOnclick would still be null there, and those controls would get
        // no listener.
        onClickForButton();
        appState = (Contants)getApplicationContext();
        initString(appState);        
		//添加上拉继续
        try {
        	// Any exception from the shared inflater falls back to the system inflater service;
        	// the same fallback is used in showView.
        	loadingLayout = (LinearLayout) appState.layoutInflater.inflate(R.layout.last_list,null);
        } catch (Exception e) {
        	LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);    	
        	loadingLayout = (LinearLayout) inflater.inflate(R.layout.last_list,null);        	
		} 

        traversalView(loadingLayout);
        		
		backButton=(ImageButton)findViewById(R.id.backbutton);
		tipsButton=(Button)findViewById(R.id.searchTips);
		simpButton=(Button)findViewById(R.id.simpButton);
		searchButton=(ImageButton)findViewById(R.id.searchbtn);
		pinyinButton=(Button)findViewById(R.id.pinyinBt);
		englishButton=(Button)findViewById(R.id.englishBt);		
		clearButton=(ImageButton)findViewById(R.id.clearbtn);
		
		notifyText=(TextView)findViewById(R.id.notify);
		searchText=(EditText)findViewById(R.id.searchtext);
		
		tab=(TableLayout)findViewById(R.id.tab);
		
		radTextView=(TextView)findViewById(R.id.rad);
		pinyinTextView=(TextView)findViewById(R.id.pingyin);
		defTextView=(TextView)findViewById(R.id.def);
		kangxiTextView=(TextView)findViewById(R.id.kangxi);
		
		backButton.setOnClickListener(this);
		tipsButton.setOnClickListener(this);
		simpButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		pinyinButton.setOnClickListener(pinyinOnclick);
		englishButton.setOnClickListener(englishOnclick);		
		clearButton.setOnClickListener(this);
		searchText.setOnEditorActionListener(editOnclick);
		//初始化shuffle的部分控件
		Contants.shuffNum1=0;
		WordShuffleView.sortFlag=true;				
		loadListView();
		// Posting defers the tip until the view hierarchy is attached, so showAtLocation has a
		// window to anchor to on search_rl.
		backButton.post(new Runnable(){
			public void run() {
				int flag=appState.prefs.getPreferenceIntValue("firstClickSearch");				
				// The preference is set to 1 right after showing, so the tip appears once per
				// install.
				if (flag == 0) {//第一次进入显示修改				
					pop = new TipPop(ActivitySearch.this, 0, 0, R.string.search_first_tip);
					
			        pop.setAnimationStyle(R.style.pop_fade); 
			        pop.showAtLocation(search_rl, Gravity.NO_GRAVITY, 0, 0);
					
					appState.prefs.setPreferenceIntValue("firstClickSearch", 1);				
				}
			}			
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 添加当弹出activity后点“Back”返回本activity时的数据传递
		outState.putBundle("data", datas);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onResume() {		
		super.onResume();
		Contants.fromDeskTopFlag=true;
	}
	@Override
	protected void onRestart() {	
		super.onRestart();
		// onResume sets this flag; in this class only the back button and back key clear it, and
		// they also finish. A restart with it still set starts ActivityMain.
		if(Contants.fromDeskTopFlag){
        	Intent homeIntent = new Intent();
        	homeIntent.setClass(ActivitySearch.this, ActivityMain.class);
            startActivity(homeIntent);			
		}
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
    public void loadListView(){
    	if(Contants.wildfireFlag){
    		searchText.setTypeface(SplashStartActivity.getFace(this));
    	}
    	// Extras win over the saved bundle; the saved bundle is only a fallback for a null intent.
    	datas=getIntent().getExtras();
    	//用于当弹出界面是点击back键返回界面用
    	if(datas==null) {
    		datas=savedDatas;
    	}
		if(datas!=null){
			wordId=datas.getString(appState.WORDID);
			name=datas.getString("name");					
		}
		lastSearch=appState.prefs.getPreferenceStringValue("last_search");
		lastSearch=lastSearch.toLowerCase();
	 	isShuffle=appState.prefs.getPreferenceIntValue("is_shuffle");
		isSimp=appState.prefs.getPreferenceIntValue("is_simp");	
	 	isTone=appState.prefs.getPreferenceIntValue("is_tone");
		if((name!= null) && !name.equals("")) {
			name=name.toLowerCase();	
			// A name containing "@" is cut to its first character and any space removed, so
			// "x@abc" becomes "x" and " @a" becomes "".
			if(name.contains("@")){
				name=name.substring(0, 1);
				name=name.replace(" ", "");			
			}
			// A non-null profile means the key matches a radical; then the query key gets "#"
			// appended, as in every search path of this class.
			cursorKangXi=appState.getDb().getDetailWordRadical(name);
			if(cursorKangXi!=null){
				stringBuf.setLength(0);
				stringBuf.append(name);
				stringBuf.append("#");
				// First page: offset 0, at most 50 rows.
				list_cursor=appState.getDb().getDetailByLastSearch(stringBuf.toString(),0,50);
			}else if(cursorKangXi==null){
				list_cursor=appState.getDb().getDetailByLastSearch(name,0,50);	
			}
			searchText.setText(name);
			// Only an explicit name is written back as last_search; the fallback path reuses the
			// stored value unchanged.
			appState.prefs.setPreferenceStringValue("last_search", name);
		}else if((name==null) || name.equals("")) {
			stringBuf.setLength(0);
			stringBuf.append(lastSearch);
			stringBuf.append("#");
			cursorKangXi=appState.getDb().getDetailWordRadical(lastSearch);
			if(cursorKangXi!=null){
				list_cursor=appState.getDb().getDetailByLastSearch(stringBuf.toString(),0,50);
			}else if(cursorKangXi==null){
				list_cursor=appState.getDb().getDetailByLastSearch(lastSearch,0,50);				
			}
			searchText.setText(lastSearch);
		}
		if(isSimp==0){
			simpButton.setText("Simplified");
		}else {
			simpButton.setText("Traditional");
		}
		showView(list_cursor,cursorKangXi);
    }
    //显示字及标题栏内容
    private void showView(List<Map<String, String>> list_cursor,radicalProfile cursorKangXi){
		// Null and empty results both show the notice text instead of hiding it.
		if((list_cursor==null)||(list_cursor.size()==0) ){
			//当没有查到时，给出提示
			notifyText.setVisibility(View.VISIBLE);
			if(flagSearch){
				notifyText.setText(ENGLISH_NOTICE);
				// In pinyin mode the notice offers English and its tap runs englishOnclick, which
				// switches mode and searches again; in English mode the reverse.
				notifyText.setOnClickListener(englishOnclick);
			}else {
				notifyText.setText(CHINESE_NOTICE);
				notifyText.setOnClickListener(pinyinOnclick);
			}			
		}else {
			notifyText.setVisibility(View.GONE);
		}
		//cursorKangXi:[rad,py,def,kangx_no]
		if(cursorKangXi==null){
			tab.setVisibility(View.GONE);
		}else {
			tab.setVisibility(View.VISIBLE);
			radTextView.setText(cursorKangXi.radical);
			// isTone 0 shows the profile's tone field, any other value its pinyin field.
			if(isTone==0){
				pinyinTextView.setText(cursorKangXi.tone);
			}else {
				pinyinTextView.setText(cursorKangXi.pinyin);
			}
			defTextView.setText(cursorKangXi.definition);
			kangxiTextView.setText(cursorKangXi.kangxi_no);
		}		
		// Column names read from each row map: isSimp picks the character form and isTone picks
		// the reading.
		simpStr = (isSimp==0)?"detailSc":"detailTc";
		String toneStr= (isTone==0)?"detailTone":"detailPy";			
		LinearLayout tclayout;
		try {
			tclayout = (LinearLayout) appState.layoutInflater.inflate(R.layout.search_list,null);
		} catch (Exception e) {
			LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);    	
			tclayout = (LinearLayout) inflater.inflate(R.layout.search_list,null);
		}
		TextView wordName = (TextView)tclayout.findViewById(R.id.wordname);	
		if(Contants.wildfireFlag){
    		wordName.setTypeface(SplashStartActivity.getFace(this));
    	}
		wordName.setTextColor(Color.BLUE);
		// Keys handed to MyArrayAdapter in order: character form, reading, ref_id.
		from_detail=new String[]{simpStr,toneStr,"ref_id"};
		to_detail=new int[]{R.id.wordname,R.id.wordpy,R.id.wordrefid};			
		array_detail=new MyArrayAdapter(this,list_cursor,from_detail);
		listView=(ListView)findViewById(R.id.searchlist);
		// Removing first keeps repeated showView calls from stacking footers; it is re-added only
		// after a full page, e.g. 50 rows add it and 37 do not.
		listView.removeFooterView(loadingLayout);
		if(list_cursor.size() >= 50){
			listView.addFooterView(loadingLayout);
		}else{
			listView.removeFooterView(loadingLayout);
		}
      	listView.setAdapter(array_detail);		
      	listView.setOnItemClickListener(listener);	      		
    }
	/**
	 * Reads the row's ref_id from its wordrefid view and routes on wordId: none opens a word view,
	 * the same id shows dialog 1, and a different id opens ActivityCompare.
	 */
	AdapterView.OnItemClickListener listener=new AdapterView.OnItemClickListener(){
		public void onItemClick(AdapterView<?> listView, View v, int position,
				long id) {
			// The footer row is the only view that is not a result; tapping it loads more.
			if (v != loadingLayout) {
				Contants.IS_SEARCH=true;
				TextView tv=(TextView)v.findViewById(R.id.wordrefid);	
				String compare_wordId=tv.getText().toString();
				if ((wordId == null) || "".equals(wordId)) {// 当为正常情况时直接进入相应的wordView
					// isShuffle 0 opens the ordered WordView; any other value opens
					// WordShuffleView.
					if (isShuffle == 0) {
						Intent intent = new Intent(ActivitySearch.this,
								WordView.class);
						intent.putExtra(ActivitySearch.SEARCH_NUM, String
								.valueOf(Integer.parseInt(compare_wordId)));
						intent.putExtra(ActivitySearch.SEARCH_FLAG,
								ActivitySearch.SEARCH_FLAG);
						startActivity(intent);
					} else {
						Intent intent = new Intent(ActivitySearch.this,
								WordShuffleView.class);
						intent.putExtra(ActivitySearch.SEARCH_NUM, String
								.valueOf(Integer.parseInt(compare_wordId)));
						startActivity(intent);
					}
				} else if (compare_wordId.equals(wordId)) {
					
					// Tapping the word that was passed in shows the "cannot be compared" dialog
					// instead of comparing a word with itself.
					showDialog(1);

				} else {

					// Clears the flag set above, because this path leads to comparison, not a
					// search result.
					Contants.IS_SEARCH = false;
					
					Intent intent = new Intent(ActivitySearch.this,
							ActivityCompare.class);
					intent.putExtra(appState.WORDID, wordId);
					intent.putExtra(ActivitySearch.COMPARE_ID, compare_wordId);
					startActivity(intent);
				}
		   } else {
			   nextFunc();
		   }
		}		
	};  
	
	/**
	 * Asks for the page at offset list_cursor.size(), e.g. offset 50 after one full page, appends
	 * it and rebuilds the adapter over the grown list.
	 */
	private void nextFunc() {
		Log.i("list", array_detail.count + "--- NOW---" + list_cursor.size());
		nextList = nextSearch(list_cursor.size());					
		if(nextList != null && nextList.size()!=0){
			list_cursor.addAll(nextList);
			Log.i("list", list_cursor.size() + "--ADD--" + nextList.size());
			array_detail = new MyArrayAdapter(ActivitySearch.this, list_cursor,
					from_detail);
			listView.setAdapter(array_detail);
			// Rebuilding the adapter resets the scroll, so the selection is moved to the first row
			// of the page just added.
			listView.setSelection(array_detail.count - nextList.size());
		} else if (nextList.size() == 0) {
			// An empty page removes the footer, which ends further loading.
			listView.removeFooterView(loadingLayout);
		}
	}	

	public void onClick(View v) {
		switch (v.getId()) {			
		case R.id.backbutton:
			// Cleared before finishing so the restart check treats this as a normal exit.
			Contants.fromDeskTopFlag=false;
			finish();
			break;
		case R.id.searchTips:
			Intent intent = new Intent(this,ActivityWebView.class);
			intent.putExtra(ActivityHelp.HELP_ABOUT,ActivityHelp.SEARCH);
			startActivity(intent);
			break;
		case R.id.simpButton:
			changeSimpleFunc();
			break;		
		case R.id.searchbtn:
			searchFunc();
			break;
		case R.id.clearbtn:
			// Empties the box, focuses it and opens the keyboard so a new query can be typed at
			// once.
			searchText.setText("");
			searchText.requestFocus();
			InputMethodManager imm=(InputMethodManager)getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(searchText, 0);
			break;
		default:
			break;
		
		}
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// The hardware back key exits the same way as the back button.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Contants.fromDeskTopFlag=false;
			finish();
			result=true;
		}else{
			result=super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	private void changeSimpleFunc() {
		// Flips between 0 and 1 and redraws the rows already loaded, without a new query.
		isSimp= (isSimp == 0)?1:0;
		if(isSimp==0){
			simpButton.setText("Simplified");
		}else {
			simpButton.setText("Traditional");
		}
		appState.prefs.setPreferenceFloatValue("is_simp",isSimp);
		showView(list_cursor,cursorKangXi);
	}
	
	/**
	 * Normalises the box text, e.g. " Ma% " becomes "ma*", stores it as last_search and loads page
	 * one in the mode chosen by flagSearch.
	 */
	private void searchFunc() {
		String key=searchText.getText().toString().trim();	
		key=key.toLowerCase();
		if(key.contains("%")){
			key=key.replace("%", "*");			
		}		
		appState.prefs.setPreferenceStringValue("last_search", key);
		cursorKangXi=appState.getDb().getDetailWordRadical(key);
		if(flagSearch){
			if(cursorKangXi!=null){
				stringBuf.setLength(0);
				stringBuf.append(key);
				stringBuf.append("#");
				list_cursor=appState.getDb().getDetailByLastSearch(stringBuf.toString(),0,50);
			}else {
				list_cursor=appState.getDb().getDetailByLastSearch(key,0,50);
			}
		}else {
			if(cursorKangXi!=null){
				stringBuf.setLength(0);
				stringBuf.append(key);
				stringBuf.append("#");
				list_cursor=appState.getDb().getDetailByLastSearchForEnglish(stringBuf.toString(),0,50);
			}else {
				list_cursor=appState.getDb().getDetailByLastSearchForEnglish(key,0,50);
			}
		}
		showView(list_cursor,cursorKangXi);
		InputMethodManager imm=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(ActivitySearch.this.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
	}
	/**
	 * Re-reads the current text box rather than the key of the first page. It also overwrites
	 * cursorKangXi and last_search, and, like searchFunc, turns "%" into "*".
	 */
	private List<Map<String, String>> nextSearch(int start) {
		String key = searchText.getText().toString().trim();
		key = key.toLowerCase();
		if (key.contains("%")) {
			key = key.replace("%", "*");
		}
		appState.prefs.setPreferenceStringValue("last_search", key);
		cursorKangXi = appState.getDb().getDetailWordRadical(key);
		if (flagSearch) {
			if (cursorKangXi != null) {
				stringBuf.setLength(0);
				stringBuf.append(key);
				stringBuf.append("#");
				list_cursor2 = appState.getDb().getDetailByLastSearch(
						stringBuf.toString(), start, 50);
			} else {
				list_cursor2 = appState.getDb().getDetailByLastSearch(key,
						start, 50);
			}
		} else {
			if (cursorKangXi != null) {
				stringBuf.setLength(0);
				stringBuf.append(key);
				stringBuf.append("#");
				list_cursor2 = appState.getDb()
						.getDetailByLastSearchForEnglish(stringBuf.toString(),
								start, 50);
			} else {
				list_cursor2 = appState.getDb().getDetailByLastSearchForEnglish(
						key, start, 50);
			}
		}
		return list_cursor2;
	}
	private void onClickForButton() {
		// Each mode button disables itself and enables the other, so the disabled one marks the
		// active mode, then reruns the search in that mode.
		pinyinOnclick=new View.OnClickListener() {			
			public void onClick(View v) {
				pinyinButton.setEnabled(false);
				englishButton.setEnabled(true);
				flagSearch=true;
				String key=searchText.getText().toString().trim();
				key=key.toLowerCase();
				if(key.contains("%")){
					key=key.replace("%", "*");			
				}
				appState.prefs.setPreferenceStringValue("last_search", key);
				cursorKangXi=appState.getDb().getDetailWordRadical(key);
				if(cursorKangXi!=null){
					stringBuf.setLength(0);
					stringBuf.append(key);
					stringBuf.append("#");
					list_cursor=appState.getDb().getDetailByLastSearch(stringBuf.toString(),0,50);
				}else {
					list_cursor=appState.getDb().getDetailByLastSearch(key,0,50);
				}
				showView(list_cursor,cursorKangXi);
				InputMethodManager imm=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard is hidden only when the input method is active.
				if(imm.isActive()){
					imm.hideSoftInputFromWindow(ActivitySearch.this.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		};
		
		englishOnclick=new View.OnClickListener() {
		
			public void onClick(View v) {
				englishButton.setEnabled(false);
				pinyinButton.setEnabled(true);
				flagSearch=false;
				String key=searchText.getText().toString().trim();	
				key=key.toLowerCase();
				if(key.contains("%")){
					key=key.replace("%", "*");			
				}
				appState.prefs.setPreferenceStringValue("last_search", key);
				cursorKangXi=appState.getDb().getDetailWordRadical(key);
				if(cursorKangXi!=null){
					stringBuf.setLength(0);
					stringBuf.append(key);
					stringBuf.append("#");
					list_cursor=appState.getDb().getDetailByLastSearchForEnglish(stringBuf.toString(),0,50);
				}else {
					list_cursor=appState.getDb().getDetailByLastSearchForEnglish(key,0,50);
				}					
				showView(list_cursor,cursorKangXi);
				InputMethodManager imm=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if(imm.isActive()){
					imm.hideSoftInputFromWindow(ActivitySearch.this.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
				}
				
			}
		};
		// Every editor action, including the keyboard's enter or search key, runs searchFunc and
		// consumes the event.
		editOnclick=new TextView.OnEditorActionListener() {		
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				searchFunc();
				return true;
			}
		};
	}
	/**
	 * Static buffer shared by every search path to build key plus "#"; each use clears it first
	 * with setLength(0).
	 */
	public static StringBuffer stringBuf=new StringBuffer();
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog=null;
		switch (id) {
		case 1:
			dialog = differentDialog();
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}
	/**
	 * Builds the single-button notice shown when a row matches the word being compared.
	 */
	private Dialog differentDialog(){
		AlertDialog.Builder dialog = new AlertDialog.Builder(ActivitySearch.this);
		View contentView=getLayoutInflater().inflate(R.layout.dialog_ok, null);
		traversalView((ViewGroup)contentView);
		TextView tvTitle=(TextView)contentView.findViewById(R.id.tvTitle);
		TextView tvMessage=(TextView)contentView.findViewById(R.id.tvMessage);
		tvTitle.setText(getString(R.string.notbecompared));
		tvMessage.setText(getString(R.string.comparewithentry));
		Button btnOk=(Button)contentView.findViewById(R.id.btnOk);
	    btnOk.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// dismissDialog keeps the managed dialog, so a later showDialog(1) reuses it.
				dismissDialog(1);				
			}
		});
		dialog.setView(contentView);
		return dialog.create();
	}	
}
