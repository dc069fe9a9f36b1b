/*
 * Shows one help page from the app's bundled HTML assets in a WebView, picked by a topic string
 * that the launching Intent carries as an extra. onCreate wires up the views and then calls
 * loadView, which sets the title from a string resource and picks the asset path from the topic,
 * the device language (through loadChoice) and Contants.isFree. Contants.fromDeskTopFlag is shared
 * state: onResume sets it true, and the back button and the Back key clear it just before finish.
 * If onRestart still sees it true, the page was left some other way, so ActivityMain is started.
 */
package com.minetia.characterCom;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.minetia.characterFree.R;

import java.util.Locale;

public class ActivityWebView extends ActivityBase {

	/**
	 * Read once in loadView; it stays null when the Intent has no extras, so no topic branch
	 * matches and the WebView stays empty.
	 */
	private String helpTopic;
	TextView title;
	WebView web;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, because Android throws once content
		// has been added to the window.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.web);

		title = (TextView) findViewById(R.id.title);
		web = (WebView) findViewById(R.id.webview);
		// JavaScript is switched on for every asset page loaded below, not per topic.
		web.getSettings().setJavaScriptEnabled(true);

		web.setBackgroundColor(Color.TRANSPARENT); // 设置为透明
		web.getBackground().setAlpha(0); // 设置填充透明度 范围：0-255
		// loadView writes into title and web, so it must run after both findViewById calls.
		loadView();
		ImageButton backButton = (ImageButton) findViewById(R.id.backbutton);
		backButton.setOnClickListener(backOclick);

	}
	protected void onResume() {
		super.onResume();
		 // Runs each time the page comes to the front; only backOclick and onKeyDown reset it to
		 // false.
		 Contants.fromDeskTopFlag = true;
	}
	
	protected void onRestart() {
		super.onRestart();
		// Reaching here with the flag still true means the page was stopped without going through
		// back, so ActivityMain is started on top of it.
		if(Contants.fromDeskTopFlag == true){
			Intent it = new Intent();
			it.setClass(this, ActivityMain.class);
			startActivity(it);
		}
	}
	/**
	 * Only calls super, and it does not call setIntent or loadView, so a new Intent delivered here
	 * does not change the page or what getIntent returns.
	 */
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	/**
	 * The page file comes from helpTopic, and the folder from the language and Contants.isFree.
	 * French and German use the _com folders in both editions, except About. Other languages use
	 * helphtml when isFree is 0 and helphtml_paid otherwise. Missing extras or an unknown key load
	 * nothing, and the layout's default title stays.
	 */
	public void loadView() {
		// getExtras returns null when the Intent has no extras, which the check below guards
		// against.
		Bundle datas = getIntent().getExtras();
		if (datas != null) {
			helpTopic = datas.getString(ActivityHelp.HELP_ABOUT);
		}

		// Calling equals on the constant lets a null helpTopic just fall through every branch
		// without throwing; for example, isFree 1, language de and GENERAL load
		// helphtml_de_com/GeneralTips.html.
		if (ActivityHelp.GENERAL.equals(helpTopic)) {
			title.setText(getString(R.string.generaltips));
			// Any isFree value other than 0, not just 1, takes the paid branch; loadChoice is
			// called again for each test and reads the locale each time.
			if (Contants.isFree == 0) {
				if ("fr".equals(loadChoice())) {
					web
							.loadUrl("file:///android_asset/helphtml_fr_com/GeneralTips.html");
				} else if ("de".equals(loadChoice())) {
					web
							.loadUrl("file:///android_asset/helphtml_de_com/GeneralTips.html");
				} else {
					web
							.loadUrl("file:///android_asset/helphtml/GeneralTips.html");
				}
			} else {
				if ("fr".equals(loadChoice())) {
					web
							.loadUrl("file:///android_asset/helphtml_fr_com/GeneralTips.html");
				} else if ("de".equals(loadChoice())) {
					web
							.loadUrl("file:///android_asset/helphtml_de_com/GeneralTips.html");
				} else {
					web
							.loadUrl("file:///android_asset/helphtml_paid/GeneralTips.html");
				}
			}
		} else if (ActivityHelp.SEARCH.equals(helpTopic)) {
			title.setText(getString(R.string.searchtips));
			if (Contants.isFree == 0) {
				if ("fr".equals(loadChoice())) {
					web
							.loadUrl("file:///android_asset/helphtml_fr_com/SearchHelp.html");
				} else if ("de".equals(loadChoice())) {
					web
							.loadUrl("file:///android_asset/helphtml_de_com/SearchHelp.html");
				} else {
					web
							.loadUrl("file:///android_asset/helphtml/SearchHelp.html");
				}
			} else {
				if ("fr".equals(loadChoice())) {
					web
							.loadUrl("file:///android_asset/helphtml_fr_com/SearchHelp.html");
				} else if ("de".equals(loadChoice())) {
					web
							.loadUrl("file:///android_asset/helphtml_de_com/SearchHelp.html");
				} else {
					web
							.loadUrl("file:///android_asset/helphtml_paid/SearchHelp.html");
				}
			}
		} else if (ActivityHelp.MENUSET.equals(helpTopic)) {
			title.setText(getString(R.string.mainmenuhelp));
			if (Contants.isFree == 0) {
				if ("fr".equals(loadChoice())) {
					web
							.loadUrl("file:///android_asset/helphtml_fr_com/HelpViewContent.html");
				} else if ("de".equals(loadChoice())) {
					web
							.loadUrl("file:///android_asset/helphtml_de_com/HelpViewContent.html");
				} else {
					web
							.loadUrl("file:///android_asset/helphtml/HelpViewContent.html");
				}
			} else {
				if ("fr".equals(loadChoice())) {
					web
							.loadUrl("file:///android_asset/helphtml_fr_com/HelpViewContent.html");
				} else if ("de".equals(loadChoice())) {
					web
							.loadUrl("file:///android_asset/helphtml_de_com/HelpViewContent.html");
				} else {
					web
							.loadUrl("file:///android_asset/helphtml_paid/HelpViewContent.html");
				}
			}
		} else if (ActivityHelp.ABOUT.equals(helpTopic)) {
			// About is the one topic whose fr and de pages differ by edition: isFree 0 with
			// language fr loads helphtml_fr_lite, and isFree 1 loads helphtml_fr_paid.
			title.setText(getString(R.string.about));
			if (Contants.isFree == 0) {
				if ("fr".equals(loadChoice())) {
					web
							.loadUrl("file:///android_asset/helphtml_fr_lite/InfoViewContent.html");
				} else if ("de".equals(loadChoice())) {
					web
							.loadUrl("file:///android_asset/helphtml_de_lite/InfoViewContent.html");
				} else {
					web
							.loadUrl("file:///android_asset/helphtml/InfoViewContent.html");
				}
			} else {
				if ("fr".equals(loadChoice())) {
					web
							.loadUrl("file:///android_asset/helphtml_fr_paid/InfoViewContent.html");
				} else if ("de".equals(loadChoice())) {
					web
							.loadUrl("file:///android_asset/helphtml_de_paid/InfoViewContent.html");
				} else {
					web
							.loadUrl("file:///android_asset/helphtml_paid/InfoViewContent.html");
				}
			}
		} else if (ActivityHelp.COPYRIGHT.equals(helpTopic)) {
			title.setText(getString(R.string.copyright));
			if (Contants.isFree == 0) {
				if ("fr".equals(loadChoice())) {
					web
							.loadUrl("file:///android_asset/helphtml_fr_com/CopyrightViewContent.html");
				} else if ("de".equals(loadChoice())) {
					web
							.loadUrl("file:///android_asset/helphtml_de_com/CopyrightViewContent.html");
				} else {
					web
							.loadUrl("file:///android_asset/helphtml/CopyrightViewContent.html");
				}
			} else {
				if ("fr".equals(loadChoice())) {
					web
							.loadUrl("file:///android_asset/helphtml_fr_com/CopyrightViewContent.html");
				} else if ("de".equals(loadChoice())) {
					web
							.loadUrl("file:///android_asset/helphtml_de_com/CopyrightViewContent.html");
				} else {
					web
							.loadUrl("file:///android_asset/helphtml_paid/CopyrightViewContent.html");
				}
			}
		} else if (ActivityHelp.SUPPORT.equals(helpTopic)) {
			title.setText(getString(R.string.supprotandfeedback));
			if (Contants.isFree == 0) {
				if ("fr".equals(loadChoice())) {
					web
							.loadUrl("file:///android_asset/helphtml_fr_com/FeedbackViewContent.html");
				} else if ("de".equals(loadChoice())) {
					web
							.loadUrl("file:///android_asset/helphtml_de_com/FeedbackViewContent.html");
				} else {
					web
							.loadUrl("file:///android_asset/helphtml/FeedbackViewContent.html");
				}
			} else {
				if ("fr".equals(loadChoice())) {
					web
							.loadUrl("file:///android_asset/helphtml_fr_com/FeedbackViewContent.html");
				} else if ("de".equals(loadChoice())) {
					web
							.loadUrl("file:///android_asset/helphtml_de_com/FeedbackViewContent.html");
				} else {
					web
							.loadUrl("file:///android_asset/helphtml_paid/FeedbackViewContent.html");
				}
			}
		} else if (ActivityHelp.TELL.equals(helpTopic)) {
			title.setText(getString(R.string.chineseflashcar));
			if (Contants.isFree == 0) {
				if ("fr".equals(loadChoice())) {
					web
							.loadUrl("file:///android_asset/helphtml_fr_com/CopyrightViewContent.html");
				} else if ("de".equals(loadChoice())) {
					web
							.loadUrl("file:///android_asset/helphtml_de_com/CopyrightViewContent.html");
				} else {
					web
							.loadUrl("file:///android_asset/helphtml/CopyrightViewContent.html");
				}
			} else {
				if ("fr".equals(loadChoice())) {
					web
							.loadUrl("file:///android_asset/helphtml_fr_com/CopyrightViewContent.html");
				} else if ("de".equals(loadChoice())) {
					web
							.loadUrl("file:///android_asset/helphtml_de_com/CopyrightViewContent.html");
				} else {
					web
							.loadUrl("file:///android_asset/helphtml_paid/CopyrightViewContent.html");
				}
			}
		} 
	}

	/**
	 * Clears the flag before finish so that no restart sees it as true and opens ActivityMain.
	 */
	View.OnClickListener backOclick = new View.OnClickListener() {

		public void onClick(View v) {
			 Contants.fromDeskTopFlag = false;
		finish();
		}
	};
	
	/**
	 * Back is handled the same way as the on-screen button and consumed by returning true; all
	 * other keys go to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Contants.fromDeskTopFlag = false;
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Reads Configuration.locale and compares only the language code, so a Canadian French locale
	 * (fr_CA) gives "fr", and every language other than fr or de, such as en, gives "other".
	 */
	private String loadChoice() {
		Locale locale = getResources().getConfiguration().locale;
		String language = locale.getLanguage();

		if (language.equals("fr")) {
			return "fr";
		} else if (language.equals("de")) {
			return "de";
		} else {
			return "other";
		}
	}
}
