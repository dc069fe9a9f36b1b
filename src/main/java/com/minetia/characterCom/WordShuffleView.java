/*
 * Runs a flashcard drill: each word id is drawn from a shuffled batch read from the word database,
 * and its simplified or traditional form is shown on one of two pages in a ViewFlipper, tagged
 * "one" and "two", that take turns as the user swipes or presses next and previous. loadListView
 * picks the next id and rebuilds the batch through shuffSort when the batch runs out, previousWord
 * steps back one word, and showView fills whichever page is current. The batch, position and
 * navigation flags live in static Contants fields, so this activity and the search, detail and
 * main screens can save and restore the drill position through them. In the free build without a
 * purchase, word ids around 50 and above open a purchase dialog, and one-time tip popups go
 * through PopQueue under preference counters.
 */
package com.minetia.characterCom;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.minetia.character.SplashStartActivity;
import com.minetia.character.popupwindow.ComparePop;
import com.minetia.character.popupwindow.DropPop;
import com.minetia.character.popupwindow.PopQueue;
import com.minetia.character.popupwindow.RedPop;
import com.minetia.character.popupwindow.TenPop;
import com.minetia.character.popupwindow.TipPop;
import com.minetia.character.product.Product;
import com.minetia.character.utils.PurchaseUtils;
import com.minetia.character.utils.Utils;
import com.minetia.characterFree.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WordShuffleView extends ActivityBase implements OnGestureListener, OnClickListener {
	/**
	 * Static so other code can reach the root layout; it is reassigned by each new instance in
	 * onCreate.
	 */
	public static RelativeLayout rl;
	/**
	 * When true, the next loadListView builds a fresh shuffled batch; it starts true so the first
	 * run shuffles, and being static it carries across instances.
	 */
	public static boolean sortFlag = true;
	public static boolean shuffAllAfterWordIsDroped = false;
	Contants appState;
	private ViewFlipper flipper;
	/**
	 * flagInt is the id of the word on screen; lastInt is the single id shuffSort falls back to
	 * when the database returns no words, and the "DetailView WordId" extra replaces it.
	 */
	private int flagInt = 0, lastInt = 20322;
	/**
	 * True until one intent extra has been acted on in loadListView; initData resets it, so each
	 * intent's extras are applied once and later calls skip them.
	 */
	public boolean flag = true;
	public String last_search = "", strNo;
	private GestureDetector detector;
	/**
	 * Controls ending in 2 mirror those without it; the code writes the plain set when the page
	 * tagged "one" is current and the 2 set for the page tagged "two".
	 */
	private Button btnSim, btnTra, btnSim2, btnTra2, btnPre1, btnPre2,
			btnNext1, btnNext2;
	private ImageButton btnVoice;
	TextView tv, tv2, notext, notext2, sumText, sumText2, isYesText, isYesText2,
			isNoText, isNoText2, loopText, loopText2;
	public String wordName, wordsc, wordtc;
	public int is_simple, is_tone, is_show_can, is_drop, is_play, is_loop, is_frame, brownCharacter, is_color, isDropNum;
	Button revealButton;
	ImageButton menuButton, gotoButton;
	Button compareButton;
	RedPop redPop;
	Handler redHandler, compareHandler;
	/**
	 * maxInt is the batch size read from "max_loop"; lastResultInt comes from "last_result" and
	 * feeds the last-result text in showView.
	 */
	private int maxInt, lastResultInt;
	private PurchaseUtils purchaseUtil;
	/**
	 * Registered with purchaseUtil by the purchase dialog's yes button; message 1000 starts buying
	 * this activity's product.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1000) {
				purchaseUtil.buyItem(product.getPriceAndroid());
			}
		}
	};
	/**
	 * Record fetched for flagInt; showView copies what it needs and then clears it so a stale
	 * record can't be shown again.
	 */
	wordProfile wordSipprofile = null;
	public List<wordProfile> moreWordList;
	/**
	 * Current batch of word ids as strings; shuffSort_i points one past the entry now shown,
	 * because loadListView advances it right after reading.
	 */
	private ArrayList<String> wordList = null;
	public int shuffSort_i = 0;
	/**
	 * Consecutive failed lookups in loadListView; past 10 a new batch is forced, and showView
	 * resets it to 0.
	 */
	private int loadNum = 0;
	private Product product;
	/**
	 * Set by showView when a word is drawn in the brown highlight colour; the one-time red tip
	 * uses it and then clears it.
	 */
	boolean popFlag = false;
	TenPop tenPop;
	TipPop tipPop;
	DropPop dropPop;
	ComparePop pop;
	private FriendlyScrollView scroll;

	/**
	 * Sends touches on the scroll view to the gesture detector, so horizontal flings reach onFling
	 * even inside the scrolling content.
	 */
	private OnTouchListener onTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return detector.onTouchEvent(event);
		}
	};
	private String[] wordIds;

	/**
	 * The views are looked up before initData runs, because initData and the loadListView it calls
	 * enable buttons and write text into them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wordshuffle);

		rl = (RelativeLayout) findViewById(R.id.shuffleview_rl);
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		detector = new GestureDetector(this);
		flipper = (ViewFlipper) findViewById(R.id.ViewFlipper01);

		// The application object is the shared state holder for prefs, database adapters and
		// formatted label text used across the drill.
		appState = (Contants) getApplicationContext();

		if (appState.prefs == null) {
			appState.prefs = new PreferencesWrapper(this);
		}

		//------------------------In-App Purchase-----start----------
		purchaseUtil = new PurchaseUtils(this);
		// One purchase helper is kept for the activity's lifetime; the dialog's yes button
		// replaces it, and onDestroy stops it.
		purchaseUtil.initPurchase(null);
		product = new Product();
		//------------------------In-App Purchase-----end----------

		// For Type Face
		tv = (TextView) findViewById(R.id.wordName);
		// When the static wildfireFlag is set, both pages take the typeface from
		// SplashStartActivity; showView applies it again for each word.
		tv2 = (TextView) findViewById(R.id.wordName2);
        if (Contants.wildfireFlag) {
        	System.out.println("wildfireFlag");
        	tv.setTypeface(SplashStartActivity.getFace(this));
        	tv2.setTypeface(SplashStartActivity.getFace(this));
		}
		revealButton = (Button) findViewById(R.id.reveal);
		notext = (TextView) findViewById(R.id.noId);
		notext2 = (TextView) findViewById(R.id.noId2);
		sumText = (TextView) findViewById(R.id.textSum);
		sumText2 = (TextView) findViewById(R.id.textSum2);
		isYesText = (TextView) findViewById(R.id.textIsYes);
		isYesText2 = (TextView) findViewById(R.id.textIsYes2);
		isNoText = (TextView) findViewById(R.id.textIsNo);
		isNoText2 = (TextView) findViewById(R.id.textIsNo2);
		loopText = (TextView) findViewById(R.id.loopText);
		loopText2 = (TextView) findViewById(R.id.loopText2);
		menuButton = (ImageButton) this.findViewById(R.id.menuButton);
		gotoButton = (ImageButton) this.findViewById(R.id.gotoButton);
		compareButton = (Button) this.findViewById(R.id.compareButton);
		btnSim = (Button) this.findViewById(R.id.btnSim);
		btnTra = (Button) this.findViewById(R.id.btnTra);
		btnSim2 = (Button) this.findViewById(R.id.btnSim2);
		btnTra2 = (Button) this.findViewById(R.id.btnTra2);
		btnPre1 = (Button) this.findViewById(R.id.btn_pre1);
		btnPre2 = (Button) this.findViewById(R.id.btn_pre2);
		btnNext1 = (Button) this.findViewById(R.id.btn_next1);
		btnNext2 = (Button) this.findViewById(R.id.btn_next2);
		btnVoice = (ImageButton) this.findViewById(R.id.btnVoice);

		btnVoice.setOnClickListener(this);
		btnNext1.setOnClickListener(this);
		btnNext2.setOnClickListener(this);
		btnPre1.setOnClickListener(this);
		btnPre2.setOnClickListener(this);
		btnSim.setOnClickListener(this);
		btnTra.setOnClickListener(this);
		btnSim2.setOnClickListener(this);
		btnTra2.setOnClickListener(this);
		revealButton.setOnClickListener(this);
		menuButton.setOnClickListener(this);
		gotoButton.setOnClickListener(this);
		compareButton.setOnClickListener(this);
		// The scroll view gets both the touch listener and the detector so gestures on it drive
		// word navigation.
		scroll = (FriendlyScrollView) findViewById(R.id.scroll);
		scroll.setOnTouchListener(onTouchListener);
		scroll.setGestureDetector(detector);

		// init data
		initData();
		
		/* ---------------------pop window------start---------------------- */
		/* ----------------------Incorrect prompt-----start-------- */
		compareHandler = new Handler(){
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				int flag = appState.prefs.getPreferenceIntValue("incorrentOpen");
				int compare_openCount = appState.prefs.getPreferenceIntValue("compare_openCount");
				if (flag == 1 && compare_openCount == 0) {
					appState.prefs.setPreferenceIntValue("compare_openCount", 1);
					appState.prefs.setPreferenceIntValue("incorrentOpen", 2);
					int[] position = getPosition(compareButton);
					int w = compareButton.getWidth();
					int h = compareButton.getHeight();
					pop = new ComparePop(WordShuffleView.this, position[0], position[1], w, h, R.string.incorrect_tip, 0);
					pop.setAnimationStyle(R.style.pop_fade);
					PopQueue.offerElement(pop);
					PopQueue.popShow(1);
				}
			}};
		// Posted to the UI queue so it runs after onCreate returns, when views have been attached
		// and positions can be read.
		gotoButton.post(new Runnable() {
			@Override
			public void run() {
				// view the prompt tip popWindow
				int flag = appState.prefs.getPreferenceIntValue("viewOpen");
				// First visit only: "viewOpen" goes from 0 to 1 and the new-training tip is
				// queued.
				if (flag == 0) {
					appState.prefs.setPreferenceIntValue("viewOpen", 1);
					tipPop = new TipPop(WordShuffleView.this, 0, 0, R.string.new_train_tip);
					tipPop.setAnimationStyle(R.style.pop_fade);
					PopQueue.offerElement(tipPop);
					PopQueue.popShow(1);
				}
				setFrontCount();
			}
		});	
	}

	/**
	 * Queues the drop tip under the reveal button when "firstClickDrop" is 1, then stores 2 so it
	 * shows only once.
	 */
	public void dropPop(){
		int flag = appState.prefs.getPreferenceIntValue("firstClickDrop");
		if (flag == 1) {
			int[] position = getPosition(revealButton);
			int h = revealButton.getHeight();
			dropPop = new DropPop(WordShuffleView.this, position[0], position[1], h, R.string.drop_tip);
			dropPop.setAnimationStyle(R.style.pop_fade);
			PopQueue.offerElement(dropPop);
			PopQueue.popShow(1);
			appState.prefs.setPreferenceIntValue("firstClickDrop", 2);
		}
	}
	
	//记录 应用打开次数
		public void setFrontCount(){
			// Counts opens of this screen in "frontCount"; only when the count reaches exactly 9
			// is a tip queued beside the rank text of the current page, so a stored 8 shows it and
			// a stored 9 or more does not.
			int flag = appState.prefs.getPreferenceIntValue("frontCount");
			flag ++;
			appState.prefs.setPreferenceIntValue("frontCount", flag);
			// on the ninth open show the tip popWindow next to the rank text
			if (flag == 9) {
				int [] position = getPosition(notext);
				int [] pos = getPosition(notext2);
				if (flipper.getCurrentView().getTag().equals("one")) {
					tenPop = new TenPop(WordShuffleView.this, position[0], position[1],
							notext.getWidth(), notext.getHeight(), R.string.ten_front, notext.getText());
					tenPop.setAnimationStyle(R.style.pop_fade);
				}else {
					tenPop = new TenPop(WordShuffleView.this, pos[0], pos[1],
							notext2.getWidth(), notext2.getHeight(), R.string.ten_front, notext2.getText());
					tenPop.setAnimationStyle(R.style.pop_fade);
				}
				PopQueue.offerElement(tenPop);
				PopQueue.popShow(1);
				
			}
		}
		
		/**
		 * Returns the view's x and y in window coordinates, used to anchor the tip popups.
		 */
		public int[] getPosition(View v){
			int [] position = new int[2];
			v.getLocationInWindow(position);
			return position;
		}
	/* ---------------------pop window------end---------------------- */

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Returning to this screen counts as another open and gives the compare and drop tips their
	 * chance to show.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		// 记录 应用打开次数
		setFrontCount();
		compareHandler.sendEmptyMessage(1);
		dropPop();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Reloads every display preference on each call, so changes made on other screens take effect
	 * when a new intent arrives.
	 */
	private void initData() {
		flag = true;
		// If the application state was never set up, any of its parts are missing, so all of them
		// are rebuilt here before use.
		if (appState == null || appState.prefs == null || appState.db == null) {
			appState = (Contants) getApplicationContext();
			appState.db = new DbAdapterWord(this);
			appState.dbSet = new DbAdapterSet(this);
			appState.prefs = new PreferencesWrapper(this);
			appState.layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		is_simple = appState.prefs.getPreferenceIntValue("is_simp");
		is_tone = appState.prefs.getPreferenceIntValue("is_tone");
		is_show_can = appState.prefs.getPreferenceIntValue("show_cantonese");
		is_play = appState.prefs.getPreferenceIntValue("auto_play");
		is_drop = appState.prefs.getPreferenceIntValue("auto_drop");
		is_loop = appState.prefs.getPreferenceIntValue("is_loop");
		is_color = appState.prefs.getPreferenceIntValue("color_highlight");
		maxInt = appState.prefs.getPreferenceIntValue("max_loop");
		lastResultInt = appState.prefs.getPreferenceIntValue("last_result");
		brownCharacter = appState.prefs.getPreferenceIntValue("TcScHighlight");
		is_frame = appState.prefs.getPreferenceIntValue("is_ShowCard");

		// is_simple 0 means the simplified form is shown, so its buttons are disabled and only the
		// switch to traditional stays active.
		if (is_simple == 0) {
			btnSim.setEnabled(false);
			btnTra.setEnabled(true);
			btnSim2.setEnabled(false);
			btnTra2.setEnabled(true);
		} else {
			btnSim.setEnabled(true);
			btnTra.setEnabled(false);
			btnSim2.setEnabled(true);
			btnTra2.setEnabled(false);
		}
		// The card frame goes only on the current page's word view; without the frame both
		// backgrounds are cleared.
		if (is_frame == 1) {
			if (flipper.getCurrentView().getTag().equals("one")) {
				tv.setBackgroundResource(R.drawable.android_zibg_last1);
			} else if (flipper.getCurrentView().getTag().equals("two")) {
				tv2.setBackgroundResource(R.drawable.android_zibg_last1);
			}
		} else {
			tv.setBackgroundDrawable(null);
			tv2.setBackgroundDrawable(null);
		}

		// Show loop
		appState.setLoopText(maxInt);
		// appState formats the loop label from maxInt and both pages get the same text.
		loopText.setText(appState.getLoopText());
		loopText2.setText(appState.getLoopText());

		if (appState == null || appState.prefs == null || appState.db == null) {
			goActivityMain();
		}
		// Picks and shows the first word for this intent; it must run after the preferences above
		// are loaded because it reads maxInt and is_simple.
		loadListView();
		Contants.fromDeskTopFlag = true;
	}

	/**
	 * setIntent comes first so loadListView, through getIntent, reads the new extras; initData
	 * then resets flag so they are acted on.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		setIntent(intent);
		Log.v("Bigram", "onNewIntent");
		super.onNewIntent(intent);
		initData();
	}

	/**
	 * Chooses the next word: intent extras are checked in order and the first one present while
	 * flag is still true decides the start, then a new batch is built if needed, the next id is
	 * read and advanced past, and the record is loaded and shown or the call repeats on a miss.
	 */
	public void loadListView() {
		Bundle bundle = WordShuffleView.this.getIntent().getExtras();
		if (bundle != null) {
			String wordnum = bundle.getString("New Training from Rank");
			if (wordnum != null && flag) {
				// Training from the rank list starts after the given word, for example "120" gives
				// a batch starting at id 121, and a fresh batch is forced.
				Contants.DetailStartNum = Integer.parseInt(wordnum) + 1;// +1开始下一个词训练
				sortFlag = true;
				flag = false;
			}
		}
		if (bundle != null) {// 从是否对话框即使跳转过来的
			// Resumes the saved batch and position; if the position is already past the end a new
			// batch is forced, otherwise it moves one ahead so the word shown before leaving isn't
			// repeated.
			String shuffNum3 = bundle.getString("shuffNum3");
			if (shuffNum3 != null && flag) {
				if (Contants.wordList1 != null) {
					shuffSort_i = Contants.shuffNum1;
					wordList = Contants.wordList1;
					Contants.wordListOld = Contants.wordList1;
					if (shuffSort_i >= wordList.size()) {
						sortFlag = true;
					} else {
						sortFlag = false;
						shuffSort_i++;
					}
				} else {
					sortFlag = true;
				}
				flag = false;
				Contants.alreadyPreFlag = false;
			}
		}
		if (bundle != null) {// 从是否对话框即使跳转过来的
			// Like the branch above but without moving ahead, and it also makes the returned id
			// the fallback for an empty database result.
			String detailWordId = bundle.getString("DetailView WordId");
			if (detailWordId != null && flag) {
				lastInt = Integer.parseInt(detailWordId);
				if (Contants.wordList1 != null) {
					shuffSort_i = Contants.shuffNum1;
					wordList = Contants.wordList1;
					Contants.wordListOld = Contants.wordList1;
					if (shuffSort_i >= wordList.size()) {
						sortFlag = true;
					} else {
						sortFlag = false;
					}
				} else {
					sortFlag = true;
				}
				flag = false;
				Contants.alreadyPreFlag = false;
				Log.i("shuffSort_i", shuffSort_i + "DetailView（Drop Yes No）");
			}
		}

		// Undoes the extra step back taken by previousWord: if index 3 was shown (shuffSort_i 4),
		// previous sets it to 2 and shows index 2; here it becomes 3, index 3 is read again, and
		// it ends at 4.
		if (Contants.alreadyPreFlag) {
			shuffSort_i++;
		}
		Contants.alreadyPreFlag = false;

		// Going forward re-enables previous; the cases below disable it again when there is no
		// valid previous entry.
		Contants.previousFlag = false;
		btnPre1.setEnabled(true);
		btnPre2.setEnabled(true);
		// 获取打乱和排序后的WordList (a new instance has none yet)
		if (sortFlag || wordList == null) {
			if (wordList != null) {// previous的时候
				if (shuffSort_i >= wordList.size() - 1) {
					Contants.oldShuffSort_i = wordList.size() - 1;
				} else {
					Contants.oldShuffSort_i = shuffSort_i - 1;
				}
				Contants.wordListOld = wordList;
			} else {
				// A new instance has no list of its own, so the one saved in statics by the last
				// screen that left is used, with its index clamped to the list.
				Contants.wordListOld = Contants.wordList1;
				Contants.oldShuffSort_i = Contants.shuffNum1 - 1;
				if (Contants.wordList1 != null) {
					if (Contants.shuffNum1 >= Contants.wordList1.size() - 1) {
						Contants.oldShuffSort_i = Contants.wordList1.size() - 1;
					} else {
						if (Contants.shuffNum1 < 0) {
							Contants.oldShuffSort_i = 0;
						}
					}
				}
			}
			if (Contants.wordListOld != null) {
				for (int i = 0; i < Contants.wordListOld.size(); i++) {
					Log.i("wordListOld", Contants.wordListOld.get(i));
				}
			}
			Log.i("wordListOld", "------------------" + Contants.oldShuffSort_i);
			// The new batch starts at DetailStartNum and holds at most maxInt ids; reading
			// restarts at its first entry.
			wordList = shuffSort(Contants.DetailStartNum, maxInt);
			sortFlag = false;
			shuffSort_i = 0;

			for (int i = 0; i < wordList.size(); i++) {
				Log.i("wordList", wordList.get(i));
			}
			Log.i("wordList", "------------------");
		}

		// 灰显Next和previous按钮
		if (wordList.size() <= 1) {
			// A batch of one word or none leaves nothing to move to, so next and previous are both
			// disabled.
			Contants.nextFlag = false;
			btnNext1.setEnabled(false);
			btnNext2.setEnabled(false);
			Contants.previousFlag = true;
			btnPre1.setEnabled(false);
			btnPre2.setEnabled(false);
		} else {
			Contants.nextFlag = true;
			btnNext1.setEnabled(true);
			btnNext2.setEnabled(true);
		}

		// If this read takes the last entry, for example index 4 of a 5-entry batch, the next call
		// builds a new batch.
		if (shuffSort_i >= wordList.size() - 1) {
			sortFlag = true;
		}

		// The id at the current position becomes the shown word and the position moves past it.
		flagInt = Integer.parseInt(wordList.get(shuffSort_i));
		shuffSort_i++;

		// Coming from the detail view, the drill continues from the word after the given id; the
		// saved batch is resumed only if it has the same size as the current one and a position
		// above 0, and the entry equal to the new id is skipped.
		if (bundle != null) {// 从DetailView过来的，获取点击这个词的id和name
			String str = bundle.getString(appState.WORDID);
			if (str != null && flag) {
				flagInt = Integer.parseInt(str);
				flagInt++;// 从下一个词 开始训练
				if (Contants.wordList1 != null) {
					if (wordList.size() == Contants.wordList1.size()
							&& Contants.shuffNum1 > 0) {
						wordList = Contants.wordList1;
						shuffSort_i = Contants.shuffNum1;
						if (shuffSort_i < wordList.size()) {
							if ((wordList.get(shuffSort_i)).equals(flagInt + "")) {
								shuffSort_i++;
							}
						}
						Log.i("shuffSort_i", shuffSort_i
								+ "<---WordView.WORDID");
					} else {
						shuffSort_i = 0;
					}
				}
				Contants.previousFlag = true;
				btnPre1.setEnabled(false);
				btnPre2.setEnabled(false);
				if (shuffSort_i >= wordList.size()) {
					sortFlag = true;
				} else {
					sortFlag = false;
				}
				flag = false;
			}
		}

		// shuffSort sets allAfterWordIsDroped when the database returned no words; in that case
		// the other lookup method is used for the fallback id.
		if (!WordView.allAfterWordIsDroped) {
			wordSipprofile = appState.db.getWordByIdProfile(String
					.valueOf(flagInt));
		} else if (WordView.allAfterWordIsDroped) {
			wordSipprofile = appState.db.getSearchWordByIdProfile(String
					.valueOf(flagInt));
		}

		// A search result overrides the chosen word only while Contants.IS_SEARCH is set; the next
		// move forward then starts a fresh batch.
		if (bundle != null) {// 从searchActivity过来的，id是搜索过来的id
			String searchNum = bundle.getString(ActivitySearch.SEARCH_NUM);
			if (searchNum != null && Contants.IS_SEARCH && flag) {
				flagInt = Integer.parseInt(searchNum);
				wordSipprofile = appState.db.getSearchWordByIdProfile(String
						.valueOf(flagInt));
				sortFlag = true;
				Contants.previousFlag = true;
				btnPre1.setEnabled(false);
				btnPre2.setEnabled(false);
				flag = false;
			}
		}
		//--------------------Control free words-----start---------
		boolean isPurchase = appState.prefs.getPreferenceBooleanValue("purchaseSuccess");
		if (flagInt > 50 && Contants.isFree == 0 && !isPurchase){
			showDialog(1);
		}
		//--------------------Control free words-----end-----------
		if (wordSipprofile != null && wordSipprofile.wordsc != null) {
			showView(is_simple);
		} else {
			// A miss repeats the whole selection with the next entry; on the eleventh consecutive
			// miss loadNum exceeds 10 and the repeat builds a new batch instead.
			loadNum++;
			if (loadNum > 10) {
				sortFlag = true;
			}
			loadListView();
		}
	}

	/**
	 * Builds a shuffled batch: asks the database for up to loop word records starting at start,
	 * copies their ids, shuffles them and redraws if the first id would repeat what the user just
	 * saw.
	 */
	private ArrayList<String> shuffSort(int start, int loop) {
		moreWordList = appState.db.getMoreWordProfile(start, 3200, loop);
		int count = moreWordList.size();
		// Batch size is the smaller of loop and the rows returned, for example loop 20 with 35
		// rows gives 20 ids and with 7 rows gives 7; with no rows a one-entry batch holding
		// lastInt is made.
		if (count >= loop) {
			wordIds = new String[loop];
			WordView.allAfterWordIsDroped = false;
		} else if (count < loop && count > 0) {
			wordIds = new String[count];
			WordView.allAfterWordIsDroped = false;
		} else if (count == 0) {
			wordIds = new String[1];
			wordIds[0] = lastInt + "";
			WordView.allAfterWordIsDroped = true;
		}
		int arrCount = 0;
		if (count == 1) {
			appState.prefs.setPreferenceFloatValue("useNum", 10);
			int wordId = moreWordList.get(0).wordId;
			wordIds[0] = String.valueOf(wordId);
		} else if (count >= 2) {
			// Copies ids in database order until the array is full; the shuffle below is what
			// randomizes them.
			for (wordProfile wordDetail : moreWordList) { // fill wordIds with the word ids
				int wordId = wordDetail.wordId;
				if (arrCount < wordIds.length) {
					wordIds[arrCount] = String.valueOf(wordId);
					arrCount++;
				} else {
					break;
				}
			}
		}

		moreWordList = null;
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < wordIds.length; i++) {
			list.add(wordIds[i]);
		}

		// For batches longer than one, the whole query and shuffle are repeated when the first id
		// equals start, the word on screen, or the last entry of the previous batch, so a new
		// batch never opens with one of those.
		Collections.shuffle(list);
		if (wordIds.length != 1 && Integer.parseInt(list.get(0)) == start) {
			list = shuffSort(start, loop);
		} else if (wordIds.length != 1 && list.get(0).equals(flagInt + "")) {
			list = shuffSort(start, loop);
		} else {
			if (wordIds.length != 1 && wordList != null) {
				if (list.get(0).equals(wordList.get(wordList.size() - 1))) {
					list = shuffSort(start, loop);
				}
			}
		}
		return list;
	}

	/**
	 * Steps back one word, allowed once until the next forward move; shuffSort_i points one past
	 * the shown entry, so stepping back subtracts 2, for example 4 to 2 when index 3 was shown.
	 */
	public void previousWord(int isSimp) {
		int lastFlagInt = flagInt;
		if (!Contants.previousFlag && shuffSort_i >= 2) {
			shuffSort_i = shuffSort_i - 2;
			flagInt = Integer.parseInt(wordList.get(shuffSort_i));
		} else {
			// At the first entry of a batch (shuffSort_i 1) the word comes from the old batch at
			// its clamped saved index, or id 1 if there is none; the index becomes -1 so the next
			// loadListView increment brings it back to 0.
			if (shuffSort_i == 1) {
				shuffSort_i = shuffSort_i - 2;
				if (Contants.wordListOld == null) {
					flagInt = 1;
				} else {
					if (Contants.oldShuffSort_i >= Contants.wordListOld.size()) {
						Contants.oldShuffSort_i = Contants.wordListOld.size() - 1;
					}
					if (Contants.oldShuffSort_i < 0) {
						Contants.oldShuffSort_i = 0;
					}
					flagInt = Integer.parseInt(Contants.wordListOld
							.get(Contants.oldShuffSort_i));
				}

			}
		}
		// Disabling previous here blocks a second step back; loadListView clears previousFlag on
		// the next forward move.
		Contants.previousFlag = true;
		Contants.alreadyPreFlag = true;
		btnPre1.setEnabled(false);
		btnPre2.setEnabled(false);
		wordSipprofile = appState.db.getSearchWordByIdProfile(String
				.valueOf(flagInt));
		// Once previousFlag is set, a retry changes flagInt only from the first-entry case, so the
		// retry looks the same id up again, finds it equal to lastFlagInt and stops.
		if (wordSipprofile != null && wordSipprofile.wordsc != null) {
			//------- Purchase Limit Words----start------
			boolean isPurchase = appState.prefs.getPreferenceBooleanValue("purchaseSuccess");
			// The free-build limit here applies from id 50 upward.
			if (flagInt >= 50 && Contants.isFree == 0 && !isPurchase) {
				showDialog(1);
			}
			//------- Purchase Limit Words----end------
			showView(isSimp);
		} else if (flagInt != lastFlagInt) {
			// another try only when this one moved to another word; else the shown word stays
			previousWord(isSimp);
		}
	}

	/**
	 * Fills the current page from wordSipprofile, which must be non-null with a non-null wordsc,
	 * then clears it; it also stores the shown id outside search mode and reads the yes and no
	 * history counts for the id.
	 */
	public void showView(int isSimp) {
		loadNum = 0;
		if (!Contants.IS_SEARCH) {
			appState.prefs.setPreferenceFloatValue("word_id", flagInt);
		}
		int numYes = appState.db.getWordHistoryCount("is_yes",
				String.valueOf(flagInt));
		int numNo = appState.db.getWordHistoryCount("is_no",
				String.valueOf(flagInt));

		wordsc = wordSipprofile.wordsc;
		wordtc = wordSipprofile.wordtc;
		isDropNum = wordSipprofile.is_Drop;
		String wordCumu = wordSipprofile.wordCumu;
		wordSipprofile = null;

		// pick the simplified or traditional form
		if (is_simple == 0) {
			// The form is chosen by the field is_simple, with 0 giving the simplified form.
			wordName = wordsc;
		} else {
			wordName = wordtc;
		}
		
		if (flipper.getCurrentView().getTag().equals("one")) {
			tv.setText(wordName);
		}else if (flipper.getCurrentView().getTag().equals("two")){
			tv2.setText(wordName);
		}

		// for Type Face
        if (Contants.wildfireFlag) {
        	System.out.println("wildfireFlag");
        	tv.setTypeface(SplashStartActivity.getFace(this));
        	tv2.setTypeface(SplashStartActivity.getFace(this));
		}
		// cardFrame brown character
		if (brownCharacter == 1 && !wordsc.equals(wordtc) && is_frame == 1) {
			// With highlighting on and different simplified and traditional forms, the word is
			// drawn dark red (94, 0, 0) and popFlag is set; otherwise it is black, and the frame
			// background is added whenever is_frame is 1.
			if (flipper.getCurrentView().getTag().equals("one")) {
				tv.setBackgroundResource(R.drawable.android_zibg_last1);
				tv.setTextColor(Color.rgb(94, 0, 0));
			} else if (flipper.getCurrentView().getTag().equals("two")) {
				tv2.setBackgroundResource(R.drawable.android_zibg_last1);
				tv2.setTextColor(Color.rgb(94, 0, 0));
			}
			popFlag = true;
		} else if (brownCharacter == 1 && wordsc.equals(wordtc)
				&& is_frame == 1) {
			if (flipper.getCurrentView().getTag().equals("one")) {
				tv.setBackgroundResource(R.drawable.android_zibg_last1);
				tv.setTextColor(Color.rgb(0, 0, 0));
			} else if (flipper.getCurrentView().getTag().equals("two")) {
				tv2.setBackgroundResource(R.drawable.android_zibg_last1);
				tv2.setTextColor(Color.rgb(0, 0, 0));
			}
		} else if (brownCharacter == 0 && is_frame == 1) {
			if (flipper.getCurrentView().getTag().equals("one")) {
				tv.setBackgroundResource(R.drawable.android_zibg_last1);
				tv.setTextColor(Color.rgb(0, 0, 0));
			} else if (flipper.getCurrentView().getTag().equals("two")) {
				tv2.setBackgroundResource(R.drawable.android_zibg_last1);
				tv2.setTextColor(Color.rgb(0, 0, 0));
			}
		} else if (brownCharacter == 1 && !wordsc.equals(wordtc)
				&& is_frame == 0) {
			if (flipper.getCurrentView().getTag().equals("one")) {
				tv.setTextColor(Color.rgb(94, 0, 0));
			} else if (flipper.getCurrentView().getTag().equals("two")) {
				tv2.setTextColor(Color.rgb(94, 0, 0));
			}
		} else {
			if (flipper.getCurrentView().getTag().equals("one")) {
				tv.setTextColor(Color.BLACK);
			} else if (flipper.getCurrentView().getTag().equals("two")) {
				tv2.setTextColor(Color.BLACK);
			}
		}

		// appState formats the rank, last result and yes and no labels, which are then copied to
		// the views of the current page only.
		appState.setRankText(flagInt, wordCumu);
		appState.setLastText(lastResultInt, wordName);
		appState.setIsYesText(numYes);
		appState.setIsNoText(numNo);
		if (flipper.getCurrentView().getTag().equals("one")) {
			notext.setText(appState.getRankText());
			sumText.setText(appState.getLastText());
			isYesText.setText(appState.getIsYesText());
			isNoText.setText(appState.getIsNoText());
		}else if (flipper.getCurrentView().getTag().equals("two")) {
			notext2.setText(appState.getRankText());
			sumText2.setText(appState.getLastText());
			isYesText2.setText(appState.getIsYesText());
			isNoText2.setText(appState.getIsNoText());
		}
		
		menuButton.post(new Runnable() {
			@Override
			public void run() {
				//first redPop
				int flag = appState.prefs.getPreferenceIntValue("firsrRed");
				// Shown once ("firsrRed" 0 to 1) and only after a highlighted word; it is posted
				// so the word view's position is known.
				if (popFlag && flag == 0) {
					int [] position = getPosition(tv);
					redPop = new RedPop(WordShuffleView.this, position[0], position[1], R.string.first_red);
					redPop.setAnimationStyle(R.style.pop_fade);
					PopQueue.offerElement(redPop);
					PopQueue.popShow(1);
					popFlag = false;
					appState.prefs.setPreferenceIntValue("firsrRed", 1);
				}
				
			}
		});

	}

	// purchase dialog shown when the free words are used up
		@Override
		protected Dialog onCreateDialog(int id) {
		 // Dialog 1 is the purchase prompt; Android keeps a dialog created here and reuses it on
		 // later showDialog calls, so the stored price is read only on the first showing.
		 Dialog dialog;
		 if(id == 1) {
			 View textDialogView = LayoutInflater.from(this).inflate(R.layout.morethan50, null);
			 traversalView((ViewGroup) textDialogView);
			 AlertDialog.Builder builder = new AlertDialog.Builder(this);
			 builder.setView(textDialogView);
			 builder.setIcon(0);
			 final Button yesButton = (Button) textDialogView.findViewById(R.id.yes);
			 final Button cancelButton = (Button) textDialogView.findViewById(R.id.cancel);
			 final TextView title = (TextView) textDialogView.findViewById(R.id.title);
			 final TextView message = (TextView) textDialogView.findViewById(R.id.message);
			 title.setText(getString(R.string.morethan50_title));
			 message.setText(getString(R.string.morethan50_message));
			 String price = appState.prefs.getPreferenceStringValue(Contants.PRODUCT_PRICE);
			 // A stored price replaces the yes button's label; with none the layout's own label
			 // stays.
			 if(!price.equals("")){
				 yesButton.setText(price);
			 }
			 yesButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissDialog(1);
					if (purchaseUtil != null) {
						purchaseUtil.stopPurchase();// 停止计费
						purchaseUtil = null;
				}
						// 再次计费
					purchaseUtil = new PurchaseUtils(WordShuffleView.this);
					// The old helper is stopped and a fresh one is created and given the handler,
					// whose message 1000 starts the purchase of this activity's product.
					purchaseUtil.initPurchase(null);
					purchaseUtil.setHandler(handler, true);
			}
			 });
			 cancelButton.setOnClickListener(new OnClickListener() {		
				@Override
				public void onClick(View v) {
					dismissDialog(1);
				}
			});
			 dialog = builder.create();
		 }else{
			 dialog = super.onCreateDialog(id);
		 }
		return dialog;
	}

	/**
	 * Writes the chosen form to both pages so the hidden page is correct when flipped in; values
	 * other than 0 and 1 leave the text unchanged.
	 */
	public void changeSimp(int isSimp) {
		if (isSimp == 0) {// simp
			tv.setText(wordsc);
			tv2.setText(wordsc);
		} else if (isSimp == 1) {// trad
			tv.setText(wordtc);
			tv2.setText(wordtc);
		}
	}

	/**
	 * Back is consumed and opens the main screen, which saves the drill position first.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			goActivityMain();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * The simplified and traditional buttons toggle is_simple, relying on the button for the
	 * active form being disabled so a toggle always moves to the other form.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.compare_btn:
			gotoCompare();
			pop.dismiss();
			break;
		case R.id.gotoButton:
			gotoSearch();// search word
			break;
		case R.id.compareButton:
			gotoCompare();// search word and compare
			break;
		case R.id.menuButton:
			goActivityMain();
			break;
		case R.id.btnVoice:
			// The sound name of the first detail row is stored on appState before PlaySoundService
			// is started.
			appState.profile_detail_one = appState.db.getDetailForOneProfile(String.valueOf(flagInt));
			String soundNameO = appState.profile_detail_one.get(0).DetailSoundFiles;
			appState.setsoundName(soundNameO);
			Intent intent = new Intent();
			intent.setClass(this, PlaySoundService.class);
			startService(intent);
			break;
		case R.id.reveal:
			// Reveal popWindow
			int flag = appState.prefs.getPreferenceIntValue("revealOpen");
			// The first reveal changes "revealOpen" from 0 to 1 before opening the detail view.
			if (flag == 0) {
				appState.prefs.setPreferenceIntValue("revealOpen", 1);
			}
			goDetailById(flagInt);
			break;
		case R.id.btnSim:// Simplified
			is_simple = is_simple == 0 ? 1 : 0;
			btnSim.setEnabled(false);
			btnTra.setEnabled(true);
			btnSim2.setEnabled(false);
			btnTra2.setEnabled(true);
			appState.prefs.setPreferenceFloatValue("is_simp", is_simple);
			changeSimp(is_simple);
			break;
		case R.id.btnTra:// Traditional button
			is_simple = is_simple == 0 ? 1 : 0;
			btnTra.setEnabled(false);
			btnSim.setEnabled(true);
			btnTra2.setEnabled(false);
			btnSim2.setEnabled(true);
			appState.prefs.setPreferenceFloatValue("is_simp", is_simple);
			changeSimp(is_simple);
			break;
		case R.id.btn_pre1:// previous word
		case R.id.btn_pre2:
			// The flipper shows the other page before previousWord runs so showView writes to the
			// page that is now current.
			if (!Contants.previousFlag && !Contants.mainActivityFlag) {// 屏蔽左右滑动(得到第一个词才放开左右滑动)
				flipper.setInAnimation(AnimationUtils.loadAnimation(this,
						R.anim.push_right_in));
				flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
						R.anim.push_right_out));
				flipper.showPrevious();
				previousWord(is_simple);
			}
			break;
		case R.id.btn_next1:// next word
		case R.id.btn_next2:
			//------------Purchase Limit Words, filter----start----
			boolean isPurchase = appState.prefs.getPreferenceBooleanValue("purchaseSuccess");
			// In the free build without a purchase, moving forward needs nextFlag and a current id
			// of 49 or below, for example 49 advances and 50 opens the purchase dialog.
			if (Contants.isFree == 0 && !isPurchase) {
				if (Contants.nextFlag && flagInt <= 49) {
					flipper.setInAnimation(AnimationUtils.loadAnimation(this,
							R.anim.push_left_in));
					flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
							R.anim.push_left_out));
					flipper.showNext();
					loadListView();
					Contants.mainActivityFlag = false;
				}else if (flagInt >=50 && !isPurchase) {
					showDialog(1);
				}
			}else if (Contants.nextFlag) {
				flipper.setInAnimation(AnimationUtils.loadAnimation(this,
						R.anim.push_left_in));
				flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
						R.anim.push_left_out));
				flipper.showNext();
				loadListView();
				Contants.mainActivityFlag = false;
			}
			//---------------Purchase Limit Words, filter----end----
			break;
		case R.id.btnSim2:// Simplified
			is_simple = is_simple == 0 ? 1 : 0;
			btnSim2.setEnabled(false);
			btnTra2.setEnabled(true);
			btnSim.setEnabled(false);
			btnTra.setEnabled(true);
			appState.prefs.setPreferenceFloatValue("is_simp", is_simple);
			changeSimp(is_simple);
			break;
		case R.id.btnTra2:// Traditional button
			is_simple = is_simple == 0 ? 1 : 0;
			btnTra2.setEnabled(false);
			btnSim2.setEnabled(true);
			btnTra.setEnabled(false);
			btnSim.setEnabled(true);
			appState.prefs.setPreferenceFloatValue("is_simp", is_simple);
			changeSimp(is_simple);
			break;
		default:
			break;
		}
	}

	/**
	 * Saves the batch and position to statics, unless already in search mode, so loadListView can
	 * resume them when the user returns.
	 */
	private void gotoSearch() {
		Intent intent = new Intent(this, ActivitySearch.class);
		if (!Contants.IS_SEARCH) {
			Contants.shuffNum1 = shuffSort_i;
			Contants.wordList1 = wordList;
		}
		startActivity(intent);
	}

	/**
	 * Same saving as gotoSearch, and the current id goes to the search screen as its starting
	 * word.
	 */
	private void gotoCompare() {
		Intent intent = new Intent(this, ActivitySearch.class);
		intent.putExtra(appState.WORDID, String.valueOf(flagInt));// 传给search入口id
		if (!Contants.IS_SEARCH) {
			Contants.shuffNum1 = shuffSort_i;
			Contants.wordList1 = wordList;
		}
		startActivity(intent);
	}

	// Reveal goto DetailView
	public void goDetailById(int wordId) {
		// Lookups use flagInt while the stored id uses wordId; the reveal button passes flagInt,
		// so both agree.
		appState.profile_detail_one = appState.db.getDetailForOneProfile(String
				.valueOf(flagInt));
		appState.profile_detail = appState.db.getDetailProfile(String
				.valueOf(flagInt)); // All
		appState.setisDropNum(isDropNum);
		appState.setWordId(String.valueOf(wordId));
		appState.setWordName(wordName);
		if (!Contants.IS_SEARCH) {
			Contants.shuffNum1 = shuffSort_i;
			Contants.wordList1 = wordList;
		}
		Intent intent = new Intent(this, DetailView.class);
		startActivity(intent);
	}

	/**
	 * Always leaves search mode and saves the batch and position before opening the main screen.
	 */
	public void goActivityMain() {
		Intent intent = new Intent();
		Contants.IS_SEARCH = false;
		Contants.shuffNum1 = shuffSort_i;
		Contants.wordList1 = wordList;
		intent.setClass(this, ActivityMain.class);
		startActivity(intent);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A horizontal drag longer than 60 pixels counts as a swipe: for example a fling from x
		// 300 to x 200 (difference 100) moves forward and one from 200 to 300 moves back; true is
		// returned only when a move happens.
		if (e1.getX() - e2.getX() > 60) {
			//----------------Purchase Limit Words, filter--start-------
			boolean isPurchase = appState.prefs
					.getPreferenceBooleanValue("purchaseSuccess");
			// The forward branch below applies the same free-build limit as the next buttons in
			// onClick.
			Log.v("WordshuffleView", "" + isPurchase);
			if (Contants.isFree == 0 && !isPurchase) {
				if (Contants.nextFlag && flagInt <= 49) {
					flipper.setInAnimation(AnimationUtils.loadAnimation(this,
							R.anim.push_left_in));
					flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
							R.anim.push_left_out));
					flipper.showNext();
					loadListView();
					Contants.mainActivityFlag = false;
					return true;
				}else if (flagInt >=50 && !isPurchase) {
					showDialog(1);
				}
			}else if (Contants.nextFlag) {
				flipper.setInAnimation(AnimationUtils.loadAnimation(this,
						R.anim.push_left_in));
				flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
						R.anim.push_left_out));
				flipper.showNext();
				loadListView();
				Contants.mainActivityFlag = false;
				return true;
			}
			//----------------Purchase Limit Words, filter--end-------
		} else if (e1.getX() - e2.getX() < -60) {
			if (!Contants.previousFlag && !Contants.mainActivityFlag) {
				flipper.setInAnimation(AnimationUtils.loadAnimation(this,
						R.anim.push_right_in));
				flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
						R.anim.push_right_out));
				flipper.showPrevious();
				previousWord(is_simple);
				return true;
			}
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
	/**
	 * Stops the purchase helper if one is still held.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (purchaseUtil != null) {
			purchaseUtil.stopPurchase();// 停止计费
			purchaseUtil = null;
	}
	}
	
	//This method for Purchase 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1001 with RESULT_OK and non-null purchase data stores
		// "purchaseSuccess", which lifts the word limit in loadListView, previousWord, onClick and
		// onFling.
		Utils.CreateText();
		Utils.print("WordShuffleView:requestCode:"+requestCode+",resultCode:"+resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1001) {// request code for purchase
			if (resultCode == Activity.RESULT_OK) {// Purchase success
				String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
				Utils.print("WordShuffleViewonActivityResult:onActivityResult-1");
				if (purchaseData != null) {
					appState.prefs.setPreferenceBooleanValue("purchaseSuccess", true);
					Utils.print("WordShuffleViewonActivityResult:onActivityResult-2");
				}
			}
		}
	}
}
