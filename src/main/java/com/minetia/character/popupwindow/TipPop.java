/*
 * Full-screen dimmed popup that shows a string resource as a hint, positioned according to that
 * id, and closes on any touch. The id also decides what dismiss does. new_train_tip and ten_front
 * release PopQueue toward WordShuffleView or WordView according to the shuffle preference,
 * reveal_back releases it toward DetailView, and any other id leaves the queue waiting.
 */
package com.minetia.character.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.minetia.characterCom.Contants;
import com.minetia.characterFree.R;

@SuppressWarnings("deprecation")
public class TipPop extends PopupWindow{

	    private View view;
		private TextView tv_tip;
		int id;
		Contants appState;
		private int isShuffle;
		
	    public TipPop(Activity context,int x, int y, int id){
	        super(context);
	        LayoutInflater inflater = (LayoutInflater) context
	                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        view = inflater.inflate(R.layout.tip_pop, null);
	        this.setContentView(view);
	        
	        tv_tip = (TextView)view.findViewById(R.id.tv_tip_pop);
	        tv_tip.setText(id);
	        
	        // Only reveal_back and ten_front are repositioned; other ids keep the layout's default
	        // margins.
	        if(id == R.string.reveal_back){
	        	resetPosition(x,y);
	        }else if(id == R.string.ten_front){
	        	resetTenPosition(x,y);
	        }
	        
	        this.setWidth(LinearLayout.LayoutParams.FILL_PARENT);
	        this.setHeight(LinearLayout.LayoutParams.FILL_PARENT);
	        this.setFocusable(true);
	        
	        ColorDrawable cd = new ColorDrawable(0xB0000000);
	        this.setBackgroundDrawable(cd);
	        
	        view.setOnTouchListener(new View.OnTouchListener()
	        {
				
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					TipPop.this.dismiss();
					return true;
				}
			});
	        
	        // Stored for dismiss, which decides from it whether and where the queue continues.
	        this.id = id;
	        
	        appState = (Contants)context.getApplicationContext();
	        isShuffle = appState.prefs.getPreferenceIntValue("is_shuffle");
	        
	    }
	    
		private void resetPosition(int x, int y){
	    	LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv_tip.getLayoutParams();
	    	
    		// Lifts the hint 520 pixels above y, so y 800 gives a top margin of 280; any y below
    		// 520 gives a negative margin.
    		params.topMargin = y - 520;	
    		
    		tv_tip.setLayoutParams(params);
	    }
	    
		private void resetTenPosition(int x, int y){
	    	LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv_tip.getLayoutParams();
	    	
    		// Lifts the hint 320 pixels above y and shifts it 10 pixels right of x, so x 100 and y
    		// 800 give left 110 and top 480.
    		params.topMargin = y - 320;	
    		params.leftMargin = x + 10;
    		
    		tv_tip.setLayoutParams(params);
	    }
	    
	    @Override
	    public void dismiss(){
	    	super.dismiss();
	    	if(id == R.string.new_train_tip || id == R.string.ten_front){
	    		// isShow is set before popShow, which otherwise shows nothing.
	    		PopQueue.isShow = true;
		    	if(isShuffle == 1){
		    		PopQueue.popShow(1);
		    	}else{
		    		PopQueue.popShow(0);	
		    	}
	    	}else if(id == R.string.reveal_back){
	    		PopQueue.isShow = true;
		    	PopQueue.popShow(2);
	    	}
	    }
	}
