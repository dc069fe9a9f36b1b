/*
 * Shows an update prompt as a dialog-themed activity, driven by three intent extras: type, message
 * and replacement package name. Type 1 gets a two-button layout whose buttons both close it; type
 * 0 gets a one-button layout whose button opens the store page without closing, and Back is
 * ignored. Any other type reuses that one-button layout, and its button only closes. Subclasses
 * can swap in XML layouts by overriding the id getters; otherwise the layouts are built in code.
 */
package com.minetia.character.upgrade;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

/**
 * UpdateDialog class responsible for showing forced update and normal update
 * dialog
 */
public class UpdateDialog extends Activity {
	/**
	 * Extra keys that UpdateService.showDialog fills, so both classes must keep using these
	 * constants.
	 */
	public static final String DIALOG_TYPE = "type";
	public static final String DIALOG_MESSAGE = "message";
	public static final String DIALOG_NEWPACKAGENAME = "newPackageName";

	private TextView tvMessage;
	private Button btnCancel, btnOK;
	private TextView tvTitle;
	/**
	 * Holds the type extra read in onCreate; a missing extra leaves 0, which is the forced
	 * behaviour.
	 */
	private int type = 0;

	/**
	 * Back is swallowed only for type 0, so the forced prompt cannot be dismissed this way.
	 */
	public void onBackPressed() {
		if (type != 0) {
			super.onBackPressed();
		}
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		// requestFeature must run before setContentView, or Android throws.
		window.requestFeature(Window.FEATURE_NO_TITLE);// 消除title
		Intent intent = getIntent();
		type = intent.getIntExtra(DIALOG_TYPE, 0);
		String message = intent.getStringExtra(DIALOG_MESSAGE);
		final String newPackageName = intent
				.getStringExtra(DIALOG_NEWPACKAGENAME);
		setTheme(android.R.style.Theme_Dialog);
		// Only type 1 picks the normal layout; types 0, 2 and any other value use the forced
		// layout.
		if (type == 1) {
			int layoutId = getNormalLayoutId();
			// The layout id getters return 0 by default, which here means build the layout in
			// code.
			if (layoutId == 0) {
				setContentView(getDefaultNormalLayout());
			} else {
				//如果layoutId正常，
				//取消屏幕默认背景，以免出现黑色边框 
				window.setBackgroundDrawableResource(android.R.color.transparent);
				setContentView(layoutId);
			}
		} else {
			int layoutId = getForcedLayoutId();
			if (layoutId == 0) {
				setContentView(getDefaultForcedLayout());
			} else {
				//如果layoutId正常，
				//取消屏幕默认背景，以免出现黑色边框 
				window.setBackgroundDrawableResource(android.R.color.transparent);
				setContentView(layoutId);
			}
		}
		//设置dialog宽度为屏幕宽度
		WindowManager.LayoutParams lp = window.getAttributes();
		// The width is the screen width minus 20dp, e.g. 1080px at density 3 gives 1080 - 60 =
		// 1020px.
		lp.width = (int) (this.getResources().getDisplayMetrics().widthPixels - 20 * this
				.getResources().getDisplayMetrics().density);
		window.setAttributes(lp);
		// The built-in layouts already set tvMessage and btnOK as they build, so these lookups run
		// only with a subclass layout, and getTextViewId and getOkId must then be overridden to
		// match it.
		if (tvMessage == null)
			tvMessage = (TextView) findViewById(getTextViewId());
		tvMessage.setText(message);
		if (btnOK == null)
			btnOK = (Button) findViewById(getOkId());
		if (type == 0) {
			btnOK.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// An empty or missing package name opens the store page of this app's own
					// package.
					if (TextUtils.isEmpty(newPackageName)) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("market://details?id="
								+ getPackageName()));
						startActivity(intent);
					} else {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("market://details?id="
								+ newPackageName));
						startActivity(intent);
					}
				}
			});
		} else if (type == 1) {
			btnOK.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (TextUtils.isEmpty(newPackageName)) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("market://details?id="
								+ getPackageName()));
						startActivity(intent);
					} else {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("market://details?id="
								+ newPackageName));
						startActivity(intent);
					}
					// Unlike type 0, the normal prompt closes after launching the store.
					finish();
				}
			});
			// The Later button is looked up only for type 1, the only type whose layout has one.
			if (btnCancel == null)
				btnCancel = (Button) findViewById(getCancelId());
			btnCancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			
		}else{
			// For type 2 and any other type, the single button just closes the dialog.
			btnOK.setOnClickListener(new Button.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	/**
	 * 强制升级layout，Java代码封装layout <br>
	 * UI可继承UpdateDialog，<br>
	 * 然后通过覆盖getForcedLayoutId()，<br>
	 * 返回R.layout.xxx.layout，<br>
	 * 并根据要求覆盖其它方法，<br>
	 * 完成个性化开发Dialog <br>
	 */
	private View getDefaultForcedLayout() {
		LinearLayout linearLayout = new LinearLayout(this);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		linearLayout.setLayoutParams(lp);
		float density = getResources().getDisplayMetrics().density;
		// Sizes are in dp scaled by density, e.g. 10dp at density 2 gives 20px of padding.
		linearLayout.setPadding(0, (int) (10 * density), 0, (int) (10 * density));
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		// 创建 tv 的布局参数
		LayoutParams tvlp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		TextView tvTitle = new TextView(this);
		tvTitle.setTextColor(Color.WHITE);
		tvTitle.setTextSize(18);
		tvTitle.setText("Better Version Available!");
		tvTitle.setLayoutParams(tvlp);
		linearLayout.addView(tvTitle);

		//分隔线
		View view = new View(this);
		// The divider is 1dp high, with 10dp margins above and below.
		LayoutParams viewLp = new LayoutParams(LayoutParams.MATCH_PARENT,
				(int) (1 * density));
		viewLp.bottomMargin = (int) (10 * density);
		viewLp.topMargin = (int) (10 * density);
		view.setBackgroundColor(Color.GRAY);
		view.setLayoutParams(viewLp);
		linearLayout.addView(view);

		// Assigning the field here lets onCreate skip its findViewById lookup.
		tvMessage = new TextView(this);
		tvMessage.setPadding(0, (int) (10 * density), 0, (int) (10 * density));
		tvMessage.setTextColor(Color.WHITE);
		tvMessage.setTextSize(16);
		tvMessage.setLayoutParams(tvlp);
		linearLayout.addView(tvMessage);

		LinearLayout.LayoutParams lpbtnOK = new LinearLayout.LayoutParams(
				(int) (100 * density), LayoutParams.WRAP_CONTENT);
		btnOK = new Button(this);
		btnOK.setText("Update Now!");
		btnOK.setLayoutParams(lpbtnOK);
		linearLayout.addView(btnOK);
		return linearLayout;
	}


	/**
	 * 普通升级layout，Java代码封装layout <br>
	 * UI可继承UpdateDialog，<br>
	 * 然后通过覆盖getNormalLayoutId()，<br>
	 * 返回R.layout.xxx.layout，<br>
	 * 并根据要求覆盖其它方法，<br>
	 * 完成个性化开发Dialog <br>
	 */
	private View getDefaultNormalLayout() {
		LinearLayout linearLayout = new LinearLayout(this);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		linearLayout.setLayoutParams(lp);
		float density = getResources().getDisplayMetrics().density;
		linearLayout.setPadding(0, (int) (10 * density), 0, (int) (10 * density));
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		// 创建 tv 的布局参数
		LayoutParams tvlp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		TextView tvTitle = new TextView(this);
		tvTitle.setTextColor(Color.WHITE);
		tvTitle.setTextSize(18);
		tvTitle.setText("Better Version Available!");
		tvTitle.setLayoutParams(tvlp);
		linearLayout.addView(tvTitle);

		View view = new View(this);
		LayoutParams viewLp = new LayoutParams(LayoutParams.MATCH_PARENT,
				(int) (1 * density));
		viewLp.bottomMargin = (int) (10 * density);
		viewLp.topMargin = (int) (10 * density);
		view.setBackgroundColor(Color.GRAY);
		view.setLayoutParams(viewLp);
		linearLayout.addView(view);

		tvMessage = new TextView(this);
		// The normal layout gives the message 20dp padding, twice the forced layout's 10dp.
		tvMessage.setPadding(0, (int) (20 * density), 0, (int) (20 * density));
		tvMessage.setTextColor(Color.WHITE);
		tvMessage.setTextSize(16);
		tvMessage.setLayoutParams(tvlp);
		linearLayout.addView(tvMessage);

		// The row wraps its content, so the parent's center_horizontal gravity centres both
		// buttons together.
		LinearLayout llButton = new LinearLayout(this);
		llButton.setLayoutParams(tvlp);
		llButton.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout.LayoutParams lpbtnCancel = new LinearLayout.LayoutParams(
				 LayoutParams.WRAP_CONTENT
				, LayoutParams.WRAP_CONTENT);
		lpbtnCancel.width = (int) (120 * density);
		btnCancel = new Button(this);
		btnCancel.setText("Later");
		btnCancel.setLayoutParams(lpbtnCancel);
		llButton.addView(btnCancel);
		
		LinearLayout.LayoutParams lpbtnOK = new LinearLayout.LayoutParams(
				 LayoutParams.WRAP_CONTENT
				, LayoutParams.WRAP_CONTENT);
		lpbtnOK.width = (int) (120 * density);
		btnOK = new Button(this);
		btnOK.setText("Update Now!");
		// A 40dp left margin separates Update Now from Later.
		lpbtnOK.setMargins((int) (40 * density), 0, 0, 0);
		btnOK.setLayoutParams(lpbtnOK);
		llButton.addView(btnOK);
		linearLayout.addView(llButton);

		return linearLayout;
	}

	// -----------------------------------------------------------------------------------------------------------
	/**
	 * 返回强制升级layout.xml 的id
	 */
	protected int getForcedLayoutId() {
		// Return a nonzero layout resource id to replace the built-in forced layout.
		return 0;
	}

	/**
	 * 返回普通升级layout.xml 的id
	 */
	protected int getNormalLayoutId() {
		return 0;
	}

	/**
	 * 返回普通升级layout.xml 中Cancel button的id
	 */
	protected int getCancelId() {
		// Read only for type 1 when a custom normal layout is used.
		return 0;
	}

	/**
	 * 返回普通升级或强制升级layout.xml中确认button 的id
	 */
	protected int getOkId() {
		return 0;
	}

	/**
	 * 返回升级Message的TextView 的id
	 */
	protected int getTextViewId() {
		return 0;
	}
}
