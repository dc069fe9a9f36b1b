/*
 * Full-screen dimmed tip popup for ActivityMain. A button is laid over a given rectangle and its
 * clicks go to ActivityMain, and a touch anywhere else on the popup dismisses it.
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
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minetia.characterCom.ActivityMain;
import com.minetia.characterFree.R;

@SuppressWarnings("deprecation")
public class MoreToolPop extends PopupWindow {

    private View view;
    private ActivityMain ac;
    private TextView tv_tip;
    private Button btn_tip;

    @SuppressWarnings("unused")
    public MoreToolPop(Activity context, int x, int y, int w, int h, int id) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.moretool_pop, null);
        setContentView(view);
        ac = (ActivityMain) context;
        tv_tip = (TextView) view.findViewById(R.id.moretool_tv_pop);
        btn_tip = (Button) view.findViewById(R.id.moretool_btn);

        setWidth(LayoutParams.FILL_PARENT);
        setHeight(LayoutParams.FILL_PARENT);
        setFocusable(true);

        // Black at alpha 0xB0 dims the screen behind the tip.
        ColorDrawable cd = new ColorDrawable(0xB0000000);
        setBackgroundDrawable(cd);

        resetBtnPosition(x, y, w, h);// 位置

        tv_tip.setText(id);// 设置内容

        btn_tip.setOnClickListener(ac);

        view.setOnTouchListener(new OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return true;
            }

        });

    }

    /**
     * The button's parent in moretool_pop must be a RelativeLayout, since its layout params are
     * cast to RelativeLayout.LayoutParams. x and y become the margins, w and h the size.
     */
    public void resetBtnPosition(int x, int y, int w, int h) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) btn_tip
                .getLayoutParams();
        params.topMargin = y;
        params.leftMargin = x;
        params.width = w;
        params.height = h;
        btn_tip.setLayoutParams(params);
    }

}
