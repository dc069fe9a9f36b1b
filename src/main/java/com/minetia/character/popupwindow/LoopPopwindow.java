/*
 * Full-screen dimmed tip popup that lays a checkbox over a given rectangle and places the tip text
 * a fixed distance above it. Any touch on the popup closes it. dismiss is not overridden, so this
 * popup does not call PopQueue.
 */
package com.minetia.character.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.minetia.characterFree.R;

@SuppressWarnings("deprecation")
public class LoopPopwindow extends PopupWindow {
    private View view;
    private TextView tv_tip;
    private CheckBox ck_tip;
    public LoopPopwindow(Activity context,int x,int y,int w,int h,int id){
    super(context);
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    view = inflater.inflate(R.layout.loop_tip_layout, null);
    setContentView(view);
    tv_tip = (TextView)view.findViewById(R.id.tip_tv_loop);
    ck_tip = (CheckBox)view.findViewById(R.id.tip_autoLoop);
    setWidth(LayoutParams.FILL_PARENT);
    setHeight(LayoutParams.FILL_PARENT);
    setFocusable(true);
    ColorDrawable cd = new ColorDrawable(0xB0000000);
    setBackgroundDrawable(cd);
    tv_tip.setText(id);
    resetBtnPosition(x, y, w, h);
    resetTvPosition(x,y,w,h);
    view.setOnTouchListener(new OnTouchListener(){

        public boolean onTouch(View v, MotionEvent event) {
            dismiss();
            return true;
        }});
}
    public void resetTvPosition(int x,int y,int w,int h){
    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)tv_tip.getLayoutParams();
    // The text's top margin is y minus 345 px, e.g. y 600 gives 255; a y below 345 gives a
    // negative margin.
    params.topMargin=y-345;
    tv_tip.setLayoutParams(params);
}
    /**
     * The checkbox takes x and y as its margins and w and h as its size.
     */
    public void resetBtnPosition(int x,int y,int w, int h){
    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)ck_tip.getLayoutParams();
    params.topMargin=y;
    params.leftMargin=x;
    params.height=h;
    params.width=w;
    ck_tip.setLayoutParams(params);
}
}
