/*
 * Shows one dictionary entry in detail. It reads the entry id and word id from the launching
 * intent, or from the bundle saved before the activity was recreated, loads the entry through
 * appState.db, and builds the tone, pinyin, definition and per-character simplified/traditional
 * rows. Global flags on Contants and WordView, plus the stored drop number, decide which action
 * buttons appear on every resume. The action handlers record yes/no history, drop or restore words
 * and move on to WordView or WordShuffleView. In the free build, word ids of 50 or more without a
 * stored purchase open dialog 1 instead; its buy button hooks a fresh PurchaseUtils to handler,
 * and onActivityResult for request 1001 stores the purchase flag.
 */
package com.minetia.characterCom;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.minetia.character.SplashStartActivity;
import com.minetia.character.product.Product;
import com.minetia.character.utils.PurchaseUtils;
import com.minetia.character.utils.Utils;
import com.minetia.characterFree.R;

/**
 * Detail view of a word <br>
 * 
 */
public class ActivityDetailCy extends ActivityBase implements View.OnClickListener {
	/**
	 * Restore button shown only by the all-later-words-dropped branch of loadListView; it is
	 * separate from unDropButton, which the search and previous-word branches show.
	 */
	Button unDrop;

	ImageButton backButton;
	ImageButton gotoButton;
	Button compareButton;
	ImageButton playButton;
	Button returnButton;
	Button unDropButton;
	Button preReturnButton;
	Button dropButton;
	Button yesButton;
	Button noButton;
							
	/**
	 * Entry texts are copied from the profile in loadListView; the sound and changed-pinyin fields
	 * stay set afterwards so playFunc can use them.
	 */
	private String scName;
	private String tcName;
	private String changedPinyin;
	private String pyName;
	private String soundName;
	/**
	 * These per-character arrays exist only while loadListView builds the rows and are set to null
	 * at its end.
	 */
	private String[] pyNameArr;
	private char[] scNameArr;
	private char[] tcNameArr;
	/**
	 * Settings are re-read from preferences on every loadListView, so changes made on other
	 * screens apply when this screen resumes.
	 */
	private int autoDrop;
	private int loopLength;
	private int toneColor;
	private int isLoop;
	/**
	 * last_num is both the cap on history rows kept per word and the yes count at which auto drop
	 * removes the word.
	 */
	private int last_num;
	private int is_shuff;
	/**
	 * Numeric form of wordId, parsed in loadListView and compared with 50 by the visibility rules
	 * and dropButtonFunc/correctFunc.
	 */
	int flagint;
	/**
	 * Read from appState in loadListView; both restore handlers set the shared value back to 0
	 * after undelWord.
	 */
	private int isDropNum;
	private wordDetailProfile detailCyProfile;
	/**
	 * wordId must parse as an integer, because loadListView and several handlers pass it to new
	 * Integer().
	 */
	private String wordId = "";
	private String detailId = "";
	public int brownCharacter = 0;
	ScrollView scroll;
	/**
	 * datas holds the extras in use and is saved under "data"; savedDatas is that bundle restored
	 * after recreation, used only when the intent has no extras.
	 */
	Bundle datas = null;
	Contants appState;
	Bundle savedDatas = null;
	private TextView simTraNotice;
	/**
	 * Replaced when the dialog's buy button is pressed and stopped in onDestroy.
	 */
	private PurchaseUtils purchaseUtil;

	private Product product;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// no title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The no-title request comes before setContentView because Android requires window
		// features to be requested before content is added.
		setContentView(R.layout.detail_cy);
		// Volume keys adjust the music stream, which covers sound played from this screen.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// get last status
		if (savedInstanceState != null) {
			savedDatas = savedInstanceState.getBundle("data");
		}
		// get global variable
		appState = ((Contants) getApplicationContext());
		// prefs lives on the shared application object, so it is created only once and then reused
		// by every activity that reaches this check.
		if(appState.prefs == null){
			appState.prefs = new PreferencesWrapper(this);
		}
		product = new Product();
		purchaseUtil = new PurchaseUtils(this);
		purchaseUtil.initPurchase(null);
		
		backButton = (ImageButton) findViewById(R.id.backbutton);
		dropButton = (Button) findViewById(R.id.dropbutton);
		unDrop = (Button) findViewById(R.id.undrop);
		yesButton = (Button) findViewById(R.id.yesbutton);
		noButton = (Button) findViewById(R.id.nobutton);
		gotoButton = (ImageButton) findViewById(R.id.gotoButton);
		compareButton = (Button) findViewById(R.id.compareButton);
		playButton = (ImageButton) findViewById(R.id.playButton);
		returnButton = (Button) findViewById(R.id.returnbutton);
		preReturnButton = (Button) findViewById(R.id.prereturnbutton);
		unDropButton = (Button) findViewById(R.id.undropbutton);
		scroll = (ScrollView) findViewById(R.id.scroll);
		simTraNotice = (TextView)findViewById(R.id.simTraNotice);

		// All eleven buttons share one listener; onClick dispatches by view id.
		backButton.setOnClickListener(this);
		dropButton.setOnClickListener(this);
		unDrop.setOnClickListener(this);
		yesButton.setOnClickListener(this);
		noButton.setOnClickListener(this);
		gotoButton.setOnClickListener(this);
		compareButton.setOnClickListener(this);
		playButton.setOnClickListener(this);
		returnButton.setOnClickListener(this);
		preReturnButton.setOnClickListener(this);
		unDropButton.setOnClickListener(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stores the current extras so loadListView can fall back to them when the recreated
		// activity's intent carries none.
		outState.putBundle("data", datas);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Each resume scrolls back to the top and rebuilds every row from the database and current
		// preferences.
		scroll.smoothScrollTo(0, 0);
		loadListView();
		Contants.fromDeskTopFlag = true;
		// traversalView runs on the decor view only when isFirstInit() returns false.
		if(!isFirstInit()){
			View view = getWindow().getDecorView();
			if(view != null && view instanceof ViewGroup){
				traversalView((ViewGroup) view);
			}
		}
		
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent makes the next onResume's loadListView read the new extras through
		// getIntent(); without it the previous entry would be shown again.
		super.setIntent(intent);
		super.onNewIntent(intent);
	}
	
	/**
	 * load definition list view
	 */
	public void loadListView() {
		autoDrop = appState.prefs.getPreferenceIntValue("auto_drop");
		loopLength = appState.prefs.getPreferenceIntValue("max_loop");
		toneColor = appState.prefs.getPreferenceIntValue("color_highlight");
		isLoop = appState.prefs.getPreferenceIntValue("is_loop");
		last_num = appState.prefs.getPreferenceIntValue("last_result");
		is_shuff = appState.prefs.getPreferenceIntValue("is_shuffle");
		brownCharacter = appState.prefs.getPreferenceIntValue("TcScHighlight");
		isDropNum = appState.getisDropNum();
		
		// Intent extras win over the saved bundle; if both are null, detailId and wordId keep
		// their earlier values.
		datas = getIntent().getExtras();
		if(datas == null){
			datas = savedDatas;
		}
		if(datas != null){
			detailId = datas.getString("id");
			wordId = datas.getString("wordId");
		}
		detailCyProfile = appState.db.getDetailByDetailIdProfile(detailId);
		changedPinyin = detailCyProfile.DetailPinyinChange;

		// A non-numeric wordId throws NumberFormatException here.
		flagint = new Integer(wordId);
		// Default state: drop, yes and no visible, every other button hidden. The three blocks
		// below run in order, so a later match overrides an earlier one.
		dropButton.setVisibility(View.VISIBLE);
		yesButton.setVisibility(View.VISIBLE);
		noButton.setVisibility(View.VISIBLE);
		returnButton.setVisibility(View.GONE);
		unDropButton.setVisibility(View.GONE);
		preReturnButton.setVisibility(View.GONE);
		unDrop.setVisibility(View.GONE);
		if (Contants.IS_SEARCH) {
			// Because && binds tighter than ||, this reads as dropped and (id at most 50 in the
			// free build, or the full build). Example: isDropNum 1, isFree 0, flagint 60 takes the
			// else branch, so only the return button shows.
			if ((isDropNum == 1) && ((flagint <= 50) && (Contants.isFree == 0))||(isDropNum == 1) && (Contants.isFree == 1)) {
				dropButton.setVisibility(View.GONE);
				yesButton.setVisibility(View.GONE);
				noButton.setVisibility(View.GONE);
				returnButton.setVisibility(View.VISIBLE);
				unDropButton.setVisibility(View.VISIBLE);
			} else {
				dropButton.setVisibility(View.GONE);
				yesButton.setVisibility(View.GONE);
				noButton.setVisibility(View.GONE);
				unDropButton.setVisibility(View.GONE);
				returnButton.setVisibility(View.VISIBLE);
			}
		}

		// When both flags are set, the previous-return button replaces the return button and this
		// block overrides the search block above.
		if ((Contants.alreadyPreFlag) && (Contants.nextFlag)) {
			if (isDropNum == 1) {
				dropButton.setVisibility(View.GONE);
				yesButton.setVisibility(View.GONE);
				noButton.setVisibility(View.GONE);
				preReturnButton.setVisibility(View.VISIBLE);
				unDropButton.setVisibility(View.VISIBLE);
			} else {
				dropButton.setVisibility(View.GONE);
				yesButton.setVisibility(View.GONE);
				noButton.setVisibility(View.GONE);
				unDropButton.setVisibility(View.GONE);
				preReturnButton.setVisibility(View.VISIBLE);
			}
		}

		// When the word is dropped and every later word is dropped too, yes/no come back and
		// unDrop replaces unDropButton; in the free build this also needs an id of at most 50.
		if ((isDropNum == 1) && (WordView.allAfterWordIsDroped) && ((flagint <= 50) && (Contants.isFree == 0) ||(isDropNum == 1) && (WordView.allAfterWordIsDroped) && Contants.isFree == 1)) {
			dropButton.setVisibility(View.GONE);
			yesButton.setVisibility(View.VISIBLE);
			noButton.setVisibility(View.VISIBLE);
			unDropButton.setVisibility(View.GONE);
			dropButton.setVisibility(View.GONE);
			unDrop.setVisibility(View.VISIBLE);
		}
		// definition
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.deflist);
		LinearLayout scLinearLayout = (LinearLayout) findViewById(R.id.sclist);
		LinearLayout tcLinearLayout = (LinearLayout) findViewById(R.id.tclist);
		// The lists are cleared because loadListView runs on every resume; without this the rows
		// would be added again each time.
		linearLayout.removeAllViews();
		scLinearLayout.removeAllViews();
		tcLinearLayout.removeAllViews();
		if (detailCyProfile != null) {
			scName = detailCyProfile.Detailsc;
			tcName = detailCyProfile.Detailtc;
			String toneName = detailCyProfile.DetailTone;
			pyName = detailCyProfile.Detailpinyin;
			String toneChangeName = detailCyProfile.DetailToneChange;
			String pyChangeName = detailCyProfile.DetailPinyinChange;
			String defName = detailCyProfile.DetailDefinition;
			soundName = detailCyProfile.DetailSoundFiles; 
			TextView textTone = (TextView) findViewById(R.id.toneName);
			TextView textPy = (TextView) findViewById(R.id.pyName);
			TextView textChangeTone = (TextView) findViewById(R.id.toneChangeName);
			TextView textChangePy = (TextView) findViewById(R.id.pyChangeName);
			textTone.setText(toneName);
			textPy.setText(pyName);

			// The changed tone and pinyin show in parentheses only when they differ from the base
			// values; for example, equal pinyin with tone "2" against "2" hides both.
			if ((toneChangeName.equalsIgnoreCase(toneName))
					&& (pyChangeName.equals(pyName))) {
				textChangeTone.setVisibility(View.GONE);
				textChangePy.setVisibility(View.GONE);
			} else {
				textChangeTone.setVisibility(View.VISIBLE);
				textChangePy.setVisibility(View.VISIBLE);
				textChangeTone.setText(" (" + toneChangeName + ")");
				textChangePy.setText(" (" + pyChangeName + ")");
			}

			// Definitions are separated by "/ ". A single piece gets metext001; with several, the
			// first gets view_b_s, the last view_b_x, and middle ones keep the layout's
			// background.
			String def[] = defName.split("/ ");
			for (int i = 0; i < def.length; i++) {
				String name = def[i];
				TextView textDef = (TextView) appState.layoutInflater.inflate(
						R.layout.detail_cy_def, null);
				if(Contants.wildfireFlag){
					textDef.setTypeface(SplashStartActivity.getFace(this));
				}
				if(def.length == 1){
					textDef.setBackgroundResource(R.drawable.metext001);
				}else{
					if(i == 0){
						textDef.setBackgroundResource(R.drawable.view_b_s);
					}else if(i == def.length - 1){
						textDef.setBackgroundResource(R.drawable.view_b_x);
					}
				}
				textDef.setText(name);
				linearLayout.addView(textDef);
			}
		}
		// The profile reference is dropped once its values are copied; scName, tcName and pyName
		// keep them for the character rows.
		detailCyProfile = null;

		// Index i walks the pinyin syllables and also indexes scNameArr and tcNameArr, so each
		// syllable must have a matching character in both.
		pyNameArr = pyName.split(" ");
		scNameArr = scName.toCharArray();
		tcNameArr = tcName.toCharArray();
		if(!scName.equals(tcName)){
			simTraNotice.setVisibility(View.VISIBLE);
			scLinearLayout.setVisibility(View.VISIBLE);
			scLinearLayout.setBackgroundResource(R.drawable.view_b_sy);
			tcLinearLayout.setVisibility(View.VISIBLE);
			tcLinearLayout.setBackgroundResource(R.drawable.view_b_xy);
			for (int i = 0; i < pyNameArr.length; i++) {
				// tone number is the last character of each pinyin syllable
				int num = Integer.parseInt(pyNameArr[i].substring(pyNameArr[i].length() - 1,pyNameArr[i].length()));
				LinearLayout sclayout = (LinearLayout) appState.layoutInflater.inflate(R.layout.detail_cy_sc, null);
				final TextView textSc = (TextView) sclayout.findViewById(R.id.scName);
				if(Contants.wildfireFlag){
					textSc.setTypeface(SplashStartActivity.getFace(this));
				}
				LinearLayout tclayout = (LinearLayout) appState.layoutInflater.inflate(R.layout.detail_cy_tc, null);
				final TextView textTc = (TextView) tclayout.findViewById(R.id.tcName);
				if(Contants.wildfireFlag){
					textTc.setTypeface(SplashStartActivity.getFace(this));
				}
				// Black is the default. With toneColor 1, tones 1 to 5 map to red, yellow, green,
				// blue and black; any other final digit stays black.
				textSc.setTextColor(Color.rgb(0, 0, 0));
				textTc.setTextColor(Color.rgb(0, 0, 0));
				if (toneColor == 1) {
					if (num == 5) {
						textSc.setTextColor(Color.BLACK);
						textTc.setTextColor(Color.BLACK);
					} else if (num == 4) {
						textSc.setTextColor(textSc.getResources().getColor(R.color.tone_blue));
						textTc.setTextColor(textTc.getResources().getColor(R.color.tone_blue));
					} else if (num == 3) {
						textSc.setTextColor(textSc.getResources().getColor(R.color.tone_green));
						textTc.setTextColor(textTc.getResources().getColor(R.color.tone_green));
					} else if (num == 2) {
						textSc.setTextColor(textSc.getResources().getColor(R.color.tone_yellow));
						textTc.setTextColor(textTc.getResources().getColor(R.color.tone_yellow));
					} else if (num == 1) {
						textSc.setTextColor(textSc.getResources().getColor(R.color.tone_red));
						textTc.setTextColor(textTc.getResources().getColor(R.color.tone_red));
					}
				} else if (toneColor == 0) {
					// With tone colouring off and brownCharacter 1, characters whose simplified
					// and traditional forms differ are drawn in dark red rgb(94,0,0).
					if (brownCharacter == 1) {
						if (!String.valueOf(scNameArr[i]).equals(String.valueOf(tcNameArr[i]))) {
							textSc.setTextColor(Color.rgb(94, 0, 0));
							textTc.setTextColor(Color.rgb(94, 0, 0));
						} else {
							textSc.setTextColor(Color.rgb(0, 0, 0));
							textTc.setTextColor(Color.rgb(0, 0, 0));
						}
					}
				}
				textSc.setText(String.valueOf(scNameArr[i]));
				textTc.setText(String.valueOf(tcNameArr[i]));
				// Tapping a character opens ActivitySearch with that single character under
				// "name".
				textSc.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v) {								
						Intent intent = new Intent(ActivityDetailCy.this,ActivitySearch.class);
						intent.putExtra("name", textSc.getText());
						startActivity(intent);
					}
				});
				textTc.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v) {								
						Intent intent = new Intent(ActivityDetailCy.this,ActivitySearch.class);
						intent.putExtra("name", textTc.getText());
						startActivity(intent);
					}
				});
				scLinearLayout.addView(sclayout);
				tcLinearLayout.addView(tclayout);
			}
		}else{
			// When simplified and traditional text are equal, only the simplified row is built and
			// the traditional row and notice are hidden.
			simTraNotice.setVisibility(View.GONE);
			tcLinearLayout.setVisibility(View.GONE);
			scLinearLayout.setBackgroundResource(R.drawable.retexty);
			for (int i = 0; i < pyNameArr.length; i++) {
				int num = Integer.parseInt(pyNameArr[i].substring(pyNameArr[i].length() - 1,pyNameArr[i].length()));
				LinearLayout sclayout = (LinearLayout) appState.layoutInflater.inflate(R.layout.detail_cy_sc, null);
				final TextView textSc = (TextView) sclayout.findViewById(R.id.scName);
				if(Contants.wildfireFlag){
					textSc.setTypeface(SplashStartActivity.getFace(this));
				}
				if (toneColor == 1) {
					if (num == 5) {
						textSc.setTextColor(Color.BLACK);
					} else if (num == 4) {
						textSc.setTextColor(textSc.getResources().getColor(R.color.tone_blue));
					} else if (num == 3) {
						textSc.setTextColor(textSc.getResources().getColor(R.color.tone_green));
					} else if (num == 2) {
						textSc.setTextColor(textSc.getResources().getColor(R.color.tone_yellow));
					} else if (num == 1) {
						textSc.setTextColor(textSc.getResources().getColor(R.color.tone_red));
					}
				} else if (toneColor == 0 && brownCharacter == 1) {
					if (!String.valueOf(scNameArr[i]).equals(String.valueOf(tcNameArr[i]))) {
						textSc.setTextColor(Color.rgb(94, 0, 0));
					} else {
						textSc.setTextColor(Color.rgb(0, 0, 0));
					}
				} else {
					textSc.setTextColor(Color.rgb(0, 0, 0));
				}
				textSc.setText(String.valueOf(scNameArr[i]));
				textSc.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v) {								
						Intent intent = new Intent(ActivityDetailCy.this,ActivitySearch.class);
						intent.putExtra("name", textSc.getText());
						startActivity(intent);
					}
				});
				scLinearLayout.addView(sclayout);
			}
		}
		// The arrays are only needed while the rows are built, so they are released here.
		pyNameArr = null;
		scNameArr = null;
		tcNameArr = null;
	}
	
	/**
	 * The id is not checked, so every id gets the purchase prompt; this activity only calls
	 * showDialog(1).
	 */
	protected Dialog onCreateDialog(int id){
		LayoutInflater factory = LayoutInflater.from(this);
		View textDialogView = factory.inflate(R.layout.morethan50, null);
		traversalView((ViewGroup) textDialogView);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(textDialogView);
		builder.setIcon(0);
		Button yesButton = (Button)textDialogView.findViewById(R.id.yes);
		Button cancelButton = (Button)textDialogView.findViewById(R.id.cancel);
		TextView title = (TextView)textDialogView.findViewById(R.id.title);
		TextView message = (TextView)textDialogView.findViewById(R.id.message);
		
		String price = appState.prefs.getPreferenceStringValue(Contants.PRODUCT_PRICE);
		// A stored price, when it is not empty, replaces the buy button's text.
		if(!price.equals("")){
			yesButton.setText(price);
		}
		
		title.setText(getString(R.string.morethan50_title));
		message.setText(getString(R.string.morethan50_message));
		
		yesButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Any earlier PurchaseUtils is stopped before a new one is set up with handler;
				// buying starts only when handler receives message 1000.
				if(purchaseUtil != null){
					purchaseUtil.stopPurchase();
					purchaseUtil = null;
				}
				purchaseUtil = new PurchaseUtils(ActivityDetailCy.this);
				purchaseUtil.initPurchase(null);
				purchaseUtil.setHandler(handler, true);
				dismissDialog(1);
			}
		});
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Cancel stores 10 under "useNum" and leaves for ActivityMain.
				appState.prefs.setPreferenceFloatValue("useNum", 10);
				
				Intent it = new Intent();
				it.setClass(ActivityDetailCy.this, ActivityMain.class);
				dismissDialog(1);
				startActivity(it);
			}
		});
		return builder.create();
	} 

	/**
	 * dispatch button clicks <br>
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backbutton:{
			backFunc();
			}
		break;
		case R.id.gotoButton:{
			gotoSearch();
			}
		break;
		case R.id.playButton:{
			playFunc();
			}
		break;
		case R.id.compareButton:{
			compareFunc();
			}
		break;
		case R.id.undropbutton:{
			unDropButtonFunc();
			}
		break;
		case R.id.returnbutton:{
			returnFunc();
			}
		break;
		case R.id.prereturnbutton:{
			preReturnFunc();
			}
			break;
		case R.id.undrop:{
			unDropFunc();
			}
		break;
		case R.id.dropbutton:{
			dropButtonFunc();
			}
		break;
		case R.id.yesbutton: {
			correctFunc();
			}
		break;
		case R.id.nobutton:{
			nobuttonFunc();
			}
		break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		boolean flag = true;
		// Back goes to DetailView through backFunc and returns true, so the default back handling
		// that finishes the activity is skipped.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			backFunc();
		}else{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	private void dropButtonFunc() {
		// In the free build only ids below 50 are deleted, while the full build deletes any id. It
		// advances either way, although goNextWordView may show the purchase dialog instead.
		if(Contants.isFree==0){
			if(flagint<50){
				appState.db.delWord(String.valueOf(wordId));
			}	
		}else{
			appState.db.delWord(String.valueOf(wordId));
		}
		goNextWordView();
	}
	private void backFunc() {
		Intent it = new Intent(ActivityDetailCy.this,DetailView.class);
		startActivity(it);
	}
	private void unDropFunc() {
		// Reparses wordId into a local that shadows the field. Locked ids show the dialog;
		// otherwise the word is restored, the drop number reset and the drop button shown again.
		int flagint = new Integer(wordId);
		boolean isPurchase = appState.prefs.getPreferenceBooleanValue("purchaseSuccess");
		if(flagint >= 50 && Contants.isFree == 0 && isPurchase == false){
			showDialog(1);
		}else{
			appState.db.undelWord(String.valueOf(wordId));
			unDrop.setVisibility(View.GONE);
			appState.setisDropNum(0);
			dropButton.setVisibility(View.VISIBLE);
		}
	}
	
	private void correctFunc() {
		boolean isPurchase = appState.prefs.getPreferenceBooleanValue("purchaseSuccess");
		// Reads as (id below 50 in the free build) or full build or purchased. Other answers are
		// not recorded, but goNextWordView still runs and shows the dialog for ids of 50 or more.
		if((flagint<50) && (Contants.isFree == 0) || Contants.isFree == 1 || isPurchase){
			// The "1","0" pair records a yes answer; once the word has more than last_num history
			// rows, the oldest one is removed.
			appState.db.addWordHistory(wordId,"1", "0");
			if (appState.db.getWordHistory(wordId) > last_num) {
				appState.db.delFirstWordHistory(wordId);
			}
			if (autoDrop == 1) {
				int yesNum = appState.db.getWordHistoryCount("is_yes",wordId);
				int noNum = appState.db.getWordHistoryCount("is_no", wordId);

				// Auto drop removes a word once its yes count reaches last_num, or when it has no
				// "no" answers and at most one yes. Example: a new word's first yes gives yesNum 1
				// and noNum 0, so it is dropped at once.
				if (yesNum >= last_num) {
					appState.db.delWord(String.valueOf(wordId));
				} else if ((noNum == 0) && (yesNum <= 1)) {
					appState.db.delWord(String.valueOf(wordId));
				}
			}
		}
		goNextWordView();

	}
	private void nobuttonFunc() {
		// Records a no answer with the same trimming as correctFunc; there is no purchase gate
		// before advancing.
		appState.db.addWordHistory(wordId,"0", "1");
		if (appState.db.getWordHistory(wordId) > last_num) {
			appState.db.delFirstWordHistory(wordId);
		}
		goNextWordView();
	}
	private void gotoSearch() {
		Intent it = new Intent(ActivityDetailCy.this, ActivitySearch.class);
		startActivity(it);
	}
	private void compareFunc() {
		// Sends the stored "word_id" preference, not this entry's wordId, to ActivitySearch.
		int setWordId = appState.prefs.getPreferenceIntValue("word_id");
		Intent it = new Intent(ActivityDetailCy.this,ActivitySearch.class);
		it.putExtra(appState.WORDID, String.valueOf(setWordId));
		startActivity(it);
	}
	private void playFunc() {
		// The name is stored on appState before PlaySoundService starts. Because equality ignores
		// case, the equal branch passes soundName, which matches changedPinyin apart from letter
		// case.
		if(!soundName.equalsIgnoreCase(changedPinyin)){
			appState.setsoundName(changedPinyin);
		}else{
			appState.setsoundName(soundName);
		}
		Intent it = new Intent(this,PlaySoundService.class);
		startService(it);
	}
	private void returnFunc() {
		int intWordId = appState.prefs.getPreferenceIntValue("word_id");
		// The previous id is word_id minus 1, clamped at 0; for example word_id 5 gives 4 and
		// word_id 0 gives 0.
		int previousWordId = intWordId-1;
		if (intWordId <= 0) {
			previousWordId = 0;
		}
		Intent it;
		if (is_shuff == 1) {
			it = new Intent(ActivityDetailCy.this, WordShuffleView.class);
		} else {
			it = new Intent(ActivityDetailCy.this, WordView.class);
		}
		it.putExtra(appState.WORDID, String.valueOf(previousWordId));
		startActivity(it);
	}
	private void preReturnFunc() {		
		Intent it = new Intent(ActivityDetailCy.this, WordShuffleView.class);
		// Leaves search mode before opening the shuffle view with "shuffNum3" set to "23".
		Contants.IS_SEARCH = false;
		it.putExtra("shuffNum3", String.valueOf(23));
		startActivity(it);
	}
	private void unDropButtonFunc() {
		// Same purchase gate as unDropFunc; on success it restores the word and hides only
		// unDropButton.
		int flagint = new Integer(wordId);
		boolean isPurchase = appState.prefs.getPreferenceBooleanValue("purchaseSuccess");
		if(flagint >= 50 && Contants.isFree == 0 && isPurchase == false){
			showDialog(1);
		}else{
			appState.db.undelWord(String.valueOf(wordId));
			appState.setisDropNum(0);
			unDropButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * go to next word view
	 */
	public void goNextWordView() {
		Intent intent;
		int flagint = new Integer(wordId);
		boolean isPurchase = appState.prefs.getPreferenceBooleanValue("purchaseSuccess");
		if(flagint >= 50 && Contants.isFree == 0 && isPurchase == false){
			showDialog(1);
		}else{
			// In sequential mode, once getNum reaches loopLength with looping on, the wordId field
			// is reset to WordView.startNum and a toast is shown. Shuffle mode passes the current
			// wordId unchanged.
			if (is_shuff == 0) {
				intent = new Intent(ActivityDetailCy.this, WordView.class);
				int num = appState.db.getNum(wordId);
				if((num >= loopLength) && (isLoop == 1)){
					wordId = String.valueOf(WordView.startNum);
					Toast.makeText(this, getString(R.string.looping_back), Toast.LENGTH_SHORT).show();
				}
			} else {
				intent = new Intent(ActivityDetailCy.this,WordShuffleView.class);
			}
			intent.putExtra(Contants.DETAILVIEW_WORDID, wordId);
			startActivity(intent);
		}
	}

	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only message 1000 is handled; it starts buyItem with the product's Android price,
			// and all other codes are ignored.
			switch (msg.what) {
			case 1000:
				// start the purchase
				purchaseUtil.buyItem(product.getPriceAndroid());
				break;
			}
		}
	};
	
	protected void onDestroy() {
		super.onDestroy();
		// Stops the purchase helper when the activity is destroyed.
		if(purchaseUtil != null){
			purchaseUtil.stopPurchase();
			purchaseUtil = null;
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Utils.CreateText();
		Utils.print("ActivityDetailcy:requestCode:"+requestCode+",resultCode:"+resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 1001 with RESULT_OK and non-null INAPP_PURCHASE_DATA sets
		// "purchaseSuccess", which lifts the id-50 gates in the handlers above.
		if(requestCode == 1001){
			if(resultCode == Activity.RESULT_OK){
				String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
				Utils.print("ActivityDetailcyonActivityResult:onActivityResult-1");
				
				if(purchaseData != null){
					appState.prefs.setPreferenceBooleanValue("purchaseSuccess", true);
					Utils.print("ActivityDetailcyonActivityResult:onActivityResult-2");
				}
			}
		}	
    }
}
