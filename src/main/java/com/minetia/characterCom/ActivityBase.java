/*
 * Base activity for the app's screens. It swaps text views to the typefaces from
 * SplashStartActivity, runs UpdateServiceImpl while a screen is shown, and finishes when the exit
 * broadcast arrives. Each resume checks an open counter and the days since install, and shows the
 * rate dialog (id 300) while has_rate is unset. That dialog's yes button leads to the comments
 * dialog (id 500), and both dialogs come from onCreateDialog. fromBack is set in onStop when
 * another package's task is on top, and it lets the next onResume count one open.
 */
package com.minetia.characterCom;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.minetia.character.SplashStartActivity;
import com.minetia.character.upgrade.UpdateServiceImpl;
import com.minetia.characterFree.R;

import java.util.List;

public class ActivityBase extends Activity {

	/**
	 * Action string the exit receiver listens for; sending it finishes any ActivityBase whose
	 * receiver is registered.
	 */
	public static final String ACTION_BIGRAM_EXIT_APP = "com.minetia.bigram.exitAPP";
	/**
	 * True until the first onResume has run the typeface pass and started the update service, so
	 * both happen once per instance.
	 */
	private boolean isFirstInit = true;
	
	/**
	 * Set by onStop when the app has gone to the background; the next onResume consumes it to
	 * count one more open.
	 */
	public boolean fromBack = false;

	/**
	 * Shows the string as a long toast from any thread; the splash screens call it from their
	 * database task.
	 */
	protected void toastOnUiThread(final int text) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(ActivityBase.this, getString(text), Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
	}

	@Override
	protected void onStart() {
		super.onStart();
		registerReceiver(bigramExitReceiver, new IntentFilter(
				ACTION_BIGRAM_EXIT_APP));
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isFirstInit) {
			View view = getWindow().getDecorView();
			if (view != null && view instanceof ViewGroup) {
				traversalView((ViewGroup) view);
			}
			// Matches on the simple class name, so a splash screen never starts the update
			// service, while onStop stops it for every subclass.
			if (!getClass().getSimpleName().contains("SplashStartActivity")) {
				Intent intent = new Intent(this, UpdateServiceImpl.class);
				startService(intent);
			}
			isFirstInit = false;
		}
		
		PreferencesWrapper pref = new PreferencesWrapper(this);
		
		// Only a return from the background counts as an open, so moving between screens inside
		// the app leaves open_time unchanged.
		if (fromBack) {
			
			int openTime = pref
					.getPreferenceIntValue("open_time");
			openTime++;
			pref.setPreferenceFloatValue("open_time",
					openTime);
			fromBack = false;
		}
		
		int openTime = pref
				.getPreferenceIntValue("open_time");
		// install_time must hold a decimal millisecond timestamp; Long.valueOf throws
		// NumberFormatException on null or other text.
		long installTime = Long.valueOf(pref
				.getPreferenceStringValue("install_time"));
		boolean hasRate = pref
				.getPreferenceBooleanValue("has_rate");
		long nowTime = System.currentTimeMillis();
		// Whole days since install, truncated: 1,382,400,000 ms gives 16, while 14.9 days gives 14
		// and does not yet pass the 15-day check.
		long takeTime = (nowTime - installTime) / 1000 / 60 / 60 / 24;
		Log.v("ActivityBase", "openTime="+openTime+",takeTime="+takeTime+",hasRate="+hasRate);
		// Example: openTime 30, takeTime 15 and has_rate false on a non-splash screen shows dialog
		// 300; once has_rate is true the prompt no longer appears.
		if (openTime >= 30 && takeTime >= 15 && !hasRate
				&& !(this instanceof SplashStartActivity)) {
			
			showDialog(300);
		}
		
		}

	@Override
	protected void onStop() {
			
		super.onStop();
		Intent intent = new Intent(this, UpdateServiceImpl.class);
		stopService(intent);
		// When the top task belongs to another package, the next resume is treated as a return
		// from the background.
		if (isApplicationOnBackground(this)) {
			fromBack = true;
		}
		

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bigramExitReceiver != null) {
			unregisterReceiver(bigramExitReceiver);
		}
	}

	/**
	 * Finishes only this activity, but each live subclass holds its own receiver, so one broadcast
	 * closes all of them.
	 */
	private BroadcastReceiver bigramExitReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	/**
	 * Rate prompt (id 300), sized to the screen width minus 40 pixels, e.g. 440 on a 480-pixel
	 * display. Yes opens the comments dialog before dismissing this one; no sets has_rate so the
	 * prompt stops.
	 */
	public Dialog rateDialog(Context context) {
		View view = LayoutInflater.from(this).inflate(R.layout.rate_dialog, null);
		// The inflated layout is not part of the window yet, so fonts are applied here rather than
		// by the decor-view pass in onResume.
		traversalView((ViewGroup) view);
		Dialog builder = new Dialog(this,R.style.ad_dialog);
		int width = getWindowManager().getDefaultDisplay().getWidth();
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width-40, ViewGroup.LayoutParams.WRAP_CONTENT);
		builder.setContentView(view, params);
		Button btn_yes = (Button) view.findViewById(R.id.rate_yes);
		Button btn_no = (Button) view.findViewById(R.id.rate_no);
		btn_yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(500);
				dismissDialog(300);
			}
		});
		btn_no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new PreferencesWrapper(ActivityBase.this)
						.setPreferenceBooleanValue(
								"has_rate", true);
				dismissDialog(300);
			}
		});
		return builder;
	}
	
	
	/**
	 * Comments dialog (id 500). The store button and cancel both set has_rate. The remind button
	 * only dismisses, so the prompt can reappear on a later resume.
	 */
	private Dialog buildCommentsDialog(Context context) {
		View textDialogView = LayoutInflater.from(this).inflate(
				R.layout.dialog_comments, null);
		traversalView((ViewGroup) textDialogView);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(textDialogView);
		builder.setIcon(0);
		Button rateButton = (Button) textDialogView
				.findViewById(R.id.shufflemode);
		Button remindButton = (Button) textDialogView
				.findViewById(R.id.normalmode);
		Button cancelButton = (Button) textDialogView.findViewById(R.id.cancel);
		rateButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				new PreferencesWrapper(ActivityBase.this)
						.setPreferenceBooleanValue(
								"has_rate", true);
				Intent intent = new Intent("android.intent.action.VIEW");
				if (Contants.isFree == 0) {
					intent.setData(Uri.parse("market://details?id=com.minetia.characterFree"));
				} else {
					intent.setData(Uri.parse("market://details?id=com.minetia"));
				}
				startActivity(intent);
				dismissDialog(500);

			}

		});

		remindButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dismissDialog(500);
				
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				new PreferencesWrapper(ActivityBase.this)
						.setPreferenceBooleanValue(
								"has_rate", true);
				dismissDialog(500);

			}
		});
		return builder.create();

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		
		return id == 500 ? buildCommentsDialog(this) : id == 300 ? rateDialog(this) : super.onCreateDialog(id);
	}

	public boolean isFirstInit() {
		return isFirstInit;
	}

	/**
	 * Walks the tree depth-first, recursing into each ViewGroup. A TextView, buttons included,
	 * that uses DEFAULT_BOLD gets the bold app face; one that carries neither app face gets the
	 * regular face. The five name views are skipped.
	 */
	public void traversalView(ViewGroup vg) {
		for (int i = 0; i < vg.getChildCount(); i++) {
			View view = vg.getChildAt(i);
			if (view instanceof ViewGroup) {
				traversalView((ViewGroup) view);
			} else if (view instanceof TextView) {
				// character name views keep their own typeface
				if(view.getId() == R.id.wordName || view.getId() == R.id.wordName2 || view.getId() == R.id.wordName1 || view.getId() == R.id.scName || view.getId() == R.id.tcName){
					
				}else{
					TextView tv = (TextView) view;
					Log.v("BaseActivity", "TextViewId="+view.getId());
					if (Typeface.DEFAULT_BOLD.equals(tv.getTypeface())) {
						tv.setTypeface(SplashStartActivity.getFaceBold(this));
					} else if (!SplashStartActivity.getFaceBold(this).equals(tv.getTypeface())
							&& !SplashStartActivity.getFace(this).equals(tv.getTypeface())) {
						tv.setTypeface(SplashStartActivity.getFace(this));
					}
				}
				
			}
		}
	}
	
	// Determine whether the program is running in background
    public boolean isApplicationOnBackground(final Context context){
        // Returns false only when the top task's top activity belongs to this package; an empty
        // task list counts as background.
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List <ActivityManager.RunningTaskInfo> tasks=am.getRunningTasks(1);
        String mPackageName;
        mPackageName = context.getPackageName();
        if(!tasks.isEmpty())
        {
        	ComponentName topActivity=tasks.get(0).topActivity;
            Log.e("aaa", topActivity.getPackageName());

            if(mPackageName.equals(topActivity.getPackageName())){
                return false;
            }
        }
        return true;
    }

	
}
