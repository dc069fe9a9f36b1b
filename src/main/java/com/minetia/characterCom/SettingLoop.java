/*
 * Lets the user pick a loop length from 4 to 200 on a wheel and stores it as the float preference
 * "max_loop". When Contants.isFree is 0 and the "purchaseSuccess" preference is false, lengths
 * above 10 are not stored, and leaving the screen opens a purchase dialog instead of SettingView.
 * The dialog's yes button starts a PurchaseUtils whose handler calls buyItem on message 1000.
 * onActivityResult marks the purchase as done when request 1001 returns purchase data. The field
 * loopLength is the state shared by the wheel listener, the back button and the back key.
 */
package com.minetia.characterCom;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.minetia.character.product.Product;
import com.minetia.character.utils.PurchaseUtils;
import com.minetia.character.utils.Utils;
import com.minetia.characterFree.R;

import kankan.wheel.widget.NumericWheelAdapter;
import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

public class SettingLoop extends ActivityBase {

    public final static String LOOP_NUM = "loopNum";
    Contants appState = null;
    private PurchaseUtils purchaseUtil;
	private Product product;
	/**
	 * Receives messages from purchaseUtil once the dialog registers it with setHandler; only what
	 * == 1000 starts a purchase, using the price of the Product built in onCreate.
	 */
	private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1000) {
            	purchaseUtil.buyItem(product.getPriceAndroid());
            }
        }
    };
    
    View.OnClickListener backOclick = null; 
    ImageButton backButton;
    /**
     * The loop length the screen opened with, kept as text; the wheel listener falls back to it
     * when an unpurchased pick exceeds 10.
     */
    private String oldLastNum;
      
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.setting_laststats);
        appState = ((Contants)getApplicationContext());
        // Creates the preferences wrapper only if none exists yet, since every listener below
        // reads or writes through appState.prefs.
        if (appState.prefs == null) {
            appState.prefs = new PreferencesWrapper(this);
        }
        onClickForButton();
        // 购买信息
    	product = new Product();
        
        backButton = (ImageButton) this.findViewById(R.id.btnBack);
        backButton.setOnClickListener(backOclick);
        
        TextView tvTitle = (TextView) this.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.loop_length);
        
        initLastStats();
	}

    @Override
    protected void  onResume() {
    	super.onResume();
    	Contants.fromDeskTopFlag = true;
    }
    
    @Override
    protected void onRestart() {
    	super.onRestart();
		if(Contants.fromDeskTopFlag == true) {
			Intent it = new Intent();
			it.setClass(SettingLoop.this,ActivityMain.class);
			startActivity(it);
		}
    }
    
	private void initLastStats() {
        WheelView lastStatsWV = (WheelView) findViewById(R.id.lastStats);
        // Index i on this wheel stands for the value i + 4, so the default "6" selects index 2 and
        // index 196 is 200.
        lastStatsWV.setAdapter(new NumericWheelAdapter(4, 200));

        Bundle bundle = getIntent().getExtras(); 
    	oldLastNum = ""; 
    	if(bundle != null)
    		oldLastNum = bundle.getString(LOOP_NUM);
    	// Reached when the extras exist but hold no value under LOOP_NUM.
    	if(oldLastNum == null) {
    		oldLastNum = "6";
    	}
    	lastStatsWV.setCurrentItem(Integer.parseInt(oldLastNum) - 4);
        
    	// Only when isFree is 0 does the listener update loopLength and check the purchase;
    	// otherwise every pick is saved and loopLength keeps its starting 4, so the back paths
    	// never show the dialog.
    	if(Contants.isFree == 0) {
    		lastStatsWV.addChangingListener(new OnWheelChangedListener() {
    			public void onChanged(WheelView wheel, int oldValue, int newValue) {
    				loopLength = newValue+4;
    				boolean isPurchase = appState.prefs.getPreferenceBooleanValue("purchaseSuccess");
    				if(isPurchase) {
    					appState.prefs.setPreferenceFloatValue("max_loop",loopLength);
    				} else {
    					// Without a purchase, 10 is the highest length saved: picking index 8,
    					// which is 12, stores the opening value, such as 6, instead.
    					if(loopLength <= 10)
    						appState.prefs.setPreferenceFloatValue("max_loop",loopLength);
    					else
    						appState.prefs.setPreferenceFloatValue("max_loop",Integer.parseInt(oldLastNum));
    				}
    			}
            });
    	} else {
    		lastStatsWV.addChangingListener(new OnWheelChangedListener() {
    			public void onChanged(WheelView wheel, int oldValue, int newValue) {
    				appState.prefs.setPreferenceFloatValue("max_loop",newValue+4);
    			}
            });
    	}
    }
	
	private void onClickForButton() {
        backOclick = new View.OnClickListener() {
        	public void onClick(View v) {
        		boolean isPurchase = appState.prefs.getPreferenceBooleanValue("purchaseSuccess");
        		if(isPurchase) {
        			Intent intent = new Intent(SettingLoop.this,SettingView.class);
                    startActivity(intent);
        		} else {
        			// Because loopLength is only updated in the isFree == 0 branch, a pick above
        			// 10 that was refused storage blocks leaving and offers the purchase instead.
        			if(loopLength > 10 && Contants.isFree == 0) {
        				showDialog(1);
        			} else {
        				Intent intent = new Intent(SettingLoop.this,SettingView.class);
                        startActivity(intent);
        			}
        		}
        	}
        };
	}
	
	/**
	 * Last length picked on the wheel; it stays 4 until the first change, whatever value the wheel
	 * opened on.
	 */
	int loopLength = 4;
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event) {
		boolean consumed = true;
		switch(keyCode) {
			case KeyEvent.KEYCODE_BACK:
				boolean isPurchase = appState.prefs.getPreferenceBooleanValue("purchaseSuccess");
        		// Same rule as the back button: an unpurchased pick above 10 opens the dialog, and
        		// the key is still consumed.
        		if(loopLength > 10 && Contants.isFree == 0 && !isPurchase) {
        			showDialog(1);
				} else {
					Intent intent = new Intent(SettingLoop.this,SettingView.class);
	        		startActivity(intent);
				}
			break;
			default:
			{
				consumed = super.onKeyDown(keyCode,event);
			}
		}
		return consumed;
	}
	
	/**
	 * 建立购买对话框
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		// Builds the purchase dialog whatever the id is, since id is never checked; both callers
		// here use showDialog(1).
		View textDialogView = LayoutInflater.from(this).inflate(R.layout.morethan50, null);
		traversalView((ViewGroup) textDialogView);
	    AlertDialog.Builder builder=new AlertDialog.Builder(this); 
		builder.setView(textDialogView);
		builder.setIcon(0); 
		
		Button yesButton = (Button) textDialogView.findViewById(R.id.yes);
		Button cancelButton = (Button) textDialogView.findViewById(R.id.cancel);
        TextView title = (TextView) textDialogView.findViewById(R.id.title);
        TextView message = (TextView) textDialogView.findViewById(R.id.message);
        title.setText(getString(R.string.morethan50_title));
        message.setText(getString(R.string.morethan50_message));
        yesButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Any earlier PurchaseUtils is stopped and dropped before a new one is made, so
				// repeated taps do not leave an older instance referenced here.
				dismissDialog(1);
				// 对购买模块进行操作
				if(purchaseUtil != null) {
					purchaseUtil.stopPurchase();
					purchaseUtil = null;
				}
				purchaseUtil = new PurchaseUtils(SettingLoop.this);
				purchaseUtil.initPurchase(null);
        		purchaseUtil.setHandler(handler, true);
			}
		});
        cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismissDialog(1);
			}
		});
        return builder.create();
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Utils.CreateText();
		Utils.print("SettingLoop:requestCode:"+requestCode+",resultCode:"+resultCode); 
		super.onActivityResult(requestCode, resultCode, data);
		// A purchase counts only when request code 1001 comes back with RESULT_OK and a non-null
		// INAPP_PURCHASE_DATA extra; any other result leaves "purchaseSuccess" unchanged, so picks
		// above 10 stay limited.
		if(requestCode == 1001) {
			if(resultCode == RESULT_OK) {
				String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
				Utils.print("SettingLooponActivityResult:onActivityResult-1");
				if(purchaseData!=null) {
					// 购买成功的处理
					appState.prefs.setPreferenceBooleanValue("purchaseSuccess", true);
					Utils.print("SettingLooponActivityResult:onActivityResult-2");
				}
			}
		}
	}
}
