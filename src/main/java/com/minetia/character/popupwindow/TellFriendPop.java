/*
 * Full-screen dimmed popup that highlights a button over a rectangle the caller gives and shows a
 * hint text above it. Clicks on the button go to the hosting ActivityHelp's tellOclick listener,
 * while a touch on the rest of the content dismisses the popup. Unlike the other hint popups, it
 * does not override dismiss, so closing it does not advance PopQueue.
 */
package com.minetia.character.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minetia.characterCom.ActivityHelp;
import com.minetia.characterFree.R;

public class TellFriendPop extends PopupWindow{

	    private View view;
		private TextView tv_tip;
		private Button btn_tip;
		private ActivityHelp ah;
		/**
		 * Screen height in pixels, used to turn the button's top y into a bottom margin for the
		 * text.
		 */
		private int mHeight;
		
	    @SuppressWarnings("deprecation")
		public TellFriendPop(Activity context,int x, int y, int w,int h, int id){
	        super(context);
	        LayoutInflater inflater = (LayoutInflater) context
	                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        view = inflater.inflate(R.layout.tellfirend_pop, null);
	        this.setContentView(view);
	        
	        // The context must be an ActivityHelp, or this cast throws ClassCastException.
	        ah = (ActivityHelp)context;
	        
	        DisplayMetrics dm = new DisplayMetrics();
	        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
	        mHeight = dm.heightPixels;
	        
	        tv_tip = (TextView)view.findViewById(R.id.tellfriend_tv);
	        btn_tip = (Button)view.findViewById(R.id.tellfriend_btn);
	        
	        this.setWidth(RelativeLayout.LayoutParams.FILL_PARENT);
	        this.setHeight(RelativeLayout.LayoutParams.FILL_PARENT);
	        this.setFocusable(true);
	        
	        ColorDrawable cd = new ColorDrawable(0xB0000000);
	        this.setBackgroundDrawable(cd);
	        
	        btn_tip.setOnClickListener(ah.tellOclick);
	        
	        tv_tip.setText(id);
	        
	        resetBtn(x,y,w,h);
	        
	        resetTvPosition(x,y,w,h);
	        
	        view.setOnTouchListener(new View.OnTouchListener()
	        {
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					TellFriendPop.this.dismiss();
					return true;
				}
			});
	    }
	    
	    public void resetTvPosition(int x, int y, int w, int h){
	    	RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)tv_tip.getLayoutParams();
	    	// The margin is the distance from y to the screen bottom plus 20. With mHeight 1920
	    	// and y 1500 this gives 440, keeping the text clear of the button's top edge.
	    	params.bottomMargin = mHeight - y + 20;
	    	tv_tip.setLayoutParams(params);
	    }
	    
	    private void resetBtn(int x, int y, int w, int h){
	    	RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)btn_tip.getLayoutParams();
	    	
	    	// The top and left margins and the exact size copy the rectangle, so the button covers
	    	// the spot the caller measured.
	    	params.topMargin = y;
	    	params.leftMargin = x;
	    	params.height = h;
	    	params.width = w;
	    	
	    	btn_tip.setLayoutParams(params);
	    }
	 }
