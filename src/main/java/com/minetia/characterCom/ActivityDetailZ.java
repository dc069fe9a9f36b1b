/*
 * Shows the detail of one character from the local database and lets the user grade it, drop or
 * restore it, hear it, or jump to related searches. Each resume, loadListView reads study
 * preferences, takes "wordId" and "id" from the intent extras or the saved bundle, fills the views
 * and picks which action buttons are visible. The click handlers then rely on the fields it set
 * (wordId, flagint, last_num, autoDrop, is_shuff, loopLength). In the free build (Contants.isFree
 * == 0) without the "purchaseSuccess" preference, word ids from 50 up open dialog 1, which can
 * start a purchase through PurchaseUtils. A successful result with request code 1001 then sets
 * that preference and lifts the limit.
 */
package com.minetia.characterCom;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.minetia.character.SplashStartActivity;
import com.minetia.character.product.Product;
import com.minetia.character.utils.PurchaseUtils;
import com.minetia.character.utils.Utils;
import com.minetia.characterFree.R;

public class ActivityDetailZ extends ActivityBase implements OnClickListener {

	ImageButton gotoButton;
	ImageButton backButton;
	ImageButton playButton;
	Button dropButton;
	Button yesButton;
	Button noButton;
	Button compareButton;
	Button returnButton;
	Button preReturnButton;
	Button unDropButton;
	Button unDrop;
	ScrollView scroll;
	private String detailId;
	private String soundName;
	private String wordId;
	private String scName;
	private String tcName;
	private int toneColor;
	private int isLoop;
	private int loopLength;
	private int is_shuff;
	private int autoDrop;
	private int last_num;
	private int isDropNum;
	/**
	 * Numeric form of wordId, set in loadListView and read by dropButtonFunc and correctFunc; the
	 * other handlers parse wordId again into a local of the same name.
	 */
	int flagint;
	private TextView simTraNotice;
	/**
	 * Preference "TcScHighlight"; when it is 1 and tone colouring is off, characters whose
	 * simplified and traditional forms differ are drawn in dark red.
	 */
	public int brownCharacter = 0;

	private PurchaseUtils purchaseUtil;
	private Product product;

	/**
	 * Held only while loadListView fills the views; it is set back to null at the end of that
	 * method.
	 */
	private wordDetailProfile detailZProfile;

	Contants appState;

	/**
	 * Extras used for the current character, saved under "data" so a recreated activity can
	 * rebuild it; savedDatas is the restored copy and is used only when the intent has no extras.
	 */
	Bundle datas = null;
	Bundle savedDatas = null;

	/**
	 * Message 1000 starts the purchase of the product's price id; this handler is given to
	 * PurchaseUtils by the dialog's yes button.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1000) {
				purchaseUtil.buyItem(product.getPriceAndroid());
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise Android throws at
		// runtime.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 

		setContentView(R.layout.detail_z);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		if(savedInstanceState !=null){
			savedDatas = savedInstanceState.getBundle("data");  

		}
		// The application object is the shared Contants state; prefs is created only once, so
		// later screens reuse the same wrapper.
		appState = ((Contants) getApplicationContext());
		if (appState.prefs == null) {
			appState.prefs = new PreferencesWrapper(this);
		}
		product = new Product();
		purchaseUtil = new PurchaseUtils(ActivityDetailZ.this);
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
		unDropButton = ((Button) findViewById(R.id.undropbutton));
		scroll = (ScrollView) findViewById(R.id.scroll);
		simTraNotice = (TextView) findViewById(R.id.simTraNotice);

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

	/**
	 * datas is whatever loadListView last resolved, so the saved bundle holds the same wordId and
	 * id the screen is showing.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putBundle("data", datas);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Everything is rebuilt on each resume, so changed preferences and database edits made on
	 * other screens show up when the user comes back.
	 */
	protected void onResume() {
		super.onResume();
		scroll.smoothScrollTo(0, 0);

		loadListView();
		Contants.fromDeskTopFlag = true;
		if (!isFirstInit()) {
			View view = getWindow().getDecorView();
			if (view != null && view instanceof ViewGroup) {
				traversalView((ViewGroup) view);
			}
		}
	}

	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Replacing the intent makes the following onResume read the new extras instead of those
		// of the intent that first launched the activity.
		setIntent(intent);
		super.onNewIntent(intent);
	}

	public void loadListView() {// 加载sqlite
		autoDrop = appState.prefs.getPreferenceIntValue("auto_drop");
		loopLength = appState.prefs.getPreferenceIntValue("max_loop");
		toneColor = appState.prefs.getPreferenceIntValue("color_highlight");
		isLoop = appState.prefs.getPreferenceIntValue("is_loop");
		last_num = appState.prefs.getPreferenceIntValue("last_result");
		is_shuff = appState.prefs.getPreferenceIntValue("is_shuffle");
		brownCharacter = appState.prefs.getPreferenceIntValue("TcScHighlight");
		// App-wide drop flag; both undrop handlers reset it to 0 after restoring the word.
		isDropNum = appState.getisDropNum();

		// Intent extras take precedence over the restored bundle; if both are null, wordId and
		// detailId keep their earlier values, which are null on a first run.
		datas = getIntent().getExtras();
		if (datas == null) {
			datas = savedDatas;
		}
		if (datas != null) {
			wordId = datas.getString("wordId");
			detailId = datas.getString("id");

		}
		detailZProfile = appState.db.getDetailByDetailIdProfile(detailId);


		// Default button set for normal study; the three blocks below can override it, and a later
		// block wins where they overlap.
		dropButton.setVisibility(View.VISIBLE);
		yesButton.setVisibility(View.VISIBLE);
		noButton.setVisibility(View.VISIBLE);
		returnButton.setVisibility(View.GONE);
		unDropButton.setVisibility(View.GONE);
		preReturnButton.setVisibility(View.GONE);
		unDrop.setVisibility(View.GONE);
		// wordId must be a decimal string; a null or non-numeric value makes Integer.valueOf
		// throw.
		flagint = Integer.valueOf(wordId);
		if (Contants.IS_SEARCH) {

			// && binds tighter than ||, so this reads: dropped, and either the free build with id
			// up to 50 or isFree == 1. For example, isDropNum 1, id 60, isFree 0 takes the else
			// branch and shows only the return button.
			if (isDropNum == 1 && flagint <= 50 && Contants.isFree == 0 || isDropNum == 1 && Contants.isFree == 1) {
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
		// Same layout as the search case but with the pre-return button; because it runs after the
		// search block, it wins when both conditions hold.
		if (Contants.alreadyPreFlag && Contants.nextFlag) {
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
		// Both clauses need isDropNum == 1, allAfterWordIsDroped and isFree == 0, so the id test
		// adds nothing. In that state the grading buttons stay visible and unDrop replaces drop.
		if (isDropNum == 1 && WordView.allAfterWordIsDroped && flagint <= 50
				&& Contants.isFree == 0 || isDropNum == 1
				&& WordView.allAfterWordIsDroped && Contants.isFree == 0) {
			dropButton.setVisibility(View.GONE);
			yesButton.setVisibility(View.VISIBLE);
			noButton.setVisibility(View.VISIBLE);
			unDropButton.setVisibility(View.GONE);
			dropButton.setVisibility(View.GONE);
			unDrop.setVisibility(View.VISIBLE);
		}

		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.deflist);
		// Without clearing, each resume would append the definition rows again under the previous
		// ones.
		linearLayout.removeAllViews();
		if (detailZProfile != null) {

			scName = detailZProfile.Detailsc;
			tcName = detailZProfile.Detailtc;
			String toneName = detailZProfile.DetailTone;
			String pyName = detailZProfile.Detailpinyin;
			String defName = detailZProfile.DetailDefinition;
			String yale = detailZProfile.DetailYaleTc;
			String jyutping = detailZProfile.DetailJyutpingTc;
			String canjieSc = detailZProfile.DetailCangjie_Sc;
			String canjieTc = detailZProfile.DetailCangjie_Tc;
			String fourSc = detailZProfile.DetailFourCornerSc;
			String fourTc = detailZProfile.DetailFourCornerTc;
			String radSc = detailZProfile.DetailRadStrSc;
			String radTc = detailZProfile.DetailRadStrTc;
			String topSc = detailZProfile.DetailTopStrSc;
			String topTc = detailZProfile.DetailTopStrTc;
			soundName = detailZProfile.DetailSoundFiles;

			final TextView textword = (TextView) findViewById(R.id.wordName);
			final TextView textSc = (TextView) findViewById(R.id.scName);
			final TextView textTc = (TextView) findViewById(R.id.tcName);
			if (Contants.wildfireFlag) {
				textword.setTypeface(SplashStartActivity.getFace(this));
				textSc.setTypeface(SplashStartActivity.getFace(this));
				textTc.setTypeface(SplashStartActivity.getFace(this));
			}

			TextView textTone = (TextView) findViewById(R.id.toneName);
			final TextView textPy = (TextView) findViewById(R.id.pyName);
			final TextView yaleTv = (TextView) findViewById(R.id.yale);
			final TextView jyutpingTv = (TextView) findViewById(R.id.jyutping);

			RelativeLayout canjieScLayout = (RelativeLayout) findViewById(R.id.canjieSc);
			final TextView canjieScTv = (TextView) findViewById(R.id.canjieTextSc);
			TextView canjieScSimp = (TextView) findViewById(R.id.canjieSimpSc);

			RelativeLayout canjieTcLayout = (RelativeLayout) findViewById(R.id.canjieTc);
			final TextView canjieTcTv = (TextView) findViewById(R.id.canjieTextTc);
			
			RelativeLayout fourScLayout = (RelativeLayout) findViewById(R.id.fourSc);
			final TextView fourScTv = (TextView) findViewById(R.id.fourTextSc);
			TextView fourScSimp = (TextView) findViewById(R.id.fourSimpSc);

			RelativeLayout fourTcLayout = (RelativeLayout) findViewById(R.id.fourTc);
			final TextView fourTcTv = (TextView) findViewById(R.id.fourTextTc);
			
			RelativeLayout radScLayout = (RelativeLayout) findViewById(R.id.radSc);
			final TextView radScTv = (TextView) findViewById(R.id.radTextSc);
			TextView radScSimp = (TextView) findViewById(R.id.radSimpSc);

			RelativeLayout radTcLayout = (RelativeLayout) findViewById(R.id.radTc);
			final TextView radTcTv = (TextView) findViewById(R.id.radTextTc);

			RelativeLayout topScLayout = (RelativeLayout) findViewById(R.id.topSc);
			final TextView topScTv = (TextView) findViewById(R.id.topTextSc);
			TextView topScSimp = (TextView) findViewById(R.id.topSimpSc);

			RelativeLayout topTcLayout = (RelativeLayout) findViewById(R.id.topTc);
			final TextView topTcTv = (TextView) findViewById(R.id.topTextTc);

			// The colour comes from the tone digit at the end of the pinyin: 1 red, 2 yellow, 3
			// green, 4 blue, 5 black. For example, "ma3" gives 3 and turns the three character
			// views green. Any other digit leaves the colour from the earlier pass.
			if (toneColor == 1) {

				int num = getPinyinNum(pyName);
				if (num == 5) {

					textword.setTextColor(Color.BLACK);
					textSc.setTextColor(Color.BLACK);
					textTc.setTextColor(Color.BLACK);
				} else if (num == 4) {
					textword.setTextColor(textword.getResources().getColor(R.color.tone_blue));
					textSc.setTextColor(textSc.getResources().getColor(R.color.tone_blue));
					textTc.setTextColor(textTc.getResources().getColor(R.color.tone_blue));
				} else if (num == 3) {
					textword.setTextColor(textword.getResources().getColor(R.color.tone_green));
					textSc.setTextColor(textSc.getResources().getColor(R.color.tone_green));
					textTc.setTextColor(textTc.getResources().getColor(R.color.tone_green));
				} else if (num == 2) {
					textword.setTextColor(textword.getResources().getColor(R.color.tone_yellow));
					textSc.setTextColor(textSc.getResources().getColor(R.color.tone_yellow));
					textTc.setTextColor(textTc.getResources().getColor(R.color.tone_yellow));
				} else if (num == 1) {
					textword.setTextColor(textword.getResources().getColor(R.color.tone_red));
					textSc.setTextColor(textSc.getResources().getColor(R.color.tone_red));
					textTc.setTextColor(textTc.getResources().getColor(R.color.tone_red));
				}

			} else if (toneColor == 0 && brownCharacter == 1) {
				// Needs a non-null simplified name; the same equality test later decides between
				// the one-form and two-form layouts.
				if (!scName.equals(tcName)) {
					textword.setTextColor(Color.rgb(94, 0, 0));
					textSc.setTextColor(Color.rgb(94, 0, 0));
					textTc.setTextColor(Color.rgb(94, 0, 0));
				} else {
					textword.setTextColor(Color.rgb(0, 0, 0));
					textSc.setTextColor(Color.rgb(0, 0, 0));
					textTc.setTextColor(Color.rgb(0, 0, 0));
				}
			} else {
				textword.setTextColor(Color.rgb(0, 0, 0));
				textSc.setTextColor(Color.rgb(0, 0, 0));
				textTc.setTextColor(Color.rgb(0, 0, 0));
			}

			textword.setText(scName);
			textSc.setText(scName);
			textTc.setText(tcName);

			textTone.setText(toneName);
			textPy.setText(pyName);
			yaleTv.setText(yale);
			jyutpingTv.setText(jyutping);

			canjieScTv.setText(canjieSc);
			canjieTcTv.setText(canjieTc);

			fourScTv.setText(fourSc);
			fourTcTv.setText(fourTc);

			radScTv.setText(radSc);
			radTcTv.setText(radTc);

			topScTv.setText(topSc);
			topTcTv.setText(topTc);
			
			RelativeLayout layoutWord = (RelativeLayout) findViewById(R.id.wordLayout);
			// When both forms are identical, only the single large character is shown. The
			// traditional rows and the "simplified" labels are hidden, and the remaining rows get
			// single-row backgrounds instead of the top-of-pair ones.
			if (scName.equals(tcName)) {
				simTraNotice.setVisibility(View.GONE);
				layoutWord.setVisibility(View.GONE);
				textword.setVisibility(View.VISIBLE);
				topTcLayout.setVisibility(View.GONE);
				topScSimp.setVisibility(View.GONE);
				topScLayout.setBackgroundResource(R.drawable.retexty_bg);
				radTcLayout.setVisibility(View.GONE);
				radScSimp.setVisibility(View.GONE);
				radScLayout.setBackgroundResource(R.drawable.retexty_bg);
				canjieTcLayout.setVisibility(View.GONE);
				canjieScSimp.setVisibility(View.GONE);
				canjieScLayout.setBackgroundResource(R.drawable.metext001);
				fourTcLayout.setVisibility(View.GONE);
				fourScSimp.setVisibility(View.GONE);
				fourScLayout.setBackgroundResource(R.drawable.metext001);
			} else {
				simTraNotice.setVisibility(View.VISIBLE);
				topTcLayout.setVisibility(View.VISIBLE);
				topScSimp.setVisibility(View.VISIBLE);
				topScLayout.setBackgroundResource(R.drawable.view_b_sy_bg);
				radTcLayout.setVisibility(View.VISIBLE);
				radScSimp.setVisibility(View.VISIBLE);
				radScLayout.setBackgroundResource(R.drawable.view_b_sy_bg);
				canjieTcLayout.setVisibility(View.VISIBLE);
				canjieScSimp.setVisibility(View.VISIBLE);
				canjieScLayout.setBackgroundResource(R.drawable.view_b_s);
				fourTcLayout.setVisibility(View.VISIBLE);
				fourScSimp.setVisibility(View.VISIBLE);
				fourScLayout.setBackgroundResource(R.drawable.view_b_s);
				textword.setVisibility(View.GONE);
				layoutWord.setVisibility(View.VISIBLE);
			}

			// Tone and pinyin taps both search by the pinyin text. The radical rows send their
			// text with "@" appended and the top rows with "s" appended, all under the same "name"
			// extra.
			textTone.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(ActivityDetailZ.this,
							ActivitySearch.class);
					intent.putExtra("name", textPy.getText());
					startActivity(intent);
				}
			});
			textPy.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(ActivityDetailZ.this,
							ActivitySearch.class);
					intent.putExtra("name", textPy.getText());
					startActivity(intent);
				}
			});
			radScLayout.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(ActivityDetailZ.this,
							ActivitySearch.class);
					String radScTvName = radScTv.getText().toString();

					intent.putExtra("name", radScTvName + "@");
					startActivity(intent);
				}
			});
			radTcLayout.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(ActivityDetailZ.this,
							ActivitySearch.class);
					String radTcTvName = radTcTv.getText().toString();
					intent.putExtra("name", radTcTvName + "@");
					startActivity(intent);
				}
			});
			topScLayout.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(ActivityDetailZ.this,
							ActivitySearch.class);
					String topScTvName = topScTv.getText().toString() + "s";
					intent.putExtra("name", topScTvName);
					startActivity(intent);
				}
			});
			topTcLayout.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(ActivityDetailZ.this,
							ActivitySearch.class);
					String topTcTvName =  topTcTv.getText().toString()+"s";
					intent.putExtra("name", topTcTvName);
					startActivity(intent);
				}
			});

			// Definitions are split on a slash followed by a space. For example, "a/ b/ c" gives
			// three rows: the first gets view_b_s, the last gets view_b_x, and the middle keeps
			// the layout's own background. One entry gets metext001.
			String[] def = defName.split("/ ");
			for (int i = 0; i < def.length; i++) {
				String name = def[i];
				TextView textDef = (TextView) appState.layoutInflater.inflate(
						R.layout.detail_cy_def, null);
				if (def.length == 1) {
					textDef.setBackgroundResource(R.drawable.metext001);
				} else {
					if (i == 0) {
						textDef.setBackgroundResource(R.drawable.view_b_s);
					} else if (i == def.length - 1) {
						textDef.setBackgroundResource(R.drawable.view_b_x);
					}
				}
				textDef.setText(name);
				linearLayout.addView(textDef);
			}
		}
		detailZProfile = null;
	}

	/**
	 * Builds the upgrade prompt used for dialog 1. A non-empty stored price replaces the yes
	 * button's text.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		LayoutInflater inflater = LayoutInflater.from(this);
		View textDialogView = inflater.inflate(R.layout.morethan50, null);
		traversalView((ViewGroup) textDialogView);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(textDialogView);
		builder.setIcon(0);
		Button yesButton = (Button) textDialogView.findViewById(R.id.yes);
		Button cancelButton = (Button) textDialogView.findViewById(R.id.cancel);
		TextView title = (TextView) textDialogView.findViewById(R.id.title);
		TextView message = (TextView) textDialogView.findViewById(R.id.message);
		String price = appState.prefs.getPreferenceStringValue(Contants.PRODUCT_PRICE);
		if (!price.equals("")) {
			yesButton.setText(price);
		}

		title.setText(getString(R.string.morethan50_title));
		message.setText(getString(R.string.morethan50_message));
		// Any previous purchase helper is stopped before a new one is made; the purchase itself
		// begins only when the handler receives message 1000.
		yesButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				dismissDialog(1);
				if (purchaseUtil != null) {
					purchaseUtil.stopPurchase();
					purchaseUtil = null;
				}
				purchaseUtil = new PurchaseUtils(ActivityDetailZ.this);
				purchaseUtil.initPurchase(null);
				purchaseUtil.setHandler(handler, true);
			}
		});
		// Sets the "useNum" preference to 10 and leaves for the main screen instead of continuing
		// with this word.
		cancelButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				appState.prefs.setPreferenceFloatValue("useNum", 10);

				Intent it = new Intent();
				it.setClass(ActivityDetailZ.this, ActivityMain.class);
				dismissDialog(1);
				startActivity(it);
			}
		});

		return builder.create();
	}

	/**
	 * One listener serves every button registered in onCreate; ids that are not listed are
	 * ignored.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backbutton:
			backFunc();
			break;
		case R.id.gotoButton:
			gotoSearch();
			break;
		case R.id.playButton:
			playFunc();
			break;
		case R.id.compareButton:

			compareFunc();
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
		case R.id.undrop:
			unDropFunc();
			break;

		case R.id.dropbutton:
			dropButtonFunc();
			break;
		case R.id.yesbutton:
			correctFunc();
			break;
		case R.id.nobutton:
			nobuttonFunc();
			break;
		default:
			break;
		}
	}

	/**
	 * Back is consumed (returns true) and opens DetailView instead of finishing this activity;
	 * other keys get the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean returnValue = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			backFunc();
			returnValue = true;
			break;
		}
		default: {
			returnValue = super.onKeyDown(keyCode, event);
			break;
		}
		}
		return returnValue;
	}

	/**
	 * In the free build without a purchase, only ids below 50 are deleted. goNextWordView runs
	 * either way: id 49 is dropped and the next word opens, while id 50 is kept and the upgrade
	 * dialog appears.
	 */
	private void dropButtonFunc() {
		boolean isPurchase = appState.prefs
				.getPreferenceBooleanValue("purchaseSuccess");
		if (Contants.isFree == 0 && isPurchase == false) {
			if (flagint < 50) {
				appState.db.delWord(String.valueOf(wordId));
			}
		} else {
			appState.db.delWord(String.valueOf(wordId));
		}
		goNextWordView();

	}

	/**
	 * Starts DetailView without calling finish, so this activity stays on the back stack.
	 */
	private void backFunc() {
		Intent it = new Intent(ActivityDetailZ.this, DetailView.class);

		startActivity(it);
	}

	/**
	 * Past the free limit it shows the upgrade dialog. Otherwise it restores the word, clears the
	 * drop flag and swaps the undrop button back for the drop button.
	 */
	private void unDropFunc() {
		int flagint = Integer.valueOf(wordId);
		boolean isPurchase = appState.prefs
				.getPreferenceBooleanValue("purchaseSuccess");
		if (flagint >= 50 && Contants.isFree == 0 && isPurchase == false) {
			showDialog(1);
		} else {
			appState.db.undelWord(String.valueOf(wordId));
			unDrop.setVisibility(View.GONE);
			appState.setisDropNum(0);
			dropButton.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Records a correct answer only when the word is within reach (free build below 50, paid
	 * build, or purchased). goNextWordView still runs when nothing was recorded and then shows the
	 * dialog.
	 */
	private void correctFunc() {
		boolean isPurchase = appState.prefs
				.getPreferenceBooleanValue("purchaseSuccess");
		if (flagint < 50 && Contants.isFree == 0 || Contants.isFree == 1
				|| isPurchase == true) {

			// 圈正确
			appState.db.addWordHistory(wordId, "1", "0");

			// Keeps at most last_num history rows per word by removing the oldest once the count
			// exceeds it; with last_num 3, a fourth row causes the first to be deleted.
			if (appState.db.getWordHistory(wordId) > last_num) {
				appState.db.delFirstWordHistory(wordId);
			}

			// With auto-drop on, a word is removed once its correct count reaches last_num, or
			// while it has no wrong answers and at most one correct one.
			if (autoDrop == 1) {
				int numYes = appState.db.getWordHistoryCount("is_yes", wordId);
				int numNo = appState.db.getWordHistoryCount("is_no", wordId);

				if (numYes >= last_num) {
					appState.db.delWord(String.valueOf(wordId));
				} else if (numNo == 0 && numYes <= 1) {
					appState.db.delWord(String.valueOf(wordId));
				}
			}
		}
		goNextWordView();
	}

	/**
	 * Wrong answers are recorded with no purchase check, with the same history cap as correct
	 * ones.
	 */
	private void nobuttonFunc() {
		// 圈错误
		appState.db.addWordHistory(wordId, "0", "1");

		if (appState.db.getWordHistory(wordId) > last_num) {
			appState.db.delFirstWordHistory(wordId);
		}

		goNextWordView();
	}

	private void gotoSearch() {

		Intent it = new Intent(ActivityDetailZ.this, ActivitySearch.class);
		startActivity(it);
	}

	/**
	 * Opens the search screen with the current id and simplified name under the application's
	 * WORDID and WORDNAME keys.
	 */
	private void compareFunc() {

		Intent it = new Intent(ActivityDetailZ.this, ActivitySearch.class);
		it.putExtra(appState.WORDID, wordId);
		it.putExtra(appState.WORDNAME, scName);
		startActivity(it);
	}

	/**
	 * The sound name goes through shared application state because the service intent carries no
	 * extras.
	 */
	private void playFunc() {

		appState.setsoundName(soundName);

		Intent it = new Intent(ActivityDetailZ.this, PlaySoundService.class);
		startService(it);
	}

	/**
	 * Clears the search and shuffle state and reopens the list one word before the stored
	 * "word_id", with a floor at 0. For example, word_id 7 opens 6, and word_id 0 opens 0.
	 */
	private void returnFunc() {

		Contants.shuffNum1 = 0;
		WordShuffleView.sortFlag = true;
		Contants.IS_SEARCH = false;
		int intWordId = appState.prefs
				.getPreferenceIntValue("word_id");// 得到id
		int previousWordId = intWordId - 1;
		if (intWordId <= 0) {
			previousWordId = 0;
		}

		Intent it;
		if (is_shuff == 1) {
			it = new Intent(ActivityDetailZ.this, WordShuffleView.class);
		} else {
			it = new Intent(ActivityDetailZ.this, WordView.class);

		}
		it.putExtra(appState.WORDID, String.valueOf(previousWordId));
		startActivity(it);
	}

	/**
	 * Always opens the shuffle view with "shuffNum3" set to "23", whatever the shuffle preference
	 * is.
	 */
	private void preReturnFunc() {

		Intent it = new Intent(ActivityDetailZ.this, WordShuffleView.class);
		Contants.IS_SEARCH = false;

		it.putExtra("shuffNum3", String.valueOf(23));
		startActivity(it);
	}

	/**
	 * Like unDropFunc, but only hides the undrop button; it does not make the drop button visible
	 * again.
	 */
	private void unDropButtonFunc() {
		int flagint = Integer.valueOf(wordId);
		boolean isPurchase = appState.prefs
				.getPreferenceBooleanValue("purchaseSuccess");
		if (flagint >= 50 && Contants.isFree == 0 && isPurchase == false) {
			showDialog(1);
		} else {
			appState.db.undelWord(String.valueOf(wordId));
			appState.setisDropNum(0);
			unDropButton.setVisibility(View.GONE);

		}

	}

	/**
	 * In sequential mode, once the database position count reaches loopLength with looping on, the
	 * target becomes WordView.startNum and a toast is shown. This also overwrites the wordId
	 * field. Shuffle mode skips that check and passes wordId unchanged.
	 */
	public void goNextWordView() {

		int flagint = Integer.valueOf(wordId);
		boolean isPurchase = appState.prefs
				.getPreferenceBooleanValue("purchaseSuccess");
		if (flagint >= 50 && Contants.isFree == 0 && isPurchase == false) {
			showDialog(1);
		} else {
			Intent intent;
			if (is_shuff == 0) {
				intent = new Intent(ActivityDetailZ.this, WordView.class);

				int num = appState.db.getNum(wordId);
				if (num >= loopLength && isLoop == 1) {
					wordId = String.valueOf(WordView.startNum);
					Toast.makeText(ActivityDetailZ.this, R.string.looping_back,
							Toast.LENGTH_SHORT).show();
				}
			} else {
				intent = new Intent(ActivityDetailZ.this,
						WordShuffleView.class);
			}
			intent.putExtra(Contants.DETAILVIEW_WORDID, wordId);
			startActivity(intent);
		}
	}

	/**
	 * Reads the last character of the pinyin as the tone, so "hao3" gives 3; an empty string or a
	 * final non-digit makes this throw.
	 */
	public int getPinyinNum(String pinyin) {
		return Integer.parseInt(pinyin.substring(
				pinyin.length() - 1, pinyin.length()));
	}

	/**
	 * Stops the purchase helper so it does not outlive the activity.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if (purchaseUtil != null) {
			purchaseUtil.stopPurchase();
			purchaseUtil = null;
		}
	}

	/**
	 * Only request 1001 with RESULT_OK and non-null purchase data sets "purchaseSuccess". That
	 * preference lifts the id-50 limit checked by the drop, grade, undrop and navigation handlers.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Utils.CreateText();
		Utils.print("ActivityDetailZ:requestCode:" + requestCode
				+ ",resultCode:" + resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1001) {
			if (resultCode == RESULT_OK) {

				String purchaseData = data
						.getStringExtra("INAPP_PURCHASE_DATA");
				Utils.print("ActivityDetailZonActivityResult:onActivityResult"
						+ "-1");
				if (purchaseData != null) {

					appState.prefs.setPreferenceBooleanValue(
							"purchaseSuccess", true);
					
					Utils.print("ActivityDetailZonActivityResult:onActivityResult"
							+ "-2");
				}

			}
		}
	}
}
