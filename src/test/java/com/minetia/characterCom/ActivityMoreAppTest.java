/*
 * Tests the more-tools screen opened by the main menu's tellButton, and also the web screen and
 * the search tip screen. ENTRIES and LINKS are parallel arrays: clicking entry i must start an
 * ACTION_VIEW intent carrying the link at i. Red dots are checked before, during and after a
 * visit, to show that opening the screen and its entries clears them for later visits and
 * launches. The static fromDeskTopFlag on Contants is checked as the tip screen opens and closes.
 */
package com.minetia.characterCom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.minetia.AppHost;
import com.minetia.characterFree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityMoreAppTest {

	/**
	 * Entry order must match LINKS one for one; a shifted entry would be compared with another
	 * entry's link.
	 */
	private static final int[] ENTRIES = {R.id.dictionary_item_ll, R.id.matchgame_item_ll, R.id.bigram__lite_ll,
			R.id.sctc_ll, R.id.sctcpro_ll, R.id.tasklabel_ll, R.id.kiwi_ll, R.id.questopia_ll, R.id.slice_ll,
			R.id.facebook, R.id.twitter, R.id.writerchinese};
	private static final String[] LINKS = {"market://details?id=com.minetia.wcc.dictionary",
			"market://details?id=air.com.minetia.game.wcc.match", "market://details?id=com.minetia.bigramfree",
			"market://details?id=com.minetia.fanjianbaopurchas", "market://details?id=com.minetia.fanjianbaofree",
			"market://details?id=com.minetia.tasklabels",
			"https://play.google.com/store/apps/details?id=air.com.quirkscrew.game.kiwibird&hl=en",
			"market://details?id=com.quirkscrew.questopia", "market://details?id=com.peacetech.slicestreet",
			"https://www.facebook.com/exampleapp", "https://twitter.com/exampleapp", "http://b.exampleapp.example/"};

	@Test
	public void eachEntryOpensItsLinkAndTheRedDotsStayHiddenOnceOpened() {
		Activity main = AppHost.launch();
		assertEquals(View.VISIBLE, main.findViewById(R.id.toolsRedTips).getVisibility());
		Activity more = openMoreTools(main);
		// Opening more tools hides the menu's red dot at once, while the two entry dots stay until
		// the loop below clicks their entries.
		assertEquals(View.GONE, main.findViewById(R.id.toolsRedTips).getVisibility());
		assertEquals(View.VISIBLE, more.findViewById(R.id.wccRedTips).getVisibility());
		assertEquals(View.VISIBLE, more.findViewById(R.id.matchRedTips).getVisibility());

		for (int i = 0; i < ENTRIES.length; i++) {
			more.findViewById(ENTRIES[i]).performClick();
			// getNextStartedActivity pops one intent per click, so each pass of the loop sees only
			// its own entry's intent.
			Intent link = shadowOf(more).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, link.getAction());
			assertEquals(LINKS[i], link.getDataString());
		}
		assertEquals(View.GONE, more.findViewById(R.id.wccRedTips).getVisibility());
		assertEquals(View.GONE, more.findViewById(R.id.matchRedTips).getVisibility());
		more.findViewById(R.id.btnBack).performClick();
		assertTrue(more.isFinishing());

		Activity again = openMoreTools(main);
		assertEquals(View.GONE, again.findViewById(R.id.wccRedTips).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.matchRedTips).getVisibility());
		// A fresh launch must still keep the menu dot hidden, so the cleared state outlives the
		// activity.
		Activity relaunched = AppHost.launch();
		assertEquals(View.GONE, relaunched.findViewById(R.id.toolsRedTips).getVisibility());
	}

	@Test
	public void theWebScreenShowsItsUrlAndTheSearchTipItsScreenAndBothGoBack() {
		AppHost.launch();
		// The web screen is started directly with its URL under ActivityMoreApp.WEB_URL, and its
		// WebView must load exactly that URL.
		Intent web = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), ActivityHttpWebView.class))
				.putExtra(ActivityMoreApp.WEB_URL, "http://b.exampleapp.example/");
		Activity page = AppHost.start(web);
		assertEquals("http://b.exampleapp.example/", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
		page.findViewById(R.id.backbutton).performClick();
		assertTrue(page.isFinishing());
		// The web screen leaves fromDeskTopFlag false; the search tip sets it on open and clears
		// it when back is handled, and onKeyDown returning true shows back was consumed.
		assertFalse(Contants.fromDeskTopFlag);

		Activity tip = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), ActivitySearchTip.class));
		assertTrue(AppHost.texts(tip).contains(tip.getString(R.string.more_tools)));
		assertTrue(Contants.fromDeskTopFlag);
		assertTrue(tip.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(tip.isFinishing());
		assertFalse(Contants.fromDeskTopFlag);
	}

	private static Activity openMoreTools(Activity main) {
		main.findViewById(R.id.tellButton).performClick();
		return AppHost.next(main, 5000);
	}
}
