/*
 * Full-screen dimmed popup that shows a string resource as a hint and closes on any touch. The
 * constructor inflates red_pop, places the hint using the screen height, and reads the shuffle
 * preference. On dismiss it hands control back to PopQueue by setting isShow and asking it to show
 * the next queued popup, anchored by which hint this was. Hints other than first_red and
 * detail_red leave the queue untouched on dismiss.
 */
package com.minetia.character.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minetia.characterCom.Contants;
import com.minetia.characterFree.R;

@SuppressWarnings("deprecation")
public class RedPop extends PopupWindow{

	    private View view;
		private TextView tv_tip,tv;
		/**
		 * Screen height in pixels, taken once in the constructor; the hint's bottom margins are
		 * computed from it.
		 */
		private int mHeight;
		private int id;
		Contants appState;
		private int isShuffle;
		
	    public RedPop(Activity context,int x, int y,int id){
	        super(context);
	        
	        
	        LayoutInflater inflater = (LayoutInflater) context
	                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        view = inflater.inflate(R.layout.red_pop, null);
	        this.setContentView(view);
	        
	        tv_tip = (TextView)view.findViewById(R.id.tv_red);
	        tv = (TextView)view.findViewById(R.id.tv_tip);
	        this.setWidth(RelativeLayout.LayoutParams.FILL_PARENT);
	        this.setHeight(RelativeLayout.LayoutParams.FILL_PARENT);
	        this.setFocusable(true);
	        
	        ColorDrawable cd = new ColorDrawable(0xB0000000);
	        this.setBackgroundDrawable(cd);
	        
	        this.id = id;
	        
	        DisplayMetrics dm = new DisplayMetrics();
	        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
	        mHeight = dm.heightPixels;
	        
	        tv_tip.setText(id);
	        // first_red keeps the layout's own placement; every other id lifts the hint to
	        // mid-screen, so a 1920 pixel screen gives a bottom margin of 960.
	        if(id != R.string.first_red){
	           resetTvPositionDetail(x,y);
	        }

	        // A touch anywhere on the content dismisses the popup, and returning true consumes the
	        // event.
	        view.setOnTouchListener(new View.OnTouchListener()
	        {
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					RedPop.this.dismiss();
					return true;
				}
			});
	        
	        appState = (Contants)context.getApplicationContext();
	        // A value of 1 makes dismiss anchor the next popup to WordShuffleView; any other value
	        // uses WordView.
	        isShuffle = appState.prefs.getPreferenceIntValue("is_shuffle");
	    }
	    
	    private void resetTvPositionDetail(int x, int y){
	    	RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv_tip.getLayoutParams();

    		params.bottomMargin = mHeight/2;
    		tv_tip.setLayoutParams(params);
	    }
	    
	    private void resetTvPosition(int x, int y){
	    	RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv.getLayoutParams();
	    	
			params.topMargin = y;
	    	params.leftMargin = x;
	    	tv.setLayoutParams(params);
	    }
	    
	    public void resetPosition(int x, int y){
	    	
	    	RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv_tip.getLayoutParams();
	    	
    		// Puts the hint's bottom edge 10 pixels above y: with mHeight 1920 and y 1500 the
    		// margin is 410.
    		params.bottomMargin = mHeight -  y - 10;	
    		
    		tv_tip.setLayoutParams(params);
	    }
	    
	    @Override
	    public void dismiss(){
	    	super.dismiss();
	    	
	    	if(id == R.string.first_red){
	    		// isShow must be reset before popShow, which otherwise ignores the call and leaves
	    		// the next popup queued.
	    		PopQueue.isShow = true;
		    	if(isShuffle == 1){
		    		PopQueue.popShow(1);
		    	}else{
		    		PopQueue.popShow(0);	
		    	}		    	
	    	}else if(id == R.string.detail_red){
	    		PopQueue.isShow = true;
		    	PopQueue.popShow(2);
	    	}
	    }
	}
