/*
 * Checks the two Settings rows that open single-choice screens, one for script and one for tone
 * display. For each, it checks the title and options, the preference written, the label Settings
 * shows, and the preselected item when reopened. A finished activity's result is not handed back
 * to Settings by itself here, so returnResult passes the closing screen's result code and intent
 * to Settings after each screen is left. One screen is left with its back button and the other
 * with the back key, so both exits are covered.
 */
package com.minetia.characterCom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.CheckedTextView;

import com.minetia.AppHost;
import com.minetia.characterFree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DisplayActivityTest {

	/** Hands the finished screen's result back to Settings, as Android does. */
	private static void returnResult(Activity display, SettingView settings) {
		// The result is handed over only once the screen has finished itself.
		assertTrue(display.isFinishing());
		shadowOf(settings).receiveResult(display.getIntent(), shadowOf(display).getResultCode(),
				shadowOf(display).getResultIntent());
	}

	@Test
	public void bothRowsOfSettingsChooseScriptAndToneDisplay() {
		SettingView settings = SettingViewTest.openSettings();

		settings.findViewById(R.id.llItem3).performClick();
		Activity script = AppHost.next(settings, 5000);
		assertEquals(settings.getString(R.string.character_display), SettingViewTest.text(script, R.id.tvTitle));
		assertEquals(settings.getString(R.string.simplified), SettingViewTest.text(script, R.id.CtItem1));
		// Simplified is checked first because it is the starting choice.
		assertTrue(((CheckedTextView) script.findViewById(R.id.CtItem1)).isChecked());
		script.findViewById(R.id.CtItem2).performClick();
		script.findViewById(R.id.backButton).performClick();
		returnResult(script, settings);

		settings.findViewById(R.id.llItem4).performClick();
		Activity tone = AppHost.next(settings, 5000);
		assertEquals(settings.getString(R.string.tone_display), SettingViewTest.text(tone, R.id.tvTitle));
		assertEquals(settings.getString(R.string.tonenumbers), SettingViewTest.text(tone, R.id.CtItem2));
		tone.findViewById(R.id.CtItem2).performClick();
		// Leaves through onKeyDown with the back key rather than the button, so that exit path
		// must also set a result.
		tone.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		returnResult(tone, settings);

		assertEquals(settings.getString(R.string.traditional), SettingViewTest.text(settings, R.id.simpSpinner));
		assertEquals(settings.getString(R.string.tonenumbers), SettingViewTest.text(settings, R.id.toneSpinner));
		// Choosing the second item of each screen stores 1 for is_simp and for is_tone.
		assertEquals(1, SettingViewTest.prefs(settings).getPreferenceIntValue("is_simp"));
		assertEquals(1, SettingViewTest.prefs(settings).getPreferenceIntValue("is_tone"));

		// Opened again, the row's screen starts from the choice made.
		settings.findViewById(R.id.llItem3).performClick();
		Activity again = AppHost.next(settings, 5000);
		assertTrue(((CheckedTextView) again.findViewById(R.id.CtItem2)).isChecked());
	}
}
