/*
 * Checks the screen that sets the auto-drop threshold. Simulated touches drag a wheel, the choice
 * is saved as last_result, Settings shows it, and the auto-drop toggle then drops a word answered
 * correctly that many times. drag sends a down event, ten moves 500 ms apart and an up event, all
 * at the view's horizontal center, so the slow gesture settles on an item instead of flinging.
 */
package com.minetia.characterCom;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.minetia.AppHost;
import com.minetia.characterFree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingLastStatsTest {

	/** Drags the wheel by dy pixels, slowly (no fling), as a finger does. */
	private static void drag(View wheel, float dy) {
		long t = SystemClock.uptimeMillis();
		float x = wheel.getWidth() / 2f;
		float y = wheel.getHeight() / 2f;
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			// Each move covers another tenth of dy, 500 ms after the previous one, and the up
			// event ends at the full dy at 5500 ms.
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 500, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
		}
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 5500, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	@Test
	public void draggingTheWheelSetsTheThresholdAndSettingsShowIt() {
		SettingView settings = SettingViewTest.openSettings();
		settings.findViewById(R.id.llItem2).performClick();
		Activity lastStats = AppHost.next(settings, 5000);
		assertEquals(lastStats.getString(R.string.last_stats_length), SettingViewTest.text(lastStats, R.id.tvTitle));

		View wheel = lastStats.findViewById(R.id.lastStats);
		// Dragging up brings the later numbers to the middle: from 4 two items on to 6.
		drag(wheel, -wheel.getHeight() * 2f / 5);
		// The value is saved when the drag is released.
		assertEquals(6, SettingViewTest.prefs(lastStats).getPreferenceIntValue("last_result"));
		// Dragging down a little less than one item settles back on 5.
		drag(wheel, wheel.getHeight() / 5f * 0.7f);
		assertEquals(5, SettingViewTest.prefs(lastStats).getPreferenceIntValue("last_result"));
		lastStats.findViewById(R.id.btnBack).performClick();

		Activity shown = AppHost.next(lastStats, 5000);
		assertEquals("5", SettingViewTest.text(shown, R.id.lastId));
	}

	@Test
	public void autoDropUsesTheThresholdSetOnTheWheel() {
		SettingView settings = SettingViewTest.openSettings();
		settings.findViewById(R.id.llItem2).performClick();
		Activity lastStats = AppHost.next(settings, 5000);
		((kankan.wheel.widget.WheelView) lastStats.findViewById(R.id.lastStats)).setCurrentItem(0);
		lastStats.findViewById(R.id.btnBack).performClick();
		Activity shown = AppHost.next(lastStats, 5000);
		DbAdapterWord db = ((Contants) shown.getApplicationContext()).getDb();
		for (int i = 0; i < 3; i++) {
			// Three correct answers for word 4, with the same arguments SettingViewTest uses for
			// correct rows.
			db.addWordHistory("4", "1", "0");
		}

		// auto_drop starts at 1, so the first click turns it off and the second turns it on.
		// Turning it on drops word 4, since its 3 correct answers reach the threshold of 3.
		shown.findViewById(R.id.autoDrop).performClick();
		shown.findViewById(R.id.autoDrop).performClick();

		assertEquals("3", SettingViewTest.text(shown, R.id.lastId));
		assertEquals(1, db.getSearchWordByIdProfile("4").is_Drop);
	}
}
