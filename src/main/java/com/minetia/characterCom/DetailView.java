/*
 * Shows the detail screen for the current study word and lets the user grade, drop or restore it.
 * loadListView reads settings from preferences and word state from the shared Contants application
 * object, picks which action buttons are visible, and calls showView twice to fill the
 * single-character and multi-character lists from profiles cached on that object. Answer and drop
 * buttons write word history or drop state to the database and then usually move on through
 * goNextWordView. That call, and the restore actions, can open the purchase dialog (id 100)
 * instead. correctFunc counts answers in the "adCount" preference and periodically opens the ad
 * dialog (id 200), which can lead to dialog 300. All three dialogs are built in onCreateDialog,
 * and a completed purchase result sets the "purchaseSuccess" preference that these checks read.
 */
package com.minetia.characterCom;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.minetia.character.SplashStartActivity;
import com.minetia.character.popupwindow.PopQueue;
import com.minetia.character.popupwindow.RedPop;
import com.minetia.character.popupwindow.RevealPop;
import com.minetia.character.popupwindow.TipPop;
import com.minetia.character.product.Product;
import com.minetia.character.utils.PurchaseUtils;
import com.minetia.character.utils.Utils;
import com.minetia.characterFree.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DetailView extends ActivityBase implements View.OnClickListener
{
	public static RelativeLayout rl;
	private TextView tv_usage;
	
	private View note1;
	private View note2;
	
	TextView wordNameText;
	TextView rankText;
	TextView isYesText;
	TextView isNoText;
	
	/**
	 * Copied from the "TcScHighlight" preference; when 1, showView draws in dark red any character
	 * whose simplified and traditional forms differ.
	 */
	public int brownCharacter = 0;

	TextView wordNameText1;
	TextView textchar;
	TextView textyale;
	TextView textjyutping;
	int width;
	/**
	 * Only the first single-character entry handled by showView (first == 1) updates the header
	 * text, header colour and Cantonese rows; it is reset to 1 in onStart and changeSimp before
	 * the lists are rebuilt.
	 */
	int first = 1;
	
	LinearLayout linearLayoutOne;
	LinearLayout linearLayoutMore;
	LinearLayout linearLayoutForDetail;

	
	ScrollView scroll;
	
	private String wordName;
	public String rank_text;
	public String last_text;
	public String isyes_text;
	public String isno_text;
	private String wordId;
	
	/**
	 * Loaded by loadListView from preferences and appState; the 0/1 flags choose the script, the
	 * tone notation, shuffle or ordered navigation, and auto play in the methods below.
	 */
	private int isDropNum;
	private int autoDrop;
	/**
	 * Numeric form of wordId, parsed in loadListView and compared with 50 in the button layout and
	 * answer checks; a non-numeric id makes that parse throw NumberFormatException.
	 */
	int flagint;
	public String soundNameO;
	private int loopLength;
	private int isLoop;
	private int isShuffle;
	private int isSimp;
	private int isTone;
	private int isShowCan;
	private int last_num;
	private int isPlay;

	public String startNum;

	/**
	 * Scratch arrays used only inside one iteration of showView and set back to null at the end of
	 * it.
	 */
	private char charArr[];
	private char scCharArr[];
	private char tcCharArr[];
	
	private Button btnVoice1;
	private Button btnVoice2;
	
	/**
	 * Shared application object that holds the preferences wrapper, the database adapter, the
	 * cached profile lists and the current word's state.
	 */
	Contants appState;
	
	Button dropButton;
	Button unDrop;
	Button yesButton;
	Button noButton;
	Button returnButton;
	Button preReturnButton;
	Button unDropButton;
	Button simpButton;
	ImageButton gotoButton;
	Button compareButton;
	ImageButton backButton;


	
    private PurchaseUtils purchaseUtil;
    private Product product;
  
	/**
	 * Passed to the purchase helper by fiftyDialog's confirm button; a message whose what is 1000
	 * starts buyItem with the product's Android price.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);

			if (msg.what == 1000)
			{
				purchaseUtil.buyItem(product.getPriceAndroid());
			}
		};
	};
	
	/**
	 * Menu item ids; onCreateOptionsMenu adds only ITEM_MAIN.
	 */
	public static final int ITEM_MAIN = 1;
	public static final int ITEM_SIMP = 2;
	public static final int ITEM_TONE = 3;
	
	/**
	 * datas holds the launching intent's extras, falling back to savedDatas, which onCreate
	 * restores from the "data" entry written by onSaveInstanceState.
	 */
	Bundle datas = null;
	Bundle savedDatas = null;
	private RevealPop pop;
	
	private boolean redFlag = false;
	private TipPop tipPop;
	
	RedPop redPop;
	

	@Override
	public void onCreate(Bundle savedInstanceState)
	{		
		super.onCreate(savedInstanceState);

		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// requestWindowFeature has to run before setContentView; Android rejects window features
		// once content has been added.
		setContentView(R.layout.list);
		
		// Makes the hardware volume keys adjust the music stream, which the played word sounds
		// use, while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		rl = (RelativeLayout)findViewById(R.id.detailview_rl);
		tv_usage = (TextView)findViewById(R.id.tv_usage);


		
		// The preferences wrapper is created once and shared through the application object, and
		// every later prefs call here assumes it is non-null.
		appState = ((Contants)getApplicationContext());
		if(appState.prefs == null)
			appState.prefs = new PreferencesWrapper(this);

		// This helper is replaced by fiftyDialog's confirm button and stopped in onDestroy.
		purchaseUtil = new PurchaseUtils(this);
		purchaseUtil.initPurchase(null);

		product = new Product();
		
		width = appState.dmWidth;
		
		// The restored bundle is used only when loadListView finds no extras on the current
		// intent.
		if (savedInstanceState != null)
		{
			savedDatas = savedInstanceState.getBundle("data");
		}
		
		note1 = findViewById(R.id.detail_note1);
		
		backButton = (ImageButton)findViewById(R.id.backbutton);
		simpButton = (Button)findViewById(R.id.simpButton);
		gotoButton = (ImageButton)findViewById(R.id.gotoButton);
		compareButton = (Button)findViewById(R.id.compareButton);
		dropButton = (Button) findViewById(R.id.dropbutton);
		unDrop = (Button) findViewById(R.id.undrop);
		yesButton = (Button) findViewById(R.id.yesbutton);
		noButton = (Button) findViewById(R.id.nobutton);
	    returnButton = (Button) findViewById(R.id.returnbutton);
	    preReturnButton = (Button) findViewById(R.id.prereturnbutton);
	    unDropButton = (Button) findViewById(R.id.undropbutton);
		scroll = (ScrollView) findViewById(R.id.scroll);
		
		
		// note1 and note2 are two header blocks built from the same layout ids; note1's views are
		// bound here and note2's views are bound in loadListView.
		wordNameText = (TextView) note1.findViewById(R.id.wordName);
		if(Contants.wildfireFlag)
			wordNameText.setTypeface(SplashStartActivity.getFace(this));
		
		rankText = (TextView) note1.findViewById(R.id.rankId);
		isYesText = (TextView) note1.findViewById(R.id.textIsYes);
		isNoText = (TextView) note1.findViewById(R.id.textIsNo);

		textchar = (TextView) findViewById(R.id.cantText);
		textyale = (TextView) findViewById(R.id.yaleText);
		textjyutping = (TextView) findViewById(R.id.jyutpingText);
		
		linearLayoutOne = (LinearLayout) findViewById(R.id.listDetailOne);
		linearLayoutMore = (LinearLayout) findViewById(R.id.listDetail);
		btnVoice1 = (Button)note1.findViewById(R.id.sound);
		
		btnVoice1.setOnClickListener(this);	

		backButton.setOnClickListener(this);
		simpButton.setOnClickListener(this);
		gotoButton.setOnClickListener(this);
		compareButton.setOnClickListener(this);
		dropButton.setOnClickListener(this);
		unDrop.setOnClickListener(this);
		yesButton.setOnClickListener(this);
		noButton.setOnClickListener(this);
	    returnButton.setOnClickListener(this);
	    preReturnButton.setOnClickListener(this);
	    unDropButton.setOnClickListener(this);
	    
	 
	    // Posted so it runs after layout, when getLocationInWindow returns real coordinates. The
	    // "openDetailView" counter goes up on each of the first three opens. On the fourth (count
	    // == 3) a tip anchored at tv_usage is queued and the counter moves to 4, so the tip
	    // appears once. For example, stored values 0, 1 and 2 become 1, 2 and 3; at 3 the tip
	    // shows and 4 is stored; from then on nothing happens.
	    returnButton.post(new Runnable() {
			@Override
			public void run() {
				int openCount = appState.prefs.getPreferenceIntValue("openDetailView");
				if(openCount < 3)
				{
					openCount++;
					appState.prefs.setPreferenceIntValue("openDetailView", openCount);	
				}
				else if(openCount == 3)
				{
					int[] position = getPosition(tv_usage);
					tipPop = new TipPop(DetailView.this, position[0], position[1], R.string.reveal_back);
					tipPop.setAnimationStyle(R.style.pop_fade);
		            PopQueue.offerElement(tipPop);
		            PopQueue.popShow(2);
					openCount++;
					appState.prefs.setPreferenceIntValue("openDetailView", openCount);	
				}

			}
		});

	}
	
	/**
	 * Returns {x, y} of the view's top-left corner in window coordinates; the values are only
	 * meaningful after layout, which is why callers run it inside a posted Runnable.
	 */
	public int[] getPosition(View v)
	{
		int[] position = new int[2];
    	v.getLocationInWindow(position);
		return position;
	}

	/**
	 * Saves the current extras so a recreated activity can rebuild the same word view even when
	 * its intent carries none.
	 */
	protected void onSaveInstanceState(Bundle outState)
	{
		outState.putBundle("data", datas);
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Runs on every return to the screen: it scrolls to the top and resets first so the header is
	 * refreshed, then reloads all data before the posted reveal tip check.
	 */
	protected void onStart()
	{
		super.onStart();
		
		scroll.smoothScrollTo(0, 0);
		first = 1;
		
		if(appState.prefs == null)
			appState.prefs = new PreferencesWrapper(appState);
		
		loadListView();
		Contants.fromDeskTopFlag = true;
		
		// When "revealOpen" is 1 and the yes button is showing, a RevealPop is placed over the
		// button once; "revealOpen" becomes 2 so it is not shown again, and onClick's btn_reveal
		// case later dismisses this pop.
		yesButton.post(new Runnable() {
			@Override
			public void run() {
				int flag = appState.prefs.getPreferenceIntValue("revealOpen");
		    	if(flag == 1)
		    	{
		    		if(yesButton.getVisibility() == View.VISIBLE)
		    		{
		    			appState.prefs.setPreferenceIntValue("revealOpen", 2);
		    			
			    		int[] position = getPosition(yesButton);
			    		int w = yesButton.getWidth();
			    		int h = yesButton.getHeight();
						pop = new RevealPop(DetailView.this, position[0], position[1], w, h, 
								R.string.reveal_tip);
			            pop.setAnimationStyle(R.style.pop_fade);
			            PopQueue.offerElement(pop);
			            PopQueue.popShow(2);
			            appState.prefs.setPreferenceIntValue("revealClick", 2);
		    		}
		    	}
			}
		});
	}

	
	/**
	 * On every resume except the first initialisation, the whole window view tree is passed to
	 * traversalView.
	 */
	protected void onResume()
	{
		super.onResume();
		
		if(!isFirstInit())
		{
			View view = getWindow().getDecorView();
			if(view != null && view instanceof ViewGroup)
			{
				traversalView(((ViewGroup)view));
			}
		}		
		
	}
			
	protected void onRestart()
	{
		super.onRestart();
		
	}

	/**
	 * setIntent makes getIntent in loadListView return the new extras when an existing instance is
	 * brought back with a new intent.
	 */
	protected void onNewIntent(Intent intent)
	{
		setIntent(intent);
		super.onNewIntent(intent);
	}
	
	/**
	 * Order matters: settings and word state are read first, then the headers are filled, then
	 * button visibility is decided, then the cached profiles are loaded and rendered.
	 */
	public void loadListView()
	{	
		if(appState.prefs == null)
			appState.prefs = new PreferencesWrapper(appState);
		
		autoDrop = appState.prefs.getPreferenceIntValue("auto_drop");
		loopLength = appState.prefs.getPreferenceIntValue("max_loop");
	    isLoop = appState.prefs.getPreferenceIntValue("is_loop");
	    isShuffle = appState.prefs.getPreferenceIntValue("is_shuffle");
	    isSimp = appState.prefs.getPreferenceIntValue("is_simp");
	    isTone = appState.prefs.getPreferenceIntValue("is_tone");
	    brownCharacter = appState.prefs.getPreferenceIntValue("TcScHighlight");
	    isShowCan = appState.prefs.getPreferenceIntValue("show_cantonese");
	    last_num = appState.prefs.getPreferenceIntValue("last_result");
	    isPlay = appState.prefs.getPreferenceIntValue("auto_play");

	    isDropNum = appState.getisDropNum();
	    wordId = appState.getWordId();
	    wordName = appState.getWordName();
	    rank_text = appState.getRankText();
	    last_text = appState.getLastText();
	    isyes_text = appState.getIsYesText();
	    isno_text = appState.getIsNoText();
		
	    // In this class datas is only written back by onSaveInstanceState; the word shown comes
	    // from appState, not from these extras.
	    datas = getIntent().getExtras();
	    
	    if (datas == null)
	    {
			datas = savedDatas;
		}
	    
	    wordNameText.setText(wordName);
	    rankText.setText(rank_text);
	    isYesText.setText(isyes_text);
	    isNoText.setText(isno_text);
	    
	    note2 = findViewById(R.id.detail_note2);
	    btnVoice2 = (Button)note2.findViewById(R.id.sound);
	    btnVoice2.setOnClickListener(this);	    
	 
	    wordNameText1 = (TextView) note2.findViewById(R.id.wordName);
		if(Contants.wildfireFlag)
			wordNameText1.setTypeface(SplashStartActivity.getFace(this));
		TextView rankText1 = (TextView) note2.findViewById(R.id.rankId);
		TextView isYesText1 = (TextView) note2.findViewById(R.id.textIsYes);
		TextView isNoText1 = (TextView) note2.findViewById(R.id.textIsNo);
	    wordNameText1.setText(wordName);
	    rankText1.setText(rank_text);
	    isYesText1.setText(isyes_text);
	    isNoText1.setText(isno_text);
	    
	    
		// Default layout: drop, yes and no are visible and the rest are hidden. Each later block
		// overrides this in turn, so the last block that matches decides the layout.
		dropButton.setVisibility(View.VISIBLE);
		yesButton.setVisibility(View.VISIBLE);
		noButton.setVisibility(View.VISIBLE);
	    returnButton.setVisibility(View.GONE);
	    unDropButton.setVisibility(View.GONE);
	    preReturnButton.setVisibility(View.GONE);
	    unDrop.setVisibility(View.GONE);
	    
	    flagint = new Integer(wordId);
	    
	    // In search mode the answer buttons are hidden and a return button is shown; the restore
	    // button is added only for a dropped word with id ≤ 50 in the free build (isFree == 0).
	    if(Contants.IS_SEARCH)
	    {
	    	if(isDropNum == 1 && flagint <= 50 && Contants.isFree == 0)
	    	{
				dropButton.setVisibility(View.GONE);
				yesButton.setVisibility(View.GONE);
				noButton.setVisibility(View.GONE);
			    returnButton.setVisibility(View.VISIBLE);
			    unDropButton.setVisibility(View.VISIBLE);
	    	}
	    	else
	    	{
				dropButton.setVisibility(View.GONE);
				yesButton.setVisibility(View.GONE);
				noButton.setVisibility(View.GONE);
			    unDropButton.setVisibility(View.GONE);
			    returnButton.setVisibility(View.VISIBLE);
	    	}
	    	
	    }
	    // When reached through previous-word navigation with nextFlag set, preReturn takes the
	    // place of return, with restore added if the word is dropped.
	    if(Contants.alreadyPreFlag && Contants.nextFlag)
	    {
	    	if(isDropNum == 1)
	    	{
				dropButton.setVisibility(View.GONE);
				yesButton.setVisibility(View.GONE);
				noButton.setVisibility(View.GONE);
			    preReturnButton.setVisibility(View.VISIBLE);
			    unDropButton.setVisibility(View.VISIBLE);
		    }
	    	else
	    	{
				dropButton.setVisibility(View.GONE);
				yesButton.setVisibility(View.GONE);
				noButton.setVisibility(View.GONE);
			    unDropButton.setVisibility(View.GONE);
	    	    preReturnButton.setVisibility(View.VISIBLE);
	    	}
	    }
	    
	    // When the word is dropped and WordView.allAfterWordIsDroped is set, this overrides both
	    // blocks above: yes and no come back, and unDrop replaces drop.
	    if((isDropNum == 1&&WordView.allAfterWordIsDroped&& flagint<=50 && Contants.isFree == 0) ||
	    		(isDropNum == 1&&WordView.allAfterWordIsDroped))
	    {
			dropButton.setVisibility(View.GONE);
			yesButton.setVisibility(View.VISIBLE);
			noButton.setVisibility(View.VISIBLE);
		    unDropButton.setVisibility(View.GONE);
			dropButton.setVisibility(View.GONE);
		    unDrop.setVisibility(View.VISIBLE);
	    }

		// Loaded only when nothing is cached on appState. If the first query throws, a fresh
		// DbAdapterWord is installed and the query is retried once; a second failure propagates.
		if(appState.profile_detail == null)
		{
			try
			{
				appState.profile_detail = ((Contants)getApplicationContext()).getDb().getDetailProfile(String.valueOf(wordId));
			}
			catch(Exception e)
			{
				DbAdapterWord db = new DbAdapterWord(this);
				appState.setDb(db);
				appState.profile_detail = ((Contants)this.getApplicationContext()).getDb().getDetailProfile(String.valueOf(wordId));
			}
		}
		
		if(appState.profile_detail_one == null)
		{
			appState.profile_detail_one = ((Contants)getApplicationContext()).getDb()
					.getDetailForOneProfile(String.valueOf(wordId));
		}	
		
			// get(0) needs at least one single-character entry; its sound file is the one both
			// header sound buttons play.
			soundNameO = appState.profile_detail_one.get(0).DetailSoundFiles;
			
		// The service gets no extras, so the sound name reaches it through appState.setsoundName.
		if(isPlay == 1)		
		{	
			appState.setsoundName(soundNameO);
			Intent intent = new Intent();
			intent.setClass(this,PlaySoundService.class);
			startService(intent);
		}
		
		// showView(1) fills linearLayoutOne with single-character entries and showView(2) fills
		// linearLayoutMore with multi-character ones.
		showView(1,appState.profile_detail_one);
		showView(2,appState.profile_detail);
	    
	    setButtonName();
	}
	
    /**
     * The label names the script currently displayed: isSimp 0 shows simplified text in showView
     * and the label "Simplified".
     */
    public void setButtonName()
    {
        if(isSimp==0)
            simpButton.setText("Simplified");
        else
            simpButton.setText("Traditional");
    }
	
	/**
	 * Clears the target list and inflates one detail_new row per profile. The script comes from
	 * isSimp (sc or tc) and the reading from isTone (tone fields or pinyin fields).
	 * Multi-character rows index scCharArr and tcCharArr with positions from charArr, so both
	 * strings must be at least as long as the displayed one.
	 */
	public void showView(int wordLength, List<wordDetailProfile> wordDetailList)
	{
		if(wordLength == 1)
		{
			linearLayoutForDetail = linearLayoutOne;
		}
		else 
		{
			linearLayoutForDetail = linearLayoutMore;
		}
		linearLayoutForDetail.removeAllViews();
		for (wordDetailProfile wordDetail : wordDetailList)
		{
			String defName = wordDetail.DetailDefinition;
			String detailId = String.valueOf(wordDetail.DetailId);
			String wordId = String.valueOf(wordDetail.DetailRefId);
			String soundName = wordDetail.DetailSoundFiles;
			String scName = wordDetail.Detailsc;
			String tcName = wordDetail.Detailtc;
			
			String simpName = null;
			
			if (isSimp==0)
				simpName = scName;
			else
				simpName = tcName;
			
			String toneName = null;
			String toneChangeName = null;
			if(isTone == 0)
			{
				toneName = wordDetail.DetailTone;
				toneChangeName = wordDetail.DetailToneChange;
			}
			else
			{
				toneName = wordDetail.Detailpinyin;
				toneChangeName = wordDetail.DetailPinyinChange;
			}
			
			if(appState.layoutInflater == null)
				appState.layoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
			// 先通过布局文件实列化一个视图
			LinearLayout tableLayoutDatailInfo = (LinearLayout) appState.layoutInflater
					.inflate(R.layout.detail_new, null);

			// 找到布局文件中各个控件的应用
			TextView textSc = (TextView) tableLayoutDatailInfo.findViewById(R.id.detailsc);
			if(Contants.wildfireFlag)
				textSc.setTypeface(SplashStartActivity.getFace(this));
			
			TextView textPy = (TextView) tableLayoutDatailInfo.findViewById(R.id.detailpy);
			TextView textPyChange = (TextView) tableLayoutDatailInfo.findViewById(R.id.pyChange);
			
			TextView textDef = (TextView) tableLayoutDatailInfo.findViewById(R.id.detaildef);
			// Definition width is 97% of the screen width less 14 px; for example, width 480 gives
			// (480 − 14) × 0.97 = 452.02, truncated to 452.
			textDef.setWidth((int) ((width - 14) *0.97));
			
			charArr = simpName.toCharArray();
			scCharArr = scName.toCharArray();
			tcCharArr = tcName.toCharArray();
			
			
			
			if(wordLength != 1)
			{
				LinearLayout wordLayout = (LinearLayout)tableLayoutDatailInfo.findViewById(R.id.wordlist);
				wordLayout.removeAllViews();
				
				textSc.setVisibility(View.GONE);
				wordLayout.setVisibility(View.VISIBLE);
				
				
				// One small view per character. For sc "学习" and tc "學習" both positions differ, so
				// with highlighting on both characters turn dark red.
				for(int i=0;i<charArr.length;i++)
				{
					LinearLayout charLayout = 
							(LinearLayout) appState.layoutInflater.inflate(R.layout.detail_cy_word, null);
					
					TextView textChar = (TextView)charLayout.findViewById(R.id.charName);
					if(Contants.wildfireFlag)
						textChar.setTypeface(SplashStartActivity.getFace(this));
					
					String scStr = String.valueOf(scCharArr[i]);
					String tcStr = String.valueOf(tcCharArr[i]);
					if(!scStr.equals(tcStr)&&brownCharacter==1)
						textChar.setTextColor(Color.rgb(94, 0, 0));
					
					textChar.setText(String.valueOf(charArr[i]));
					
					wordLayout.addView(charLayout);
				}
				
				// The changed reading is shown as " (x)" only when it differs from the base
				// reading, ignoring case. The shared ActivitySearch.stringBuf is emptied first so
				// earlier text does not leak into it.
				if (!toneName.equalsIgnoreCase(toneChangeName))
				{
					textPyChange.setVisibility(View.VISIBLE);
					ActivitySearch.stringBuf.setLength(0);
					ActivitySearch.stringBuf.append(" (");
					ActivitySearch.stringBuf.append(toneChangeName);
					ActivitySearch.stringBuf.append(")");
					textPyChange.setText(ActivitySearch.stringBuf.toString());
				} 
			}
			else 
			{
				// Single-character branch: this row's colour depends on its own sc/tc difference,
				// while the header colour and text change only for the first entry.
				textSc.setVisibility(View.VISIBLE);
				if(!scName.equals(tcName) && brownCharacter==1)
				{
					textSc.setTextColor(Color.rgb(94, 0, 0));
					if(first==1)
					{
						wordNameText.setTextColor(Color.rgb(94, 0, 0));
						wordNameText1.setTextColor(Color.rgb(94, 0, 0));
					}
					redFlag = true;
				}
				else if(first==1)
				{
					wordNameText.setTextColor(Color.rgb(0,0,0));
					wordNameText1.setTextColor(Color.rgb(0,0,0));
				}

				if(first==1)
				{
					// isShowCan 0 hides the Cantonese rows; otherwise they show the first entry's
					// Yale and Jyutping readings for the traditional form.
					if(isShowCan == 0)
					{
						textchar.setVisibility(View.GONE);
						textyale.setVisibility(View.GONE);
						textjyutping.setVisibility(View.GONE);
					}
					else
					{
						textchar.setVisibility(View.VISIBLE);
						textyale.setVisibility(View.VISIBLE);
						textjyutping.setVisibility(View.VISIBLE);
						textyale.setText(wordDetail.DetailYaleTc);
						textjyutping.setText(wordDetail.DetailJyutpingTc);
					}
						
					wordNameText.setText(simpName);
					wordNameText1.setText(simpName);
				}
				// After showView(1) with n entries, first is n + 1, so neither the rest of that
				// list nor later calls touch the header until first is reset.
				first++;
			} 
			
			charArr = null;
			scCharArr = null;
			tcCharArr = null;

			// Hidden fields in each row carry the detail id, word id and sound name, so the click
			// listener reads them back from the clicked view.
			TextView textDid = (TextView) tableLayoutDatailInfo.findViewById(R.id.detailId);
			TextView textWid = (TextView) tableLayoutDatailInfo.findViewById(R.id.detailRefId);
			TextView textSound = (TextView) tableLayoutDatailInfo.findViewById(R.id.detailSoundfile);


			// 设置控件对应的值
			textSc.setText(simpName);
			textPy.setText(toneName);
			
			textDef.setText(defName);
			textDef.setWidth((int) ((width - 14) *0.97));

			textDid.setText(detailId);
			textWid.setText(wordId);
			textSound.setText(soundName);

			// 点击条目，显示另一个activity
			tableLayoutDatailInfo.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					if(isPlay == 1)			
					{
						TextView textSound = (TextView)v.findViewById(R.id.detailSoundfile);
						String soundName = (String) textSound.getText();
						appState.setsoundName(soundName);
						
						Intent it = new Intent(DetailView.this,PlaySoundService.class);
						startService(it);
					}


					// 获得单击item
					TextView textSc = (TextView) v.findViewById(R.id.detailsc);
					if (textSc.getText().length() != 1)
					{
						TextView textDid = (TextView) v.findViewById(R.id.detailId);
						TextView textWid = (TextView) v.findViewById(R.id.detailRefId);
						Intent it = new Intent(DetailView.this, ActivityDetailCy.class);

						it.putExtra("id", textDid.getText());
						it.putExtra("wordId", textWid.getText());
						
						startActivity(it);
					} else
					{
						TextView textDid = (TextView) v.findViewById(R.id.detailId);
						TextView textWid = (TextView) v.findViewById(R.id.detailRefId);
						Intent it = new Intent(DetailView.this, ActivityDetailZ.class);

						it.putExtra("id", textDid.getText());
						it.putExtra("wordId", textWid.getText());
						
						startActivity(it);
					}
				}
			});

			// 添加到布局文件中
			linearLayoutForDetail.addView(tableLayoutDatailInfo);
		}

		linearLayoutForDetail = null;
	}
	

    /**
     * Purchase prompt shown as dialog 100. The confirm button stops any existing helper and starts
     * a new one with this activity's handler. Cancel stores 10 in "useNum" and returns to
     * ActivityMain. A non-empty stored product price replaces the confirm label.
     */
    public Dialog fiftyDialog(Context context)
    {
    	LayoutInflater factory = LayoutInflater.from(this);// 提示框 
    	 
        final View textDialogView = factory.inflate(R.layout.morethan50, null);
        // The dialog's view tree goes through the same traversalView pass that onResume applies to
        // the window.
        traversalView((ViewGroup)textDialogView);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(textDialogView);
		builder.setIcon(0);
		Button yesButton = (Button) textDialogView.findViewById(R.id.yes);
		Button cancelButton = (Button) textDialogView.findViewById(R.id.cancel);
		TextView title = (TextView) textDialogView.findViewById(R.id.title);
		TextView message = (TextView) textDialogView.findViewById(R.id.message);
		
		String price = appState.prefs.getPreferenceStringValue(Contants.PRODUCT_PRICE);
		if(!price.equals(""))
		{
			yesButton.setText(price);
		}
		
		title.setText(getString(R.string.morethan50_title));
		message.setText(getString(R.string.morethan50_message));
				
		yesButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				dismissDialog(100);	
				if (purchaseUtil != null) {
				    purchaseUtil.stopPurchase();
				    purchaseUtil = null;
				}

				purchaseUtil = new PurchaseUtils(DetailView.this);
				purchaseUtil.initPurchase(null);
				purchaseUtil.setHandler(handler,true);	
				
			}
			
		});
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				appState.prefs.setPreferenceFloatValue("useNum", 10);
				Intent it = new Intent();
				it.setClass(DetailView.this, ActivityMain.class);
				dismissDialog(100);
				startActivity(it);
					
			}});
		
		return builder.create();
	}
    
    /**
     * Ad dialog 200, not cancelable. A touch anywhere on its view, or either link button,
     * dismisses it and opens a web page through ACTION_VIEW. The keep button shows only after the
     * timer below, and in the free build (isFree == 0) it leads to dialog 300; otherwise it goes
     * to the next word.
     */
    public Dialog adPopDialog(Context context)
    {
       	LayoutInflater factory = LayoutInflater.from(this);// 提示框 
    	View view = factory.inflate(R.layout.ad_layout, null);
    	
    	Dialog builder = new Dialog(this,R.style.ad_dialog);
    	int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
    	// The dialog is 40 px narrower than the screen; for example, a 720 px screen gives 680.
    	ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(screenWidth-40, ViewGroup.LayoutParams.WRAP_CONTENT);
    	builder.setContentView(view, params);
    	
    	final ImageButton face_btn = (ImageButton) view.findViewById(R.id.face_btn);
    	final ImageButton twitter_btn = (ImageButton) view.findViewById(R.id.twitter_btn);
    	final Button keep_btn = (Button) view.findViewById(R.id.keep_btn);
		final ProgressBar pb = (ProgressBar) view.findViewById(R.id.progressbar_ad);
    	
    	builder.setCancelable(false);
		
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismissDialog(200);
				Uri uri = Uri.parse("https://www.facebook.com/sampleapp");  
		        Intent intent = new Intent(Intent.ACTION_VIEW,uri);  
		        startActivity(intent);  				
		        return true;
			}
		});
		
		face_btn.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				dismissDialog(200);			
				Uri uri = Uri.parse("https://www.facebook.com/sampleapp");  
		        Intent intent = new Intent(Intent.ACTION_VIEW,uri);  
		        startActivity(intent);  
			}
		});
		
		twitter_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDialog(200);				
				Uri uri = Uri.parse("https://twitter.com/SampleApp");  
		        Intent intent = new Intent(Intent.ACTION_VIEW,uri);  
		        startActivity(intent);  
			}
		}); 
		
		// The TimerTask runs on the timer's own thread, so the visibility change is sent through
		// this Handler to the main thread.
		final Handler adHandler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				pb.setVisibility(View.GONE);
				keep_btn.setVisibility(View.VISIBLE);
			}
		};
		
		// Fires once after 4000 ms and cancels its timer. Managed dialogs are created once per id
		// and then reused, so this delay applies only the first time dialog 200 is built.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask(){
			public void run()
			{
				adHandler.sendEmptyMessage(0);
				timer.cancel();
			}
		}, 4000);
		
		keep_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDialog(200);	
				if (Contants.isFree == 0)
					showDialog(300);
				else
					goNextWordView();
			}
		});
		
		return builder;
    }
    
    /**
     * Dialog 300, not cancelable: close moves on to the next word, and download opens an app store
     * listing through ACTION_VIEW.
     */
    public Dialog keepStudyingDialog(Context context)
    {
    	LayoutInflater factory = LayoutInflater.from(this);// 提示框 
    	View view = factory.inflate(R.layout.keep_dialog, null);
    	
    	Dialog builder = new Dialog(this,R.style.ad_dialog);
    	int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
    	ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(screenWidth-40, ViewGroup.LayoutParams.WRAP_CONTENT);
    	builder.setContentView(view, params);
    	
    	final Button close = (Button) view.findViewById(R.id.close_btn);
    	final Button download = (Button) view.findViewById(R.id.download_btn);
    	
    	builder.setCancelable(false);
				
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDialog(300);
				goNextWordView();
			}
		});
		
		download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDialog(300);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://details?id=com.example.sampleapp"));
				startActivity(intent);
			}
		});
		
		return builder;
    }
    
	/**
	 * Android calls this only the first time showDialog is used with an id; later showDialog and
	 * dismissDialog calls reuse the same instance.
	 */
	protected  Dialog  onCreateDialog(int  id){  
		Dialog dialog;
	       switch (id) {  
	       case 100:  
	    	   dialog = fiftyDialog(this);
	           return dialog;  
	       case 200:  
	    	   dialog = adPopDialog(this); 
	           return dialog; 
	       case 300:
	    	   dialog = keepStudyingDialog(this);
	    	   return dialog; 
	       default:
	           dialog = super.onCreateDialog(id);
	       }  
	       return  dialog;  
	}  	
    
    /**
     * Rebuilds both lists with the current isSimp and isTone fields without re-reading preferences
     * or the database.
     */
    public void reloadView()
    {
		showView(1,appState.profile_detail_one);
		showView(2,appState.profile_detail);
    }

    /**
     * Both header sound buttons share R.id.sound and play soundNameO. gotoButton and compareButton
     * both open search, and only compare passes the word id. btn_reveal counts as a correct answer
     * and then closes the reveal pop.
     */
    public void onClick(View v) {

    	int view_id = v.getId();
    	switch(view_id)
    	{
    	case R.id.sound:
    		appState.setsoundName(soundNameO);
    		Intent intent = new Intent();
    		intent.setClass(this,PlaySoundService.class);
    		startService(intent);						
			break;    		
    	case R.id.simpButton:
    		changeSimp();
    		break;
    	case R.id.gotoButton:
    	case R.id.compareButton:
    		gotoSearch(view_id);
    		break;
    	case R.id.dropbutton:
    		// Records that drop has been used at least once by setting "firstClickDrop" to 1.
    		int dropCount = appState.prefs.getPreferenceIntValue("firstClickDrop");
    		if(dropCount == 0)
    		{
    			appState.prefs.setPreferenceIntValue("firstClickDrop", 1);
    		}
    		dropFunc();
    		break;
    	case R.id.undrop:
    		unDropFunc();
    		break;
    	case R.id.yesbutton:
    		correctFunc();
    		break;
    	case R.id.nobutton:
    		
    		// Marks "incorrentOpen" as 1 the first time a wrong answer is given.
    		int flag = appState.prefs.getPreferenceIntValue("incorrentOpen");
        	if(flag == 0)
        		appState.prefs.setPreferenceIntValue("incorrentOpen", 1);
    		nobuttonFunc();
    		break;
    	case R.id.undropbutton:
    		unDropButtonFunc();
    		break;
    	case R.id.returnbutton:
    		returnFunc();
    		break;
    	case R.id.prereturnbutton:
    		preReturnFunc();
    		break;
    	case R.id.backbutton:
    		backFunc();
    		break;
    	case R.id.btn_reveal:
    		correctFunc();
    		pop.dismiss();
    		break;
    	}
    }
    
    /**
     * Back is consumed and sent to backFunc, so it opens the word list instead of just finishing
     * this activity.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    	if (keyCode == KeyEvent.KEYCODE_BACK) 
    	{
    		backFunc();
    		return true;
    	}
    	else
    	{
    		return super.onKeyDown(keyCode, event);
    	}
    }
    
    /**
     * Resets shuffle state and opens the list one position before the current word. In search mode
     * that is wordId − 1; otherwise it is the stored "word_id" − 1, floored at 0 (7 gives 6, 0
     * stays 0).
     */
    private void backFunc()
    {
		Contants.shuffNum1 = 0;
		WordShuffleView.sortFlag = true;
		
		int intWordId = appState.prefs.getPreferenceIntValue("word_id");
		if (Contants.IS_SEARCH)
			intWordId = Integer.parseInt(wordId) -1;
		else
			intWordId = (intWordId <= 0) ? 0 : intWordId - 1;

		Intent it;
		if (isShuffle == 1)
			it = new Intent(this, WordShuffleView.class);
		else
			it = new Intent(this, WordView.class);

		it.putExtra(appState.WORDID, String.valueOf(intWordId));
		startActivity(it);
    }
    
    /**
     * Toggles the script, saves it to "is_simp", and resets first so the header text switches to
     * the new script as well.
     */
    private void changeSimp()
    {
		if (isSimp == 0)
			isSimp = 1;
		else
			isSimp = 0;
		

		if (isSimp == 0)
		{
			simpButton.setText("Simplified");
		} else
		{
			simpButton.setText("Traditional");
		}

		appState.prefs.setPreferenceFloatValue("is_simp", isSimp);
		first = 1;
		reloadView();
    }
    
    private void gotoSearch(int id)
    {
		Intent it = new Intent(this, ActivitySearch.class);
		if (id == R.id.compareButton)
		{
			it.putExtra(appState.WORDID, wordId);
		}
		startActivity(it);

    }
    
    /**
     * In the free build without a purchase, only words with id below 50 are deleted; otherwise the
     * word is always deleted. Navigation continues either way.
     */
    private void dropFunc()
    {
		boolean isPurchase = appState.prefs.getPreferenceBooleanValue("purchaseSuccess");
		if (Contants.isFree == 0 && !isPurchase)
		{
			if (flagint < 50)
			{
				appState.getDb().delWord(String.valueOf(wordId));
			}
		} else
		{
			appState.getDb().delWord(String.valueOf(wordId));
		}
		goNextWordView();
    }
    
    /**
     * For id ≥ 50 in the free build without a purchase, this opens dialog 100 and leaves the word
     * dropped. Otherwise it restores the word, clears the drop state on appState, and swaps unDrop
     * back for drop.
     */
    private void unDropFunc()
    {
		int flagint = new Integer(wordId);

		// 判断是否已经购买
		boolean isPurchase = appState.prefs.getPreferenceBooleanValue("purchaseSuccess");

		if (flagint >= 50 && Contants.isFree == 0 && !isPurchase)
		{
			showDialog(100);
		} else
		{
			appState.getDb().undelWord(String.valueOf(wordId));
			isDropNum = 0;
			appState.setisDropNum(isDropNum);
			unDrop.setVisibility(View.GONE);
			dropButton.setVisibility(View.VISIBLE);
		}
    }
    
    /**
     * Every call adds one to "adCount", whether or not history is written. History is recorded
     * only for id < 50 in the free build, for the other build, or after a purchase.
     */
    private void correctFunc()
    {
    	int adCount = appState.prefs.getPreferenceIntValue("adCount");
    	adCount++;
    	appState.prefs.setPreferenceIntValue("adCount", adCount);
    	
		boolean isPurchase = appState.prefs.getPreferenceBooleanValue("purchaseSuccess");
		if ((flagint < 50 && Contants.isFree == 0) || Contants.isFree == 1 || isPurchase)
		{
			appState.getDb().addWordHistory(wordId, "1", "0");// History
			
			// Trim the word history once it exceeds last_num records.
			int num = appState.getDb().getWordHistory(wordId);
			if (num > last_num)
				appState.getDb().delFirstWordHistory(wordId);

			// Check "Auto Drop"
			if (autoDrop == 1) 
			{
				int yesNum = appState.getDb().getWordHistoryCount("is_yes",wordId);
				int noNum = appState.getDb().getWordHistoryCount("is_no",wordId);
				if(yesNum >= last_num)
				{
					appState.getDb().delWord(String.valueOf(wordId));
				}
				else if(noNum == 0 && yesNum <= 1)
				{
					appState.getDb().delWord(String.valueOf(wordId));
				}
			}
		}
		
		// Free build: every 10th count shows dialog 200 and resets the counter; otherwise it goes
		// to the next word. Other builds need "adpop" true and use every 20th count while
		// "popCount" is 0 and every 25th after that. When the ad is shown, navigation waits for
		// the ad's keep button.
		adCount = appState.prefs.getPreferenceIntValue("adCount");
		boolean flag = appState.prefs.getPreferenceBooleanValue("adpop");
		if(Contants.isFree == 0)
		{
			if(adCount%10 == 0)
			{
				showDialog(200);
				appState.prefs.setPreferenceIntValue("adCount", 0);
			}
			else
			{
				 goNextWordView();
			}
		}
		else
		{
			int popCount = appState.prefs.getPreferenceIntValue("popCount");
			if(adCount%20 == 0 && popCount == 0 && flag)
			{
				showDialog(200);
				appState.prefs.setPreferenceIntValue("adCount", 0);
			}
			else if(adCount%25 == 0 && popCount !=0 && flag)
			{
				showDialog(200);
				appState.prefs.setPreferenceIntValue("adCount", 0);
			}
			else
			{
				goNextWordView();
			}
		}
    }
    
    /**
     * Leaves search mode and opens the list at the stored "word_id" − 1, floored at 0, in shuffle
     * or ordered mode.
     */
    private void returnFunc()
    {
		Contants.shuffNum1 = 0;
		WordShuffleView.sortFlag = true;
		Contants.IS_SEARCH = false;
		int intWordId = appState.prefs.getPreferenceIntValue("word_id");
		intWordId = (intWordId <= 0) ? 0 : intWordId - 1;

		Intent it;
		if (isShuffle == 1)
			it = new Intent(this, WordShuffleView.class);
		else
			it = new Intent(this, WordView.class);

		it.putExtra(appState.WORDID, String.valueOf(intWordId));
		startActivity(it);
    }
    
    /**
     * Leaves search mode and always opens the shuffle view, passing "shuffNum3" as "23".
     */
    private void preReturnFunc()
    {
		Intent it = new Intent(this, WordShuffleView.class);
		Contants.IS_SEARCH = false;
		it.putExtra("shuffNum3", String.valueOf(23));
		startActivity(it);
    }
    
    /**
     * Uses the same purchase check as unDropFunc, but on success only hides unDropButton, because
     * drop is not offered in the search and previous-word layouts that show it.
     */
    private void unDropButtonFunc()
    {
		int flagint = new Integer(wordId);
		boolean isPurchase = appState.prefs.getPreferenceBooleanValue("purchaseSuccess");

		if (flagint >= 50 && Contants.isFree == 0 && !isPurchase)
		{
			showDialog(100);
		} else
		{
			appState.getDb().undelWord(String.valueOf(wordId));
			isDropNum = 0;
			appState.setisDropNum(isDropNum);
			unDropButton.setVisibility(View.GONE);
		}
    }
    
    /**
     * Wrong answers are always recorded with no id or purchase check, trimmed to last_num records
     * like correct ones, and followed by the next word.
     */
    private void nobuttonFunc()
    {
    	appState.getDb().addWordHistory(wordId, "0", "1");        
        // Trim the word history once it exceeds last_num records.
        int num = appState.getDb().getWordHistory(wordId);
        if(num > last_num)
            appState.getDb().delFirstWordHistory(wordId);

        goNextWordView();
    }
    
    //Menu
    public boolean onCreateOptionsMenu(Menu menu)
    {
    	super.onCreateOptionsMenu(menu);
    	
    	menu.add(Menu.NONE,ITEM_MAIN,1,"Main Menu");
    	
		return true;
    }
    
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			// Only the main menu item is added in onCreateOptionsMenu.
			case ITEM_MAIN:
				goActivityMain();
				break;
			case ITEM_SIMP:
				changeSimp(item);
			case ITEM_TONE:
				changeTone();
				break;
		}
		return false;
	}
 
    /**
     * Same toggle as changeSimp(), except that first is not reset.
     */
    public void changeSimp(MenuItem item)
    {
        if(isSimp==0)
            isSimp=1;
        else
            isSimp=0;
        

        if(isSimp==0)
        {
        	simpButton.setText("Simplified");
        }
        else
        {
        	simpButton.setText("Traditional");
        }
                
        appState.prefs.setPreferenceFloatValue("is_simp", isSimp);
        reloadView();
    }
    
    /**
     * Switches showView between the tone fields and the pinyin fields and saves the choice to
     * "is_tone".
     */
    public void changeTone()
    {
    	if(isTone == 0)
    		isTone = 1;
    	else
    		isTone = 0;
    	
    	appState.prefs.setPreferenceFloatValue("is_tone", isTone);
    	reloadView();
    }
    
    public void goActivityMain()
    {
		Intent it = new Intent();
		it.setClass(this, ActivityMain.class);
		startActivity(it);
    }
    
    /**
     * For id ≥ 50 in the free build without a purchase, this shows dialog 100 instead of
     * navigating. In ordered mode, when the database count for the word reaches loopLength and
     * looping is on, wordId itself is reset to WordView.startNum with a toast. Shuffle mode passes
     * the id unchanged.
     */
    public void goNextWordView()
    {
		int flagint = new Integer(wordId);
		boolean isPurchase = appState.prefs.getPreferenceBooleanValue("purchaseSuccess");

		if (flagint >= 50 && Contants.isFree == 0 && !isPurchase)
		{
			showDialog(100);
		} else
		{
			Contants.mainActivityFlag = false;
			Intent intent = null;
			if (isShuffle == 0)
			{
				intent = new Intent(this, WordView.class);
				int num = appState.getDb().getNum(wordId);
				if (num >= loopLength && isLoop == 1)
				{
					wordId = String.valueOf(WordView.startNum);
					Toast.makeText(this,getString(R.string.looping_back), Toast.LENGTH_SHORT).show();
					
				}
			} else if (isShuffle == 1)
			{
				intent = new Intent(this, WordShuffleView.class);
			}


			intent.putExtra("DetailView WordId", wordId);
			startActivity(intent);
		}
    }
    
    /**
     * Stops the purchase helper so it does not outlive the activity.
     */
    @Override
    protected void onDestroy() {
    	super.onDestroy();

		if (purchaseUtil != null) {
		    purchaseUtil.stopPurchase();
		    purchaseUtil = null;
		}
    }
    
    /**
     * A request-1001 result with RESULT_OK and non-null purchase data sets "purchaseSuccess",
     * which lifts the id-50 checks in the drop, restore, answer and navigation methods. Trace
     * lines are written through Utils.print.
     */
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	Utils.CreateText();
		Utils.print("DetailView:requestCode:" + requestCode + ",resultCode:" + resultCode);
		
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == 1001) {
		    if (resultCode == Activity.RESULT_OK) {
			String purchaseData =
			    data.getStringExtra("INAPP_PURCHASE_DATA");
			Utils.print("DetailViewonActivityResult:onActivityResult-1");
			if (purchaseData != null) {
			    // 完成购买
			    appState.prefs.setPreferenceBooleanValue("purchaseSuccess", true);
				Utils.print("DetailViewonActivityResult:onActivityResult-2");
			}
		    }
		}
    }
}
