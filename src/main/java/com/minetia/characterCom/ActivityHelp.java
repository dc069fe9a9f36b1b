/*
 * Help menu screen: six buttons each open ActivityWebView with a topic string put into the intent
 * under the HELP_ABOUT key. The tell button opens a share chooser with a plain-text message.
 * onClickForButton creates the listeners before the buttons are looked up and wired, so none is
 * attached as null. On the first visit a TellFriendPop tip appears beside the tell button, and
 * leaving through the back button or key clears Contants.fromDeskTopFlag.
 */
package com.minetia.characterCom;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minetia.character.popupwindow.TellFriendPop;
import com.minetia.characterFree.R;

public class ActivityHelp extends ActivityBase {

	// variable declare section
	Button generalButton;
	Button searchButton;
	Button menusetButton;
	Button aboutButton;
	Button copyrightButton;
	Button supportButton;
	Button tellButton;

	/**
	 * Topic values put into the help intents, one per menu button.
	 */
	public static String GENERAL = "general";
	public static String SEARCH = "search";
	public static String MENUSET = "menuset";
	public static String ABOUT = "about";
	public static String COPYRIGHT = "copyright";
	public static String SUPPORT = "support";
	public static String TELL = "tell";

	public static String HELP_ABOUT;

	TellFriendPop pop;
	RelativeLayout rl;
	ImageButton backButton;

	TextView title;

	// application variable
	Contants appState;

	View.OnClickListener backOclick = null;
	View.OnClickListener generalOclick = null;
	View.OnClickListener searchOclick = null;
	View.OnClickListener menusetOclick = null;
	View.OnClickListener aboutOclick = null;
	View.OnClickListener copyrightOclick = null;
	View.OnClickListener supportOclick = null;
	public View.OnClickListener tellOclick = null;

	/** Called when the activity is first created. */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.help);
		rl = (RelativeLayout) findViewById(R.id.rl_help);

		// Must run before the setOnClickListener calls below; until then every listener field is
		// null.
		onClickForButton();

		appState = ((Contants) getApplicationContext());
		backButton = (ImageButton) findViewById(R.id.backbutton);
		generalButton = (Button) findViewById(R.id.generalButton);
		searchButton = (Button) findViewById(R.id.searchButton);
		menusetButton = (Button) findViewById(R.id.menusetButton);
		aboutButton = (Button) findViewById(R.id.aboutButton);
		copyrightButton = (Button) findViewById(R.id.copyrightButton);
		supportButton = (Button) findViewById(R.id.supportButton);
		tellButton = (Button) findViewById(R.id.tellButton);

		menusetButton.setText(getString(R.string.mainmenuhelp));
		supportButton.setText(getString(R.string.supprotandfeedback));

		backButton.setOnClickListener(backOclick);
		generalButton.setOnClickListener(generalOclick);
		searchButton.setOnClickListener(searchOclick);
		menusetButton.setOnClickListener(menusetOclick);
		aboutButton.setOnClickListener(aboutOclick);
		copyrightButton.setOnClickListener(copyrightOclick);
		supportButton.setOnClickListener(supportOclick);
		tellButton.setOnClickListener(tellOclick);

		title = (TextView) findViewById(R.id.help_title);
		title.setText(getString(R.string.helpanddoc));

		// on the first visit, show a tip pointing at the tell-a-friend button
		tellButton.post(new Runnable() {
			// Posting to the button's queue defers this until after layout, so its width, height
			// and window position are measured rather than 0.
			public void run() {
				int flag = appState.prefs.getPreferenceIntValue("firsrHelp");
				if (flag == 0) {
					// The flag is stored before the tip is shown, so the tip appears only on the
					// first visit that reaches this point.
					appState.prefs.setPreferenceIntValue("firsrHelp", 1);
					int[] position = getPosition(tellButton);
					int w = tellButton.getWidth();
					int h = tellButton.getHeight();
					pop = new TellFriendPop(ActivityHelp.this, position[0],
							position[1], w, h, R.string.hlepanddoc_tip);
					pop.showAtLocation(rl, Gravity.NO_GRAVITY, 0, 0);
				}
			}
		});

	}

	/**
	 * Fills an [x, y] pair with the view's top-left corner in window coordinates, e.g. {24, 610}.
	 */
	public int[] getPosition(View v) {
		int[] position = new int[2];
		v.getLocationInWindow(position);
		return position;

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is static and shared with the other screens; each resume sets it, and here only
		// the back button and back key clear it before finishing.
		Contants.fromDeskTopFlag = true;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// A restart with the flag still true starts ActivityMain on top of this screen.
		if (Contants.fromDeskTopFlag) {
			Intent it = new Intent();
			it.setClass(this, ActivityMain.class);
			this.startActivity(it);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) { // same class activity, only new
		// one, suggest use by onCreate if the activity not created before.
		super.onNewIntent(intent);
	}

	private void onClickForButton() {
		backOclick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Contants.fromDeskTopFlag = false;
				finish();
			}
		};

		generalOclick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityHelp.this,
						ActivityWebView.class);
				intent.putExtra(HELP_ABOUT, GENERAL);
				startActivity(intent);
			}
		};

		searchOclick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(ActivityHelp.this,
						ActivityWebView.class);
				intent.putExtra(HELP_ABOUT, SEARCH);
				startActivity(intent);
			}
		};

		menusetOclick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityHelp.this,
						ActivityWebView.class);
				intent.putExtra(HELP_ABOUT, MENUSET);
				startActivity(intent);
			}
		};

		aboutOclick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityHelp.this,
						ActivityWebView.class);
				intent.putExtra(HELP_ABOUT, ABOUT);
				startActivity(intent);
			}
		};

		copyrightOclick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityHelp.this,
						ActivityWebView.class);
				intent.putExtra(HELP_ABOUT, COPYRIGHT);
				startActivity(intent);
			}
		};

		supportOclick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityHelp.this,
						ActivityWebView.class);
				intent.putExtra(HELP_ABOUT, SUPPORT);
				startActivity(intent);
			}
		};

		tellOclick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_SEND with a text/plain type lets any app that accepts plain text, not
				// only email, appear in the chooser.
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				String emailBody = getString(R.string.tell_friend_text);
				sendIntent.setType("text/plain");
				sendIntent.putExtra(Intent.EXTRA_SUBJECT,
						getString(R.string.tell_friend_title));
				sendIntent.putExtra(Intent.EXTRA_TEXT, emailBody);
				startActivity(Intent.createChooser(sendIntent,
						"Please pick your preferred email application."));

			}
		};
	}

	/*** override method **/

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnCode;

		switch (keyCode) {
		// Back clears the shared flag and finishes, returning true so the default back handling
		// does not also run; other keys go to the superclass.
		case KeyEvent.KEYCODE_BACK: {
			Contants.fromDeskTopFlag = false;
			finish();
			returnCode = true;
			break;
		}
		default:
			returnCode = super.onKeyDown(keyCode, event);
			break;
		}
		return returnCode;
	}

}
