/*
 * Robolectric tests of MenuActivity. They cover the language panels, the store page it opens on
 * start, link icons and their browser fallback, starting straight into MainActivity when unlocked,
 * and the purchase flows. Unlocked means the "pref" preference holds "login". A
 * StandInBillingService is handed straight to the menu's service connection, and the tests call
 * unlockapp, restaurepurchase and onActivityResult directly.
 */
package tornevio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;

import com.android.vending.billing.StandInBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

	/**
	 * open() asserts the menu starts this page as soon as it is built.
	 */
	private static final String STORE = "market://details?id=com.tornevio2.app";

	private final Application app = RuntimeEnvironment.getApplication();

	private MenuActivity open() {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		// Consuming this first intent leaves later next() calls only what the test itself
		// triggers.
		assertEquals(STORE, next().getDataString());
		return menu;
	}

	private Intent next() {
		return shadowOf(app).getNextStartedActivity();
	}

	private void assertUnlocked(MenuActivity menu) {
		// Unlocking is checked through three effects: "pref" set to "login", the menu finishing,
		// and MainActivity started next.
		assertEquals("login", PreferenceManager.getDefaultSharedPreferences(app).getString("pref", null));
		assertTrue(menu.isFinishing());
		assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void opensInEnglishAndPastTheDateOpensTheStorePage() {
		MenuActivity menu = open();
		assertEquals(View.VISIBLE, menu.findViewById(R.id.LP1_en).getVisibility());
		assertEquals(View.INVISIBLE, menu.findViewById(R.id.LP1_fr).getVisibility());
		assertEquals(View.INVISIBLE, menu.findViewById(R.id.LP3_fr).getVisibility());
		assertTrue(menu.findViewById(R.id.button_1_en).isShown());
		View title = menu.findViewById(R.id.title_en);
		// The title keeps a 1350:500 width-to-height ratio under integer division; a width of 1080
		// gives 1080 * 500 / 1350 = 400.
		assertEquals(title.getLayoutParams().width * 500 / 1350, title.getLayoutParams().height);
	}

	@Test
	@Config(qualifiers = "fr")
	public void opensInFrench() {
		MenuActivity menu = open();
		assertEquals(View.INVISIBLE, menu.findViewById(R.id.LP1_en).getVisibility());
		assertEquals(View.INVISIBLE, menu.findViewById(R.id.LP3_en).getVisibility());
		assertTrue(menu.findViewById(R.id.button_3_fr).isShown());
	}

	@Test
	public void pastTheDateEachButtonOpensTheStorePage() {
		MenuActivity menu = open();
		for (int id : new int[] {R.id.button_1_en, R.id.button_2_en, R.id.button_3_en}) {
			menu.findViewById(id).performClick();
			assertEquals(STORE, next().getDataString());
		}
		// Store clicks leave the menu open.
		assertFalse(menu.isFinishing());
	}

	@Test
	public void linkIconsOpenTheirPages() {
		MenuActivity menu = open();
		int[] icons = {R.id.icon1, R.id.icon2, R.id.icon3, R.id.icon4};
		String[] pages = {"https://www.trickapps.example", "fb://page/000000000000000",
				"https://www.youtube.com/user/TrickChannel", "https://www.trickvideos.example"};
		for (int i = 0; i < icons.length; i++) {
			menu.findViewById(icons[i]).performClick();
			assertEquals(pages[i], next().getDataString());
		}
	}

	@Test
	public void withoutTheirAppsFacebookAndYoutubeOpenInTheBrowser() {
		MenuActivity menu = open();
		String[] pages = {"https://touch.facebook.com/trickapps.page", "https://www.youtube.com/user/TrickChannel"};
		for (String page : pages) {
			ResolveInfo browser = new ResolveInfo();
			browser.activityInfo = new ActivityInfo();
			browser.activityInfo.packageName = "browser";
			browser.activityInfo.name = "Browser";
			// Each web address gets a browser in the package manager. checkActivities(true) makes
			// startActivity fail for intents nothing resolves, so the app-scheme links fail and
			// the menu must fall back to these addresses.
			shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
		}
		shadowOf(app).checkActivities(true);
		menu.findViewById(R.id.icon2).performClick();
		assertEquals(pages[0], next().getDataString());
		menu.findViewById(R.id.icon3).performClick();
		Intent youtube = next();
		assertEquals(pages[1], youtube.getDataString());
		// The fallback intent names no package, so any browser may take it.
		assertNull(youtube.getPackage());
	}

	@Test
	public void anUnlockedAppStartsOnTheTrick() {
		// Set before building, so the menu finishes at once and starts MainActivity. That is the
		// only intent started, so the store page is not opened.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref", "login").commit();
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		assertTrue(menu.isFinishing());
		assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
		assertNull(next());
	}

	private StandInBillingService billing(MenuActivity menu) {
		StandInBillingService store = new StandInBillingService(menu);
		// Hands the binder to the menu's connection as if the service had bound. The component
		// name is not used, so null is passed.
		menu.mServiceConn.onServiceConnected(null, store);
		return store;
	}

	@Test
	public void unlockWithTheItemOwnedUnlocks() {
		MenuActivity menu = open();
		// With the item already owned, unlockapp unlocks without a purchase.
		billing(menu).own("unlockapp");
		menu.unlockapp(null);
		assertUnlocked(menu);
	}

	@Test
	public void unlockWithoutTheItemStartsTheBuyIntentWhoseResultUnlocks() {
		MenuActivity menu = open();
		// Before any service is connected, unlockapp leaves the menu open.
		menu.unlockapp(null);
		assertFalse(menu.isFinishing());
		billing(menu);
		menu.unlockapp(null);
		// The buy intent is started with request code 1001, and the result must come back with it.
		assertEquals(1001, shadowOf(menu).getLastIntentSenderRequest().requestCode);
		// A cancelled result, with or without purchase data, does not unlock; RESULT_OK with data
		// naming unlockapp does.
		menu.onActivityResult(1001, Activity.RESULT_CANCELED, null);
		Intent data = new Intent().putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"unlockapp\"}");
		menu.onActivityResult(1001, Activity.RESULT_CANCELED, data);
		assertFalse(menu.isFinishing());
		menu.onActivityResult(1001, Activity.RESULT_OK, data);
		assertUnlocked(menu);
	}

	@Test
	public void restoreUnlocksOnlyWithTheItemOwned() throws Exception {
		MenuActivity menu = open();
		StandInBillingService store = billing(menu);
		// Owning another item is not enough; restore looks for unlockapp.
		store.own("another_item");
		menu.restaurepurchase(null);
		assertFalse(menu.isFinishing());
		store.own("unlockapp");
		menu.restaurepurchase(null);
		assertUnlocked(menu);
	}
}
