/*
 * Settings screen that loads stored study options into check boxes and labels, writes each change
 * back to the shared PreferencesWrapper on the application object as the user taps, and checks two
 * numeric fields before moving on to ActivityMain. Every click goes through one onClick switch,
 * which hands off to a small per-setting method, a help popup, a picker activity or one of three
 * numbered dialogs. The character-set and tone choices come back through onActivityResult, which
 * stores the selection and refreshes the label. The purchase and restore flows each build a fresh
 * PurchaseUtils that reports back through handlerPurchase or handlerRePurchase. Restore checks the
 * inventory on a worker thread and reports through handler, so the toasts and progress dialog are
 * handled on the main thread. Contants.isFree and the stored purchaseSuccess flag decide which
 * purchase and ad controls are visible.
 */
package com.minetia.characterCom;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.minetia.character.SplashStartActivity;
import com.minetia.character.product.Product;
import com.minetia.character.utils.PurchaseUtils;
import com.minetia.character.utils.Utils;
import com.minetia.characterFree.R;

import kankan.wheel.widget.RedDianButton;

public class SettingView extends ActivityBase implements OnClickListener
{

    /**
     * Log tag used by the Log.v calls in initView and itemHelpFunc.
     */
    private static final String TAG = "SettingView";
    ImageButton backButton;
    ImageButton helpButton;
    /**
     * Read-only labels showing the current character-set and tone choice; tapping llItem3 or
     * llItem4 opens DisplayActivity to change them.
     */
    TextView simpSpinner;
    TextView toneSpinner;
    CheckedTextView showCan;
    CheckedTextView autoPlay;
    CheckedTextView autoDrop;
    CheckedTextView enableLoop;
    CheckedTextView toneColor;
    CheckedTextView shuffleMode;
    CheckedTextView loopToggle;
    CheckedTextView brownCharacter;
    CheckedTextView characterFrame;
    TextView reDefault;
    private TextView rePurchase;
    private TextView copyright_tv;
    CheckedTextView ctv_adPop;

    /**
     * Application object cast to Contants; it holds the prefs wrapper shared with other screens
     * and the dbSet used by autoDropFunc.
     */
    Contants appState;

    /**
     * Text fields for the loop length and last-stats count, which loopIdFunc, lastIdFunc and
     * backFunc check for range before use.
     */
    TextView editLoop;
    TextView editLast;
    /**
     * Cached "last_result" value from initView; autoDropFunc passes it to delWordByHistory when
     * auto drop is switched on.
     */
    private int maxlast;
    private ProgressDialog progressDialog;
    /**
     * English defaults that initArray replaces with localized strings; index 0 matches a stored
     * value of 0 and index 1 matches any other value.
     */
    private String[] simpString = new String[] {"Simplified", "Traditional"};
    private String[] toneString = new String[] {"Tone Marks", "Tone Numbers"};

    /**
     * Request codes that let onActivityResult tell the character-set picker result from the tone
     * picker result.
     */
    private static final int CHARACTER_CODE = 134;
    private static final int TONE_CODE = 135;
    /**
     * Current picker selections; each is sent to DisplayActivity as "selecterItem" and replaced by
     * the value that comes back.
     */
    private int isSimp;
    private int isTone;

    public static final String TITLE_SIMP = "Simplified";
    public static final String TITLE_NOSIMP = "Traditional";
    public static final String TITLE_TONE = "Tone Marks";
    public static final String TITLE_NOTONE = "Tone Numbers";
    public static final String TITLE_ISDROP = "Auto Drop Enabled";
    public static final String TITLE_NODROP = "Auto Drop Disabled";

    private PurchaseUtils purchaseUtil;
    private Product product;
    private Button btnPurchase;
    private FrameLayout fmPurchase;
    private Button btnOk;
    private Button learningmore_btn;
    private LinearLayout llItem1, llItem2, llItem3, llItem4;
    private PopupWindow dialog;
    private TextView dialogTitle;
    private TextView dialogText;
    /**
     * Badge on the purchase button; redTipsShown mirrors the "SettingRedTips" preference, so the
     * badge stays hidden once the purchase button has been tapped.
     */
    private RedDianButton redTips;
    private boolean redTipsShown;

    /**
     * Replaces the default labels with localized strings; it must run before initView, which reads
     * simpString and toneString to fill the two labels.
     */
    private void initArray(Context context)
    {
        simpString[0] = context.getString(R.string.simplified);
        simpString[1] = context.getString(R.string.traditional);
        toneString[0] = context.getString(R.string.tonemark);
        toneString[1] = context.getString(R.string.tonenumbers);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.setting);
        // Sets up a purchase helper as soon as the screen opens; onDestroy stops whichever
        // instance purchaseUtil holds at that time.
        purchaseUtil = new PurchaseUtils(this);
        purchaseUtil.initPurchase(null);
        appState = (Contants) getApplicationContext();
        // Creates the shared prefs wrapper if the application has none yet; every preference read
        // below and in initView depends on it existing.
        if (appState.prefs == null)
        {
            appState.prefs = new PreferencesWrapper(this);
        }
        product = new Product();
        initArray(appState);
        btnPurchase = (Button) findViewById(R.id.btnPurchase);
        fmPurchase = (FrameLayout) findViewById(R.id.fmPurchase);
        redTips = (RedDianButton) findViewById(R.id.redTips);
        learningmore_btn = (Button) findViewById(R.id.learningmore_btn);
        simpSpinner = (TextView) findViewById(R.id.simpSpinner);
        toneSpinner = (TextView) findViewById(R.id.toneSpinner);
        showCan = (CheckedTextView) findViewById(R.id.showCan);
        showCan.setOnClickListener(this);
        autoPlay = (CheckedTextView) findViewById(R.id.autoPlay);
        autoPlay.setOnClickListener(this);
        autoDrop = (CheckedTextView) findViewById(R.id.autoDrop);
        autoDrop.setOnClickListener(this);
        enableLoop = (CheckedTextView) findViewById(R.id.enableLoop);
        enableLoop.setOnClickListener(this);
        toneColor = (CheckedTextView) findViewById(R.id.toneColor);
        toneColor.setOnClickListener(this);
        shuffleMode = (CheckedTextView) findViewById(R.id.shuffleMode);
        shuffleMode.setOnClickListener(this);
        loopToggle = (CheckedTextView) findViewById(R.id.loopToggle);
        loopToggle.setOnClickListener(this);
        brownCharacter = (CheckedTextView) findViewById(R.id.brownCharacters);
        brownCharacter.setOnClickListener(this);
        editLoop = (TextView) findViewById(R.id.loopId);
        editLast = (TextView) findViewById(R.id.lastId);
        backButton = (ImageButton) findViewById(R.id.backButton);
        helpButton = (ImageButton) findViewById(R.id.helpButton);
        reDefault = (TextView) findViewById(R.id.reDefault);
        rePurchase = (TextView) findViewById(R.id.rePurchase);
        copyright_tv = (TextView) findViewById(R.id.tv_coryright);

        ImageView iv_line = (ImageView) findViewById(R.id.iv_line);
        ctv_adPop = (CheckedTextView) findViewById(R.id.adPop);
        LinearLayout adExplaination = (LinearLayout) findViewById(R.id.ad13_ll);
        ImageButton adExplainationBtn = (ImageButton) findViewById(R.id.btnHelp13);
        // With isFree equal to 0 the ad-pop row, its divider and its help button are hidden.
        if(Contants.isFree==0)
        {
            iv_line.setVisibility(View.GONE);
            ctv_adPop.setVisibility(View.GONE);
            adExplaination.setVisibility(View.GONE);
            adExplainationBtn.setVisibility(View.GONE);
        }

        boolean isPurchase = appState.prefs.getPreferenceBooleanValue("purchaseSuccess");
        // The purchase frame is hidden in the isFree 1 case or once a purchase has been recorded;
        // otherwise it stays visible.
        if (Contants.isFree == 1 || isPurchase)
        {
            fmPurchase.setVisibility(View.GONE);
        }
        llItem1 = (LinearLayout) findViewById(R.id.llItem1);
        llItem2 = (LinearLayout) findViewById(R.id.llItem2);
        llItem3 = (LinearLayout) findViewById(R.id.llItem3);
        llItem4 = (LinearLayout) findViewById(R.id.llItem4);
        llItem1.setOnClickListener(this);
        llItem2.setOnClickListener(this);
        llItem3.setOnClickListener(this);
        llItem4.setOnClickListener(this);
        // The help buttons and the initial values are set up only after every view reference above
        // has been looked up.
        initBtnHelp();
        initView();
        backButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);
        reDefault.setOnClickListener(this);
        rePurchase.setOnClickListener(this);
        btnPurchase.setOnClickListener(this);
        learningmore_btn.setOnClickListener(this);
        copyright_tv.setOnClickListener(this);
        ctv_adPop.setOnClickListener(this);
        // Restores the badge state saved when the purchase button was first tapped.
        redTipsShown = appState.prefs.getPreferenceBooleanValue("SettingRedTips");
        if (redTipsShown)
        {
            redTips.setVisibility(View.GONE);
        }
        /* 免费版不显示小红点 */
        if(Contants.isFree == 1){
            redTips.setVisibility(View.GONE);
            /* 免费版不显示RePurchase */
            rePurchase.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化小 气球按钮  以及添加点击事件
     */
    private void initBtnHelp()
    {
        // Each balloon button gets this activity as its listener; onClick maps btnHelpN to
        // itemHelpFunc(N), so the help popup positions run from 1 to 13.
        ImageButton btnHelp1 = (ImageButton) findViewById(R.id.btnHelp1);
        ImageButton btnHelp2 = (ImageButton) findViewById(R.id.btnHelp2);
        ImageButton btnHelp3 = (ImageButton) findViewById(R.id.btnHelp3);
        ImageButton btnHelp4 = (ImageButton) findViewById(R.id.btnHelp4);
        ImageButton btnHelp5 = (ImageButton) findViewById(R.id.btnHelp5);
        ImageButton btnHelp6 = (ImageButton) findViewById(R.id.btnHelp6);
        ImageButton btnHelp7 = (ImageButton) findViewById(R.id.btnHelp7);
        ImageButton btnHelp8 = (ImageButton) findViewById(R.id.btnHelp8);
        ImageButton btnHelp9 = (ImageButton) findViewById(R.id.btnHelp9);
        ImageButton btnHelp10 = (ImageButton) findViewById(R.id.btnHelp10);
        ImageButton btnHelp11 = (ImageButton) findViewById(R.id.btnHelp11);
        ImageButton btnHelp12 = (ImageButton) findViewById(R.id.btnHelp12);
        ImageButton btnHelp13 = (ImageButton) findViewById(R.id.btnHelp13);
        btnHelp1.setOnClickListener(this);
        btnHelp2.setOnClickListener(this);
        btnHelp3.setOnClickListener(this);
        btnHelp4.setOnClickListener(this);
        btnHelp5.setOnClickListener(this);
        btnHelp6.setOnClickListener(this);
        btnHelp7.setOnClickListener(this);
        btnHelp8.setOnClickListener(this);
        btnHelp9.setOnClickListener(this);
        btnHelp10.setOnClickListener(this);
        btnHelp11.setOnClickListener(this);
        btnHelp12.setOnClickListener(this);
        btnHelp13.setOnClickListener(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Sets the static Contants.fromDeskTopFlag to true on every resume.
        Contants.fromDeskTopFlag = true;
        // Hides the badge again when the screen returns to the front after the purchase button has
        // been tapped.
        if(redTipsShown){
            redTips.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        // Stores the new intent so that later getIntent calls return it instead of the one that
        // first started the activity.
        setIntent(intent);
        super.onNewIntent(intent);
    }

    /**
     * Copies every stored setting into the views; it runs from onCreate and again after the reset
     * dialog restores defaults, so the screen always shows what is stored. Nothing is updated if
     * prefs is null.
     */
    public void initView()
    {
        if (null != appState.prefs)
        {
            isSimp = appState.prefs.getPreferenceIntValue("is_simp");
            isTone = appState.prefs.getPreferenceIntValue("is_tone");
            int isShowCantonese = appState.prefs.getPreferenceIntValue("show_cantonese");
            int isAutoPlay = appState.prefs.getPreferenceIntValue("auto_play");
            int isAutoDrop = appState.prefs.getPreferenceIntValue("auto_drop");
            int isLoop = appState.prefs.getPreferenceIntValue("is_loop");

            int isColor = appState.prefs.getPreferenceIntValue("color_highlight");
            int maxloop = appState.prefs.getPreferenceIntValue("max_loop");
            maxlast = appState.prefs.getPreferenceIntValue("last_result");
            int isShuffle = appState.prefs.getPreferenceIntValue("is_shuffle");
            int showloop = appState.prefs.getPreferenceIntValue("ShowLoop");
            int brownChar = appState.prefs.getPreferenceIntValue("TcScHighlight");
            boolean adFlag = appState.prefs.getPreferenceBooleanValue("adpop");
            Log.v(TAG, " SettingView"+adFlag);

            // The stored value 0 picks the first label and any other value picks the second; for
            // example, is_simp of 2 shows the traditional label.
            if (isSimp == 0)
            {
                simpSpinner.setText(simpString[0]);
            }
            else
            {
                simpSpinner.setText(simpString[1]);
            }
            if (isTone == 0)
            {
                toneSpinner.setText(toneString[0]);
            }
            else
            {
                toneSpinner.setText(toneString[1]);
            }
            // For each switch, only a stored 1 shows the box as checked; 0 or any other value
            // leaves it unchecked.
            if (isShowCantonese == 1)
            {
                showCan.setChecked(true);
            }
            else
            {
                showCan.setChecked(false);
            }
            if (isAutoPlay == 1)
            {
                autoPlay.setChecked(true);
            }
            else
            {
                autoPlay.setChecked(false);
            }
            if (isAutoDrop == 1)
            {
                autoDrop.setChecked(true);
            }
            else
            {
                autoDrop.setChecked(false);
            }
            if (isLoop == 1)
            {
                enableLoop.setChecked(true);
            }
            else
            {
                enableLoop.setChecked(false);
            }

            if (isColor == 1)
            {
                toneColor.setChecked(true);
            }
            else
            {
                toneColor.setChecked(false);
            }

            if (isShuffle == 1)
            {
                shuffleMode.setChecked(true);
            }
            else
            {
                shuffleMode.setChecked(false);
            }

            if (showloop == 1)
            {
                loopToggle.setChecked(true);
            }
            else
            {
                loopToggle.setChecked(false);
            }
            if (brownChar == 1)
            {
                brownCharacter.setChecked(true);
            }else{
                brownCharacter.setChecked(false);
            }
                // The ad-pop flag is stored as a boolean, so it is applied directly instead of
                // being compared with 1.
                ctv_adPop.setChecked(adFlag);

            // The two numbers are shown as plain text; onClick later reads this text back in
            // loopIdFunc, lastIdFunc and backFunc.
            editLoop.setText(String.valueOf(maxloop));
            editLast.setText(String.valueOf(maxlast));
        }
    }

    /**
     * Toggles first, then stores the new checked state as a boolean under "adpop", while the other
     * switches store 1 or 0.
     */
    public void adPop(){
        ctv_adPop.toggle();
        if (ctv_adPop.isChecked())
        {
            appState.prefs.setPreferenceBooleanValue("adpop",true);
        }else{
            appState.prefs.setPreferenceBooleanValue("adpop",false);
        }

    }

    @Override
    public void onClick(View v)
    {
        // Dispatches on the id of the clicked view; ids not listed fall to default and do nothing.
        switch (v.getId())
        {

        case R.id.backButton:
            backFunc();
            break;
        case R.id.helpButton:
            helpFunc();
            break;
        case R.id.btnPurchase:
            // The first tap on the purchase button hides the badge and saves that fact, so later
            // visits to the screen start with it hidden; the purchase dialog opens on every tap.
            if(!redTipsShown){
                redTips.setVisibility(View.GONE);
                redTipsShown = true;
                appState.prefs.setPreferenceBooleanValue("SettingRedTips", true);
            }
            showDialog(2);
            break;

        case R.id.learningmore_btn:
            Intent it = new Intent(this, ActivityMoreApp.class);
            startActivity(it);
            break;
        case R.id.llItem1:
            loopIdFunc();

            break;
        case R.id.llItem2:
            lastIdFunc();

            break;
        case R.id.llItem3:

            // Opens the picker in mode 0 with the current selection; its answer comes back to
            // onActivityResult under CHARACTER_CODE.
            Intent intent = new Intent(this, DisplayActivity.class);
            intent.putExtra("type", 0);
            intent.putExtra("selecterItem", isSimp);
            startActivityForResult(intent, CHARACTER_CODE);
            break;
        case R.id.llItem4:
            // Same picker in mode 1 for the tone display, answered under TONE_CODE.
            Intent intent2 = new Intent(this, DisplayActivity.class);
            intent2.putExtra("type", 1);
            intent2.putExtra("selecterItem", isTone);
            startActivityForResult(intent2, TONE_CODE);
            break;
        case R.id.btnHelp1:
            itemHelpFunc(1, v);
            break;
        case R.id.btnHelp2:
            itemHelpFunc(2, v);
            break;
        case R.id.btnHelp3:
            itemHelpFunc(3, v);
            break;
        case R.id.btnHelp4:
            itemHelpFunc(4, v);
            break;
        case R.id.showCan:

            showCanFunc();
            break;

        case R.id.autoPlay:
            autoPlayFunc();
            break;
        case R.id.autoDrop:
            autoDropFunc();
            break;

        case R.id.enableLoop:
            enableLoopFunc();
            break;

        case R.id.toneColor:
            toneColorFunc();
            break;

        case R.id.shuffleMode:
            shuffleModeFunc();
            break;

        case R.id.loopToggle:
            loopToggleFunc();
            break;

        case R.id.brownCharacters:
            brownCharactersFunc();
            break;
        case R.id.adPop:
            adPop();
            break;
        case R.id.btnHelp5:
            itemHelpFunc(5, v);
            break;
        case R.id.btnHelp6:
            itemHelpFunc(6, v);
            break;
        case R.id.btnHelp7:
            itemHelpFunc(7, v);
            break;
        case R.id.btnHelp8:
            itemHelpFunc(8, v);
            break;
        case R.id.btnHelp9:
            itemHelpFunc(9, v);
            break;
        case R.id.btnHelp10:
            itemHelpFunc(10, v);
            break;
        case R.id.btnHelp11:
            itemHelpFunc(11, v);
            break;
        case R.id.btnHelp12:
            itemHelpFunc(12, v);
            break;
        case R.id.btnHelp13:
            itemHelpFunc(13, v);
            break;

        case R.id.reDefault:
            // Dialog 1 asks for confirmation before restoring default settings.
            showDialog(1);
            break;
        case R.id.rePurchase:
                // Dialog 3 offers to restore an earlier purchase.
                showDialog(3);
            break;
        case R.id.tv_coryright:
            copyRight();
            break;

        default:
            break;
        }
    }

    private void copyRight()
    {
        final Dialog dialog = new Dialog(this,R.style.copyright_dialog);
        int width = this.getWindowManager().getDefaultDisplay().getWidth();
        LayoutParams params = new LayoutParams(width-60,LayoutParams.WRAP_CONTENT);
        LayoutInflater layoutInflater = (LayoutInflater)this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.copy_layout, null);
        Button btn = (Button)view.findViewById(R.id.btn_cp);
        // This cast requires btn_cp to sit inside a LinearLayout in copy_layout, or it fails with
        // a ClassCastException.
        LinearLayout.LayoutParams btn_params= (LinearLayout.LayoutParams) btn.getLayoutParams();
        btn_params.bottomMargin = 10;
        btn.setLayoutParams(btn_params);
        btn.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view, params);
        // Because the dialog cannot be cancelled, back presses and outside taps are ignored and
        // only the button closes it.
        dialog.setCancelable(false);
        dialog.show();

    }

    /**
     * Shows the help popup for one setting, centered over the window that holds v.
     */
    private void itemHelpFunc(int position, View v)
    {
        Log.v(TAG, "itemHelpFunc " + position);
         // The popup and its views are built only once; later calls just replace the title and
         // text.
         if (dialog == null)
        {

            View popupView = getLayoutInflater().inflate(R.layout.help_dialog, null);

            dialog = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            dialog.setTouchable(true);
            // An empty background drawable is set because, on older platform versions, PopupWindow
            // only dismisses on outside touches when it has a background.
            dialog.setBackgroundDrawable(new BitmapDrawable());
            // 设置点击窗口外边窗口消失
            dialog.setOutsideTouchable(true);
            dialogTitle = (TextView) popupView.findViewById(R.id.tvDialogTitle);
            dialogText = (TextView) popupView.findViewById(R.id.tvDialogText);

            btnOk = (Button) popupView.findViewById(R.id.btnOk);

            // All three popup texts use the typeface provided by SplashStartActivity.getFace.
            dialogTitle.setTypeface(SplashStartActivity.getFace(this));
            dialogText.setTypeface(SplashStartActivity.getFace(this));

            btnOk.setTypeface(SplashStartActivity.getFace(this));

            btnOk.setOnClickListener(new OnClickListener()
            {

                @Override
                public void onClick(View v)
                {

                    dialog.dismiss();

                }
            });

        }

        // Positions 1 to 13 match btnHelp1 to btnHelp13; any other position leaves the previous
        // topic's text in place.
        switch (position)
        {

        case 1:
            dialogTitle.setText(R.string.loop_length);
            dialogText.setText(R.string.dialog_text1);
            break;

        case 2:
            dialogTitle.setText(R.string.last_stats);
            dialogText.setText(R.string.dialog_text2);
            break;

        case 3:
            dialogTitle.setText(R.string.character_set);
            dialogText.setText(R.string.dialog_text3);
            break;

        case 4:
            dialogTitle.setText(R.string.tone_display);
            dialogText.setText(R.string.dialog_text4);
            break;

        case 5:
            dialogTitle.setText(R.string.show_cantonese);
            dialogText.setText(R.string.dialog_text5);
            break;

        case 6:
            dialogTitle.setText(R.string.auto_play_voice);
            dialogText.setText(R.string.dialog_text6);
            break;
        case 7:
            dialogTitle.setText(R.string.auto_drop);
            dialogText.setText(R.string.dialog_text7);

            break;

        case 8:
            dialogTitle.setText(R.string.enable_loop);
            dialogText.setText(R.string.dialog_text8);

            break;

        case 9:
            dialogTitle.setText(R.string.tone_colors);
            dialogText.setText(R.string.dialog_text9);

            break;

        case 10:
            dialogTitle.setText(R.string.shuffle_mode);
            dialogText.setText(R.string.dialog_text10);

            break;

        case 11:
            dialogTitle.setText(R.string.loop_toggle);
            dialogText.setText(R.string.dialog_text11);

            break;

        case 12:
            dialogTitle.setText(R.string.brown_characters);
            dialogText.setText(R.string.dialog_text12);

            break;
        case 13:
            dialogTitle.setText(R.string.character_frame);
            dialogText.setText(R.string.dialog_text13);

            break;

        default:
            break;
        }

        // update applies any pending changes before showAtLocation places the popup at the center
        // with no offset.
        dialog.update();
        dialog.showAtLocation(v, Gravity.CENTER, 0, 0);
    }

    private void helpFunc()
    {
        Intent intent = new Intent(this, ActivityHelp.class);
        startActivity(intent);
    }

    /**
     * Like the other switch handlers below, this toggles the box first and then stores 1 if it is
     * now checked or 0 if not.
     */
    private void autoPlayFunc()
    {
        autoPlay.toggle();
        if (autoPlay.isChecked())
            appState.prefs.setPreferenceFloatValue("auto_play", 1);
        else
            appState.prefs.setPreferenceFloatValue("auto_play", 0);
    }

    private void autoDropFunc()
    {
        // Turning auto drop on also calls delWordByHistory right away with the cached maxlast
        // count; turning it off only stores 0.
        autoDrop.toggle();
        if (autoDrop.isChecked())
        {
            appState.prefs.setPreferenceFloatValue("auto_drop", 1);
            appState.dbSet.delWordByHistory(maxlast);
        }
        else
            appState.prefs.setPreferenceFloatValue("auto_drop", 0);
    }

    private void enableLoopFunc()
    {
        enableLoop.toggle();
        if (enableLoop.isChecked())
            appState.prefs.setPreferenceFloatValue("is_loop", 1);
        else
            appState.prefs.setPreferenceFloatValue("is_loop", 0);
    }

    private void toneColorFunc()
    {
        toneColor.toggle();
        if (toneColor.isChecked())
            appState.prefs.setPreferenceFloatValue("color_highlight", 1);
        else
            appState.prefs.setPreferenceFloatValue("color_highlight", 0);
    }

    private void shuffleModeFunc()
    {
        shuffleMode.toggle();
        if (shuffleMode.isChecked())
            appState.prefs.setPreferenceFloatValue("is_shuffle", 1);
        else
            appState.prefs.setPreferenceFloatValue("is_shuffle", 0);
    }

    private void loopToggleFunc()
    {
        loopToggle.toggle();
        if (loopToggle.isChecked())
            appState.prefs.setPreferenceFloatValue("ShowLoop", 1);
        else
            appState.prefs.setPreferenceFloatValue("ShowLoop", 0);
    }

    private void brownCharactersFunc()
    {
        brownCharacter.toggle();
        if (brownCharacter.isChecked())
            appState.prefs.setPreferenceFloatValue("TcScHighlight", 1);
        else
            appState.prefs.setPreferenceFloatValue("TcScHighlight", 0);
    }


    private void showCanFunc()
    {
        showCan.toggle();
        if (showCan.isChecked())
            appState.prefs.setPreferenceFloatValue("show_cantonese", 1);
        else
            appState.prefs.setPreferenceFloatValue("show_cantonese", 0);
    }

    /**
     * Accepts last-stats values from 3 to 20 inclusive and opens SettingLastStats with the text as
     * the "lastStatsNum" string extra; for example, "2" or "21" only shows the toast, while "12"
     * opens the screen.
     */
    private void lastIdFunc()
    {
        
        String text = editLast.getText().toString();
        if(text.equals(null) || text.equals(""))
        {
            Toast.makeText(this, "Please input 3-20!", Toast.LENGTH_SHORT).show();
        }else{
        
            int num = new Integer(text);
            if ( num < 3 || num > 20)
            {
                Toast.makeText(this, "Please input 3-20!", Toast.LENGTH_SHORT).show();
            }else{
            Intent it = new Intent(this, SettingLastStats.class);
            it.putExtra("lastStatsNum", text);
            startActivity(it);
            }
        }
        
        
    }

    /**
     * Accepts loop values from 4 to 200 inclusive and opens SettingLoop with the text as
     * "loopNum"; for example, "3" shows the toast, while "150" opens the screen.
     */
    private void loopIdFunc()
    {
        String text = editLoop.getText().toString();
        if(text.equals(null) || text.equals("")){
            
            Toast.makeText(this, "Please input 4-10!", Toast.LENGTH_SHORT).show();
        }else{
            int num = new Integer(text);
            if ( num < 4 || num > 200)
            {
                Toast.makeText(this, "Please input 4-10!", Toast.LENGTH_SHORT).show();
            }else
            {
                 Intent it = new Intent(this, SettingLoop.class); 
                 it.putExtra("loopNum", text); 
                 startActivity(it); 
            }
        }
    }

    /**
     * Checks in this order: empty loop text, empty last text, loop range 4 to 200, then last range
     * 3 to 20. Only the first failure shows a toast, and the screen stays open.
     */
    private void backFunc()
    {
        String loopText = editLoop.getText().toString();
        String lastText = editLast.getText().toString();
        if(loopText.equals(null) || loopText.equals(""))
        {
            
            Toast.makeText(this, "Please input 4-10!", Toast.LENGTH_SHORT).show();
        }else if(lastText.equals(null) || lastText.equals("")){
            Toast.makeText(this, "Please input 3-20!", Toast.LENGTH_SHORT).show();
        }else{
            // Example: loop "8" with last "25" passes the loop check, fails the last check, and
            // nothing is saved.
            int loopNum = new Integer(loopText);
            int lastNum = new Integer(lastText);
            if (loopNum < 4 || loopNum > 200)
            {
                Toast.makeText(this, "Please input 4-10!", Toast.LENGTH_SHORT).show();
                
            }else if(lastNum < 3||lastNum > 20){
                Toast.makeText(this, "Please input 3-20!", Toast.LENGTH_SHORT).show();
            }else{
                // Only when both values are in range are last_result and max_loop stored before
                // ActivityMain is started.
                Intent it = new Intent(this, ActivityMain.class);
                try
                {
                    ((Contants) getApplicationContext()).prefs.setPreferenceFloatValue("last_result",
                            Integer.valueOf(lastText));
                    ((Contants) getApplicationContext()).prefs.setPreferenceFloatValue("max_loop",
                            Integer.valueOf(loopText));
                }
                catch (Exception e)
                {
                    ((Contants) getApplicationContext()).prefs.setPreferenceFloatValue("last_result",
                            Integer.valueOf(lastText));
                    ((Contants) getApplicationContext()).prefs.setPreferenceFloatValue("max_loop",
                            Integer.valueOf(loopText));
                }
                startActivity(it);
            } 
        } 
    }

    /**
     * The Activity calls this once per id and keeps the dialog for later showDialog calls, so the
     * views and listeners built here are reused each time. Ids 1, 2 and 3 are built here; any
     * other id is passed to super.
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog = null;
        final AlertDialog.Builder builder;

        if (id == 1)
        {
            builder = new AlertDialog.Builder(this);
            View view = getLayoutInflater().inflate(R.layout.dialog_warning, null);
            traversalView((ViewGroup) view);
            Button btnRestore = (Button) view.findViewById(R.id.yes);
            Button btnCancel = (Button) view.findViewById(R.id.cancel);

            btnRestore.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Resets the stored settings first, then redraws the views from them before
                    // closing.
                    appState.prefs.setDefaultValue();

                    initView();
                    dismissDialog(1);
                }
            });
            btnCancel.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dismissDialog(1);
                }
            });
            builder.setView(view);
            dialog = builder.create();
        }
        else if (id == 2)
        {
            builder = new AlertDialog.Builder(this);
            View view = getLayoutInflater().inflate(R.layout.morethan50, null);
            traversalView((ViewGroup) view);
            builder.setView(view);
            builder.setIcon(0);

            TextView dialogTitle = (TextView) view.findViewById(R.id.title);
            TextView dialogMsg = (TextView) view.findViewById(R.id.message);

            Button btnNo = (Button) view.findViewById(R.id.cancel);
            Button btnYes = (Button) view.findViewById(R.id.yes);
            String price = appState.prefs.getPreferenceStringValue(Contants.PRODUCT_PRICE);
            // The stored price replaces the yes button's layout text only when it is non-empty;
            // because the dialog is cached, this is read only when the dialog is first created.
            if (!price.equals(""))
            {
                btnYes.setText(price);
            }

            dialogTitle.setText(getString(R.string.character_purchase_title));
            dialogMsg.setText(getString(R.string.character_purchase_message));

            btnNo.setOnClickListener(new OnClickListener()
            {

                @Override
                public void onClick(View v)
                {

                    dismissDialog(2);
                }
            });
            btnYes.setOnClickListener(new OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // Stops and drops any existing helper, then makes a fresh one. The purchase
                    // itself starts only when handlerPurchase receives message 1000.
                    dismissDialog(2);
                    if (null != purchaseUtil)
                    {
                        purchaseUtil.stopPurchase();
                        purchaseUtil = null;
                    }
                    purchaseUtil = new PurchaseUtils(SettingView.this);
                    purchaseUtil.initPurchase(null);
                    purchaseUtil.setHandler(handlerPurchase, true);
                }
            });

            dialog = builder.create();
        }
        else if (id == 3)
        {
            builder = new AlertDialog.Builder(this);
            View view = getLayoutInflater().inflate(R.layout.morethan50, null);
            traversalView((ViewGroup) view);
            builder.setView(view);
            builder.setIcon(0);

            TextView dialogTitle = (TextView) view.findViewById(R.id.title);
            TextView dialogMsg = (TextView) view.findViewById(R.id.message);

            Button btnNo = (Button) view.findViewById(R.id.cancel);
            Button btnYes = (Button) view.findViewById(R.id.yes);

            dialogTitle.setText(getString(R.string.character_rePurchase_title));
            dialogMsg.setText(getString(R.string.character_rePurchase_message));
            // Dialog 3 reuses the purchase layout but relabels both buttons for the restore flow.
            btnNo.setText(getString(R.string.cancel));
            btnYes.setText(getString(R.string.restore));
            btnNo.setOnClickListener(new OnClickListener()
            {

                @Override
                public void onClick(View v)
                {

                    dismissDialog(3);
                }
            });
            btnYes.setOnClickListener(new OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    dismissDialog(3);
                    if (null != purchaseUtil)
                    {
                        purchaseUtil.stopPurchase();
                        purchaseUtil = null;
                    }
                    purchaseUtil = new PurchaseUtils(SettingView.this);
                    purchaseUtil.initPurchase(null);
                    // Registers handlerRePurchase; the inventory query runs only when that handler
                    // receives message 2000.
                    purchaseUtil.setIsClickRePurchase(handlerRePurchase, true);
                }
            });

            dialog = builder.create();
        }
        else
        {

            dialog = super.onCreateDialog(id);
        }

        return dialog;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only results equal to -1, the platform's RESULT_OK, are handled; cancelled results
        // change nothing.
        if (resultCode == -1)
        {
            switch (requestCode)
            {
            case CHARACTER_CODE:
                if (null != data)
                {
                    // A result without the extra counts as selection 0; the value is saved under
                    // is_simp and the label is refreshed the same way initView does it.
                    isSimp = data.getIntExtra("selecterItem", 0);
                    appState.prefs.setPreferenceFloatValue("is_simp", isSimp);
                    if (isSimp == 0)
                    {
                        simpSpinner.setText(simpString[0]);
                    }
                    else
                    {
                        simpSpinner.setText(simpString[1]);
                    }

                }
                break;
            case TONE_CODE:
                if (null != data)
                {
                    // Same flow for the tone picker, saving under is_tone.
                    isTone = data.getIntExtra("selecterItem", 0);
                    appState.prefs.setPreferenceFloatValue("is_tone", isTone);
                    if (isTone == 0)
                    {
                        toneSpinner.setText(toneString[0]);
                    }
                    else
                    {
                        toneSpinner.setText(toneString[1]);
                    }
                }
                break;
            /* 购买返回 */
            case 1001:
                Utils.CreateText();
                Utils.print("SettingView:requestCode:"+requestCode+",resultCode:"+resultCode);
                String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                Utils.print("SettingViewonActivityResult:onActivityResult-1");
                // A non-null purchase record marks the purchase as done and hides the purchase
                // button now; the surrounding fmPurchase frame stays hidden from the next onCreate
                // on, because purchaseSuccess is now set.
                if(purchaseData != null){
                    appState.prefs.setPreferenceBooleanValue("purchaseSuccess", true);
                    btnPurchase.setVisibility(View.GONE);
                    Utils.print("SettingViewonActivityResult:onActivityResult-2");
                }
                break;
            

            default:
                break;
            }

        }
        
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Stops whichever purchase helper is current, including one built by dialog 2 or 3.
        if (null != purchaseUtil)
        {
            purchaseUtil.stopPurchase();
            purchaseUtil = null;
        }

    }

    /**
     * On message 1000 it buys the item whose id comes from the product field made in onCreate;
     * other messages are ignored.
     */
    private Handler handlerPurchase = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if (msg.what == 1000)
            {
                purchaseUtil.buyItem(product.getPriceAndroid());
            }
        }
    };
    /**
     * On message 2000 it starts restorePurchases; other messages are ignored.
     */
    private Handler handlerRePurchase = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if (msg.what == 2000)
            {
                restorePurchases();
            }
        }
    };

    /**
     * Shows a progress dialog, created once and then reused, and starts an inventory query through
     * purchaseUtil, which the restore dialog has just rebuilt. Each outcome sends a message to
     * handler, and every message that is sent dismisses the progress dialog.
     */
    public void restorePurchases()
    {
        if (null == progressDialog) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.show();
        IabHelper.QueryInventoryFinishedListener mqueryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
            public void onQueryInventoryFinished(final IabResult result, final Inventory inventory) {
                // The result is checked on a worker thread that touches no views; it only writes
                // prefs and sends messages to handler.
                new Thread()
                {
                    @Override
                    public void run()
                    {
                        if (result.isFailure()) {
                            // A failure with response 3 sends -2 (the no-account message); any
                            // other failure sends -1.
                            if (null != result && result.getResponse() == 3) {
                                handler.sendEmptyMessage(-2);
                            } else {
                                handler.sendEmptyMessage(-1);
                            }
                        } else {
                            boolean finish = false;
                            // This local Product hides the field; its id is the one checked
                            // against the restored inventory.
                            Product product = new Product();
                            if (inventory.hasPurchase(product.getPriceAndroid())) {
                                appState.prefs.setPreferenceBooleanValue("purchaseSuccess", true);
                                finish = true;
                            }
                            // Success without a matching purchase is still reported as -1, the
                            // same as a failure.
                            if (finish) {
                                handler.sendEmptyMessage(1);
                            } else {
                                handler.sendEmptyMessage(-1);
                            }
                        }
                    }
                }.start();
            }
        };
        purchaseUtil.restorePurchase(mqueryFinishedListener);
    }

    /**
     * Created as a field while the activity is built, so its messages are handled on the main
     * thread, where the progress dialog and toasts can be touched.
     */
    private android.os.Handler handler = new android.os.Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {

            switch (msg.what)
            {
            // Each case dismisses the progress dialog and shows a short toast whose default view
            // is replaced by a centered TextView: restore_success for 1, restore_failure for -1
            // and no_google_account for -2.
            case 1:
                progressDialog.dismiss();
                Toast toast = Toast.makeText(SettingView.this, "", Toast.LENGTH_SHORT);
                TextView textView = new TextView(SettingView.this);
                textView.setBackgroundResource(R.drawable.tips_bg2);
                textView.setTextColor(Color.BLACK);
                textView.setGravity(Gravity.CENTER);
                textView.setText(R.string.restore_success);
                toast.setView(textView);
                toast.show();
                break;
            case -1:
                progressDialog.dismiss();
                Toast toast1 = Toast.makeText(SettingView.this, "", Toast.LENGTH_SHORT);
                TextView textView1 = new TextView(SettingView.this);
                textView1.setBackgroundResource(R.drawable.tips_bg2);
                textView1.setTextColor(Color.BLACK);
                textView1.setGravity(Gravity.CENTER);
                textView1.setText(R.string.restore_failure);
                toast1.setView(textView1);
                toast1.show();
                break;
            case -2:
                progressDialog.dismiss();
                Toast toast2 = Toast.makeText(SettingView.this, "", Toast.LENGTH_SHORT);
                TextView textView2 = new TextView(SettingView.this);
                textView2.setBackgroundResource(R.drawable.tips_bg2);
                textView2.setTextColor(Color.BLACK);
                textView2.setGravity(Gravity.CENTER);
                textView2.setText(R.string.no_google_account);
                toast2.setView(textView2);
                toast2.show();
                break;
            default:
                break;
            }

        }
    };
}
