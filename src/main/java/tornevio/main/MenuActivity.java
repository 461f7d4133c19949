/*
 * Menu screen that keeps the main screen locked until a purchase or code unlocks it. onCreate
 * first checks the default shared preferences: if "pref" equals "login" it goes straight to
 * MainActivity. Otherwise it compares today's date with a fixed cutoff. Before the cutoff it binds
 * to the in-app billing service; from the cutoff on it opens a store page instead. LaunchApp then
 * sizes the views from the screen width and wires the menu and link buttons. The purchase, restore
 * and activity-result paths unlock the same way: they write "login" under "pref", finish and open
 * MainActivity.
 */
package tornevio.main;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.vending.billing.IInAppBillingService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuActivity extends AppCompatActivity {
	/**
	 * Static handle to the current menu instance, assigned in onCreate only after the unlocked
	 * check, so on that early path it keeps whatever instance it held before.
	 */
	public static Activity FinishMe;
	private Button Button1_FR, Button2_FR, Button3_FR;
	private Button Button1_EN, Button2_EN, Button3_EN;
	private LinearLayout LP1_fr,LP1_en,LP2,LP3_fr,LP3_en,LP4;
	private LinearLayout TopMargin;
	private LinearLayout BottomMargin;

	private Button ButtonLink1,ButtonLink2,ButtonLink3,ButtonLink4;
	private ImageView Title_FR,Title_EN;

	/**
	 * Billing proxy, null until onServiceConnected runs and null again after a disconnect, so each
	 * billing call has to cope with its absence.
	 */
	IInAppBillingService mService;
	/**
	 * True once bindService has been called; onDestroy reads it to decide whether to unbind.
	 */
	boolean mBound;
	/**
	 * Button1 to Button3 are set in LaunchApp to the French or English instance of each menu
	 * button, chosen by the default locale language.
	 */
	Button Button1;
	Button Button2;
	Button Button3;
	Button Button4;

	/**
	 * Product id requested by the buy intent and compared with the productId of each owned
	 * purchase; onActivityResult declares a local of the same name that shadows it.
	 */
	private String sku = "unlockapp";

	/**
	 * Binding is asynchronous, so mService stays null for a while after onCreate and a purchase
	 * tap made before the connection arrives does nothing.
	 */
	ServiceConnection mServiceConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Clearing the proxy sends unlockapp to its early return instead of calling a binder
			// that is gone.
			mService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name,
		                               IBinder service) {
			// Wraps the raw binder in the AIDL proxy that exposes getPurchases and getBuyIntent.
			mService = IInAppBillingService.Stub.asInterface(service);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//An unlocked app opens the trick directly
		if ("login".equals(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("pref", ""))) {
			// finish runs before startActivity so the menu leaves the back stack; the return skips
			// window setup, binding and layout, which leaves every view field null and mBound
			// false on this path.
			finish();
			startActivity(new Intent(this, MainActivity.class));
			return;
		}

		//We hide the title bar and status bar and keep the screen on
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// FLAG_FULLSCREEN is passed as both value and mask so only that bit changes, and all
		// window settings are applied before setContentView further down.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		FinishMe = this;

		// Builds today's date with no time part: day, month and year are formatted separately and
		// parsed back as yyyy-MM-dd, giving local midnight of today.
		try {

			// Despite the names, dayOfTheWeek receives the two-digit day of month, dayOfTheMonth
			// the month number and dayOfTheYear the four-digit year.
			SimpleDateFormat sdfday = new SimpleDateFormat("dd");
			Date d1 = new Date();
			String dayOfTheWeek = sdfday.format(d1);

			SimpleDateFormat sdfmonth = new SimpleDateFormat("MM");
			Date d2 = new Date();
			String dayOfTheMonth = sdfmonth.format(d2);

			SimpleDateFormat sdfyear = new SimpleDateFormat("yyyy");
			Date d3 = new Date();
			String dayOfTheYear = sdfyear.format(d3);

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date date1 = sdf.parse(dayOfTheYear + "-" + dayOfTheMonth + "-" + dayOfTheWeek);

			// The cutoff is parsed with the same pattern, so both values are local midnights and
			// the comparison works in whole days.
			Date date2 = sdf.parse("2019-07-01");

			Calendar cal1 = Calendar.getInstance();
			Calendar cal2 = Calendar.getInstance();
			cal1.setTime(date1);
			cal2.setTime(date2);
			// before is strict: on the day before the cutoff it is true and the billing branch
			// runs, while on the cutoff day itself it is false.
			boolean before = cal1.before(cal2);

			if (before) {
				//Bind to the in-app billing service
				Intent serviceIntent =
						new Intent("com.android.vending.billing.InAppBillingService.BIND");
				// Naming the package makes the bind intent explicit; newer Android versions reject
				// implicit intents for binding a service.
				serviceIntent.setPackage("com.android.vending");
				bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
				mBound = true;
			}

			else {

				// From the cutoff on no binding happens, so mService stays null and mBound false.
				// A store details page opens on top, and onCreate still goes on to build the menu
				// underneath.
				String PackageName = getPackageName();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://details?id=com.tornevio2.app"));
				startActivity(intent);

			}

		} catch (ParseException e) {
			// On a parse failure neither branch runs; the layout is still set and LaunchApp still
			// runs.
			e.printStackTrace();
		}

		//Preparation of the window
		setContentView(R.layout.activity_menu);

		//Resizes the views and sets up the buttons
		LaunchApp();
	}

	/**
	 * Must run after setContentView, since every view is looked up by id in activity_menu. Sizes
	 * derive from the screen width in pixels: the title keeps a 1350:500 ratio and each menu
	 * button 1350:180. For example, a 1080-pixel-wide screen gives a 400-pixel title and 144-pixel
	 * buttons.
	 */
	public void LaunchApp() {

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int screen_width = metrics.widthPixels;
		int screen_height = metrics.heightPixels;

		// Only the current language's title and buttons are fetched and sized, so the other
		// language's fields stay null; that is why Button1 to Button3 are later picked with the
		// same language test.
		if(Locale.getDefault().getLanguage().equals("fr"))
		{
			Title_FR = (ImageView) findViewById(R.id.title_fr);
			// Multiplying before dividing keeps integer truncation to the final step;
			// 1080*500/1350 comes out to exactly 400.
			LinearLayout.LayoutParams LP1 = new LinearLayout.LayoutParams(screen_width, screen_width*500/1350);
			Title_FR.setLayoutParams(LP1);

			Button1_FR = (Button) findViewById(R.id.button_1_fr);
			LinearLayout.LayoutParams LP2 = new LinearLayout.LayoutParams(screen_width, screen_width*180/1350);
			Button1_FR .setLayoutParams(LP2);

			Button2_FR = (Button) findViewById(R.id.button_2_fr);
			LinearLayout.LayoutParams LP3 = new LinearLayout.LayoutParams(screen_width, screen_width*180/1350);
			Button2_FR.setLayoutParams(LP3);

			Button3_FR = (Button) findViewById(R.id.button_3_fr);
			LinearLayout.LayoutParams LP4 = new LinearLayout.LayoutParams(screen_width, screen_width*180/1350);
			Button3_FR.setLayoutParams(LP4);

		} else {

			Title_EN = (ImageView) findViewById(R.id.title_en);
			LinearLayout.LayoutParams LP1 = new LinearLayout.LayoutParams(screen_width, screen_width*500/1350);
			Title_EN.setLayoutParams(LP1);

			Button1_EN = (Button) findViewById(R.id.button_1_en);
			LinearLayout.LayoutParams LP2 = new LinearLayout.LayoutParams(screen_width, screen_width*180/1350);
			Button1_EN .setLayoutParams(LP2);

			Button2_EN = (Button) findViewById(R.id.button_2_en);
			LinearLayout.LayoutParams LP3 = new LinearLayout.LayoutParams(screen_width, screen_width*180/1350);
			Button2_EN.setLayoutParams(LP3);

			Button3_EN = (Button) findViewById(R.id.button_3_en);
			LinearLayout.LayoutParams LP4 = new LinearLayout.LayoutParams(screen_width, screen_width*180/1350);
			Button3_EN.setLayoutParams(LP4);

		}

		// The four link icons are square. Large and xlarge screens get a fifth of the width, so a
		// 1600-pixel xlarge tablet gets 320-pixel icons. Normal, small and any other size get a
		// quarter, so a 1080-pixel phone gets 270.
		if (
				(getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
						== Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			ButtonLink1 = (Button) findViewById(R.id.icon1);
			LinearLayout.LayoutParams LP6 = new LinearLayout.LayoutParams(screen_width/5, screen_width/5);
			ButtonLink1.setLayoutParams(LP6);

			ButtonLink2 = (Button) findViewById(R.id.icon2);
			LinearLayout.LayoutParams LP7 = new LinearLayout.LayoutParams(screen_width/5, screen_width/5);
			ButtonLink2.setLayoutParams(LP7);

			ButtonLink3 = (Button) findViewById(R.id.icon3);
			LinearLayout.LayoutParams LP8 = new LinearLayout.LayoutParams(screen_width/5, screen_width/5);
			ButtonLink3.setLayoutParams(LP8);

			ButtonLink4 = (Button) findViewById(R.id.icon4);
			LinearLayout.LayoutParams LP9 = new LinearLayout.LayoutParams(screen_width/5, screen_width/5);
			ButtonLink4.setLayoutParams(LP9);

		} else if (
				(getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
						== Configuration.SCREENLAYOUT_SIZE_LARGE) {
			ButtonLink1 = (Button) findViewById(R.id.icon1);
			LinearLayout.LayoutParams LP6 = new LinearLayout.LayoutParams(screen_width/5, screen_width/5);
			ButtonLink1.setLayoutParams(LP6);

			ButtonLink2 = (Button) findViewById(R.id.icon2);
			LinearLayout.LayoutParams LP7 = new LinearLayout.LayoutParams(screen_width/5, screen_width/5);
			ButtonLink2.setLayoutParams(LP7);

			ButtonLink3 = (Button) findViewById(R.id.icon3);
			LinearLayout.LayoutParams LP8 = new LinearLayout.LayoutParams(screen_width/5, screen_width/5);
			ButtonLink3.setLayoutParams(LP8);

			ButtonLink4 = (Button) findViewById(R.id.icon4);
			LinearLayout.LayoutParams LP9 = new LinearLayout.LayoutParams(screen_width/5, screen_width/5);
			ButtonLink4.setLayoutParams(LP9);

		} else if (
				(getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
						== Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			ButtonLink1 = (Button) findViewById(R.id.icon1);
			LinearLayout.LayoutParams LP6 = new LinearLayout.LayoutParams(screen_width/4, screen_width/4);
			ButtonLink1.setLayoutParams(LP6);

			ButtonLink2 = (Button) findViewById(R.id.icon2);
			LinearLayout.LayoutParams LP7 = new LinearLayout.LayoutParams(screen_width/4, screen_width/4);
			ButtonLink2.setLayoutParams(LP7);

			ButtonLink3 = (Button) findViewById(R.id.icon3);
			LinearLayout.LayoutParams LP8 = new LinearLayout.LayoutParams(screen_width/4, screen_width/4);
			ButtonLink3.setLayoutParams(LP8);

			ButtonLink4 = (Button) findViewById(R.id.icon4);
			LinearLayout.LayoutParams LP9 = new LinearLayout.LayoutParams(screen_width/4, screen_width/4);
			ButtonLink4.setLayoutParams(LP9);

		} else if (
				(getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
						== Configuration.SCREENLAYOUT_SIZE_SMALL) {
			ButtonLink1 = (Button) findViewById(R.id.icon1);
			LinearLayout.LayoutParams LP6 = new LinearLayout.LayoutParams(screen_width/4, screen_width/4);
			ButtonLink1.setLayoutParams(LP6);

			ButtonLink2 = (Button) findViewById(R.id.icon2);
			LinearLayout.LayoutParams LP7 = new LinearLayout.LayoutParams(screen_width/4, screen_width/4);
			ButtonLink2.setLayoutParams(LP7);

			ButtonLink3 = (Button) findViewById(R.id.icon3);
			LinearLayout.LayoutParams LP8 = new LinearLayout.LayoutParams(screen_width/4, screen_width/4);
			ButtonLink3.setLayoutParams(LP8);

			ButtonLink4 = (Button) findViewById(R.id.icon4);
			LinearLayout.LayoutParams LP9 = new LinearLayout.LayoutParams(screen_width/4, screen_width/4);
			ButtonLink4.setLayoutParams(LP9);

		} else {

			// Reached when the size bits are SCREENLAYOUT_SIZE_UNDEFINED or any value not tested
			// above.
			ButtonLink1 = (Button) findViewById(R.id.icon1);
			LinearLayout.LayoutParams LP6 = new LinearLayout.LayoutParams(screen_width/4, screen_width/4);
			ButtonLink1.setLayoutParams(LP6);

			ButtonLink2 = (Button) findViewById(R.id.icon2);
			LinearLayout.LayoutParams LP7 = new LinearLayout.LayoutParams(screen_width/4, screen_width/4);
			ButtonLink2.setLayoutParams(LP7);

			ButtonLink3 = (Button) findViewById(R.id.icon3);
			LinearLayout.LayoutParams LP8 = new LinearLayout.LayoutParams(screen_width/4, screen_width/4);
			ButtonLink3.setLayoutParams(LP8);

			ButtonLink4 = (Button) findViewById(R.id.icon4);
			LinearLayout.LayoutParams LP9 = new LinearLayout.LayoutParams(screen_width/4, screen_width/4);
			ButtonLink4.setLayoutParams(LP9);

		}


		// Both language top containers are sized whatever the locale, each to 93 percent of the
		// height (1920 gives 1785 after truncation); TopMargin ends up referring to the English
		// one.
		TopMargin = (LinearLayout) findViewById(R.id.LTfr);
		LinearLayout.LayoutParams LP10 = new LinearLayout.LayoutParams(screen_width, screen_height*93/100);
		TopMargin.setLayoutParams(LP10);

		TopMargin = (LinearLayout) findViewById(R.id.LTen);
		LinearLayout.LayoutParams LP11 = new LinearLayout.LayoutParams(screen_width, screen_height*93/100);
		TopMargin.setLayoutParams(LP11);

		// The bottom area takes 20 percent of the height, 384 pixels on a 1920-pixel screen.
		BottomMargin = (LinearLayout) findViewById(R.id.LinearLayoutbottom);
		LinearLayout.LayoutParams LP12 = new LinearLayout.LayoutParams(screen_width, screen_height*20/100);
		BottomMargin.setLayoutParams(LP12);

		// Hiding uses INVISIBLE rather than GONE, so the hidden language's containers still take
		// up their space in the layout.
		LP1_fr = (LinearLayout) findViewById(R.id.LP1_fr);
		LP1_en = (LinearLayout) findViewById(R.id.LP1_en);
		LP2 = (LinearLayout) findViewById(R.id.LP2);
		LP3_fr = (LinearLayout) findViewById(R.id.LP3_fr);
		LP3_en = (LinearLayout) findViewById(R.id.LP3_en);
		LP4 = (LinearLayout) findViewById(R.id.LP4);

		if(Locale.getDefault().getLanguage().equals("fr")) {

			LP1_en.setVisibility(View.INVISIBLE);
			LP3_en.setVisibility(View.INVISIBLE);

		} else {

			LP1_fr.setVisibility(View.INVISIBLE);
			LP3_fr.setVisibility(View.INVISIBLE);

		}

		LP1_fr = (LinearLayout) findViewById(R.id.LP1_fr);
		LP1_en = (LinearLayout) findViewById(R.id.LP1_en);
		LP3_fr = (LinearLayout) findViewById(R.id.LP3_fr);
		LP3_en = (LinearLayout) findViewById(R.id.LP3_en);
		LP4 = (LinearLayout) findViewById(R.id.LP4);

		// Button1 has to receive the instance that was actually fetched above, hence the language
		// test is repeated rather than looking the button up again.
		if (Locale.getDefault().getLanguage().equals("fr")) {

			Button1 = Button1_FR;

			} else {

			Button1 = Button1_EN;

			}

		//Buttons are defined and their action is described
		Button1.setOnClickListener(new View.OnClickListener() {

			// Each menu button repeats the cutoff check at click time, so a menu left open across
			// the cutoff switches to the store page without a restart.
			@Override
			public void onClick(View v) {

				// Haptic feedback is played through the title_fr view whatever language is shown;
				// every click handler below does the same.
				View viewPlay = findViewById(R.id.title_fr);
				viewPlay.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

				try {

					// Same whole-day comparison as in onCreate, rebuilt on each click.
					SimpleDateFormat sdfday = new SimpleDateFormat("dd");
					Date d1 = new Date();
					String dayOfTheWeek = sdfday.format(d1);

					SimpleDateFormat sdfmonth = new SimpleDateFormat("MM");
					Date d2 = new Date();
					String dayOfTheMonth = sdfmonth.format(d2);

					SimpleDateFormat sdfyear = new SimpleDateFormat("yyyy");
					Date d3 = new Date();
					String dayOfTheYear = sdfyear.format(d3);

					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					Date date1 = sdf.parse(dayOfTheYear + "-" + dayOfTheMonth + "-" + dayOfTheWeek);

					Date date2 = sdf.parse("2019-07-01");

					Calendar cal1 = Calendar.getInstance();
					Calendar cal2 = Calendar.getInstance();
					cal1.setTime(date1);
					cal2.setTime(date2);
					boolean before = cal1.before(cal2);

					if (before) {
						//Open the code verification page
						submitcode(viewPlay);
					} else {
						//Redirect to the Google Play Store page
						String PackageName = getPackageName();
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("market://details?id=com.tornevio2.app"));
						startActivity(intent);
					}

				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

		});

		if (Locale.getDefault().getLanguage().equals("fr")) {

			Button2 = Button2_FR;

		} else {

			Button2 = Button2_EN;

		}

		Button2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Purchase button: before the cutoff it calls unlockapp, which returns at once
				// while the billing connection is missing.
				View viewPlay = findViewById(R.id.title_fr);
				viewPlay.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

				try {

					SimpleDateFormat sdfday = new SimpleDateFormat("dd");
					Date d1 = new Date();
					String dayOfTheWeek = sdfday.format(d1);

					SimpleDateFormat sdfmonth = new SimpleDateFormat("MM");
					Date d2 = new Date();
					String dayOfTheMonth = sdfmonth.format(d2);

					SimpleDateFormat sdfyear = new SimpleDateFormat("yyyy");
					Date d3 = new Date();
					String dayOfTheYear = sdfyear.format(d3);

					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					Date date1 = sdf.parse(dayOfTheYear + "-" + dayOfTheMonth + "-" + dayOfTheWeek);

					Date date2 = sdf.parse("2019-07-01");

					Calendar cal1 = Calendar.getInstance();
					Calendar cal2 = Calendar.getInstance();
					cal1.setTime(date1);
					cal2.setTime(date2);
					boolean before = cal1.before(cal2);

					if (before) {
						//Initiate the purchase online
						unlockapp(viewPlay);
					} else {
						//Redirect to the Google Play Store page
						String PackageName = getPackageName();
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("market://details?id=com.tornevio2.app"));
						startActivity(intent);
					}

				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

		});
		Button2.setEnabled(true);

		if (Locale.getDefault().getLanguage().equals("fr")) {

			Button3 = Button3_FR;

		} else {

			Button3 = Button3_EN;

		}

		Button3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Restore button: follows the same cutoff rule as the other two menu buttons.
				View viewPlay = findViewById(R.id.title_fr);
				viewPlay.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

				try {

					SimpleDateFormat sdfday = new SimpleDateFormat("dd");
					Date d1 = new Date();
					String dayOfTheWeek = sdfday.format(d1);

					SimpleDateFormat sdfmonth = new SimpleDateFormat("MM");
					Date d2 = new Date();
					String dayOfTheMonth = sdfmonth.format(d2);

					SimpleDateFormat sdfyear = new SimpleDateFormat("yyyy");
					Date d3 = new Date();
					String dayOfTheYear = sdfyear.format(d3);

					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					Date date1 = sdf.parse(dayOfTheYear + "-" + dayOfTheMonth + "-" + dayOfTheWeek);

					Date date2 = sdf.parse("2019-07-01");

					Calendar cal1 = Calendar.getInstance();
					Calendar cal2 = Calendar.getInstance();
					cal1.setTime(date1);
					cal2.setTime(date2);
					boolean before = cal1.before(cal2);

					if (before) {
						// AlreadyPurchaseItems catches every exception itself, so this handler
						// only covers what restaurepurchase declares.
						try {
							restaurepurchase(viewPlay);
						} catch (JSONException e) {
							Log.e("Error", "unexpected JSON exception", e);
						}
					} else {
						//Redirect to the Google Play Store page
						String PackageName = getPackageName();
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("market://details?id=com.tornevio2.app"));
						startActivity(intent);
					}

				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

		});
		Button3.setEnabled(true);

		ButtonLink1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Opens the first external web page in whatever app handles the https link.
				View viewPlay = findViewById(R.id.title_fr);
				viewPlay.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

				Intent i = new Intent(Intent.ACTION_VIEW,
						Uri.parse("https://www.trickapps.example"));
				startActivity(i);

			}
		});

		ButtonLink2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				View viewPlay = findViewById(R.id.title_fr);
				viewPlay.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

				try {
					// If no installed app handles this page scheme, startActivity throws
					// ActivityNotFoundException and the catch opens the web version of the page
					// instead.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/000000000000000"));
					startActivity(intent);
				} catch(Exception e) {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("https://touch.facebook.com/trickapps.page"));
					startActivity(intent);
				}

			}
		});

		ButtonLink3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				View viewPlay = findViewById(R.id.title_fr);
				viewPlay.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

				try {

					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("https://www.youtube.com/user/TrickChannel"));
					// Restricting the intent to the video app's package makes startActivity throw
					// when that app is absent; the catch then reopens the same URL without a
					// package so a browser can take it.
					intent.setPackage("com.google.android.youtube");
					startActivity(intent);

				} catch (Exception e) {

					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("https://www.youtube.com/user/TrickChannel"));
					startActivity(intent);

				}

			}
		});

		ButtonLink4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				View viewPlay = findViewById(R.id.title_fr);
				viewPlay.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

				Intent i = new Intent(Intent.ACTION_VIEW,
						Uri.parse("https://www.trickvideos.example"));
				startActivity(i);

			}
		});

	}


	/**
	 * Checks owned in-app items through billing API version 3 before buying. If an owned purchase
	 * has productId equal to sku, it unlocks locally. Otherwise it launches the buy flow with
	 * request code 1001, which onActivityResult matches.
	 */
	public void unlockapp(View view)
	{

		// No connection yet, or the billing branch never ran: the tap is ignored with no message.
		if (mService == null) return;

		Boolean validated = false;

		try {

			Bundle ownedItems = mService.getPurchases(3, getPackageName(), "inapp", null);
			// Response code 0 is the billing API's OK; any other code leaves validated false and
			// leads to a buy attempt.
			int response = ownedItems.getInt("RESPONSE_CODE");

			if (response == 0) {
				
				ArrayList<String> purchaseDataList =
						ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");

				String[] tokens = new String[purchaseDataList.size()];

				for (int i = 0; i < purchaseDataList.size(); ++i) {
					String purchaseData = purchaseDataList.get(i);
					JSONObject jo = new JSONObject(purchaseData);
					tokens[i] = jo.getString("purchaseToken");

					// getString throws JSONException when productId is missing; the catch below
					// ends the scan, and validated keeps its value so far.
					if (jo.getString("productId").equals(sku))
					{
						validated = true;
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		if (validated == false)
		{
			try {

				// The final argument is the developer payload, which the billing service stores
				// with the purchase record.
				Bundle buyIntentBundle = mService.getBuyIntent(3, getPackageName(), sku,
						"inapp", "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
				PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");

				// Request code 1001 must match the check in onActivityResult; the three zeros are
				// the fill-in intent's flag mask, flag values and extra flags.
				startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(),
						Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));

			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (IntentSender.SendIntentException e) {
				e.printStackTrace();
			}

		} else {

			SharedPreferences mPref;
			mPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			SharedPreferences.Editor editor = mPref.edit();

			// The "login" value under "pref" is what onCreate tests, so later launches skip the
			// menu; commit writes synchronously, before finish and the new activity.
			editor.putString("pref", "login");
			editor.commit();
			finish();

			//Open new gateway page
			final Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);

		}

	}


	public void submitcode(View view)
	{

		// Code path: opens VerifyActivity on top and leaves this menu in place.
		final Intent intent = new Intent(this, VerifyActivity.class);
		startActivity(intent);

	}


	/**
	 * Restore path: looks through the owned purchases and unlocks only if the product is among
	 * them, with nothing shown when it is not.
	 */
	public void restaurepurchase(View view) throws JSONException {

		AlreadyPurchaseItems();

	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// mBound is true only on the before-cutoff path of onCreate, so the unlocked and
		// after-cutoff paths never unbind.
		if (mBound) {
			unbindService(mServiceConn);
		}
	}

	
	/**
	 * Runs the same owned-items query as unlockapp but never starts a purchase. On a match it
	 * stores the unlock flag, finishes and opens MainActivity. The loop does not stop after a
	 * match, so two matching records would start MainActivity twice.
	 */
	public void AlreadyPurchaseItems() {

		try {

			Bundle ownedItems = mService.getPurchases(3, getPackageName(), "inapp", null);
			int response = ownedItems.getInt("RESPONSE_CODE");

			if (response == 0) {

				ArrayList<String> purchaseDataList =
						ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");

				String[] tokens = new String[purchaseDataList.size()];

				for (int i = 0; i < purchaseDataList.size(); ++i) {
					String purchaseData = purchaseDataList.get(i);
					// Only the fact of receipt is logged, not the purchase content.
					Log.d("Logs", "purchaseData received");
					JSONObject jo = new JSONObject(purchaseData);
					tokens[i] = jo.getString("purchaseToken");

					if (jo.getString("productId").equals(sku))
					{

						SharedPreferences mPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
						SharedPreferences.Editor editor = mPref.edit();

						editor.putString("pref","login");
						editor.commit();
						finish();

						//Open new gateway page
						final Intent intent2 = new Intent(this, MainActivity.class);
						startActivity(intent2);

					}

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only results for request code 1001 that carry data are handled; any other result is
		// ignored.
		if (requestCode == 1001 && data != null) {
			int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

			// The unlock depends on RESULT_OK and on INAPP_PURCHASE_DATA parsing as JSON with a
			// productId; if parsing fails, the catch leaves the app locked.
			if (resultCode == RESULT_OK) {
				try {
					JSONObject jo = new JSONObject(purchaseData);
					// This local shadows the sku field and is read but not used further.
					String sku = jo.getString("productId");

					SharedPreferences mPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
					SharedPreferences.Editor editor = mPref.edit();

					editor.putString("pref","login");
					editor.commit();
					// Same unlock sequence as unlockapp: the flag is stored before finish, then
					// MainActivity is opened.
					finish();

					//Open new gateway page
					final Intent intent = new Intent(this, MainActivity.class);
					startActivity(intent);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

}
