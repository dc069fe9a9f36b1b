/*
 * Shows two characters, the current word and a comparison word, in either their simplified or
 * traditional forms. The two ids come from the launching intent's extras, or from the bundle saved
 * in onSaveInstanceState when the intent has none. loadView looks both up through the database and
 * fills the text views. The script button flips is_simp, stores it and reloads; the back button
 * opens the shuffle or normal word view.
 */
package com.minetia.characterCom;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.minetia.character.SplashStartActivity;
import com.minetia.characterFree.R;

public class ActivityCompare extends ActivityBase implements
		View.OnClickListener {

	// variable declare section
	Button simpButton;
	Button backButton;
	
	// view variable

	TextView wordNameText;
	TextView compareNameText;

	/**
	 * Holds the TcScHighlight preference; when it is 1, loadView colors a name dark red where its
	 * simplified and traditional forms differ.
	 */
	public int brownCharacter = 0;
	// application variable
	Contants appState;
	wordProfile profile_name = null;

	wordProfile profile_compName = null;
	Bundle datas = null;
	Bundle savedDatas = null;
	private String wordId;
	private String compareId;
	private int isSimp;
	String scStr;
	String tcStr; 
	String comScStr;
	String comTcStr;

	/** Called when the activity is first created. */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.compare);
		if (savedInstanceState != null) {
			savedDatas = savedInstanceState.getBundle("data");
		}

		// application variable
		appState = ((Contants) getApplicationContext());
		brownCharacter = appState.prefs.getPreferenceIntValue("TcScHighlight");
		isSimp = appState.prefs.getPreferenceIntValue("is_simp");
		
		simpButton = (Button) findViewById(R.id.simpButton);
		
		backButton = (Button) findViewById(R.id.backbutton);
		
		wordNameText = (TextView) findViewById(R.id.wordName);
		compareNameText = (TextView) findViewById(R.id.compareName);
		
		simpButton.setOnClickListener(this);
		
		backButton.setOnClickListener(this);
		
		datas = this.getIntent().getExtras();
		// With no extras the ids come from the saved bundle; if that is null too, wordId and
		// compareId stay null when loadView runs.
		if (datas == null) { // no data passed to this activity
			datas = savedDatas;
		}
		if (datas != null) {
			wordId = datas.getString(appState.WORDID);
			compareId = datas.getString(ActivitySearch.COMPARE_ID);
		}
		setButtonName();
		loadView();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the same bundle the ids were read from, so a recreated activity can read them
		// again.
		outState.putBundle("data", datas);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set on every resume; onRestart starts ActivityMain on top unless a finish path cleared
		// it first.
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

		if (Contants.wildfireFlag) {
			wordNameText.setTypeface(SplashStartActivity.getFace(this));
            compareNameText.setTypeface(SplashStartActivity.getFace(this));
		}
 
		// Both lookups must return a profile, since the field reads below dereference them without
		// a check.
		profile_name = appState.db.getSearchWordByIdProfile(wordId);
		profile_compName = appState.db.getSearchWordByIdProfile(compareId);
		
		scStr = profile_name.wordsc;
		tcStr = profile_name.wordtc;
		
		comScStr = profile_compName.wordsc;
		comTcStr = profile_compName.wordtc;
		
		if(isSimp==0){
			
			wordNameText.setText(scStr);
			compareNameText.setText(comScStr);
			
		}else{
			wordNameText.setText(tcStr);
			compareNameText.setText(comTcStr);
			
		}
		if (brownCharacter == 1) {
			// do not render brown color when same as word
			if (!scStr.equals(tcStr)) 
				wordNameText.setTextColor(Color.rgb(94, 0, 0));

			if (!comScStr.equals(comTcStr)) 
				compareNameText.setTextColor(Color.rgb(94, 0, 0));

		}
	}

	public void setButtonName() {

		if (isSimp == 0) {
			simpButton.setText("Simplified");
			
		} else {
			simpButton.setText("Traditional");
			
		}
	}

	
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.simpButton:
			changeSimpFunc();
			break;
			
		case R.id.backbutton:
			this.backFunc();
			break;
		}

	

	}

	private void backFunc(){

		Intent intent;
		if (appState.prefs.getPreferenceIntValue("is_shuffle") == 1) {
			intent = new Intent(ActivityCompare.this, WordShuffleView.class);
			
		} else {
			intent = new Intent(ActivityCompare.this, WordView.class);
		}
		// Passes the word id minus one as a string, e.g. "12" becomes "11"; parseInt throws if
		// wordId is null or not numeric.
		intent.putExtra(appState.WORDID, String.valueOf(Integer.parseInt(wordId) - 1));
		startActivity(intent);
	}
	
	private void changeSimpFunc(){
	
		// Any stored value other than 0 becomes 0, so after a toggle is_simp is always 0 or 1.
		isSimp = (isSimp == 0) ? 1 : 0;
		if(isSimp == 0)
		{
			simpButton.setText("Simplified");
		}else
		{
			simpButton.setText("Traditional");
		}
		appState.prefs.setPreferenceFloatValue("is_simp", isSimp);
		loadView();

	}
	
}
