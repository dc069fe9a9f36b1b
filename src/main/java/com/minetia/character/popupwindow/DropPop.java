/*
 * Full-screen dimmed tip popup whose text sits just above a given point. It closes itself after
 * four seconds or on any touch. The timed close goes from a Timer thread through a Handler, so
 * dismiss runs on the thread that built the popup. Closing re-opens PopQueue and asks for the next
 * tip, passing 1 or 0 from the is_shuffle preference read at construction.
 */
package com.minetia.character.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.minetia.characterCom.Contants;
import com.minetia.characterFree.R;

import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("deprecation")
public class DropPop extends PopupWindow{

    private	View view;
    private TextView tv_tip;

    Handler handler;
    Contants appState;
    private int isShuffle;
    private Timer timer;

    /**
     * y and h position the text, and id is a string resource. The Handler below binds to the
     * constructing thread's looper, so the popup must be built on the UI thread.
     */
    public DropPop(Activity context, int x, int y, int h, int id ){
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.drop_pop, null);
        setContentView(view);
        tv_tip = (TextView)view.findViewById(R.id.drop_tip_tv);
        setWidth(LayoutParams.FILL_PARENT);
        setHeight(LayoutParams.FILL_PARENT);
        setFocusable(true);
        ColorDrawable cd = new ColorDrawable(0xB0000000);
        setBackgroundDrawable(cd);

        resetPosition(x, y, h);
        tv_tip.setText(id);

        view.setOnTouchListener(new OnTouchListener(){

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return true;
            }});
        appState = (Contants)context.getApplicationContext();
        isShuffle = appState.prefs.getPreferenceIntValue("is_shuffle");
        handler = new Handler(){
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                dismiss();
            }
        };
    }
    public void resetPosition(int x,int y,int h){
        LinearLayout.LayoutParams params=(LinearLayout.LayoutParams) tv_tip.getLayoutParams();
        // Puts the text 10 px above the top of the h-high area that ends at y, e.g. y 500 and h 80
        // give a top margin of 410.
        params.topMargin=y-h-10;
        tv_tip.setLayoutParams(params);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Each show starts its own Timer, which messages the handler after 4000 ms; dismiss cancels it.
        timer = new Timer();
        timer.schedule(new TimerTask(){

            @Override
            public void run() {
                // The timer thread cannot touch views, so it only posts a message, and
                // handleMessage calls dismiss.
                handler.sendEmptyMessage(1);

            }}, 4000);
    }

    @Override
    public void dismiss() {
        // Only the dismiss that closes the tip shows the next queued one: a tap and the Timer
        // may both ask.
        if (!isShowing()) {
            return;
        }
        super.dismiss();
        timer.cancel();
        PopQueue.isShow = true;
        if (isShuffle == 1){
            PopQueue.popShow(1);//展示待执行的提示
        }else {
            PopQueue.popShow(0);//展示待执行的提示
        }
    }

}
