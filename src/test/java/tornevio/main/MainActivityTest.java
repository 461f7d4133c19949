/*
 * Robolectric tests of MainActivity and its e-mail dialog against a local AppServer. setUp stores
 * the server's address as the "server" preference, makes AsyncTasks run inline, and only then
 * builds the activity. The helpers open the dialog, fill its four fields, press the positive
 * button and idle the main looper, so each send completes within the call. The tests check the
 * saved values, the intent to TicTacToe, the clipboard, field marking, toasts, external pages and
 * locale choice.
 */
package tornevio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;
import tornevio.email.SharedPrefs;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private AppServer server;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		server = new AppServer(0);
		// Must come before the activity is built, since RequestTask reads this preference when
		// each task is constructed.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("server", server.address()).commit();
		// With a direct executor, doInBackground runs during execute, so the server round trip
		// ends inside the click. onPostExecute is still posted to the main looper, which send
		// idles.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private AlertDialog openDialog() {
		main.findViewById(R.id.button_1_en).performClick();
		// Button 1 opens the dialog, so the latest dialog Robolectric recorded is that one.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static EditText field(AlertDialog dialog, int id) {
		return (EditText) dialog.findViewById(id);
	}

	private static void send(AlertDialog dialog, String name, String sender, String spectator, String signature) {
		field(dialog, R.id.edtname).setText(name);
		field(dialog, R.id.edtsenderemail).setText(sender);
		field(dialog, R.id.edtrecieveremail).setText(spectator);
		field(dialog, R.id.edtsignature).setText(signature);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the posted onPostExecute and anything it posts, so checks after send see the
		// finished request.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int background(AlertDialog dialog, int id) {
		// Gives the drawable resource the background was built from, which is how the tests tell
		// red_edt from black_edt.
		return shadowOf(field(dialog, id).getBackground()).getCreatedFromResId();
	}

	private String nextPage() {
		// Each call removes one intent from the started-activity queue, so the order of checks
		// matters.
		return shadowOf(app).getNextStartedActivity().getDataString();
	}

	@Test
	public void opensInEnglish() {
		assertEquals(View.INVISIBLE, main.findViewById(R.id.LP1_fr).getVisibility());
		assertTrue(main.findViewById(R.id.button_4_en).isShown());
	}

	@Test
	public void theLinkIsCopiedAndOpensTheBoardMailedOrToShare() {
		// With a spectator address, the board gets share "no". The link is the server address
		// followed by the number shown on the board, and it is also placed on the clipboard.
		send(openDialog(), "Merlin", "merlin@magic.example", "spectator@example.com", "The Great Merlin");
		SharedPrefs prefs = new SharedPrefs(app);
		assertEquals("Merlin", prefs.getName());
		assertEquals("merlin@magic.example", prefs.getSenderEmail());
		Intent board = shadowOf(app).getNextStartedActivity();
		assertEquals(TicTacToe.class.getName(), board.getComponent().getClassName());
		String link = board.getStringExtra("link");
		assertEquals(server.address() + board.getStringExtra("integer"), link);
		assertEquals("The Great Merlin", board.getStringExtra("signature"));
		assertEquals("no", board.getStringExtra("share"));
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		// Reopening shows the saved name. Sending without a spectator makes the board share
		// ("yes"), and the new request yields a different link.
		AlertDialog again = openDialog();
		assertEquals("Merlin", field(again, R.id.edtname).getText().toString());
		send(again, "Merlin", "merlin@magic.example", "", "");
		board = shadowOf(app).getNextStartedActivity();
		assertEquals("yes", board.getStringExtra("share"));
		assertFalse(link.equals(board.getStringExtra("link")));
	}

	@Test
	public void theButtonReadsSendOnlyWithASpectatorAddress() {
		AlertDialog dialog = openDialog();
		Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Share the link", positive.getText().toString());
		// The label follows the spectator field as its text changes: any non-empty text, even one
		// that is not an address, reads Send.
		field(dialog, R.id.edtrecieveremail).setText("s");
		assertEquals("Send the link", positive.getText().toString());
		field(dialog, R.id.edtrecieveremail).setText("");
		assertEquals("Share the link", positive.getText().toString());
	}

	@Test
	public void aMissingNameOrABadAddressMarksItsFieldAndKeepsTheDialogOpen() {
		AlertDialog dialog = openDialog();
		// Each rejected send leaves the dialog open, so the same dialog is sent again. A field
		// turns red when invalid and back to black once valid.
		send(dialog, "", "merlin@magic.example", "", "");
		assertEquals(R.drawable.red_edt, background(dialog, R.id.edtname));
		send(dialog, "Merlin", "merlin@", "", "");
		assertEquals(R.drawable.black_edt, background(dialog, R.id.edtname));
		assertEquals(R.drawable.red_edt, background(dialog, R.id.edtsenderemail));
		send(dialog, "Merlin", "merlin@magic.example", "spectator", "");
		assertEquals(R.drawable.red_edt, background(dialog, R.id.edtrecieveremail));
		assertTrue(dialog.isShowing());
		// None of the three rejected sends started an activity.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void theServersErrorIsShown() {
		// Three spaces are a non-empty string, unlike the empty name above, and lead to a toast
		// instead.
		send(openDialog(), "   ", "merlin@magic.example", "", "");
		assertEquals("Your name is missing", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutTheServerItSaysThereIsNoNetwork() {
		// With the server stopped the post fails, RequestTask hands null to the listener, and the
		// no-network text is shown.
		server.stop();
		send(openDialog(), "Merlin", "merlin@magic.example", "", "");
		assertEquals(main.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void buttonsAndIconsOpenTheirPages() {
		// Parallel arrays: the i-th view must open the i-th address.
		int[] views = {R.id.button_2_en, R.id.button_3_en, R.id.button_4_en, R.id.icon1, R.id.icon2, R.id.icon3, R.id.icon4};
		String[] pages = {"https://my.conjureapps.example/paranormal_oxo_en.htm", "https://my.conjureapps.example/conjure_studio.htm",
				"market://search?q=pub:Example Publisher", "https://www.conjureapps.example", "fb://page/000000000000000",
				"https://www.youtube.com/user/ConjureStudio", "http://www.playclips.example"};
		for (int i = 0; i < views.length; i++) {
			main.findViewById(views[i]).performClick();
			assertEquals(pages[i], nextPage());
		}
	}

	@Test
	@Config(qualifiers = "fr")
	public void opensInFrenchWithTheFrenchInstructions() {
		// The fr qualifier selects French resources, which hides the English panel, and the French
		// instructions button opens the French page.
		assertEquals(View.INVISIBLE, main.findViewById(R.id.LP3_en).getVisibility());
		main.findViewById(R.id.button_2_fr).performClick();
		assertEquals("https://my.conjureapps.example/paranormal_oxo_fr.htm", nextPage());
	}

	@Test
	@Config(qualifiers = "ar")
	public void opensTheArabicInstructionsInArabic() {
		// Under ar the English-id button opens the Arabic page, so the page follows the locale,
		// not the button.
		main.findViewById(R.id.button_2_en).performClick();
		assertEquals("https://my.conjureapps.example/paranormal_oxo_ar.htm", nextPage());
	}
}
