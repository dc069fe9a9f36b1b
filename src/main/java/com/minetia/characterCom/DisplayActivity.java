/*
 * Shows a two-choice picker whose title and labels come from the launching intent. Type 0 gives
 * the character-display title with the simplified and traditional labels. Type 1 gives the
 * tone-display title with the tone-mark and tone-number labels. The extra selecterItem preselects
 * one of the two items, and a tap moves the check mark. The back button or back key returns the
 * choice under that same extra with RESULT_OK.
 */
package com.minetia.characterCom;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.minetia.characterFree.R;

/**
 * 选择显示界面
 */
public class DisplayActivity extends ActivityBase implements View.OnClickListener {
    private TextView tvTitle;
    private CheckedTextView ctItem1;
    private CheckedTextView ctItem2;
    private ImageButton btnBack;
    /**
     * Labels are indexed as itemString[type][item]. onCreate fills them before initData reads
     * them. type must be 0 or 1, or the lookup goes out of bounds.
     */
    private String[][] itemString = { { "", "" }, { "", "" } };
    /** 选中的Item,0为第一个,1为第二个 */
    private int selectedItem = 0;

    private int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.char_display);

        itemString[0][0] = getString(R.string.simplified);
        itemString[0][1] = getString(R.string.traditional);
        itemString[1][0] = getString(R.string.tonemark);
        itemString[1][1] = getString(R.string.tonenumbers);

        initView();
        initData();
    }

    private void initView() {
        ctItem1 = (CheckedTextView) findViewById(R.id.CtItem1);
        ctItem2 = (CheckedTextView) findViewById(R.id.CtItem2);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        btnBack = (ImageButton) findViewById(R.id.backButton);

        ctItem1.setOnClickListener(this);
        ctItem2.setOnClickListener(this);
        btnBack.setOnClickListener(this);
    }

    private void initData() {
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        selectedItem = intent.getIntExtra("selecterItem", 0);
        if (type == 0) {
            tvTitle.setText(R.string.character_display);
        } else {
            tvTitle.setText(R.string.tone_display);
        }
        if (selectedItem == 0) {
            ctItem1.setChecked(true);
            ctItem2.setChecked(false);
        } else {
            ctItem1.setChecked(false);
            ctItem2.setChecked(true);
        }
        ctItem1.setText(itemString[type][0]);
        ctItem2.setText(itemString[type][1]);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Contants.fromDeskTopFlag is a shared static, and onRestart reads it to decide whether to
        // open ActivityMain.
        Contants.fromDeskTopFlag = true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // If the flag is still true when the activity returns from being stopped, ActivityMain is
        // started on top of this screen.
        if (Contants.fromDeskTopFlag) {
            Intent it = new Intent();
            it.setClass(this, ActivityMain.class);
            startActivity(it);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replacing the stored intent makes later getIntent calls see the new extras. initData
        // runs only from onCreate, so the title, labels and check marks are not refreshed here.
        setIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backButton:
                goBack();
                break;
            case R.id.CtItem1:
                ctItem1.setChecked(true);
                ctItem2.setChecked(false);
                selectedItem = 0;
                break;
            case R.id.CtItem2:
                ctItem1.setChecked(false);
                ctItem2.setChecked(true);
                selectedItem = 1;
                break;
        }
    }

    private void goBack() {
        Intent intent = new Intent();
        // The result goes back under the same extra key the activity reads on launch, so the
        // caller can pass it straight back in next time.
        intent.putExtra("selecterItem", selectedItem);
        DisplayActivity.this.setResult(RESULT_OK, intent);
        DisplayActivity.this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean used = false;
        // The back key returns the current choice just as the back button does. Any other key
        // returns false without calling super, so it is left unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            used = true;
        }
        return used;
    }

}
