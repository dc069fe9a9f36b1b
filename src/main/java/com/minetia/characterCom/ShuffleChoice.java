/*
 * Lets the user pick a starting rank from 1 to 20 on one wheel, and on the go button opens
 * WordShuffleView or WordView with the rank made zero-based. The "is_shuffle" preference read in
 * onCreate picks the target. The non-shuffle path first calls appState.db.delMoreWord with the
 * rank. The rank is passed both as the "New Training from Rank" string extra and as the
 * "flagNewTrainRank" int preference.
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

public class ShuffleChoice extends ActivityBase implements View.OnClickListener{

	Contants appState = null;
	
    ImageButton backButton;
    Button goButton;
    
    /**
     * Rank as text, one above the wheel index; "1" matches the wheel's first position before any
     * change.
     */
    public String qwNum = "1";
    public int isShuffle;
    
    private static final String RANK_NUMBER_FLAG = "Rank Number";
    private static final String RANK_NUMBER_COUNT_MESSAGE = "The rank number must be between 1 and 3200 !";
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.shuffle_choose);

        backButton = (ImageButton) this.findViewById(R.id.btnBack);
        backButton.setOnClickListener(this);
        
        goButton = (Button) this.findViewById(R.id.goButton);
        goButton.setOnClickListener(this);
        
        appState = ((Contants)getApplicationContext());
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
			it.setClass(ShuffleChoice.this,ActivityMain.class);
			startActivity(it);
		}
    }

    
    private void initLastStats() {
        WheelView qwWV = (WheelView) findViewById(R.id.qwnum);
        // Index i stands for rank i + 1, so the listener below adds 1 to get the number shown.
        qwWV.setAdapter(new NumericWheelAdapter(1,20));
        
        qwWV.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				qwNum = String.valueOf(newValue + 1);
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
		Intent intent = new Intent(ShuffleChoice.this,ActivityMain.class);
		startActivity(intent);
	}
	
	private void goButtonFunc() {
		int num = Integer.parseInt(qwNum);
		// Out-of-range ranks show dialog 1 and open nothing.
		if( num > 20 || num <= 0 ) {
			showDialog(1);
			return;
		}
		// Turns the 1-based rank into a 0-based one: rank 5 becomes 4, which is what the extra and
		// the preference carry.
		num = (num<=0 ? 0 : num - 1);
		Intent it;
		if(isShuffle == 1)
			it = new Intent(ShuffleChoice.this,WordShuffleView.class);
		else {
			appState.db.delMoreWord(String.valueOf(num));
			it = new Intent(ShuffleChoice.this,WordView.class);
		}
		//设定扩展参数
		it.putExtra("New Training from Rank", String.valueOf(num));
		appState.prefs.setPreferenceIntValue("flagNewTrainRank", num);
        startActivity(it);
	}
	
	/**
	 * Only id 1 builds a dialog; any other id returns null.
	 */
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

          tvTitle.setText(RANK_NUMBER_FLAG);
          tvMessage.setText(RANK_NUMBER_COUNT_MESSAGE);

          Button btnOk = (Button) contentView.findViewById(R.id.btnOk);
          // The layout's single button is relabelled and only dismisses dialog 1, leaving the
          // wheel as it was.
          btnOk.setText("Cancel");
          btnOk.setOnClickListener(new View.OnClickListener() {
                 
                  public void onClick(View v) {
                	  ShuffleChoice.this.dismissDialog(1);
                  }
          });

          dialog.setView(contentView);
          return dialog.create();
    }
}
