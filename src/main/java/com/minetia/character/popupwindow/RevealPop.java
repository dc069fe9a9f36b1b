/*
 * Full-screen dimmed popup that shows a hint string and a button sized and placed over a rectangle
 * the caller gives, so a tap there goes to the DetailView hosting it. A touch on the rest of the
 * content dismisses the popup. Every dismiss releases PopQueue and shows the next queued popup
 * anchored to DetailView.
 */
package com.minetia.character.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minetia.characterCom.DetailView;
import com.minetia.characterFree.R;

public class RevealPop extends PopupWindow{

	    private View view;
		private TextView tv_tip;
		private Button btn_tip;
		private DetailView ac;
		
	    @SuppressWarnings("deprecation")
		public RevealPop(Activity context,int x, int y, int w,int h, int id){
	        super(context);
	        LayoutInflater inflater = (LayoutInflater) context
	                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        view = inflater.inflate(R.layout.reveal_pop, null);
	        this.setContentView(view);
	        
	        // The context must be a DetailView, or this cast throws ClassCastException; the same
	        // object becomes the button's click listener.
	        ac = (DetailView)context;
	        
	        tv_tip = (TextView)view.findViewById(R.id.tv_reveal);
	        
	        btn_tip = (Button)view.findViewById(R.id.btn_reveal);
	        tv_tip.setText(id);
	        
	        this.setWidth(RelativeLayout.LayoutParams.FILL_PARENT);
	        this.setHeight(RelativeLayout.LayoutParams.FILL_PARENT);
	        this.setFocusable(true);
	        
	        ColorDrawable cd = new ColorDrawable(0xB0000000);
	        this.setBackgroundDrawable(cd);
	        
	        resetBtnPosition(x,y,w,h);
	        btn_tip.setOnClickListener(ac);
	        view.setOnTouchListener(new View.OnTouchListener()
	        {
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					RevealPop.this.dismiss();
					return true;
				}
			});
	    }
	    
	    /**
	     * x and y become the left and top margins and w and h the exact size, so the button
	     * overlays the area the caller measured.
	     */
	    private void resetBtnPosition(int x, int y, int w, int h){
	    	RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) btn_tip.getLayoutParams();
	    	
	    	params.leftMargin = x;
	    	params.topMargin = y;
	    	params.width = w;
	    	params.height = h;
	    	
	    	btn_tip.setLayoutParams(params);
	    }
	    @Override
	    public void dismiss(){
	    	super.dismiss();
	    	// isShow has to be set first, since popShow skips showing while it is false.
	    	PopQueue.isShow = true;
	    	PopQueue.popShow(2);
	    }
	 }
