/*
 * Shows a screen of links to other apps and social pages, where each tapped row or button fires an
 * ACTION_VIEW intent with a store or web URI. The listeners are built in onClickForButton before
 * the views are looked up and wired. Two red-dot badges stay hidden once a preference flag records
 * that their row was tapped; the flags are read in onCreate and written on the first tap. A static
 * flag in Contants is set in onResume and cleared only by the back button or back key. onRestart
 * reads it to tell a return from outside the app, which sends the user to the main activity, from
 * an in-app return.
 */
package com.minetia.characterCom;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.minetia.characterFree.R;

import kankan.wheel.widget.RedDianButton;

public class ActivityMoreApp extends ActivityBase{
	private Contants appState;
	ImageButton backButton,chare;
	View.OnClickListener backOclick = null;
	View.OnClickListener chareOclick = null;
	View.OnClickListener chareliteOclick = null;
	View.OnClickListener bigramOclick = null;
	View.OnClickListener dictionaryOclick = null;
	View.OnClickListener matchGameOclick = null;
	View.OnClickListener bigramliteOclick = null;
	View.OnClickListener sctcOnClick = null;
	View.OnClickListener sctcproOnClick = null;
	View.OnClickListener writerOnClick = null;
	View.OnClickListener facebookOnClick = null;
	View.OnClickListener twitterOnClick = null;
	View.OnClickListener tasklabelOnClick = null;
	View.OnClickListener kiwiOnClick = null;
	View.OnClickListener questopiaOnClick = null;
	View.OnClickListener sliceOnClick = null;
	LinearLayout dictionaryll,matchGamell,bigram_ll_lite,sctc_ll,sctcpro_ll,tasklabel_ll,kiwi_ll,questopia_ll,slice_ll;
	public static String WEB_HTTP = "httpweb";
	public static String WEB_URL;
	private RedDianButton wccRedTips;
	private RedDianButton matchRedTips;
	private  boolean wccIsShown;
	private boolean matchIsShown;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about);
		// The application object doubles as shared app state. Its prefs wrapper is created here
		// only if no earlier screen made it, so prefs is non-null for the reads below and the
		// later writes in the click listeners.
		appState = ((Contants) getApplicationContext());
      if (appState.prefs == null) { 
    	  appState.prefs = new PreferencesWrapper(appState); 
		}
      // This must run before any setOnClickListener call below. Each call passes the field's value
      // at that moment, so a listener built afterwards would leave the view with null and taps
      // would do nothing.
      onClickForButton();
      backButton = (ImageButton) findViewById(R.id.btnBack);
      dictionaryll=(LinearLayout)findViewById(R.id.dictionary_item_ll);
      matchGamell=(LinearLayout)findViewById(R.id.matchgame_item_ll);
      bigram_ll_lite=(LinearLayout)findViewById(R.id.bigram__lite_ll);
      sctc_ll=(LinearLayout)findViewById(R.id.sctc_ll);
      sctcpro_ll=(LinearLayout)findViewById(R.id.sctcpro_ll);
      tasklabel_ll=(LinearLayout)findViewById(R.id.tasklabel_ll);
      kiwi_ll=(LinearLayout)findViewById(R.id.kiwi_ll);
      questopia_ll=(LinearLayout)findViewById(R.id.questopia_ll);
      slice_ll=(LinearLayout)findViewById(R.id.slice_ll);
      wccRedTips=(RedDianButton)findViewById(R.id.wccRedTips);
      matchRedTips=(RedDianButton)findViewById(R.id.matchRedTips);
      ImageButton facebook=(ImageButton)findViewById(R.id.facebook);
      ImageButton twitter=(ImageButton)findViewById(R.id.twitter);
      ImageButton writer=(ImageButton)findViewById(R.id.writerchinese);
		backButton.setOnClickListener(backOclick);
		dictionaryll.setOnClickListener(dictionaryOclick);
		bigram_ll_lite.setOnClickListener(bigramliteOclick);
		matchGamell.setOnClickListener(matchGameOclick);
		sctc_ll.setOnClickListener(sctcOnClick);
		sctcpro_ll.setOnClickListener(sctcproOnClick);
		
		tasklabel_ll.setOnClickListener(tasklabelOnClick);
		kiwi_ll.setOnClickListener(kiwiOnClick);
		questopia_ll.setOnClickListener(questopiaOnClick);
		slice_ll.setOnClickListener(sliceOnClick);
		
		facebook.setOnClickListener(facebookOnClick);
		twitter.setOnClickListener(twitterOnClick);
		writer.setOnClickListener(writerOnClick);
		// A true value means the row was tapped in an earlier visit, so its badge is hidden as
		// soon as the screen opens.
		wccIsShown=appState.prefs.getPreferenceBooleanValue("wccRedTips");
		matchIsShown=appState.prefs.getPreferenceBooleanValue("matchgameRedTips");
		if(wccIsShown){
			wccRedTips.setVisibility(View.GONE);
		}
		if(matchIsShown){
			matchRedTips.setVisibility(View.GONE);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// This is set on every resume and cleared only by the back paths. Leaving any other way,
		// such as the home key or opening a store link, leaves it true for onRestart.
		Contants.fromDeskTopFlag = true;
		// The badge is hidden again in case the view was recreated or shown while the cached flag
		// is already true.
		if(wccIsShown){
			wccRedTips.setVisibility(View.GONE);
		}
		if(matchIsShown){
			matchRedTips.setVisibility(View.GONE);
		}
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back from outside the app: return to the main screen
		if (Contants.fromDeskTopFlag) {
			// For example, after a store link is opened and the user comes back, onRestart sees
			// the flag still true from onResume. It then starts the main activity on top of this
			// screen instead of showing the list again.
			Intent it = new Intent();
			it.setClass(ActivityMoreApp.this, ActivityMain.class);
			ActivityMoreApp.this.startActivity(it);
		}
	}
	
	private void onClickForButton() {
		// The flag is cleared before finishing so that leaving through this button counts as an
		// in-app exit, not a trip outside the app.
		backOclick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Contants.fromDeskTopFlag = false;
				finish();
			}
		};
		chareOclick = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The market scheme is handled by the installed store app. startActivity throws
				// ActivityNotFoundException if nothing on the device can handle the URI, and none
				// of these listeners catch it.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://details?id=com.minetia"));
				startActivity(intent);
			}
		};
		chareliteOclick = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://details?id=com.minetia.characterFree"));
				startActivity(intent);
			}
		};
		bigramOclick = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://details?id=com.minetia.bigram"));
				startActivity(intent);		
			}
		};
		bigramliteOclick = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://details?id=com.minetia.bigramfree"));
				startActivity(intent);		
			}
		};
		sctcOnClick = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://details?id=com.minetia.fanjianbaopurchas"));
				startActivity(intent);		
			}
		};
		sctcproOnClick = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://details?id=com.minetia.fanjianbaofree"));
				startActivity(intent);		
			}
		};
		facebookOnClick = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The social and website links use http(s) URIs, so they open in a browser or a
				// matching app rather than the store.
				Uri uriUrl = Uri.parse("https://www.facebook.com/exampleapp");    
				Intent intent =  new Intent(Intent.ACTION_VIEW, uriUrl);    
				startActivity(intent);  
				
			}
		};
		twitterOnClick = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Uri uriUrl = Uri.parse("https://twitter.com/exampleapp");    
				Intent intent =  new Intent(Intent.ACTION_VIEW, uriUrl);    
				startActivity(intent);  
				
			}
		};
		writerOnClick = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Uri uriUrl = Uri.parse("http://b.exampleapp.example/");    
				Intent intent =  new Intent(Intent.ACTION_VIEW, uriUrl);    
				startActivity(intent);  
				
			}
		};
		tasklabelOnClick = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Uri uriUrl = Uri.parse("market://details?id=com.minetia.tasklabels");    
				Intent intent =  new Intent(Intent.ACTION_VIEW, uriUrl);    
				startActivity(intent);  
				
			}
		};
		kiwiOnClick = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// This link uses a full https store page URL instead of the market scheme, so it
				// may open in a browser where a store app is not the default handler.
				Uri uriUrl = Uri.parse("https://play.google.com/store/apps/details?id=air.com.quirkscrew.game.kiwibird&hl=en");    
				Intent intent =  new Intent(Intent.ACTION_VIEW, uriUrl);    
				startActivity(intent);  
				
			}
		};
		questopiaOnClick = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Uri uriUrl = Uri.parse("market://details?id=com.quirkscrew.questopia");    
				Intent intent =  new Intent(Intent.ACTION_VIEW, uriUrl);    
				startActivity(intent);  
				
			}
		};
		sliceOnClick = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Uri uriUrl = Uri.parse("market://details?id=com.peacetech.slicestreet");    
				Intent intent =  new Intent(Intent.ACTION_VIEW, uriUrl);    
				startActivity(intent);  
				
			}
		};
		dictionaryOclick=new View.OnClickListener(){	
			@Override
			public void onClick(View v) {
				// Only the first tap does this work. It hides the badge, updates the cached flag
				// so later taps and onResume skip it, and persists it so the next onCreate hides
				// the badge at once.
				if(!wccIsShown){
					wccRedTips.setVisibility(View.GONE);
					wccIsShown=true;
					appState.prefs.setPreferenceBooleanValue("wccRedTips",wccIsShown);
				}
				Uri uriUrl = Uri.parse("market://details?id=com.minetia.wcc.dictionary");    
				Intent intent =  new Intent(Intent.ACTION_VIEW, uriUrl);    
				startActivity(intent);  
				
			}
		};
		matchGameOclick=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This follows the same first-tap logic as the dictionary row, under its own
				// preference key, so the two badges are dismissed independently.
				if(!matchIsShown){
					matchRedTips.setVisibility(View.GONE);
					matchIsShown=true;
					appState.prefs.setPreferenceBooleanValue("matchgameRedTips",matchIsShown);
				}
				Uri uriUrl = Uri.parse("market://details?id=air.com.minetia.game.wcc.match");    
				Intent intent =  new Intent(Intent.ACTION_VIEW, uriUrl);    
				startActivity(intent);  
				
			}
		};

	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key mirrors the back button: it clears the flag, finishes, and returns
		// true to consume the event. Every other key falls through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			Contants.fromDeskTopFlag = false;
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
