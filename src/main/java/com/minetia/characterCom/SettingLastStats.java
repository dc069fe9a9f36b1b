/*
 * Lets the user pick a number from 3 to 20 on a wheel and saves each pick as the float preference
 * "last_result" as soon as the wheel moves. The starting position comes from the intent extra
 * named by LAST_STATS_NUM. Both the back button and the back key open SettingView. A restart of
 * the screen can send the user to ActivityMain instead, depending on the shared static flag.
 */
package com.minetia.characterCom;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.minetia.characterFree.R;

import kankan.wheel.widget.ArrayWheelAdapter;
import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

public class SettingLastStats extends ActivityBase {

    public final static String LAST_STATS_NUM = "lastStatsNum";
    Contants appState = null;
    /**
     * Eighteen choices from "3" to "20"; wheel index i stands for the value i + 3, and
     * initLastStats relies on this both when selecting and when saving.
     */
    private String[] lastStatsNum = {"3","4","5","6","7","8","9","10","11","12","13","14","15","16","17","18","19","20"};
    
    View.OnClickListener backOclick = null; 
    ImageButton backButton;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.setting_laststats);
        appState = ((Contants)getApplicationContext());
        
        onClickForButton();
        
        backButton = (ImageButton) this.findViewById(R.id.btnBack);
        backButton.setOnClickListener(backOclick);
        
        initLastStats();
        TextView tvTitle = (TextView) this.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.last_stats_length);
	}
    
    @Override
    protected void  onResume() {
    	super.onResume();
    	Contants.fromDeskTopFlag = true;
    }
    
    @Override
    protected void onRestart() {
    	super.onRestart();
		// onResume sets this shared static flag, so a restart of this screen opens ActivityMain
		// unless the flag was cleared in between.
		if(Contants.fromDeskTopFlag == true) {
			Intent it = new Intent();
			it.setClass(SettingLastStats.this,ActivityMain.class);
			startActivity(it);
		}
    }

	private void initLastStats() {
        WheelView lastStatsWV = (WheelView) findViewById(R.id.lastStats);
        lastStatsWV.setAdapter(new ArrayWheelAdapter<String>(lastStatsNum));

        Bundle bundle = getIntent().getExtras(); 
    	String oldLastNum = ""; 
    	if(bundle != null)
    		oldLastNum = bundle.getString(LAST_STATS_NUM);
    	// Reached when the extras exist but carry no value under LAST_STATS_NUM; "4" then selects
    	// index 1.
    	if(oldLastNum == null) {
    		oldLastNum = "4";
    	}
    	lastStatsWV.setCurrentItem(Integer.parseInt(oldLastNum) - 3);
        
        lastStatsWV.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Saves the chosen number rather than the index: index 0 stores 3 and index 17
				// stores 20.
				appState.prefs.setPreferenceFloatValue("last_result", newValue+3);
			}
        });
    }
	
	private void onClickForButton() {
        backOclick = new View.OnClickListener() {
        	public void onClick(View v) {
        		Intent intent = new Intent(SettingLastStats.this,SettingView.class);
                startActivity(intent);
        	}
        };
	}
	
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event) {
		boolean consumed = true;
		switch(keyCode) {
			// The back key is consumed: it opens SettingView and returns true, so the default back
			// handling never runs.
			case KeyEvent.KEYCODE_BACK:
				Intent intent = new Intent(SettingLastStats.this,SettingView.class);
        		startActivity(intent);
			break;
			default:
			{
				consumed = super.onKeyDown(keyCode,event);
			}
		}
		return consumed;
	}
}
