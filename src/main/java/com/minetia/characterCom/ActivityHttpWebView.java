/*
 * Standalone web screen: it reads a URL from the launching intent's extras under
 * ActivityMoreApp.WEB_URL and loads it with JavaScript enabled. It closes on the back button or
 * back key after clearing Contants.fromDeskTopFlag.
 */
package com.minetia.characterCom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.minetia.characterFree.R;

public class ActivityHttpWebView extends Activity {

	// variable declare section

	WebView web;
	TextView title;

	private String sUrl;

	/** Called when the activity is first created. */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.web);

		title = (TextView) findViewById(R.id.title);
		web = (WebView) findViewById(R.id.webview);
		web.getSettings().setJavaScriptEnabled(true);
		// loadView also creates backOclick, so it must run before the listener is attached below,
		// or the button would get null.
		loadView();

		ImageButton backButton = (ImageButton) findViewById(R.id.backbutton);

		backButton.setOnClickListener(backOclick);

	}

	@Override
	protected void onResume() {
		super.onResume();
		Contants.fromDeskTopFlag = true;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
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

	public void loadView() {

		Bundle datas = this.getIntent().getExtras();
		if (datas != null) {
			// Without extras sUrl keeps its current value, which is null on a fresh instance.
			this.sUrl = datas.getString(ActivityMoreApp.WEB_URL);
		}

		web.loadUrl(sUrl);
		backOclick = new View.OnClickListener() {
			public void onClick(View v) {
				Contants.fromDeskTopFlag = false;
				finish();
			}
		};

	}

	/**
	 * Field initializers run when the activity object is constructed, before onCreate, so this
	 * null does not overwrite the listener set in loadView.
	 */
	View.OnClickListener backOclick = null;

	/*** override method **/

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnCode;

		switch (keyCode) {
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
