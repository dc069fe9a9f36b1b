/*
 * Checks that the Settings screen and the app preferences agree. TOGGLES, KEYS and FIRST_RUN are
 * parallel arrays: index i pairs a checkable view, its preference key and its first-run value.
 * assertToggles checks both the stored int and the view's checked state against a value array in
 * that order. openSettings, prefs and text are also used by the other settings tests.
 */
package com.minetia.characterCom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.minetia.AppHost;
import com.minetia.characterFree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingViewTest {

	/**
	 * Must stay in the same order as KEYS and FIRST_RUN.
	 */
	private static final int[] TOGGLES = { R.id.showCan, R.id.autoPlay, R.id.autoDrop, R.id.enableLoop,
			R.id.toneColor, R.id.shuffleMode, R.id.loopToggle, R.id.brownCharacters };
	private static final String[] KEYS = { "show_cantonese", "auto_play", "auto_drop", "is_loop",
			"color_highlight", "is_shuffle", "ShowLoop", "TcScHighlight" };
	/** The first-run values the splash writes, in the order of TOGGLES. */
	private static final int[] FIRST_RUN = { 0, 0, 1, 1, 0, 1, 1, 1 };

	/** Starts the app and opens Settings from the main menu. */
	static SettingView openSettings() {
		Activity main = AppHost.launch();
		main.findViewById(R.id.settingButton).performClick();
		return (SettingView) AppHost.next(main, 5000);
	}

	static PreferencesWrapper prefs(Activity activity) {
		return ((Contants) activity.getApplicationContext()).prefs;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void assertToggles(Activity settings, int[] values) {
		for (int i = 0; i < TOGGLES.length; i++) {
			// The key is the assertion message, so a failure names the toggle.
			assertEquals(KEYS[i], values[i], prefs(settings).getPreferenceIntValue(KEYS[i]));
			assertEquals(KEYS[i], values[i] == 1, ((CheckedTextView) settings.findViewById(TOGGLES[i])).isChecked());
		}
	}

	@Test
	public void settingsShowTheCurrentSettings() {
		SettingView settings = openSettings();

		// First-run defaults: a loop length of 10 and a threshold of 4.
		assertEquals("10", text(settings, R.id.loopId));
		assertEquals("4", text(settings, R.id.lastId));
		assertEquals(settings.getString(R.string.simplified), text(settings, R.id.simpSpinner));
		assertEquals(settings.getString(R.string.tonemark), text(settings, R.id.toneSpinner));
		assertToggles(settings, FIRST_RUN);
	}

	@Test
	public void turningAutoLoopOffReachesTheFlashcards() {
		SettingView settings = openSettings();
		// enableLoop starts at 1, so one click turns it off, and a new training's card then shows
		// auto loop unchecked with the disabled text.
		settings.findViewById(R.id.enableLoop).performClick();
		settings.findViewById(R.id.backButton).performClick();
		Activity main = AppHost.next(settings, 5000);

		main.findViewById(R.id.newButton).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.normalmode).performClick();
		Activity cards = AppHost.next(main, 5000);

		assertTrue(cards instanceof WordView);
		assertFalse(((CheckBox) cards.findViewById(R.id.autoLoop)).isChecked());
		assertEquals(cards.getString(R.string.loop_disable), text(cards, R.id.loopText));
	}

	@Test
	public void eachToggleFlipsItsPreferenceBothWays() {
		SettingView settings = openSettings();
		int[] flipped = new int[TOGGLES.length];
		for (int i = 0; i < TOGGLES.length; i++) {
			settings.findViewById(TOGGLES[i]).performClick();
			// 1 - v turns 0 into 1 and 1 into 0.
			flipped[i] = 1 - FIRST_RUN[i];
		}
		assertToggles(settings, flipped);
		// A second click on each toggle restores the first-run values.
		for (int id : TOGGLES) {
			settings.findViewById(id).performClick();
		}
		assertToggles(settings, FIRST_RUN);
	}

	@Test
	public void turningAutoDropOnDropsWordsAnsweredCorrectlyTheSetNumberOfTimes() {
		SettingView settings = openSettings();
		DbAdapterWord db = ((Contants) settings.getApplicationContext()).getDb();
		// Word 3 gets four correct answers, word 4 three, and word 5 four incorrect ones. With the
		// threshold at 4, only word 3 qualifies.
		for (int i = 0; i < 4; i++) {
			db.addWordHistory("3", "1", "0");
			if (i < 3) {
				db.addWordHistory("4", "1", "0");
			}
			db.addWordHistory("5", "0", "1");
		}

		// auto_drop starts at 1, so the first click turns it off and drops nothing; the second
		// turns it on and runs the drop.
		settings.findViewById(R.id.autoDrop).performClick();
		assertEquals(0, db.getSearchWordByIdProfile("3").is_Drop);
		settings.findViewById(R.id.autoDrop).performClick();

		assertEquals(1, db.getSearchWordByIdProfile("3").is_Drop);
		assertEquals(0, db.getSearchWordByIdProfile("4").is_Drop);
		assertEquals(0, db.getSearchWordByIdProfile("5").is_Drop);
	}

	@Test
	public void restoreDefaultsPutsTheFirstRunValuesBack() {
		SettingView settings = openSettings();
		PreferencesWrapper prefs = prefs(settings);
		for (int id : TOGGLES) {
			settings.findViewById(id).performClick();
		}
		// These three are changed before the restore. word_id is then still 17, while is_tone
		// reads back 0 and the loop shows 10 again.
		prefs.setPreferenceIntValue("word_id", 17);
		prefs.setPreferenceFloatValue("is_tone", 1);
		prefs.setPreferenceFloatValue("max_loop", 7);

		settings.findViewById(R.id.reDefault).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();

		assertToggles(settings, FIRST_RUN);
		assertEquals("10", text(settings, R.id.loopId));
		assertEquals(settings.getString(R.string.tonemark), text(settings, R.id.toneSpinner));
		assertEquals(0, prefs.getPreferenceIntValue("is_tone"));
		assertEquals(17, prefs.getPreferenceIntValue("word_id"));
	}

	@Test
	public void helpPopupsCopyrightHelpAndLearnMore() {
		SettingView settings = openSettings();
		// Parallel arrays: each help button with the title and text its popup must show.
		int[] buttons = { R.id.btnHelp1, R.id.btnHelp5, R.id.btnHelp12 };
		int[] titles = { R.string.loop_length, R.string.show_cantonese, R.string.brown_characters };
		int[] texts = { R.string.dialog_text1, R.string.dialog_text5, R.string.dialog_text12 };
		for (int i = 0; i < buttons.length; i++) {
			settings.findViewById(buttons[i]).performClick();
			// The popup is taken as the latest one the application shadow recorded.
			PopupWindow popup = shadowOf(settings.getApplication()).getLatestPopupWindow();
			assertTrue(popup.isShowing());
			View content = popup.getContentView();
			assertEquals(settings.getString(titles[i]), ((TextView) content.findViewById(R.id.tvDialogTitle)).getText());
			assertEquals(settings.getString(texts[i]), ((TextView) content.findViewById(R.id.tvDialogText)).getText());
			content.findViewById(R.id.btnOk).performClick();
			assertFalse(popup.isShowing());
		}

		settings.findViewById(R.id.tv_coryright).performClick();
		Dialog copyright = ShadowDialog.getLatestDialog();
		assertTrue(copyright.isShowing());
		copyright.findViewById(R.id.btn_cp).performClick();
		assertFalse(copyright.isShowing());

		// Help opens ActivityHelp, and learn more opens ActivityMoreApp.
		settings.findViewById(R.id.helpButton).performClick();
		assertTrue(AppHost.next(settings, 5000) instanceof ActivityHelp);
		settings.findViewById(R.id.learningmore_btn).performClick();
		assertTrue(AppHost.next(settings, 5000) instanceof ActivityMoreApp);
	}
}
