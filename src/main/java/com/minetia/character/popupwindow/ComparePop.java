/*
 * Full-screen dimmed tip popup that shows a text resource and a button laid over a given rectangle
 * of the host screen. The button's clicks go to the host activity chosen by host, and a touch on
 * the rest of the popup dismisses it. Dismissing re-opens PopQueue and asks it for the next queued
 * tip. It passes 1 when the is_shuffle preference was 1 at construction and 0 otherwise.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.minetia.characterCom.Contants;
import com.minetia.characterCom.WordShuffleView;
import com.minetia.characterCom.WordView;
import com.minetia.characterFree.R;

@SuppressWarnings("deprecation")
public class ComparePop extends PopupWindow {
    private View view;
    private TextView tv_tip;
    private Button btn_tip;
    Contants appState;
    private int isShuffle;
    /**
     * x and y become the button's left and top margins, w and h its size; id is the string
     * resource for the tip text.
     */
    public ComparePop(Activity context, int x,int y,int w,int h,int id,int host){
    super(context);
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    view = inflater.inflate(R.layout.compare_pop, null);
    setContentView(view);
    tv_tip = (TextView)view.findViewById(R.id.compare_tv);
    btn_tip = (Button)view.findViewById(R.id.compare_btn);
    setWidth(LayoutParams.FILL_PARENT);
    setHeight(LayoutParams.FILL_PARENT);
    setFocusable(true);
    // ARGB colour: black at alpha 0xB0 (176 of 255), which dims the screen behind the tip.
    ColorDrawable cd = new ColorDrawable(0xB0000000);
    setBackgroundDrawable(cd);
    // host 0 needs a WordShuffleView context and host 1 a WordView; a wrong context throws on the
    // cast. Any other value leaves the button without a listener.
    if (host==0){
        WordShuffleView ac = (WordShuffleView) context;
        btn_tip.setOnClickListener(ac);
    }else if(host==1){
        WordView ac = (WordView) context;
        btn_tip.setOnClickListener(ac);
    }
    tv_tip.setText(id);
    resetBtnPosition(x, y, w, h);
    view.setOnTouchListener(new OnTouchListener(){

        public boolean onTouch(View v, MotionEvent event) {
            dismiss();
            return true;
        }
    });
    // is_shuffle is read once here, so later changes to it do not affect this popup's dismiss.
    appState = (Contants) context.getApplicationContext();
    isShuffle = appState.prefs.getPreferenceIntValue("is_shuffle");
}
    private void resetBtnPosition(int x,int y,int w, int h){
    // The button's parent in compare_pop must be a LinearLayout, since its layout params are cast
    // to that type.
    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)btn_tip.getLayoutParams();
    params.topMargin=y;
    params.leftMargin=x;
    params.width=w;
    params.height=h;
    btn_tip.setLayoutParams(params);
}
    public void dismiss(){
    super.dismiss();
    PopQueue.isShow = true;
    if (isShuffle == 1){
        PopQueue.popShow(1);//展示待执行的提示
    }else {
        PopQueue.popShow(0);//展示待执行的提示
    }

}
}
