/*
 * Full-screen dimmed guide popup for ActivityMain that lays a button over a given rectangle and
 * shows a tip beside it. The tip id picks one of two layouts, and the text is shifted right by a
 * quarter of the rectangle's width. The button's clicks go to ActivityMain, and a touch anywhere
 * else dismisses the popup. getStatusBarHeight reads the system status bar height by reflection.
 */
package com.minetia.character.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minetia.characterCom.ActivityMain;
import com.minetia.characterFree.R;

@SuppressWarnings("deprecation")
public class FirstEnterPop extends PopupWindow {
    private View view;
    private ActivityMain ac;
    private TextView tv;
    private Button btn_tip;
    int mHeight;
    int statusBarHeight;
    /**
     * context must be an ActivityMain, and id must be R.string.newtrain_tip or
     * R.string.continue_tip; any other id leaves tv and btn_tip null, and the setup below throws.
     */
    public FirstEnterPop(Activity context,int x,int y,int w,int h,int id){
    super(context);
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    if (id == R.string.newtrain_tip){
        view = inflater.inflate(R.layout.firstenter_pop, null);
        setContentView(view);
        ac = (ActivityMain)context;

        tv = (TextView)view.findViewById(R.id.newtrain_tv_pop);
        btn_tip = (Button)view.findViewById(R.id.newtrain_btn);
    }else if (id == R.string.continue_tip){
        view = inflater.inflate(R.layout.continue_pop, null);
        setContentView(view);
        ac = (ActivityMain)context;

        tv = (TextView)view.findViewById(R.id.continue_tv_pop);
        btn_tip = (Button)view.findViewById(R.id.continue_btn);
    }
    //get display height
    DisplayMetrics dm = new DisplayMetrics();
    context.getWindowManager().getDefaultDisplay().getMetrics(dm);
    mHeight= dm.heightPixels;

    setWidth(LayoutParams.FILL_PARENT);
    setHeight(LayoutParams.FILL_PARENT);
    setFocusable(true);
    ColorDrawable cd = new ColorDrawable(0xB0000000);
    setBackgroundDrawable(cd);
    tv.setText(id);
    statusBarHeight = getStatusBarHeight(context);
    changeLocation(x,y,w,h);//位置的初始化
    initShowBtn(x, y, w, h);
    view.setOnTouchListener(new OnTouchListener(){

        public boolean onTouch(View v, MotionEvent event) {
            dismiss();
            return true;
        }});

    // ActivityMain receives the button's clicks, so it must implement View.OnClickListener.
    btn_tip.setOnClickListener(ac);
}
    @SuppressWarnings("unused")
    private void resetTvPosition(int x,int y,int w,int h){
    RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) tv.getLayoutParams();
    params.topMargin=y+h+10;
    params.leftMargin=w/4+x;;
    tv.setLayoutParams(params);
}
    //位置
    private void  changeLocation(int x,int y,int w,int h){
    LinearLayout.LayoutParams params=(LinearLayout.LayoutParams) tv.getLayoutParams();
    params.leftMargin=w/4+x;
    tv.setLayoutParams(params);
}
    //初始化buttn的位置
    private void initShowBtn(int x, int y, int w, int h){
    LinearLayout.LayoutParams show_params = (LinearLayout.LayoutParams) btn_tip.getLayoutParams();
    show_params.topMargin = y;
    show_params.leftMargin = x;
    show_params.height = h;
    show_params.width = w;
    btn_tip.setLayoutParams(show_params);
}
    //获取statusbar的高度
    public static int getStatusBarHeight(Context context){
    int statusBarHeight = 0;
    try {
        Class<?> clazz = Class.forName("com.android.internal.R$dimen");
        Object object = clazz.newInstance();
        int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
        statusBarHeight = context.getResources().getDimensionPixelSize(height);
    } catch (Exception e1) {
        e1.printStackTrace();
    }
    return statusBarHeight;
}
}
