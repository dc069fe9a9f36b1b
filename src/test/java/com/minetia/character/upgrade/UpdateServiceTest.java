/*
 * Runs the app's update check end to end against a local UpdateServer that serves a JSON file the
 * test writes. setUp clears PreferencesWrapper's single instance, starts the server and routes
 * HTTP through it as a proxy. Each test writes a message list with serve, then brings up a screen
 * whose resume asks for a check. check then runs UpdateServiceImpl until it stops itself and
 * brings up any dialog activity it started. The tests cover forced (type 0), normal (type 1) and
 * message-only (type 2) messages, an unknown type, the updateLastId that keeps a message from
 * showing twice, and a stopped server.
 */
package com.minetia.character.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.minetia.AppHost;
import com.minetia.characterCom.PreferencesWrapper;
import com.minetia.characterCom.SettingView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import updateserver.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Path messages;
	private UpdateServer server;

	@Before
	public void setUp() throws Exception {
		// The wrapper's instance outlives the test's application; a process holds only one.
		Field instance = PreferencesWrapper.class.getDeclaredField("preferencesWrapper");
		instance.setAccessible(true);
		// The field is static, so it is set with a null target.
		instance.set(null, null);
		messages = folder.newFile("messages.json").toPath();
		serve("[]");
		// Port 0 lets the server take any free port, which getPort then reports for the proxy
		// setting.
		server = UpdateServer.start(0, messages);
		// With http.proxyHost and http.proxyPort set, HttpURLConnection sends every plain-http
		// request to the local server, whatever host the app names.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
	}

	@After
	public void tearDown() {
		// The server is stopped and the proxy cleared after each test, so later tests don't reach
		// a dead port.
		server.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	@Test
	public void normalAndMessageOnlyDialogsShowEachMessageOnce() throws Exception {
		serve("[{\"id\": 1, \"type\": 1, \"message\": \"New version\", \"content\": \"com.example.next\"}]");
		Activity main = AppHost.launch();

		Activity dialog = check(main);
		assertNull(shadowOf(main).getNextStartedService()); // one start, by the main menu, none by the splash
		// A normal message shows a title, the text, Later and Update Now.
		assertEquals(List.of("Better Version Available!", "New version", "Later", "Update Now!"), AppHost.texts(dialog));
		button(dialog, "Update Now!").performClick();
		// The message's content names a package, and Update Now turns it into a market details
		// link.
		assertEquals("market://details?id=com.example.next",
				shadowOf(dialog).getNextStartedActivity().getData().toString());
		assertTrue(dialog.isFinishing());

		serve("[{\"id\": 1, \"type\": 1, \"message\": \"New version\"}, {\"id\": 2, \"type\": 2, \"message\": \"Hello\"}]");
		dialog = check(AppHost.start(new Intent(main, SettingView.class)));
		// Id 1 was shown before, so only id 2 appears; a message-only dialog has no Later button.
		assertEquals(List.of("Better Version Available!", "Hello", "Update Now!"), AppHost.texts(dialog));
		button(dialog, "Update Now!").performClick();
		// Update Now on a message-only dialog just closes it.
		assertNull(shadowOf(dialog).getNextStartedActivity());
		assertTrue(dialog.isFinishing());

		assertNull(check(AppHost.start(new Intent(main, SettingView.class))));
		// The stored id is the highest one shown so far, 2, which is why the third check shows
		// nothing.
		assertEquals(2, new PreferencesWrapper(main).getPreferenceIntValue("updateLastId"));
	}

	@Test
	public void forcedDialogComesBackWithoutTheServerUntilTheVersionGoesUp() throws Exception {
		serve("[{\"id\": 1, \"type\": 0, \"message\": \"Must update\"}]");
		Activity dialog = check(AppHost.launch());
		assertEquals(List.of("Better Version Available!", "Must update", "Update Now!"), AppHost.texts(dialog));
		// A forced dialog ignores back and stays open.
		dialog.onBackPressed();
		assertFalse(dialog.isFinishing());
		button(dialog, "Update Now!").performClick();
		// With no content in the message, Update Now opens the store page of the app's own
		// package.
		assertEquals("market://details?id=com.minetia.characterFree",
				shadowOf(dialog).getNextStartedActivity().getData().toString());

		server.stop();
		// The server is stopped, yet the forced dialog comes back, so the check must show it from
		// what it stored earlier.
		dialog = check(AppHost.launch());
		assertEquals(List.of("Better Version Available!", "Must update", "Update Now!"), AppHost.texts(dialog));

		// Once the installed versionName is changed to 2.2.0, the stored forced message no longer
		// shows.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("com.minetia.characterFree").versionName = "2.2.0";
		assertNull(check(AppHost.launch()));
	}

	@Test
	public void noMessageAnErrorOrNoServerShowsNothing() throws Exception {
		Activity main = AppHost.launch();
		assertNull(check(main));
		// Even with no messages, the urls section is saved into the preferences.
		assertEquals("http://www.example.com/apps", new PreferencesWrapper(main).getPreferenceStringValue("moreAppsUrl"));

		serve("[{\"id\": 1, \"type\": 7, \"message\": \"bad\"}]");
		// A message of type 7 matches none of the handled types and shows nothing.
		assertNull(check(AppHost.start(new Intent(main, SettingView.class))));

		server.stop();
		assertNull(check(AppHost.start(new Intent(main, SettingView.class))));
	}

	@Test
	public void normalDialogWithoutPackageOpensTheAppsStorePageAndLaterOpensNothing() throws Exception {
		serve("[{\"id\": 3, \"type\": 1, \"message\": \"Update\"}]");
		Activity dialog = check(AppHost.launch());
		button(dialog, "Later").performClick();
		assertNull(shadowOf(dialog).getNextStartedActivity());
		assertTrue(dialog.isFinishing());

		// Resetting updateLastId to 0 makes id 3 count as unseen again.
		new PreferencesWrapper(dialog).setPreferenceIntValue("updateLastId", 0);
		dialog = check(AppHost.start(new Intent(dialog, SettingView.class)));
		button(dialog, "Update Now!").performClick();
		assertEquals("market://details?id=com.minetia.characterFree",
				shadowOf(dialog).getNextStartedActivity().getData().toString());
	}

	/** Writes the stand-in server's file with these messages for the free edition. */
	private void serve(String list) throws Exception {
		// The tests rewrite this file while the server runs and expect the next check to see the
		// new list.
		Files.writeString(messages, "{\"characterfree\": {\"messages\": " + list
				+ ", \"urls\": {\"moreAppsUrl\": \"http://www.example.com/apps\"}}}");
	}

	/**
	 * The host's part of the update check that the resumed screen asked for: creates and starts
	 * the service, runs the main looper until it stops, and brings up the dialog it started (or null).
	 */
	private static Activity check(Activity screen) throws InterruptedException {
		// The resumed screen queued the service start; taking it here also clears it from the
		// screen's queue.
		Intent intent = shadowOf(screen).getNextStartedService();
		assertEquals(UpdateServiceImpl.class.getName(), intent.getComponent().getClassName());
		// startCommand(0, 1) passes no flags and start id 1, as the system would for a first
		// start.
		Service service = Robolectric.buildService(UpdateServiceImpl.class, intent).create().startCommand(0, 1).get();
		long end = System.currentTimeMillis() + 10000;
		// Each pass sleeps so the service's work can go on, then idles the main looper so anything
		// it posted runs. The loop fails after 10 seconds if the service never stops itself.
		while (!shadowOf(service).isStoppedBySelf()) {
			assertTrue("service did not stop", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The dialog is started through the application, so it is read from the application's
		// queue rather than the screen's.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return next == null ? null : AppHost.start(next);
	}

	private static Button button(Activity activity, String text) {
		ArrayList<View> found = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// Exactly one match is required, so a text found in two views fails the test instead of
		// clicking the wrong one.
		assertEquals(1, found.size());
		return (Button) found.get(0);
	}
}
