/*
 * Shows one character at a time for training, keyed by the integer id flagInt, on a two-page
 * ViewFlipper whose pages carry twin widgets (tv/tv2, notext/notext2 and so on); each update
 * writes into whichever page is current, found by its tag "one" or "two". Next/previous buttons
 * and horizontal flings flip the page, then call loadListView or previousWord, which move flagInt,
 * ask appState.db whether further flips are allowed, fetch the word and call showView to fill the
 * page. With Contants.isFree at 0 and no recorded purchase, paging stops near id 50 and dialog 1
 * offers a purchase through PurchaseUtils, whose result onActivityResult stores in preferences.
 * One-time hint popups are guarded by preference counters and mostly shown through PopQueue.
 */
package com.minetia.characterCom;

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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.minetia.character.SplashStartActivity;
import com.minetia.character.popupwindow.ComparePop;
import com.minetia.character.popupwindow.DropPop;
import com.minetia.character.popupwindow.LoopPopwindow;
import com.minetia.character.popupwindow.PopQueue;
import com.minetia.character.popupwindow.RedPop;
import com.minetia.character.popupwindow.TenPop;
import com.minetia.character.popupwindow.TipPop;
import com.minetia.character.product.Product;
import com.minetia.character.utils.PurchaseUtils;
import com.minetia.character.utils.Utils;
import com.minetia.characterFree.R;

/**
 * 字词训练界面，ViewFlipper 实现手势翻页，显示当前字及其统计信息
 */

public class WordView extends ActivityBase implements GestureDetector.OnGestureListener,
		View.OnClickListener {

	/**
	 * Current word id. initData resets it to 0, loadListView moves it forward one step per call
	 * (or jumps to an id from the intent), and previousWord moves it back; every db lookup and the
	 * free-version gate read it.
	 */
	private int flagInt = 0;

	/**
	 * Holds two pages tagged "one" and "two"; code checks getCurrentView().getTag() to pick which
	 * set of widgets to update.
	 */
	private ViewFlipper flipper;
	/**
	 * The form actually displayed: wordsc when is_simple is 0, otherwise wordtc.
	 */
	public String wordName;
	public String wordsc;
	public String wordtc;

	/**
	 * "max_loop" preference, passed to appState.setLoopText in initData.
	 */
	private int maxInt;
	/**
	 * "last_result" preference, passed with the shown word to appState.setLastText.
	 */
	private int lastResultInt;
	public int is_play;

	/**
	 * These display and behaviour switches are all read as ints from preferences in initData; the
	 * code compares them with 0 or 1.
	 */
	public int is_drop;
	public int is_loop;
	public int show_loop;
	public int is_simple;
	public int is_tone;
	public int is_show_can;
	public int is_color;
	/**
	 * Gate the previous and next flips; the buttons, onFling and the free-version checks all
	 * consult these before flipping.
	 */
	private boolean flippPreFlag = true;
	private boolean flippNextFlag = true;
	/**
	 * Stays true until loadListView has applied one start position from the intent extras, so
	 * later calls step forward instead of reapplying the extra; initData sets it back to true.
	 */
	public boolean flag = true;
	int preWordNum;
	int afterWordNum;
	public String rank_text, isyes_text, isno_text, last_text, strNo;
	public int isDropNum;
	Contants appState;
	private Handler handler;
	private Handler handlerPurchase;
	private Handler compareHandler;
	private FriendlyScrollView scroll;
	private GestureDetector detector;
	CheckBox enableLoop, enableLoop2;
	public int brownCharacter;
	private Bundle bl;
	public String last_search = "";
	/**
	 * Lowest id minus one that previousWord may reach; set from the "New Training from Rank" extra
	 * and static, so it carries over to later instances of this screen.
	 */
	public static int startNum = 0;
	private Product product;
	private PurchaseUtils pruchaseUtil;
	/**
	 * Set when the screen was opened with the WORDID extra; it stops loadListView from stepping
	 * flagInt back when no later words remain.
	 */
	boolean continueFlag = false;
	/**
	 * Boxed flag refreshed from the "purchaseSuccess" preference in the button and fling handlers;
	 * it is unboxed in each `!isPurchase` check.
	 */
	private Boolean isPurchase;
	/**
	 * Static; true when the db query for words after flagInt returned 0, which makes loadListView
	 * fall back to getSearchWordByIdProfile.
	 */
	public static boolean allAfterWordIsDroped = false;
	/**
	 * Word row for flagInt, loaded by loadListView or previousWord and consumed by showView, which
	 * clears it so the next showView cannot reuse an old row.
	 */
	private wordProfile wordSipprofile = null;
	public int is_frame;
	/**
	 * Set by showView when a framed, brown-highlighted character is shown; the posted runnable in
	 * showView consumes it to show RedPop once.
	 */
	boolean popFlag = false;
	private Handler redHandler;

	/**
	 * Rank start taken from the "flagNewTrainRank" preference; when nonzero and flagInt is below
	 * it, loadListView jumps flagInt to two past it.
	 */
	int flagIntBack = 0;
	private TipPop tipPop;
	private RedPop redPop;
	private TenPop tenPop;
	private DropPop dropPop;
	private ComparePop pop;

	/**
	 * Static root layout, used as the parent when LoopPopwindow is shown.
	 */
	public static RelativeLayout rl;
	private LoopPopwindow loopPop;

	TextView tv, tv2;
	ImageButton menuButton;
	ImageButton gotoButton;
	private Button btnSim, btnSim2;
	private Button btnTra, btnTra2;
	// button Next
	private Button btnNext1, btnNext2;
	// button Pre
	private Button btnPre1, btnPre2;
	Button compareButton;
	Button revealButton;
	private ImageButton btnVoice;
	TextView notext, notext2;
	TextView sumText, sumText2;
	TextView isYesText, isYesText2;
	TextView isNoText, isNoText2;
	TextView loopText, loopText2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order here matters: prefs must exist before PurchaseUtils is built, and initData runs
		// only after every view is looked up, because it enables buttons, sets checkboxes and
		// reads the flipper's current page.
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.word);

		rl = (RelativeLayout) findViewById(R.id.wordview_rl);
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// The activity is both context and listener, so flings on the scroll view reach onFling
		// below.
		detector = new GestureDetector(this);

		flipper = (ViewFlipper) findViewById(R.id.ViewFlipper01);

		appState = (Contants) getApplicationContext();
		// The Application object holds shared state; prefs is created lazily if a previous screen
		// has not done so.
		if (appState.prefs == null) {
			appState.prefs = new PreferencesWrapper(this);
		}

		pruchaseUtil = new PurchaseUtils(WordView.this);
		pruchaseUtil.initPurchase(null);

		// Message 1000 triggers buyItem with the product's Android price; the dialog's buy button
		// registers this handler with PurchaseUtils.
		handlerPurchase = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1000:
					pruchaseUtil.buyItem(product.getPriceAndroid());
					break;
				}
			}

		};
		product = new Product();

		tv = (TextView) this.findViewById(R.id.wordName);
		tv2 = (TextView) this.findViewById(R.id.wordName2);
		// When wildfireFlag is set, both character views use the typeface supplied by
		// SplashStartActivity.getFace.
		if (Contants.wildfireFlag) {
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
		menuButton = (ImageButton) findViewById(R.id.menuButton);
		gotoButton = (ImageButton) findViewById(R.id.gotoButton);
		compareButton = (Button) findViewById(R.id.compareButton);
		enableLoop = (CheckBox) findViewById(R.id.autoLoop);
		enableLoop2 = (CheckBox) findViewById(R.id.autoLoop2);
		btnSim = (Button) findViewById(R.id.btnSim);
		btnTra = (Button) findViewById(R.id.btnTra);
		btnSim2 = (Button) findViewById(R.id.btnSim2);
		btnTra2 = (Button) findViewById(R.id.btnTra2);

		btnPre1 = (Button) findViewById(R.id.btn_pre1);
		btnPre2 = (Button) findViewById(R.id.btn_pre2);
		btnNext1 = (Button) findViewById(R.id.btn_next1);
		btnNext2 = (Button) findViewById(R.id.btn_next2);

		btnVoice = (ImageButton) findViewById(R.id.btnVoice);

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
		enableLoop.setOnClickListener(this);
		enableLoop2.setOnClickListener(this);

		scroll = (FriendlyScrollView) findViewById(R.id.scroll);

		// The scroll view gets both a touch listener and the detector, so swipes over scrolling
		// content still reach the gesture callbacks.
		scroll.setOnTouchListener(onTouchListener);
		scroll.setGestureDetector(detector);

		initData();

		// Shows the ComparePop hint once: only when "incorrentOpen" is 1 and "compare_openCount"
		// is 0, after which both are overwritten (1 and 2) so the condition cannot hold again.
		// onRestart triggers it.
		compareHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int flag = appState.prefs.getPreferenceIntValue("incorrentOpen");
				int compare_openCount = appState.prefs
						.getPreferenceIntValue("compare_openCount");
				if (flag == 1 && compare_openCount == 0) {
					appState.prefs.setPreferenceIntValue("compare_openCount", 1);
					appState.prefs.setPreferenceIntValue("incorrentOpen", 2);
					
					int[] position = getPosition(compareButton);
					int w = compareButton.getWidth();
					int h = compareButton.getHeight();
					pop = new ComparePop(WordView.this, position[0],
							position[1], w, h, R.string.incorrect_tip,1);
					pop.setAnimationStyle(R.style.pop_fade);
					PopQueue.offerElement(pop);
					PopQueue.popShow(0);
				}
			}
		};

		// Posting defers the work until after layout, so the popups and setFrontCount can read
		// measured view positions and sizes. The first-run tip shows only while "viewOpen" is 0.
		gotoButton.post(new Runnable() {
			public void run() {
				int flag = appState.prefs.getPreferenceIntValue("viewOpen");
				if (flag == 0) {
					appState.prefs.setPreferenceIntValue("viewOpen", 1);
					tipPop = new TipPop(WordView.this, 0, 0,
							R.string.new_train_tip);
					tipPop.setAnimationStyle(R.style.pop_fade);
					PopQueue.offerElement(tipPop);
					PopQueue.popShow(0);
				}
				setFrontCount();
			}
		});

		// Shows the auto-loop hint anchored at the checkbox. The click handler sends the message
		// and then writes "firstClickloop" = 1; the message is handled only after onClick returns,
		// so this check sees 1, shows once and writes 2.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int flag = appState.prefs
						.getPreferenceIntValue("firstClickloop");
				if (flag == 1) {
					appState.prefs.setPreferenceIntValue("firstClickloop", 2);
					int[] position = getPosition(enableLoop);
					Log.e("continueButton position", position[0] + " ,"
							+ position[1]);
					int w = enableLoop.getWidth();
					int h = enableLoop.getHeight();
					loopPop = new LoopPopwindow(WordView.this, position[0],
							position[1], w, h, R.string.auto_loop_tip);
					loopPop.setAnimationStyle(R.style.pop_fade);
					loopPop.showAtLocation(rl, Gravity.NO_GRAVITY, 0, 0);
				}
			}
		};
	}

	/**
	 * Shows the drop hint once when "firstClickDrop" is 1, then sets it to 2; onRestart calls this
	 * on every return to the screen.
	 */
	public void dropPop() {
		int flag = appState.prefs.getPreferenceIntValue("firstClickDrop");
		if (flag == 1) {
			int[] position = getPosition(revealButton);
			int h = revealButton.getHeight();
			dropPop = new DropPop(WordView.this,
					position[0], position[1], h,
					R.string.drop_tip);
			dropPop.setAnimationStyle(R.style.pop_fade);
			PopQueue.offerElement(dropPop);
			PopQueue.popShow(0);
			appState.prefs.setPreferenceIntValue("firstClickDrop", 2);
		}
	}

	/**
	 * Increments the persisted "frontCount" on each call (from the first post in onCreate and from
	 * onRestart). Only the call that makes it exactly 9 shows TenPop, anchored at the rank text of
	 * the visible page; e.g. 8 becomes 9 and shows, 9 becomes 10 and never shows again.
	 */
	public void setFrontCount() {
		int flag = appState.prefs.getPreferenceIntValue("frontCount");
		flag++;
		appState.prefs.setPreferenceIntValue("frontCount", flag);
		if (flag == 9) {
			int[] position = getPosition(notext);
			int[] pos = getPosition(notext2);
			if (flipper.getCurrentView().getTag().equals("one")) {
				tenPop = new TenPop(WordView.this, position[0], position[1],
						notext.getWidth(), notext.getHeight(),
						R.string.ten_front, notext.getText());
				tenPop.setAnimationStyle(R.style.pop_fade);
			} else {
				tenPop = new TenPop(WordView.this, pos[0], pos[1],
						notext2.getWidth(), notext2.getHeight(),
						R.string.ten_front, notext2.getText());
				tenPop.setAnimationStyle(R.style.pop_fade);
			}
			PopQueue.offerElement(tenPop);
			PopQueue.popShow(0);
		}
	}

	/**
	 * Returns the view's top-left corner in window coordinates as {x, y}; meaningful only after
	 * layout.
	 */
	public int[] getPosition(View v) {
		int[] position = new int[2];
		v.getLocationInWindow(position);
		return position;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back from another screen re-runs the one-time hint checks in this order: front
		// count, compare tip, drop tip.
		setFrontCount();
		compareHandler.sendEmptyMessage(1);
		dropPop();
	}

	private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {

			// Returning the detector's result lets a handled fling consume the touch event.
			return detector.onTouchEvent(event);
		}
	};

	/**
	 * Rebuilds state from preferences and the intent: flag and flagInt are reset so loadListView
	 * treats the intent extras as a fresh start.
	 */
	private void initData() {
		flag = true;
		flagInt = 0;

		// If the shared state was lost, db, dbSet, prefs and the inflater are all recreated on the
		// Application object before any preference is read.
		if (appState == null || appState.prefs == null || appState.db == null) {
			appState = (Contants) getApplicationContext();
			appState.db = new DbAdapterWord(WordView.this);
			appState.dbSet = new DbAdapterSet(WordView.this);
			appState.prefs = new PreferencesWrapper(WordView.this);
			appState.layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		is_simple = appState.prefs.getPreferenceIntValue("is_simp");
		is_tone = appState.prefs.getPreferenceIntValue("is_tone");
		is_show_can = appState.prefs.getPreferenceIntValue("show_cantonese");
		is_play = appState.prefs.getPreferenceIntValue("auto_play");
		is_drop = appState.prefs.getPreferenceIntValue("auto_drop");
		is_loop = appState.prefs.getPreferenceIntValue("is_loop");
		show_loop = appState.prefs.getPreferenceIntValue("ShowLoop");
		is_color = appState.prefs.getPreferenceIntValue("color_highlight");
		maxInt = appState.prefs.getPreferenceIntValue("max_loop");
		lastResultInt = appState.prefs.getPreferenceIntValue("last_result");
		brownCharacter = appState.prefs.getPreferenceIntValue("TcScHighlight");
		is_frame = appState.prefs.getPreferenceIntValue("is_ShowCard");
		appState.setLoopText(maxInt);
		// is_simple 0 means the simplified form is shown, so its button is disabled as the current
		// choice on both pages and the traditional button is enabled.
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

		// The loop checkboxes and labels on both pages are kept in the same state so either page
		// looks right after a flip.
		if (is_loop == 1) {
			enableLoop.setChecked(true);
			enableLoop2.setChecked(true);
			loopText.setText(appState.getLoopText());
			loopText2.setText(appState.getLoopText());
		} else {
			enableLoop.setChecked(false);
			enableLoop2.setChecked(false);
			loopText.setText(getString(R.string.loop_disable));
			loopText2.setText(getString(R.string.loop_disable));
		}
		if (show_loop == 0) {
			enableLoop.setVisibility(View.GONE);
			enableLoop2.setVisibility(View.GONE);
		} else {
			enableLoop.setVisibility(View.VISIBLE);
			enableLoop2.setVisibility(View.VISIBLE);
		}
		// The card background is set only on the current page; when the frame is off, both pages
		// lose their background.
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

		if (appState == null || appState.prefs == null || appState.db == null) {
			goActivityMain();
		}

		loadListView();
		Contants.fromDeskTopFlag = true;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent must come first so loadListView, which reads getIntent(), sees the new extras
		// rather than the old ones.
		setIntent(intent);
		super.onNewIntent(intent);
		initData();
	}

	/**
	 * Chooses the next word id and shows it. Only the first of the WORDID, "New Training from
	 * Rank" and "DetailView WordId" extras that is present applies, because each one clears flag.
	 * Trace: after initData with WORDID "12", flagInt becomes 12, the previous check uses 12, then
	 * flagInt is incremented and word 13 is loaded; with no extras, 0 becomes 1.
	 */
	public void loadListView() {
		bl = this.getIntent().getExtras();
		if (bl != null && bl.getString(appState.WORDID) != null && flag) {
			flagInt = Integer.parseInt(bl.getString(appState.WORDID));
			continueFlag = true;
			flag = false;

			flagIntBack = 0;

			Log.v("wordView", "一");
		}

		if (bl != null && bl.getString("New Training from Rank") != null && flag) {
			startNum = Integer.parseInt(bl.getString("New Training from Rank"));
			flagInt = startNum;
			flagIntBack = flagInt;
			flag = false;

			Log.v("wordView", "二");
		}
		if (bl != null && bl.getString("DetailView WordId") != null && flag) {
			flagInt = Integer.parseInt(bl.getString("DetailView WordId"));
			flag = false;

			Log.v("wordView", "三");
		}
		if (bl != null && bl.getString("newTrain") != null) {
			flagIntBack = 0;
		}

		// Previous flips are allowed while the db reports at least one word between startNum + 1
		// and flagInt.
		preWordNum = appState.db.getMoreWord(startNum + 1, flagInt, 80);
		if (preWordNum >= 1) {
			flippPreFlag = true;
			btnPre1.setEnabled(true);
			btnPre2.setEnabled(true);
		} else {
			flippPreFlag = false;
			btnPre1.setEnabled(false);
			btnPre2.setEnabled(false);
		}
		flagInt++;

		// A result of 1 or less disables further next flips; exactly 0 also marks every later word
		// as dropped.
		afterWordNum = appState.db.getMoreWord(flagInt, 20322, 80);
		if (afterWordNum <= 1) {
			appState.prefs.setPreferenceFloatValue("useNum", 10);
			flippNextFlag = false;
			if (afterWordNum == 0) {
				allAfterWordIsDroped = true;
			} else {
				allAfterWordIsDroped = false;
			}
		} else {
			flippNextFlag = true;
			allAfterWordIsDroped = false;
		}

		flagIntBack = appState.prefs
				.getPreferenceIntValue("flagNewTrainRank");

		// Example: flagIntBack 30 and flagInt 5 make flagInt 32; a flagIntBack of 0 leaves flagInt
		// alone.
		if (flagIntBack != 0 && flagInt < flagIntBack) {
			flagInt = flagIntBack + 2;
		}
		wordSipprofile = appState.db.getWordByIdProfile(String.valueOf(flagInt));

		// With nothing left ahead, the id is stepped back by one unless the screen was opened by
		// WORDID, and the row is read with the search lookup instead.
		if (allAfterWordIsDroped) {
			if (!continueFlag) {
				flagInt--;
			}
			Log.v("Characters", "flagInt=" + flagInt);
			wordSipprofile = appState.db.getSearchWordByIdProfile(String
					.valueOf(flagInt));
		}

		// The search extra applies only while flag is still true, i.e. none of the three extras
		// above matched; it sets flagInt directly, without the increment, and recomputes the
		// previous-flip state.
		if (bl != null && bl.getString(ActivitySearch.SEARCH_NUM) != null
				&& flag) {
			flagInt = Integer.parseInt(bl.getString(ActivitySearch.SEARCH_NUM));
			wordSipprofile = appState.db.getSearchWordByIdProfile(String
					.valueOf(flagInt));

			flag = false;
			int beforeWordNum = appState.db.getMoreWord(startNum + 1, flagInt,
					80);
			if (beforeWordNum >= 1) {
				flippPreFlag = true;
				btnPre1.setEnabled(true);
				btnPre2.setEnabled(true);
			} else {
				flippPreFlag = false;
				btnPre1.setEnabled(false);
				btnPre2.setEnabled(false);
			}
		}
		// A row with a simplified form is shown even past the free limit; the dialog opens over
		// it. A missing row makes the method call itself, which advances flagInt by one more and
		// tries the next id.
		if (wordSipprofile != null && wordSipprofile.wordsc != null) {
			boolean isPurchase = appState.prefs
					.getPreferenceBooleanValue("purchaseSuccess");
			if (flagInt > 50 && Contants.isFree == 0 && !isPurchase) {
				showDialog(1);
			}
			showView();
		} else {
			loadListView();
		}
	}

	/**
	 * Steps back one word. The next-flip state is computed from the id before stepping back,
	 * because the current word becomes the one ahead.
	 */
	public void previousWord() {

		afterWordNum = appState.db.getMoreWord(flagInt, 20322, 100);
		if (afterWordNum <= 0) {
			flippNextFlag = false;
		} else {
			flippNextFlag = true;
		}

		// flagInt never goes below startNum + 1; e.g. with startNum 0, id 5 becomes 4 and id 1
		// stays 1.
		flagInt = flagInt <= (startNum + 1) ? (startNum + 1) : (flagInt - 1);

		preWordNum = appState.db.getMoreWord(startNum + 1, flagInt, 80);
		// Unlike loadListView, a count of at least 2 is needed here to keep previous enabled.
		if (preWordNum >= 2) {
			flippPreFlag = true;
			btnPre1.setEnabled(true);
			btnPre2.setEnabled(true);
		} else {
			flippPreFlag = false;
			btnPre1.setEnabled(false);
			btnPre2.setEnabled(false);
		}
		wordSipprofile = appState.db.getWordByIdProfile(String.valueOf(flagInt));

		boolean isPurchase = appState.prefs
				.getPreferenceBooleanValue("purchaseSuccess");
		// In the free, unpurchased case from id 50 up the purchase dialog opens and showView is
		// skipped; a row without a simplified form makes the method step back again recursively.
		if (flagInt >= 50 && Contants.isFree == 0 && !isPurchase) {
			showDialog(1);
		} else {
			if (wordSipprofile != null && wordSipprofile.wordsc != null) {
				showView();
			} else {
				previousWord();
			}
		}

	}

	/**
	 * Fills the current page: saves the id as "word_id" unless in search mode, counts the word's
	 * is_yes and is_no history, chooses the form and colour, then writes rank, last-result and
	 * count texts.
	 */
	public void showView() {
		if (!Contants.IS_SEARCH) {
			appState.prefs.setPreferenceFloatValue("word_id", flagInt);
		}
		int numYes = appState.db.getWordHistoryCount("is_yes", String
				.valueOf(flagInt));

		int numNo = appState.db.getWordHistoryCount("is_no", String
				.valueOf(flagInt));

		if (wordSipprofile == null) {
			wordSipprofile = appState.db.getWordByIdProfile(String
					.valueOf(flagInt));
		}
		wordsc = wordSipprofile.wordsc;
		wordtc = wordSipprofile.wordtc;
		isDropNum = wordSipprofile.is_Drop;
		String wordCumu = wordSipprofile.wordCumu;

		// Cleared so the next call loads a fresh row unless a caller has preloaded one.
		wordSipprofile = null;

		if (is_simple == 0) {
			wordName = wordsc;
		} else {
			wordName = wordtc;
		}

		if (flipper.getCurrentView().getTag().equals("one")) {
			tv.setText(wordName);
		} else if (flipper.getCurrentView().getTag().equals("two")) {
			tv2.setText(wordName);
		}

		if (Contants.wildfireFlag) {
			tv.setTypeface(SplashStartActivity.getFace(WordView.this));
			tv2.setTypeface(SplashStartActivity.getFace(WordView.this));
		}

		// 1 褐色字 wordsc!=wordtc
		// 框 1有 0无

		if (brownCharacter == 1 && !wordsc.equals(wordtc) && is_frame == 1) {
			if (flipper.getCurrentView().getTag().equals("one")) {
				tv.setBackgroundResource(R.drawable.android_zibg_last1);
				tv.setTextColor(Color.rgb(94, 0, 0));
			} else if (flipper.getCurrentView().getTag().equals("two")) {
				tv2.setBackgroundResource(R.drawable.android_zibg_last1);
				tv2.setTextColor(Color.rgb(94, 0, 0));
			}
			popFlag = true;
		} else if (brownCharacter == 1 && wordsc.equals(wordtc) && is_frame == 1) {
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

		// appState formats the texts, and the getters below return them for the page in view.
		appState.setRankText(flagInt, wordCumu);
		appState.setLastText(lastResultInt, wordName);
		appState.setIsYesText(numYes);
		appState.setIsNoText(numNo);

		if (flipper.getCurrentView().getTag().equals("one")) {
			notext.setText(appState.getRankText());
			sumText.setText(appState.getLastText());
			isYesText.setText(appState.getIsYesText());
			isNoText.setText(appState.getIsNoText());
		} else if (flipper.getCurrentView().getTag().equals("two")) {
			notext2.setText(appState.getRankText());
			sumText2.setText(appState.getLastText());
			isYesText2.setText(appState.getIsYesText());
			isNoText2.setText(appState.getIsNoText());
		}

		// Posted so tv has been laid out before its position anchors RedPop; "firsrRed" limits
		// this to one showing.
		menuButton.post(new Runnable() {
			public void run() {
				int flag = appState.prefs.getPreferenceIntValue("firsrRed");
				if (popFlag && flag == 0) {
					int[] position = getPosition(tv);
					redPop = new RedPop(WordView.this, position[0],
							position[1], R.string.first_red);
					redPop.setAnimationStyle(R.style.pop_fade);
					PopQueue.offerElement(redPop);
					PopQueue.popShow(0);
					popFlag = false;
					appState.prefs.setPreferenceIntValue("firsrRed", 1);
				}
			}
		});
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		if (id == 1) {

			LayoutInflater factory = LayoutInflater.from(this);
			final View textDialogView = factory.inflate(R.layout.morethan50,
					null);
			traversalView((ViewGroup) textDialogView);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setView(textDialogView);
			builder.setIcon(0);
			Button yesButton = (Button) textDialogView.findViewById(R.id.yes);
			Button cancelButton = (Button) textDialogView
					.findViewById(R.id.cancel);

			TextView title = (TextView) textDialogView.findViewById(R.id.title);
			TextView message = (TextView) textDialogView
					.findViewById(R.id.message);
			title.setText(getString(R.string.morethan50_title));
			message.setText(getString(R.string.morethan50_message));

			// A stored nonempty product price replaces the buy button's label.
			String price=appState.prefs.getPreferenceStringValue(Contants.PRODUCT_PRICE);
			if(!price.equals("")){
				yesButton.setText(price);
			}
			
			
			// Any running PurchaseUtils is stopped and replaced, and the new one is given
			// handlerPurchase, whose message 1000 calls buyItem.
			yesButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					
					dismissDialog(1);
					if(pruchaseUtil!=null){
						pruchaseUtil.stopPurchase();
						pruchaseUtil=null;
					}
					pruchaseUtil = new PurchaseUtils(WordView.this);
					pruchaseUtil.initPurchase(null);
					pruchaseUtil.setHandler(handlerPurchase, true);

				}

			});

			cancelButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					dismissDialog(1);
				}

			});

			dialog = builder.create();
		} else {
			dialog = super.onCreateDialog(id);
		}
		return dialog;

	}

	/*
	 * 改变简繁体
	 */
	public void changeSimp(int isSimp) {

		if (isSimp == 0) {
			tv.setText(wordsc);
			tv2.setText(wordsc);
		} else if (isSimp == 1) {
			tv.setText(wordtc);
			tv2.setText(wordtc);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back opens ActivityMain instead of the default back handling and returns true to consume
		// the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goActivityMain();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	public void onClick(View v) {

		int view_id = v.getId();
		switch (view_id) {
		case R.id.btnVoice:
			// Takes the sound file name from the first detail row for the current id, so at least
			// one row is expected, and stores it on appState before starting PlaySoundService.
			appState.profile_detail_one = appState.db.getDetailForOneProfile(String
					.valueOf(flagInt));
			String soundNameO = appState.profile_detail_one.get(0).DetailSoundFiles;

			appState.setsoundName(soundNameO);
			Intent intent = new Intent();
			intent.setClass(WordView.this, PlaySoundService.class);
			startService(intent);
			break;

		case R.id.reveal:
			int flag = appState.prefs.getPreferenceIntValue("revealOpen");
			if (flag == 0) {
				appState.prefs.setPreferenceIntValue("revealOpen", 1);

			}
			goDetailById(flagInt);

			break;

		case R.id.menuButton:
			goActivityMain();
			break;
		case R.id.compareButton:
			gotoCompare();
			break;
		// Starts the same comparison screen as compareButton and also closes the ComparePop
		// created by compareHandler.
		case R.id.compare_btn:
			gotoCompare();
			pop.dismiss();
			break;
		case R.id.gotoButton:
			gotoSearch();
			break;
		case R.id.btnSim:
		case R.id.btnSim2:

			// Only the enabled button is clickable, and btnSim is enabled only while is_simple is
			// 1, so toggling lands on 0 (simplified); btnTra mirrors this toward 1. The value is
			// saved through the float setter.
			is_simple = is_simple == 0 ? 1 : 0;
			btnSim.setEnabled(false);
			btnTra.setEnabled(true);
			btnSim2.setEnabled(false);
			btnTra2.setEnabled(true);
			appState.prefs.setPreferenceFloatValue("is_simp", is_simple);
			changeSimp(is_simple);
			break;
		case R.id.btnTra:
		case R.id.btnTra2:

			is_simple = is_simple == 0 ? 1 : 0;
			btnTra.setEnabled(false);
			btnSim.setEnabled(true);
			btnTra2.setEnabled(false);
			btnSim2.setEnabled(true);
			appState.prefs.setPreferenceFloatValue("is_simp", is_simple);
			changeSimp(is_simple);
			break;

		case R.id.btn_pre1:
		case R.id.btn_pre2:

			isPurchase = appState.prefs
					.getPreferenceBooleanValue("purchaseSuccess");
			// Free, unpurchased case: previous flips work only at id 50 or lower; from 51 the
			// purchase dialog opens instead. E.g. id 51 shows the dialog and leaves the page
			// unchanged.
			if (Contants.isFree == 0 && !isPurchase) {
				if (flippPreFlag && flagInt <= 50) {

					flipper.setInAnimation(AnimationUtils.loadAnimation(this,
							R.anim.push_right_in));
					flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
							R.anim.push_right_out));
					// The flip happens before previousWord so showView, which reads the current
					// page's tag, writes into the page sliding in.
					flipper.showPrevious();
					previousWord();
					break;
				} else {
					if (flagInt >= 51 && !isPurchase) {
						showDialog(1);
					}
					break;
				}
			}

			// 正常情况下
			if (flippPreFlag) {
				flipper.setInAnimation(AnimationUtils.loadAnimation(this,
						R.anim.push_right_in));
				flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
						R.anim.push_right_out));
				flipper.showPrevious();
				previousWord();
				break;
			}

			break;

		case R.id.btn_next1:
		case R.id.btn_next2:

			isPurchase = appState.prefs
					.getPreferenceBooleanValue("purchaseSuccess");
			if (Contants.isFree == 0 && !isPurchase) {
				// Next is allowed only up to id 49, so stepping forward reaches at most 50; at 50
				// or above the purchase dialog opens.
				if (flippNextFlag && flagInt <= 49) {

					flipper.setInAnimation(AnimationUtils.loadAnimation(this,
							R.anim.push_left_in));
					flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
							R.anim.push_left_out));
					flipper.showNext();
					loadListView();
					break;
				} else {
					if (flagInt >= 50 && !isPurchase) {
						showDialog(1);
					}
					break;
				}
			}
			if (flippNextFlag) {

				flipper.setInAnimation(AnimationUtils.loadAnimation(this,
						R.anim.push_left_in));
				flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
						R.anim.push_left_out));
				flipper.showNext();
				loadListView();
				break;
			}
			break;

		// On the very first loop click the hint message is queued before "firstClickloop" is set
		// to 1 (see handler); autoLoop then applies the checkbox state.
		case R.id.autoLoop:
			int firstClickLoop = appState.prefs
					.getPreferenceIntValue("firstClickloop");
			if (firstClickLoop == 0) {
				handler.sendEmptyMessage(1);
				appState.prefs.setPreferenceIntValue("firstClickloop", 1);
			}
			autoLoop();
			break;
		case R.id.autoLoop2:
			int firstClickLoop2 = appState.prefs
					.getPreferenceIntValue("firstClickloop");
			if (firstClickLoop2 == 0) {
				handler.sendEmptyMessage(1);
				appState.prefs.setPreferenceIntValue("firstClickloop", 1);
			}
			autoLoop2();
			break;
		}
	}

	private void gotoSearch() {
		Intent it = new Intent(this, ActivitySearch.class);
		startActivity(it);
	}
	/**
	 * Opens ActivitySearch with the current id under WORDID, unlike gotoSearch, which passes no
	 * extra.
	 */
	private void gotoCompare(){
		Intent it = new Intent(this, ActivitySearch.class);
		it.putExtra(appState.WORDID, String.valueOf(flagInt));
		startActivity(it);
	}

	/**
	 * Mirrors the first checkbox into the second, updates both labels and persists "is_loop" as 1
	 * or 0; autoLoop2 is the same with the roles swapped.
	 */
	private void autoLoop() {
		if (enableLoop.isChecked()) {
			loopText.setText(appState.getLoopText());
			loopText2.setText(appState.getLoopText());
			enableLoop2.setChecked(true);
			appState.prefs.setPreferenceFloatValue("is_loop", 1);
		} else {
			loopText.setText(" Auto Loop Disabled");
			loopText2.setText(" Auto Loop Disabled");
			enableLoop2.setChecked(false);
			appState.prefs.setPreferenceFloatValue("is_loop", 0);
		}
	}

	private void autoLoop2() {
		if (enableLoop2.isChecked()) {
			loopText.setText(appState.getLoopText());
			loopText2.setText(appState.getLoopText());
			enableLoop.setChecked(true);
			appState.prefs.setPreferenceFloatValue("is_loop", 1);
		} else {
			loopText.setText(" Auto Loop Disabled");
			loopText2.setText(" Auto Loop Disabled");
			enableLoop.setChecked(false);
			appState.prefs.setPreferenceFloatValue("is_loop", 0);
		}
	}

	/**
	 * The detail rows are looked up by flagInt while the stored id comes from wordId; the only
	 * caller here passes flagInt, so both agree. DetailView then reads these values from appState.
	 */
	public void goDetailById(int wordId) {

		appState.profile_detail_one = appState.db.getDetailForOneProfile(String
				.valueOf(flagInt));
		appState.profile_detail = appState.db.getDetailProfile(String
				.valueOf(flagInt));
		appState.setisDropNum(isDropNum);
		appState.setWordId(String.valueOf(wordId));
		appState.setWordName(wordName);
		Intent it = new Intent(this, DetailView.class);
		startActivity(it);
	}

	/**
	 * Clearing IS_SEARCH lets showView save "word_id" again.
	 */
	public void goActivityMain() {
		Intent it = new Intent();
		// 代开主页
		Contants.IS_SEARCH = false;
		it.setClass(WordView.this, ActivityMain.class);
		startActivity(it);
	}

	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float arg2,
			float arg3) {

		// A drag of more than 60 pixels to the left means next, more than 60 to the right means
		// previous; e.g. from x 300 to x 200 is 100, so next. The free-version limits match the
		// buttons, and true is returned only when a page actually flipped.
		if (e1.getX() - e2.getX() > 60.0F) {
			boolean isPurchase = appState.prefs
					.getPreferenceBooleanValue("purchaseSuccess");

			Log.v("WordView", "" + isPurchase);
			if (Contants.isFree == 0 && !isPurchase) {
				if (flippNextFlag && flagInt <= 49) {

					flipper.setInAnimation(AnimationUtils.loadAnimation(this,
							R.anim.push_left_in));
					flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
							R.anim.push_left_out));
					flipper.showNext();
					loadListView();
					return true;
				} else {
					if (flagInt >= 50 && !isPurchase) {
						showDialog(1);
					}
				}
			} else {
				if (flippNextFlag) {
					flipper.setInAnimation(AnimationUtils.loadAnimation(this,
							R.anim.push_left_in));
					flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
							R.anim.push_left_out));
					flipper.showNext();
					loadListView();
					return true;
				} else {
					return false;
				}
			}
		} else

		if (e1.getX() - e2.getX() < -60.0F) {
			isPurchase = appState.prefs
					.getPreferenceBooleanValue("purchaseSuccess");
			Log.v("WordView", "" + isPurchase);
			if (Contants.isFree == 0 && !isPurchase) {
				if (flippPreFlag && flagInt <= 50) {
					flipper.setInAnimation(AnimationUtils.loadAnimation(this,
							R.anim.push_right_in));
					flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
							R.anim.push_right_out));
					flipper.showPrevious();
					previousWord();
					return true;
				} else {
					if (flagInt >= 51 && !isPurchase) {
						showDialog(1);
					}
				}
			} else {
				if (flippPreFlag) {
					flipper.setInAnimation(AnimationUtils.loadAnimation(this,
							R.anim.push_right_in));
					flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
							R.anim.push_right_out));
					flipper.showPrevious();
					previousWord();
					return true;
				} else {
					return false;
				}
			}
		}

		return false;
	}

	public void onLongPress(MotionEvent arg0) {

	}

	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {

		return false;
	}

	public void onShowPress(MotionEvent arg0) {

	}

	public boolean onSingleTapUp(MotionEvent arg0) {

		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Releases the purchase helper, also cleared so later dialog clicks create a new one.
		if(pruchaseUtil!=null){
			pruchaseUtil.stopPurchase();
			pruchaseUtil=null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Utils.CreateText();
		Utils.print("WordView:requestCode:" + requestCode + ",resultCode:"
				+ resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 1001 with RESULT_OK and a purchase-data extra records "purchaseSuccess";
		// the paging gates read that preference on each check, so the limit lifts on the next
		// flip.
		if (requestCode == 1001 && resultCode == RESULT_OK) {
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			Utils.print("WordViewonActivityResult:onActivityResult-1");
			if (purchaseData != null) {
				appState.prefs.setPreferenceBooleanValue("purchaseSuccess", true);
				Utils.print("WordViewonActivityResult:onActivityResult-2");
			}
		}
	}
}
