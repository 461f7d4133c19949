/*
 * Robolectric tests of VerifyActivity's four-part key entry against a local AppServer. setUp
 * points RequestTask at the server and runs tasks inline. It then builds the menu and this screen
 * and clears what they started. send splits a key on "-" into the four fields, presses the button,
 * idles the main looper, checks that the progress bar is hidden again, and returns the latest
 * toast.
 */
package tornevio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class VerifyActivityTest {

	private static final String KEY = "K3Y11-K3Y22-K3Y33-K3Y44";
	private static final int[] FIELDS = {R.id.txt_verification_code1, R.id.txt_verification_code2,
			R.id.txt_verification_code3, R.id.txt_verification_code4};

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	private AppServer server;
	private MenuActivity menu;
	private VerifyActivity verify;

	@Before
	public void setUp() throws Exception {
		server = new AppServer(0);
		prefs.edit().putString("server", server.address()).commit();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The menu opens this screen only before 2019-07-01: the test opens it behind the menu itself.
		menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		verify = Robolectric.buildActivity(VerifyActivity.class).setup().get();
		// Discards intents started while building both screens, such as the menu's store page, so
		// each test sees only its own.
		shadowOf(app).clearNextStartedActivities();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private EditText field(int i) {
		return (EditText) verify.findViewById(FIELDS[i]);
	}

	private String send(String key) {
		String[] parts = key.split("-");
		for (int i = 0; i < FIELDS.length; i++) {
			// A key with fewer than four parts leaves the remaining fields empty; parts beyond
			// four are dropped.
			field(i).setText(i < parts.length ? parts[i] : "");
		}
		verify.findViewById(R.id.button_4_en).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Every finished request, whatever the answer, must hide the progress bar again.
		assertEquals(View.INVISIBLE, verify.progBar.getVisibility());
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void aFullFieldMovesOnAndDeleteInAnEmptyFieldMovesBack() {
		field(0).requestFocus();
		// Five characters fill a field and move focus on. Delete goes back only from an empty
		// field, not from one that still has text.
		field(0).setText("ABCDE");
		assertTrue(field(1).hasFocus());
		field(1).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
		assertTrue(field(0).hasFocus());
		field(3).requestFocus();
		field(3).setText("ABC");
		field(3).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
		assertTrue(field(3).hasFocus());
		field(3).setText("");
		field(3).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
		assertTrue(field(2).hasFocus());
	}

	@Test
	public void aShortKeyAsksForTheWholeKey() {
		// The last part has four characters instead of five.
		assertEquals(verify.getString(R.string.verify_empty_key), send("K3Y11-K3Y22-K3Y33-K3Y4"));
	}

	@Test
	public void aValidKeyUnlocksOnceAndIsThenUsed() {
		// A valid key unlocks: "pref" becomes "login", both the menu and this screen finish, and
		// MainActivity starts. Sending the same key again must get the already-used message.
		send(KEY);
		assertEquals("login", prefs.getString("pref", null));
		assertTrue(menu.isFinishing());
		assertTrue(verify.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals(verify.getString(R.string.verify_already_used_key), send(KEY));
	}

	@Test
	public void unknownKeysAreCountedAndAfter21NoKeyIsSent() {
		// An invalid key raises invalid_key from 0 to 1. With the count at 21 the lock message
		// comes even for a good key; at 20 that key still unlocks.
		assertEquals(verify.getString(R.string.verify_invalid_key), send("AAAAA-BBBBB-CCCCC-DDDDD"));
		assertEquals(1, prefs.getInt("invalid_key", 0));
		prefs.edit().putInt("invalid_key", 21).commit();
		assertEquals(verify.getString(R.string.verify_app_lock), send(KEY));
		prefs.edit().putInt("invalid_key", 20).commit();
		send(KEY);
		assertEquals("login", prefs.getString("pref", null));
	}

	@Test
	public void withoutTheServerItSaysThereIsNoNetwork() {
		// With the server stopped, RequestTask returns null and the no-network text is shown.
		server.stop();
		assertEquals(verify.getString(R.string.no_network), send(KEY));
	}

	@Test
	public void upReturnsToTheMenu() {
		// Up goes through NavUtils: the parent menu is started with CLEAR_TOP and this screen
		// finishes.
		verify.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		Intent up = shadowOf(app).getNextStartedActivity();
		assertEquals(MenuActivity.class.getName(), up.getComponent().getClassName());
		assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(verify.isFinishing());
	}
}
