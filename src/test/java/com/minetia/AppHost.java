package com.minetia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's part of starting the app, as Android would do it: a device with free storage, the
 * manifest's launcher activity launched, the splash's task let finish, and each activity that the
 * app starts brought up. `mvn -q test -Dtest=AppHost` runs the start and prints the screen reached.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

	/** Gives the data partition about 1 GiB free, as a device with storage has. */
	public static void deviceWithStorage() {
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 262144, 262144, 262144);
	}

	/** Launches the manifest's launcher activity and returns the activity the app then opens. */
	public static Activity launch() {
		deviceWithStorage();
		Context context = RuntimeEnvironment.getApplication();
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity splash = start(launcher);
		return next(splash, 10000);
	}

	/** Creates, starts and resumes the activity that the intent names. */
	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) {
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
			return controller.setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Runs the main looper until the activity starts another one (or the time runs out), then
	 * brings that one up.
	 */
	public static Activity next(Activity from, long timeoutMillis) {
		long end = System.currentTimeMillis() + timeoutMillis;
		Intent intent;
		while ((intent = shadowOf(from).getNextStartedActivity()) == null) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("no activity started by " + from);
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		return start(intent);
	}

	/** Taps the view and brings up the activity that the tap starts. */
	public static Activity click(Activity from, int id) {
		from.findViewById(id).performClick();
		return next(from, 5000);
	}

	/** Taps a row of the list view group and brings up the activity that the tap starts. */
	public static Activity clickRow(Activity from, int listId, int index) {
		((ViewGroup) from.findViewById(listId)).getChildAt(index).performClick();
		return next(from, 5000);
	}

	/** The texts of the visible text views on the activity's screen, in layout order. */
	public static List<String> texts(Activity activity) {
		List<String> texts = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}

	@Test
	public void start() {
		Activity reached = launch();
		System.out.println("Reached: " + reached.getClass().getName());
		for (String text : texts(reached)) {
			System.out.println("  " + text);
		}
	}
}
