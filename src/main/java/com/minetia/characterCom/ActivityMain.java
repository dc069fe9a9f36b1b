/*
 * Main menu screen of the word-training app. It wires up the menu buttons, shows one-time hint
 * popups on certain launch counts, and sends each choice through numbered dialogs built in
 * onCreateDialog: 1 reset stats, 2 undrop, 3 new training, 4 ranked training, 5 exit, 6 ad, 7 keep
 * studying, 8 purchase. Every handler reads and writes the shared application object Contants,
 * which holds the word database, the settings database and the preferences wrapper; onCreate and
 * onResume rebuild these if they are missing. Preference counters decide when onResume shows the
 * ad dialog. A purchase runs through PurchaseUtils and ends in onActivityResult, which records
 * success and hides the buy button.
 */
package com.minetia.characterCom;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.minetia.character.popupwindow.FirstEnterPop;
import com.minetia.character.popupwindow.MoreToolPop;
import com.minetia.character.product.Product;
import com.minetia.character.utils.PurchaseUtils;
import com.minetia.character.utils.Utils;
import com.minetia.characterFree.R;

import java.util.Timer;
import java.util.TimerTask;

import kankan.wheel.widget.RedDianButton;

/**
 * Acts as the click listener for the menu buttons and for the buttons inside the hint popups, so
 * one switch in onClick handles ids from several layouts.
 */
public class ActivityMain extends ActivityBase implements
                Button.OnClickListener {

	Button continueButton;
	Button newbutton;
	Button newRankButton;
	Button resetDropButton;
	Button resetStatButton;
	Button settingButton;
	ImageButton helpButton;
	Button tellButton;
	Button buyButton;
	TextView tv_title;
	ImageView main_iv;
	/**
	 * Loaded from the "is_shuffle" preference: 1 makes continueFunc and the reset-stats dialog
	 * open the shuffle word view, any other value opens the normal word view.
	 */
	public int isShuffle;
	/**
	 * Copy of the "useNum" preference. The values 0 and 10 mean there is no session to continue
	 * and disable the continue button; starting any training moves it to 11.
	 */
	private int num = 0;
    private int comments = 0;
	Contants appState;
	/**
	 * Cleared each time the exit dialog is built and set only when the user confirms leaving.
	 */
	private boolean backFlag = false;
	/**
	 * Holds the most recent FirstEnterPop. The new-training hint and the continue hint both assign
	 * it, so onClick dismisses whichever was created last.
	 */
	private FirstEnterPop pop;
	private MoreToolPop more_pop; 
	private RelativeLayout rl;
	/**
	 * Mirrors the "mainRedTips" preference; once true, the red dot on the settings button stays
	 * hidden.
	 */
	private boolean settingTipsShown = false;
	private RedDianButton settingRedTips;
	private RedDianButton toolsRedTips;
	/**
	 * Mirrors the "moreToolsRedTips" preference for the red dot on the more-tools button.
	 */
	private boolean toolsIsShown;
	/**
	 * Price text read from preferences when the purchase dialog is built, used as the label of its
	 * confirm button.
	 */
	private String price;
	private PurchaseUtils purchaseUtil;
	private Product product;
	/**
	 * Analytics key, chosen in onCreate from Contants.isFree and passed to the session start.
	 */
	private String flurryKey = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView; Android throws if it is
		// requested after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		product = new Product();
		
		// isFree equal to 0 selects the lite key; any other value selects the paid key.
		if(Contants.isFree==0)
		{
		flurryKey = "YOUR_FLURRY_API_KEY_LITE";
		}
		else
		{
		flurryKey = "YOUR_FLURRY_API_KEY_PAID";
		}
		
		// The application object must be a Contants instance, otherwise this cast throws. The
		// preferences wrapper on it is created only if absent, so it is reused across activities.
		appState = ((Contants) getApplicationContext());
		if (appState.prefs == null)
			appState.prefs = new PreferencesWrapper(this);
		// Starts the analytics session; onStop ends it, so the two stay paired for each visible
		// period.
		FlurryAgent.onStartSession(this, flurryKey);
		// Makes the hardware volume keys adjust the music stream while this screen is in front.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		rl = (RelativeLayout) findViewById(R.id.rl);
		DbAdapterWord adapterWord = new DbAdapterWord(this);
		appState.setDb(adapterWord);
		// Closes any settings database left open by an earlier creation before replacing it, so
		// the old handle is not left open.
		if (appState.dbSet != null)
			appState.dbSet.closeDataBase();
		appState.dbSet = new DbAdapterSet(this);
		// Starts a purchase helper with no result handler; the purchase dialog later replaces it
		// with one wired to handler.
		purchaseUtil = new PurchaseUtils(this);
		purchaseUtil.initPurchase(null);
		
		continueButton = (Button) this.findViewById(R.id.continueButton);
		newbutton = (Button) this.findViewById(R.id.newButton);
		newRankButton = (Button) this.findViewById(R.id.newrankButton);
		resetDropButton = (Button) this.findViewById(R.id.resetDropButton);
		resetStatButton = (Button) this.findViewById(R.id.resetStatButton);
		settingButton = (Button) this.findViewById(R.id.settingButton);
		helpButton = (ImageButton) this.findViewById(R.id.helpButton);
		tellButton = (Button) this.findViewById(R.id.tellButton);
		buyButton = (Button) this.findViewById(R.id.buyButton);
		tv_title = (TextView) this.findViewById(R.id.tv_title);
		main_iv = (ImageView) this.findViewById(R.id.main_iv);
		
		// Read before open_time is incremented further down, so 0 here means this is the first
		// launch and the new-training hint should appear.
		final int openTimes = new PreferencesWrapper(this).getPreferenceIntValue("open_time");
		// Posted so it runs after layout; before that the button's width, height and screen
		// location would still be zero and the popup could not be placed beside it.
		newbutton.post(new Runnable() {

			public void run() {
				if(openTimes == 0){
					int[] position = getPosition(newbutton);
					int w = newbutton.getWidth();
					int h = newbutton.getHeight();
					pop = new FirstEnterPop(ActivityMain.this, position[0],
							position[1], w, h, R.string.newtrain_tip);
					pop.setAnimationStyle(R.style.pop_fade);
					pop.showAtLocation(rl, Gravity.NO_GRAVITY, 0, 0);
				}
			}
			
		});
		
		continueButton.post(new Runnable() {

			public void run() {
				int enterCount = 0;
				try {
					// If reading enterCount throws, the count stays 0 and the continue hint is
					// skipped.
					enterCount = ((Contants) getApplicationContext()).prefs.getPreferenceIntValue("enterCount");
				} catch (Exception e) {
					e.printStackTrace();
				}
				int continueOpen = ((Contants) getApplicationContext()).prefs.getPreferenceIntValue("continueOpen");
				
				// Shown only when enterCount is exactly 2 and continueOpen is still 0. The flag is
				// set to 1 before showing, so the hint appears at most once.
				if(enterCount == 2 && continueOpen == 0){
					appState.prefs.setPreferenceIntValue("continueOpen", 1);
					int[] position = getPosition(continueButton);
					int w = continueButton.getWidth();
					int h = continueButton.getHeight();
					pop = new FirstEnterPop(ActivityMain.this, position[0],
							position[1], w, h, R.string.continue_tip);
					pop.setAnimationStyle(R.style.pop_fade);
					pop.showAtLocation(rl, Gravity.NO_GRAVITY, 0, 0);
					
				}
			}
			
		});
		
		// Two separate one-time hints beside the more-tools button, one at enterCount 4 and one at
		// enterCount 20, each guarded by its own preference flag. Both cannot fire on the same
		// launch.
		tellButton.post(new Runnable() {

			public void run() {
				int flag = appState.prefs.getPreferenceIntValue("enterCount");
				int moretoolOpen = appState.prefs.getPreferenceIntValue("moretoolOpen");
				int twentypop = appState.prefs.getPreferenceIntValue("twentypop");
				if(flag == 4 && moretoolOpen == 0){
					appState.prefs.setPreferenceIntValue("moretoolOpen", 1);
					int[] position = getPosition(tellButton);
					int w = tellButton.getWidth();
					int h = tellButton.getHeight();
					more_pop = new MoreToolPop(ActivityMain.this, position[0],
							position[1], w, h, R.string.moretool_tip);
					more_pop.setAnimationStyle(R.style.pop_fade);
					more_pop.setAnimationStyle(R.style.pop_fade);
					more_pop.showAtLocation(rl, Gravity.NO_GRAVITY, 0, 0);
				}
				if(flag == 20 && twentypop == 0){
					appState.prefs.setPreferenceIntValue("twentypop", 1);
					int[] position = getPosition(tellButton);
					int w = tellButton.getWidth();
					int h = tellButton.getHeight();
					more_pop = new MoreToolPop(ActivityMain.this, position[0],
							position[1], w, h, R.string.twenty_tip);
					more_pop.setAnimationStyle(R.style.pop_fade);
					more_pop.setAnimationStyle(R.style.pop_fade);
					more_pop.showAtLocation(rl, Gravity.NO_GRAVITY, 0, 0);
				}
				
			}
			
		});

		continueButton.setOnClickListener(this);
		newbutton.setOnClickListener(this);
		newRankButton.setOnClickListener(this);
		resetDropButton.setOnClickListener(this);
		resetStatButton.setOnClickListener(this);
		settingButton.setOnClickListener(this);
		helpButton.setOnClickListener(this);
		tellButton.setOnClickListener(this);
		buyButton.setOnClickListener(this);
		boolean isPurchase = appState.prefs.getPreferenceBooleanValue("purchaseSuccess");
		if(Contants.isFree==0)
		{
			tv_title.setText(R.string.main_title_lite);
			main_iv.setImageResource(R.drawable.chare);
		}
		else
		{
			tv_title.setText(R.string.main_title_paid);
			main_iv.setImageResource(R.drawable.chare_full);
		}
		// The buy button is hidden in the paid build or once a purchase has been recorded.
		if (Contants.isFree==1 || isPurchase) {
			buyButton.setVisibility(View.GONE);
		}
		

		isShuffle = appState.prefs.getPreferenceIntValue("is_shuffle");
		num = appState.prefs.getPreferenceIntValue("useNum");
		// With no session to continue (useNum 0 or 10), the continue button is disabled.
		if (num == 0) {
			continueButton.setEnabled(false);
		} else if (num == 10) {
			continueButton.setEnabled(false);
		}
		
		// Bumps the open counter so the first-launch hint at startup is not shown on later
		// launches.
		int openTime = appState.prefs.getPreferenceIntValue("open_time");
		openTime++;
		appState.prefs.setPreferenceFloatValue("open_time", openTime);
		
		settingTipsShown = appState.prefs.getPreferenceBooleanValue("mainRedTips");
		toolsIsShown = appState.prefs.getPreferenceBooleanValue("moreToolsRedTips");
		settingRedTips = (RedDianButton) findViewById(R.id.redTips);
		toolsRedTips = (RedDianButton) findViewById(R.id.toolsRedTips);
		// Red dots that were already dismissed in an earlier session are hidden again at startup.
		if (settingTipsShown) {
			settingRedTips.setVisibility(View.GONE);
		}
		if(toolsIsShown){
			toolsRedTips.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Returns the view's top-left corner in screen coordinates as {x, y}; the hint popups use it
	 * to place themselves next to their button.
	 */
	public int[] getPosition(View v){
		int position[]=new int[2];
        v.getLocationOnScreen(position);
        return position;
	}

	@Override
	public void onClick(View v) {
		// The ids continue_btn, newtrain_btn and moretool_btn come from the hint popups; each
		// performs the matching menu action and then dismisses the popup that raised it.
		int view_id = v.getId();
		switch (view_id) {
		case R.id.continue_btn:
			continueFunc();
			pop.dismiss();
			break;
			
		case R.id.newtrain_btn:
			showDialog(3);
			pop.dismiss();
			break;
			
		case R.id.moretool_btn:
			Intent it =new Intent(this,ActivityMoreApp.class);
			startActivity(it);
			more_pop.dismiss();
			break;
			
		case R.id.continueButton:
			continueFunc();
			break;

		case R.id.newButton:
			showDialog(3);

			break;

		case R.id.newrankButton:
			showDialog(4);
			break;

		case R.id.resetDropButton:
			showDialog(2);
			break;

		case R.id.resetStatButton:
			showDialog(1);
			break;

		case R.id.settingButton:
			// The first tap hides the red dot and saves that in preferences, so the dot stays
			// hidden on later launches as well.
			if (!settingTipsShown) {
				settingRedTips.setVisibility(View.GONE);
				settingTipsShown = true;
				appState.prefs.setPreferenceBooleanValue("mainRedTips", true);
			}
			Intent it1 = new Intent(this, SettingView.class);
			startActivity(it1);
			break;

		case R.id.helpButton:
			Intent it2 = new Intent(this, ActivityHelp.class);
			startActivity(it2);
			break;

		case R.id.tellButton:
			if(!toolsIsShown){
				toolsRedTips.setVisibility(View.GONE);
				toolsIsShown = true;
				appState.prefs.setPreferenceBooleanValue("moreToolsRedTips", true);
			}
			Intent ittell =new Intent(this,ActivityMoreApp.class);
			startActivity(ittell);
			break;

		case R.id.buyButton:
			showDialog(8);
			break;

		default:
			break;
		}
	}

	/**
	 * Resumes training one word before the saved word_id, clamped at 0. For example word_id 5
	 * sends "4", while word_id 0 or 1 sends "0". It resets the shuffle counter and sort flag
	 * first, and marks the intent with ISCONTINUE "true".
	 */
	private void continueFunc() {
		Contants.shuffNum1=0;
		WordShuffleView.sortFlag=true;
		int intWordId = appState.prefs.getPreferenceIntValue("word_id");
		intWordId = intWordId - 1;
		if (intWordId <= 0) {
			intWordId = 0;
		}
		Intent it;
		if (isShuffle == 1) {
			it = new Intent(this, WordShuffleView.class);
		} else {
			it = new Intent(this, WordView.class);
		}
		it.putExtra(appState.WORDID, String.valueOf(intWordId));
		it.putExtra(appState.ISCONTINUE, "true");
		startActivity(it);

	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	protected void onDestroy() {
		// Closes the word database and stops the purchase helper when the screen is destroyed.
		appState.db.closeDataBase();
		super.onDestroy();
		if (purchaseUtil != null) {
			purchaseUtil.stopPurchase();
			purchaseUtil=null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// If any shared object was lost, for example after the process was recreated, all of them
		// are rebuilt together, including the layout inflater the dialog builders use.
		if (appState.db == null||appState.dbSet==null||appState.prefs==null) {
			appState = ((Contants) getApplicationContext());
			DbAdapterWord db = new DbAdapterWord(this);
			appState.setDb(db);
			appState.dbSet = new DbAdapterSet(this);
			appState.prefs = new PreferencesWrapper(this);
			appState.layoutInflater = (LayoutInflater) this.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		}
		// Tells onRestart that useNum may be advanced the next time this screen comes back.
		Contants.fromDeskTopFlag = true;
		int launchCount_character = appState.prefs
				.getPreferenceIntValue("launchCount_character");
		boolean flag = appState.prefs.getPreferenceBooleanValue("adpop");
		Log.v("ActivityMain", "ActivityMain" + flag);
		int adPop_word = appState.prefs.getPreferenceIntValue("adPop_word");
		boolean isPurchase = appState.prefs
				.getPreferenceBooleanValue("purchaseSuccess");
		// Ad schedule for the lite build when nothing has been bought. Before the first ad
		// (adPop_word 0) it fires when the launch counter reaches a nonzero multiple of 4;
		// afterwards, at multiples of 9. The exit dialog adds one to the counter and each ad
		// resets it to 0. For example, counter 4 with adPop_word 0 shows the ad, resets the
		// counter and sets adPop_word to 1, so the next ad waits until the counter reaches 9.
		if (Contants.isFree==0 && !isPurchase) {
			if (adPop_word == 0 || launchCount_character == 0) {
				if (launchCount_character % 4 == 0
						&& launchCount_character != 0) {
					showDialog(6);
					appState.prefs.setPreferenceIntValue(
							"launchCount_character", 0);
					adPop_word += 1;
					appState.prefs.setPreferenceIntValue("adPop_word",
							adPop_word);
				}
			} else {
				if (launchCount_character % 9 == 0
						&& launchCount_character != 0) {
					showDialog(6);
					appState.prefs.setPreferenceIntValue(
							"launchCount_character", 0);
				}
			}
		} else {
			// For the paid build or after a purchase, the ad also needs the "adpop" flag, with
			// thresholds of 14 before the first ad and 24 after it.
			if (adPop_word == 0) {
				if (launchCount_character % 14 == 0 && flag
						&& launchCount_character != 0) {
					showDialog(6);
					appState.prefs.setPreferenceIntValue(
							"launchCount_character", 0);
					adPop_word += 1;
					appState.prefs.setPreferenceIntValue("adPop_word",
							adPop_word);
				}
			} else {
				if (launchCount_character % 24 == 0 && flag
						&& launchCount_character != 0) {
					showDialog(6);
					appState.prefs.setPreferenceIntValue(
							"launchCount_character", 0);
				}
			}
		}
		
		// Reapplies the hidden state of the red dots and the buy button, which may have changed
		// while another screen was on top, such as after a purchase.
		if (settingTipsShown) {
			settingRedTips.setVisibility(View.GONE);
		}
		if(toolsIsShown){
			toolsRedTips.setVisibility(View.GONE);
		}
		if (isPurchase) {
			buyButton.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads useNum and keeps the continue button disabled for 0 or 10. Otherwise, when the
		// resume flag is set, it advances the counter, so 11 becomes 12 and is saved.
		num = appState.prefs.getPreferenceIntValue("useNum");
        comments = appState.prefs.getPreferenceIntValue("comments");
        if(num==0 || num==10)
        {
        	continueButton.setEnabled(false);
        }
        else if(Contants.fromDeskTopFlag && num!=0 && num!=10)
        {   
        	num=num+1;
        	appState.prefs.setPreferenceFloatValue("useNum", num);
        }
        if(num>=15)
        {
        }
	}

	public static final String COUNTNUM = "countNum";

	/**
	 * Exit confirmation, dialog 5, sized to the screen width minus 40 pixels. Confirming
	 * broadcasts the exit action, adds one to launchCount_character, which drives the ad schedule
	 * in onResume, and finishes this screen. Declining only dismisses the dialog.
	 */
	public Dialog backDialog(Context context) {
		backFlag = false;
		View view = LayoutInflater.from(ActivityMain.this).inflate(
				R.layout.back_dialog, null);
		Button yes_btn = (Button) view.findViewById(R.id.yes_btn);
		Button no_btn = (Button) view.findViewById(R.id.no_btn);
		Dialog builder = new Dialog(ActivityMain.this, R.style.ad_dialog);
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				screenWidth - 40, ViewGroup.LayoutParams.WRAP_CONTENT);
		builder.setContentView(view, params);
		yes_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				backFlag = true;
				Intent exitIntent = new Intent(ACTION_BIGRAM_EXIT_APP);
				sendBroadcast(exitIntent);
				dismissDialog(5);
				int launchCount_character = appState.prefs
						.getPreferenceIntValue("launchCount_character");
				launchCount_character+=1;
				appState.prefs.setPreferenceIntValue("launchCount_character",
						launchCount_character);
				Log.e("launch-------", "" + launchCount_character);
				finish();
			}
		});
		no_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismissDialog(5);
			}
		});
		return builder;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key with true stops the default finish and routes leaving through the
		// exit dialog instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showDialog(5);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Ad dialog, id 6, which cannot be cancelled. Touching its view opens the ad page in a
	 * browser. The keep button appears only after a 4-second timer. The timer fires on a
	 * background thread, so it posts to a Handler created here on the main thread, which swaps the
	 * progress bar for the keep button. The timer cancels itself after one run.
	 */
	public Dialog adPopDialog(Context context) {
		View view = LayoutInflater.from(ActivityMain.this).inflate(
				R.layout.ad_layout_another, null);
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				screenWidth - 40, ViewGroup.LayoutParams.WRAP_CONTENT);
		Dialog builder = new Dialog(ActivityMain.this, R.style.ad_dialog);
		builder.setContentView(view, params);
		Button btn_check = (Button) view.findViewById(R.id.check_btn);
		final Button btn_keep = (Button) view.findViewById(R.id.keep_btn);
		final ProgressBar pb = (ProgressBar) view
				.findViewById(R.id.progressbar);
		builder.setCancelable(false);
		view.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				Uri uri = Uri.parse("http://ads.example/");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
				return true;
			}
		});

		final Handler adHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				pb.setVisibility(View.GONE);
				btn_keep.setVisibility(View.VISIBLE);
			}
		};
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				adHandler.sendEmptyMessage(0);
				timer.cancel();
			}
		}, 4 * 1000);

		// Opens the same ad page as touching the view, after closing the dialog.
		btn_check.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismissDialog(6);
				Uri uri = Uri.parse("http://ads.example/");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});

		// Closes the ad. In the unpurchased lite build, when adPop_word is 1, which is just after
		// the first ad, it chains straight to the keep-studying dialog.
		btn_keep.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismissDialog(6);
				boolean isPurchase = appState.prefs
						.getPreferenceBooleanValue("purchaseSuccess");
				if (Contants.isFree==0 && !isPurchase) {
					int adPop_word = appState.prefs
							.getPreferenceIntValue("adPop_word");
					if (adPop_word == 1)
						showDialog(7);
				}
			}
		});

		return builder;
	}

	/**
	 * Keep-studying dialog, id 7, which cannot be cancelled. Close only dismisses it; download
	 * dismisses it and opens the store details page through a market intent.
	 */
	public Dialog keepStudyingDialog(Context context) {
		View view = LayoutInflater.from(ActivityMain.this).inflate(
				R.layout.keep_dialog, null);
		Dialog builder = new Dialog(ActivityMain.this, R.style.ad_dialog);
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				screenWidth - 40, ViewGroup.LayoutParams.WRAP_CONTENT);
		builder.setContentView(view, params);
		Button close = (Button) view.findViewById(R.id.close_btn);
		Button download = (Button) view.findViewById(R.id.download_btn);
		builder.setCancelable(false);
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismissDialog(7);
			}
		});
		download.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismissDialog(7);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://details?id=com.minetia"));
				startActivity(intent);
			}
		});
		return builder;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case 1:
			dialog = buildStatsDialog(ActivityMain.this);
			break;
		case 2:
			dialog = buildDropDialog(ActivityMain.this);
			break;
		case 3:
			dialog = buildNewTrainDialog(ActivityMain.this);
			break;
		case 4:
			dialog = buildNewTrainRankDialog(ActivityMain.this);
			break;
		case 5:
			dialog = backDialog(this);
			break;
		case 6:
			dialog = adPopDialog(this);
			break;
		case 7:
			dialog = keepStudyingDialog(this);
			break;
		case 8:
			dialog = buildPurchaseDialog(this);
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	private Dialog buildStatsDialog(Context context) {
		// Resets the shuffle rank flag, the shuffle counter and the sort flag so the next word
		// view starts fresh.
		Contants.shuffRankFlag=false;
        Contants.shuffNum1=0;
        WordShuffleView.sortFlag=true;
		// The shared inflater can be null if onResume never rebuilt it, so it is fetched here
		// before use; the other reset dialogs do the same.
		if (appState.layoutInflater == null) {
			appState.layoutInflater = (LayoutInflater) this
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		}
		final View textDialogView = appState.layoutInflater.inflate(
				R.layout.dialog_resetstate, null);
		traversalView((ViewGroup) textDialogView);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		TextView tvTitle = (TextView) textDialogView.findViewById(R.id.tvTitle);
		TextView tvMessage = (TextView) textDialogView
				.findViewById(R.id.tvMessage);
		tvTitle.setText(getString(R.string.reset_state));
		tvMessage.setText(getString(R.string.reset_msg));
		builder.setView(textDialogView);
		builder.setIcon(0);
		Button yesButton = (Button) textDialogView.findViewById(R.id.yes);
		Button cancelButton = (Button) textDialogView.findViewById(R.id.cancel);

		yesButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Toast.makeText(textDialogView.getContext(),
						getString(R.string.loading_data), Toast.LENGTH_SHORT)
						.show();
				// Clears statistics and word history, then opens the same view continueFunc would,
				// using the same word_id - 1 clamp but without the ISCONTINUE extra. It rereads
				// is_shuffle because the new-training dialogs may have changed the preference.
				appState.getDb().resetStatSetting();
				appState.getDb().delAllWordHistory();
				int intWordId = appState.prefs.getPreferenceIntValue("word_id");
				intWordId = intWordId - 1;
				if (intWordId <= 0) {
					intWordId = 0;
				}

				isShuffle = appState.prefs.getPreferenceIntValue("is_shuffle");
				Intent it;
				if (isShuffle == 1) {
					it = new Intent(ActivityMain.this, WordShuffleView.class);
				} else {
					it = new Intent(ActivityMain.this, WordView.class);
				}

				it.putExtra(appState.WORDID, String.valueOf(intWordId));
				dismissDialog(1);
				startActivity(it);
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismissDialog(1);
			}
		});
		return builder.create();
	}

	private Dialog buildDropDialog(Context context) {
		// Undrop dialog, id 2. Resets the static start positions and flags so the word views begin
		// from the start after the reset.
		Contants.shuffRankFlag=false;
        Contants.shuffNum1=0;
        WordShuffleView.sortFlag=true;
		Contants.DetailStartNum=1;
		Contants.previousFlag=true;
		Contants.mainActivityFlag=true;
		WordView.startNum=0;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (appState.layoutInflater == null) {
			appState.layoutInflater = (LayoutInflater) this
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		}
		final View textDialogView = appState.layoutInflater.inflate(
				R.layout.dialog_resetstate, null);
		traversalView((ViewGroup) textDialogView);
		TextView tvTitle = (TextView) textDialogView.findViewById(R.id.tvTitle);
		TextView tvMessage = (TextView) textDialogView
				.findViewById(R.id.tvMessage);
		tvTitle.setText(getString(R.string.undrop_all));
		tvMessage.setText(getString(R.string.undrop_msg));
		builder.setIcon(0);
		builder.setView(textDialogView);
		Button yesButton = (Button) textDialogView.findViewById(R.id.yes);
		Button cancelButton = (Button) textDialogView.findViewById(R.id.cancel);
		yesButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Toast.makeText(textDialogView.getContext(),
						getString(R.string.loading_data), Toast.LENGTH_SHORT)
						.show();
				// Marks that a session now exists (useNum 11), so the continue button is enabled
				// on the next check.
				if (num == 0 || num == 10) {
					num = 11;
					appState.prefs
							.setPreferenceFloatValue("useNum", num);
				}
				boolean isPurchase = appState.prefs
						.getPreferenceBooleanValue("purchaseSuccess");
				// The unpurchased lite build uses the plain drop reset; the paid build or a
				// purchased copy uses the other reset. This dialog does not navigate anywhere.
				if (Contants.isFree==0 && !isPurchase)
					appState.getDb().resetDropSetting();
				else
					appState.getDb().resetNewDropSetting();
				dismissDialog(2);
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismissDialog(2);
			}
		});
		return builder.create();
	}

	private Dialog buildNewTrainDialog(Context context) {
		// New-training dialog, id 3. Both mode buttons mark useNum 11 when there was no session,
		// reset the word database (newSetting for the unpurchased lite build, newFreeSetting
		// otherwise) and clear word history before opening a view.
		Contants.shuffRankFlag=false;
        Contants.shuffNum1=0;
        WordShuffleView.sortFlag=true;
		Contants.previousFlag=true;
		Contants.DetailStartNum=1;
		Contants.mainActivityFlag=true;
		WordView.startNum=0;

		if (appState.layoutInflater == null) {
			appState.layoutInflater = (LayoutInflater) this
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		}
		final View textDialogView = appState.layoutInflater.inflate(
				R.layout.dialog_newtrain, null);
		traversalView((ViewGroup) textDialogView);
		AlertDialog.Builder builder = new AlertDialog.Builder(ActivityMain.this);
		TextView tvTitle = (TextView) textDialogView.findViewById(R.id.tvTitle);
		TextView tvMessage = (TextView) textDialogView
				.findViewById(R.id.tvMessage);
		tvTitle.setText(getString(R.string.startfrom1));
		tvMessage.setText(getString(R.string.allbereset));
		builder.setIcon(0);
		builder.setView(textDialogView);
		Button shuffleButton = (Button) textDialogView
				.findViewById(R.id.shufflemode);
		Button normalButton = (Button) textDialogView
				.findViewById(R.id.normalmode);
		Button cancelButton = (Button) textDialogView.findViewById(R.id.cancel);
		shuffleButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (num == 0 || num == 10) {
					num = 11;
					appState.prefs
							.setPreferenceFloatValue("useNum", num);
				}
				Toast.makeText(textDialogView.getContext(),
						getString(R.string.loading_data), Toast.LENGTH_SHORT)
						.show();
				boolean isPurchase = appState.prefs
						.getPreferenceBooleanValue("purchaseSuccess");
				if (Contants.isFree==0 && !isPurchase)
					appState.getDb().newSetting();
				else
					appState.getDb().newFreeSetting();
				appState.getDb().delAllWordHistory();
				Intent it = new Intent(ActivityMain.this,
						WordShuffleView.class);
				// Only the preference is switched to shuffle; the isShuffle field keeps its old
				// value until onCreate or the reset-stats dialog reads it again.
				if(isShuffle == 0){
					appState.prefs.setPreferenceFloatValue("is_shuffle", 1);
				}
				dismissDialog(3);
				startActivity(it);
			}
		});

		normalButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (num == 0 || num == 10) {
					num = 11;
					appState.prefs
							.setPreferenceFloatValue("useNum", num);
				}
				Toast.makeText(textDialogView.getContext(),
						getString(R.string.loading_data), Toast.LENGTH_SHORT)
						.show();
				boolean isPurchase = appState.prefs
						.getPreferenceBooleanValue("purchaseSuccess");
				
				if (Contants.isFree==0 && !isPurchase)
					appState.getDb().newSetting();
				else
					appState.getDb().newFreeSetting();
				appState.getDb().delAllWordHistory();
				Intent it = new Intent(ActivityMain.this, WordView.class);
				Bundle b = new Bundle();
				// The "newTrain" extra tells the normal word view that this is a fresh start.
				// flagNewTrainRank is cleared so the run is not treated as ranked.
				b.putString("newTrain", "yes");
				it.putExtras(b);
				WordView.startNum = 0;
				if(isShuffle == 1){
					appState.prefs.setPreferenceFloatValue("is_shuffle", 0);
				}
				dismissDialog(3);
				appState.prefs.setPreferenceIntValue("flagNewTrainRank", 0);
				startActivity(it);
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dismissDialog(3);
			}
		});
		return builder.create();
	}

	private Dialog buildNewTrainRankDialog(Context context) {
		// Ranked-training dialog, id 4. Sets shuffRankFlag so later views run in rank mode. Both
		// buttons reset the database the same way as new training, then open ShuffleChoice
		// (unpurchased lite) or ShuffleChoicePaid. They differ only in the is_shuffle value they
		// save.
		Contants.shuffRankFlag=true;
        Contants.shuffNum1=0;
        WordShuffleView.sortFlag=true;
		Contants.mainActivityFlag=true;

		if (appState.layoutInflater == null) {
			appState.layoutInflater = (LayoutInflater) this
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		}
		final View textDialogView = appState.layoutInflater.inflate(
				R.layout.dialog_newtrain, null);
		traversalView((ViewGroup) textDialogView);
		AlertDialog.Builder builder = new AlertDialog.Builder(ActivityMain.this);
		TextView tvTitle = (TextView) textDialogView.findViewById(R.id.tvTitle);
		TextView tvMessage = (TextView) textDialogView
				.findViewById(R.id.tvMessage);
		tvTitle.setText(getString(R.string.startfrom));
		tvMessage.setText(getString(R.string.allberesetrank));
		builder.setView(textDialogView);
		builder.setIcon(0);
		Button shuffleButton = (Button) textDialogView
				.findViewById(R.id.shufflemode);
		Button normalButton = (Button) textDialogView
				.findViewById(R.id.normalmode);
		Button cancelButton = (Button) textDialogView.findViewById(R.id.cancel);
		shuffleButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				boolean isPurchase = appState.prefs
						.getPreferenceBooleanValue("purchaseSuccess");
				if (num == 0 || num == 10) {
					num = 11;
					appState.prefs
							.setPreferenceFloatValue("useNum", num);
				}

				Toast.makeText(textDialogView.getContext(),
						getString(R.string.loading_data), Toast.LENGTH_SHORT)
						.show();
				if (Contants.isFree==0 && !isPurchase)
					appState.getDb().newSetting();
				else
					appState.getDb().newFreeSetting();
				appState.getDb().delAllWordHistory();
				Intent it = null;
				
				
				
				if (Contants.isFree==0 && !isPurchase) {
					it = new Intent(ActivityMain.this, ShuffleChoice.class);
				} else {
					it = new Intent(ActivityMain.this, ShuffleChoicePaid.class);
				}
				if(isShuffle == 0){
					appState.prefs.setPreferenceFloatValue("is_shuffle", 1);
				}
				dismissDialog(4);
				startActivity(it);
			}
		});
		normalButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				boolean isPurchase = appState.prefs
						.getPreferenceBooleanValue("purchaseSuccess");
				if (num == 0 || num == 10) {
					num = 11;
					appState.prefs
							.setPreferenceFloatValue("useNum", num);
				}
				Toast.makeText(textDialogView.getContext(),
						getString(R.string.loading_data), Toast.LENGTH_SHORT)
						.show();
				if (Contants.isFree==0 && !isPurchase)
					appState.getDb().newSetting();
				else
					appState.getDb().newFreeSetting();
				appState.getDb().delAllWordHistory();
				Intent it = null;
				if (Contants.isFree==0 && !isPurchase) {
					it = new Intent(ActivityMain.this, ShuffleChoice.class);
				} else {
					it = new Intent(ActivityMain.this, ShuffleChoicePaid.class);
				}
				if(isShuffle == 1){
					appState.prefs.setPreferenceFloatValue("is_shuffle", 0);
				}
				dismissDialog(4);
				startActivity(it);
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismissDialog(4);
			}
		});
		return builder.create();
	}

	/**
	 * Rating prompt. Rate and cancel store 0 in "comments", while remind stores 1. Rate also opens
	 * the store page.
	 */
	private Dialog buildCommentsDialog(Context context) {
		final View textDialogView = LayoutInflater.from(this).inflate(
				R.layout.dialog_comments, null);
		traversalView((ViewGroup) textDialogView);
		AlertDialog.Builder builder = new AlertDialog.Builder(ActivityMain.this);
		builder.setView(textDialogView);
		builder.setIcon(0);
		Button rateButton = (Button) textDialogView
				.findViewById(R.id.shufflemode);
		Button remindButton = (Button) textDialogView
				.findViewById(R.id.normalmode);
		Button cancelButton = (Button) textDialogView.findViewById(R.id.cancel);
		rateButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				appState.prefs.setPreferenceFloatValue("comments", 0);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri
						.parse("market://details?id=com.minetia.characterFree"));
				startActivity(intent);
				dismissDialog(5);
				startActivity(intent);
			}

		});
		remindButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				appState.prefs.setPreferenceFloatValue("comments", 1);
				dismissDialog(5);
			}

		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				appState.prefs.setPreferenceFloatValue("comments", 0);
				dismissDialog(5);
			}
		});
		return builder.create();
	}

	/**
	 * Purchase dialog, id 8. The confirm button shows the stored price when it is non-empty and
	 * otherwise keeps the layout's label.
	 */
	private Dialog buildPurchaseDialog(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ActivityMain.this);
		View dialogView = getLayoutInflater().inflate(
				R.layout.morethan50, null);
		traversalView((ViewGroup) dialogView);
		builder.setView(dialogView);
		builder.setIcon(0);

		TextView dialogTitle = (TextView) dialogView.findViewById(R.id.title);
		TextView dialogMsg = (TextView) dialogView.findViewById(R.id.message);
		Button btnNo = (Button) dialogView.findViewById(R.id.cancel);
		Button btnYes = (Button) dialogView.findViewById(R.id.yes);
		price = appState.prefs
				.getPreferenceStringValue(Contants.PRODUCT_PRICE);
		if (!price.equals("")) {
			btnYes.setText(price);
		}

		dialogTitle.setText(getString(R.string.character_purchase_title));
		dialogMsg.setText(getString(R.string.character_purchase_message));

		btnNo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismissDialog(8);
			}
		});

		btnYes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Replaces the current purchase helper with a fresh one wired to handler, so the
				// helper reports readiness back through message 1000 and the buy starts there.
				dismissDialog(8);
				if (purchaseUtil != null) {
					purchaseUtil.stopPurchase();
					purchaseUtil = null;
				}
				purchaseUtil = new PurchaseUtils(ActivityMain.this);
				purchaseUtil.setHandler(handler, true);
				purchaseUtil.initPurchase(null);
			}
		});

		return builder.create();
	}
	
	

	// start to buy the product
	private Handler handler = new Handler() {

		// Message 1000 from the purchase helper starts buying the item given by
		// product.getPriceAndroid() and writes a log line through Utils. Other message codes are
		// ignored.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1000) {
				purchaseUtil.buyItem(product.getPriceAndroid());
				Utils.CreateText();
				Utils.print("开始购买bigram");
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Utils.CreateText();
		Utils.print("ActivityMain:requestCode:" + requestCode + ",resultCode:"
				+ resultCode);

		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1001
				&& resultCode == RESULT_OK) {
			String purchaseData = data
					.getStringExtra("INAPP_PURCHASE_DATA");
			Utils.print("ActivityMainonActivityResult:onActivityResult-1");
			if (purchaseData != null) {
				Utils.print("ActivityMainonActivityResult"
						+ purchaseData.toString());

				appState.prefs.setPreferenceBooleanValue(
						"purchaseSuccess", true);
				this.buyButton.setVisibility(View.GONE);
				boolean isPurchaseSuccess = appState.prefs
						.getPreferenceBooleanValue("purchaseSuccess");
				Utils.print("ActivityMainonActivityResult:onActivityResult-2"
						+ isPurchaseSuccess);
			}
		}
	}

}
