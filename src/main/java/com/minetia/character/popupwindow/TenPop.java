/*
 * Full-screen dimmed popup that redraws a piece of text at the caller's coordinates with a hint
 * label next to it, and closes on any touch. The constructor stores the geometry, fills both text
 * views, positions them in the LinearLayout and reads the shuffle preference. On dismiss it
 * reopens PopQueue and shows the next popup on WordShuffleView or WordView.
 */
package com.minetia.character.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.minetia.characterCom.Contants;
import com.minetia.characterFree.R;

public class TenPop extends PopupWindow{

	    private View view;
		private TextView ten_tv,ten_tip;
		private Context context;
		private int x, y, width, height,id;
		Contants appState;
		private int isShuffle;
		
	    @SuppressWarnings("deprecation")
	    public TenPop(final Activity context,int x, int y, int width, int height, int id, CharSequence text){
	        super(context);
	        
	        this.context = context;
	        this.x = x;
	        this.y = y;
	        this.width = width;
	        this.height = height;
	        this.id = id;
	        
	        LayoutInflater inflater = (LayoutInflater) context
	                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        view = inflater.inflate(R.layout.dialog_tenpop, null);
	        this.setContentView(view);
	        
	        
	        ten_tv = (TextView)view.findViewById(R.id.ten_tv);
	        ten_tip = (TextView)view.findViewById(R.id.ten_tip);
	        
	        this.setWidth(LinearLayout.LayoutParams.FILL_PARENT);
	        this.setHeight(LinearLayout.LayoutParams.FILL_PARENT);
	        this.setFocusable(true);
	        ColorDrawable cd = new ColorDrawable(0xB0000000);
	        this.setBackgroundDrawable(cd);

	        ten_tip.setText(id);
	        Log.e("text ten pop------", text.toString() + " width:" + width);
	        ten_tv.setText(text.toString());
	        setPosition(x,y,width,height);
	        
	        view.setOnTouchListener(new View.OnTouchListener()
	        {
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					TenPop.this.dismiss();
					return true;
				}
			});
	    
	    
	    
	    appState = (Contants)context.getApplicationContext();
	    // A value of 1 selects WordShuffleView as the anchor for the next queued popup; any other
	    // value selects WordView.
	    isShuffle = appState.prefs.getPreferenceIntValue("is_shuffle");
	    
	    }
	    
	    private void setPosition(int x, int y, int width, int height){
	    	LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)ten_tv.getLayoutParams();
	    	
	    	
	    	
	    	// The label is made 50 pixels wider than the measured width and nudged 1 pixel left
	    	// and 3 up. For x 100, y 400 and width 200 it gets width 250, left 99 and top 397.
	    	params.width = width+50;
	    	params.height = height;
	    	params.topMargin = y-3;
	    	params.leftMargin = x-1;
	    	ten_tv.setLayoutParams(params);
	    	LinearLayout.LayoutParams tip_params = (LinearLayout.LayoutParams)ten_tip.getLayoutParams();
	    	// The hint gets a fixed top margin of 15 and a left margin of x plus 25, which is 125
	    	// for x 100.
	    	tip_params.topMargin = 15;
	    	tip_params.leftMargin = x + 25;
	    	ten_tip.setLayoutParams(tip_params);
	    }
	    
	    @Override
	    public void dismiss(){
	    	super.dismiss();
	    	
	    	// Unlike RedPop and TipPop, every dismiss advances the queue, whatever id was shown.
	    	PopQueue.isShow = true;
	    	if(isShuffle == 1){
	    		PopQueue.popShow(1);
	    	}else{
	    		PopQueue.popShow(0);	
	    	}
	    }
	}
