/*
 * Checks the help screen's six topic buttons and its share tip. The three arrays line up by index:
 * button, title string and page name. assertTopics walks them and builds each asset path from a
 * language folder, with a separate folder for the about page. It then checks the title, the
 * WebView's loaded URL, the html lang attribute of the asset, and that back finishes the page.
 */
package com.minetia.characterCom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.minetia.AppHost;
import com.minetia.characterFree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class ActivityHelpTest {

	/**
	 * TOPICS, TITLES and PAGES must keep the same length and order, since index i of each
	 * describes one topic.
	 */
	private static final int[] TOPICS = {R.id.generalButton, R.id.searchButton, R.id.menusetButton,
			R.id.aboutButton, R.id.copyrightButton, R.id.supportButton};
	private static final int[] TITLES = {R.string.generaltips, R.string.searchtips, R.string.mainmenuhelp,
			R.string.about, R.string.copyright, R.string.supprotandfeedback};
	private static final String[] PAGES = {"GeneralTips", "SearchHelp", "HelpViewContent",
			"InfoViewContent", "CopyrightViewContent", "FeedbackViewContent"};

	@Test
	public void eachTopicOpensItsPageWithItsTitleAndGoesBack() throws IOException {
		Activity help = openHelp(AppHost.launch());
		assertTopics(help, "helphtml", "helphtml", "en");
	}

	@Test
	public void inFrenchAndGermanTheTopicsOpenThePagesOfTheirLanguage() throws IOException {
		Activity main = AppHost.launch();
		// New qualifiers change the configuration for activities opened afterwards, so each later
		// openHelp from the same main activity opens help in that language.
		RuntimeEnvironment.setQualifiers("fr");
		// In French and German the about page comes from the lite folder and every other page from
		// the com folder.
		assertTopics(openHelp(main), "helphtml_fr_com", "helphtml_fr_lite", "fr");
		RuntimeEnvironment.setQualifiers("de");
		assertTopics(openHelp(main), "helphtml_de_com", "helphtml_de_lite", "de");
	}

	@Test
	public void theTellAFriendTipShowsOnceAndBothButtonsOpenTheShareChooser() {
		Activity main = AppHost.launch();
		Activity help = openHelp(main);
		shadowOf(Looper.getMainLooper()).idle();
		PopupWindow tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(tip.isShowing());
		// firsrHelp is 1 once the tip has shown; the second opening below expects no tip.
		assertEquals(1, ((Contants) help.getApplicationContext()).prefs.getPreferenceIntValue("firsrHelp"));

		tip.getContentView().findViewById(R.id.tellfriend_btn).performClick();
		assertShares(help);
		help.findViewById(R.id.tellButton).performClick();
		assertShares(help);

		// Dismissing by hand matters: if no new tip appears, getLatestPopupWindow still returns
		// this one, and it must then report not showing.
		tip.dismiss();
		openHelp(main);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	private static Activity openHelp(Activity main) {
		main.findViewById(R.id.helpButton).performClick();
		return AppHost.next(main, 5000);
	}

	private static void assertTopics(Activity help, String folder, String aboutFolder, String language) throws IOException {
		for (int i = 0; i < TOPICS.length; i++) {
			help.findViewById(TOPICS[i]).performClick();
			Activity page = AppHost.next(help, 5000);
			// For example, with folder helphtml the about entry, index 3, gives aboutFolder +
			// "/InfoViewContent.html", which is helphtml/InfoViewContent.html.
			String path = (TOPICS[i] == R.id.aboutButton ? aboutFolder : folder) + "/" + PAGES[i] + ".html";

			assertEquals(page.getString(TITLES[i]), ((TextView) page.findViewById(R.id.title)).getText().toString());
			assertEquals("file:///android_asset/" + path,
					shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
			try (InputStream in = page.getAssets().open(path)) {
				// The path is passed as the message so that a failure names the asset whose lang
				// attribute is wrong.
				assertTrue(path, new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<html lang=\"" + language + "\">"));
			}
			page.findViewById(R.id.backbutton).performClick();
			assertTrue(page.isFinishing());
		}
	}

	private static void assertShares(Activity help) {
		// Each call pops the next started activity, so the two calls above each take the chooser
		// from their own click, in order.
		Intent chooser = shadowOf(help).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals(help.getString(R.string.tell_friend_title), send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(help.getString(R.string.tell_friend_text), send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
