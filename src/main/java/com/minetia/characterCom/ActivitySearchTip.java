/*
 * Shows the about layout without a title bar and closes on its back button or the hardware back
 * key. Both exits clear fromDeskTopFlag before finishing; onResume sets it, and a restart while it
 * is still set opens ActivityMain.
 */
package com.minetia.characterCom;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import com.minetia.characterFree.R;

public class ActivitySearchTip extends ActivityBase{
	ImageButton backButton;
	View.OnClickListener backOclick=null;	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.about);		
		// Must run before setOnClickListener below, or backOclick would still be null and the
		// button would get no listener.
		onClickForButton();
		backButton=(ImageButton)findViewById(R.id.btnBack);
		backButton.setOnClickListener(backOclick);
	}
	@Override
	protected void onResume() {		
		super.onResume();
		Contants.fromDeskTopFlag=true;
	}
	@Override
	protected void  onRestart() {	
		super.onRestart();
		if(Contants.fromDeskTopFlag){
        	Intent homeIntent = new Intent();
        	homeIntent.setClass(ActivitySearchTip.this, ActivityMain.class);
            startActivity(homeIntent);			
		}
	}

	private void onClickForButton() {
		backOclick=new View.OnClickListener() {	
			public void onClick(View v) {
				Contants.fromDeskTopFlag=false;
				finish();
			}
		};
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Contants.fromDeskTopFlag=false;
			finish();
			result=true;
		}else{
			result=super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
