/*
 * Lets the user enter a starting rank as four wheel digits, from 0000 to 3999, and opens
 * WordShuffleView or WordView with that rank made zero-based. Each wheel listener stores its digit
 * as text in one of four fields. goButtonFunc joins those digits into a number and rejects
 * anything outside 1 to 3200 with a dialog. The "is_shuffle" preference read in onCreate chooses
 * the target, and the non-shuffle path first calls appState.db.delMoreWord with the rank. The rank
 * is also written to the "flagNewTrainRank" preference and passed as the "New Training from Rank"
 * extra.
 */
package com.minetia.characterCom;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.minetia.characterFree.R;

import kankan.wheel.widget.NumericWheelAdapter;
import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

public class ShuffleChoicePaid extends ActivityBase implements View.OnClickListener{

	Contants appState = null;
	
    ImageButton backButton;
    Button goButton;
    
    /**
     * Each digit starts as "0", matching the wheels' first position, so pressing go without
     * turning any wheel gives 0 and shows the dialog.
     */
    public String qwNum = "0";
    public String bwNum = "0";
    public String swNum = "0";
    public String gwNum = "0";
    public int isShuffle;
    
    private static final String RANK_NUMBER_FLAG = "Rank Number";
    private static final String RANK_NUMBER_COUNT_MESSAGE = "The rank number must be between 1 and 3200 !";
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.shuffle_choose_paid);

        backButton = (ImageButton) this.findViewById(R.id.btnBack);
        backButton.setOnClickListener(this);
        
        goButton = (Button) this.findViewById(R.id.goButton);
        goButton.setOnClickListener(this);
        
        appState = ((Contants)getApplicationContext());
        // A new PreferencesWrapper replaces any existing one on every create, before "is_shuffle"
        // is read through it.
        appState.prefs = new PreferencesWrapper(this);
        isShuffle = appState.prefs.getPreferenceIntValue("is_shuffle");
        initLastStats();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
        Contants.fromDeskTopFlag = true;
    }
    
    @Override
    protected void onRestart() {
    	super.onRestart();
		if(Contants.fromDeskTopFlag == true) {
			Intent it = new Intent();
			it.setClass(ShuffleChoicePaid.this,ActivityMain.class);
			startActivity(it);
		}
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    }

    //四排滚轮
    private void initLastStats() {
        WheelView qwWV = (WheelView) findViewById(R.id.qwnum);
        // The first wheel runs only 0 to 3 and the others 0 to 9; with a NumericWheelAdapter
        // starting at 0 the index equals the digit, so the listeners store newValue directly.
        qwWV.setAdapter(new NumericWheelAdapter(0, 3));
        
        WheelView bwWV = (WheelView) findViewById(R.id.bwnum);
        bwWV.setAdapter(new NumericWheelAdapter(0, 9));
        
        WheelView swWV = (WheelView) findViewById(R.id.swnum);
        swWV.setAdapter(new NumericWheelAdapter(0, 9));
        
        WheelView gwWV = (WheelView) findViewById(R.id.gwnum);
        gwWV.setAdapter(new NumericWheelAdapter(0, 9));
        
        qwWV.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				qwNum = String.valueOf(newValue);
			}
        });
        
        bwWV.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				bwNum = String.valueOf(newValue);
			}
        });
        
        swWV.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				swNum = String.valueOf(newValue);
			}
        });
        
        gwWV.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				gwNum = String.valueOf(newValue);
			}
        });
    }

	public void onClick(View v) {
		final int view_id = v.getId();
		
		switch(view_id) {
		case R.id.btnBack:
			backFunc();
			break;
		case R.id.goButton:
			// go the right activity
			goButtonFunc();
			break;
		}
	}
	
	private void backFunc() {
		Intent intent = new Intent(ShuffleChoicePaid.this,ActivityMain.class);
		startActivity(intent);
	}
	
	private void goButtonFunc() {
		String count="";
		// When the first digit is "0" it is left out and the other three are joined; otherwise all
		// four are joined. Integer.parseInt ignores leading zeros either way, so 0,1,2,5 gives
		// "125" and then 125.
		if( qwNum.equals("0") ) {
			count = bwNum+swNum+gwNum;
		} else if( qwNum.equals("0") && bwNum.equals("0")) {
			count = swNum+gwNum;
		} else if( qwNum.equals("0") && bwNum.equals("0")&& swNum.equals("0")) {
			count = gwNum;
		} else {
			count = qwNum+bwNum+swNum+gwNum;
		}
		int num = Integer.parseInt(count);
		// The wheels reach 3999, so values such as 3500 are refused here, as is 0.
		if( num > 3200 || num <= 0 ) {
			showDialog(1);
			return;
		}
		// Rank 125 becomes 124; this zero-based number goes to the extra, the preference and
		// delMoreWord.
		num = (num<=0 ? 0 : num - 1);
		Intent it;
		if(isShuffle == 1) {
			it = new Intent(ShuffleChoicePaid.this,WordShuffleView.class);
		}else {
			// Only the non-shuffle path calls delMoreWord, and it does so before WordView starts.
			appState.db.delMoreWord(String.valueOf(num));
			
			it = new Intent(ShuffleChoicePaid.this,WordView.class);
		}
		//设定扩展参数
		it.putExtra("New Training from Rank", String.valueOf(num));
		appState.prefs.setPreferenceIntValue("flagNewTrainRank", num);
        startActivity(it);
	}
	
	@Override
    protected Dialog onCreateDialog(int id)
    {	
          Dialog dialog = null;
          switch (id) { 
          case 1:
                  dialog = differentDialog();
                  break;
          default:
                  break;
          }
          return dialog;
    }
	
	private Dialog differentDialog()
    {
          AlertDialog.Builder dialog = new AlertDialog.Builder(this);
          LayoutInflater inflater = getLayoutInflater();
          View contentView = inflater.inflate(R.layout.dialog_ok, null);
          traversalView((ViewGroup) contentView);

          TextView tvTitle = (TextView) contentView.findViewById(R.id.tvTitle);
          TextView tvMessage = (TextView) contentView.findViewById(R.id.tvMessage);

          // Title and message come from string resources; the button below is relabelled and only
          // dismisses dialog 1.
          tvTitle.setText(getString(R.string.ranknumber));
          tvMessage.setText(getString(R.string.ranknumbercount));

          Button btnOk = (Button) contentView.findViewById(R.id.btnOk);
          btnOk.setText("Cancel");
          btnOk.setOnClickListener(new View.OnClickListener() {
                 
                  public void onClick(View v) {
                        dismissDialog(1);
                  }
          });

          dialog.setView(contentView);
          return dialog.create();
    }
}
