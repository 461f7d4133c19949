/*
 * Runs a screen where the user types a four-part key, sends it to a server and reacts to the
 * reply. Four five-character fields each have a text watcher that moves focus forward or hides the
 * keyboard as parts fill up. A delete key on an empty field jumps back to the previous one.
 * LaunchApp sizes the title, button and top panel from the screen size, picks the French or
 * other-language views by locale, and wires the chosen button to verifyClk. verifyClk joins the
 * parts, checks a stored failed-attempt counter, runs GetAccessPermissionTask and, on a "match"
 * reply, saves a login flag and switches to MainActivity.
 */
package tornevio.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.AlignmentSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyActivity extends AppCompatActivity {

	// Shown while the key is being checked.
	public 	ProgressBar progBar;

	/**
	 * Set in LaunchApp to whichever locale button was looked up; it is the only button given the
	 * verify click listener.
	 */
	Button Button4;

	/**
	 * Only the button matching the device language is looked up, so the other of these two stays
	 * null.
	 */
	private Button Button4_FR;
	private Button Button4_EN;
	/**
	 * The panel that does not match the device language is made invisible in LaunchApp.
	 */
	private LinearLayout LP1_fr;
	private LinearLayout LP1_en;
	private LinearLayout LP4_fr;
	private LinearLayout LP4_en;
	private LinearLayout LP4;

	private ImageView Title_FR;
	private ImageView Title_EN;

	/**
	 * LaunchApp assigns LTfr and then LTen here in turn, sizing each, so the field ends up holding
	 * LTen.
	 */
	private LinearLayout TopMargin;
	private LinearLayout BottomMargin;


	@Override
	protected void onCreate(Bundle inst) {
		super.onCreate(inst);
		
		setContentView(R.layout.activity_verify);
		progBar = (ProgressBar) findViewById(R.id.progBar);


		// The same asset font is applied to all four key fields below.
		Typeface keyfont = Typeface.createFromAsset(getAssets(),  "fonts/BebasNeue.otf");

		LaunchApp();


		// Keeps the keyboard from opening on its own when the window gains focus; the delayed call
		// below then opens it explicitly for the first field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		txt_verify_code1 = (EditText) findViewById(R.id.txt_verification_code1);
		txt_verify_code1.setTypeface(keyfont);

		// Initial focus goes to the button_4_fr view, not to a field.
		Button myBtn = (Button) findViewById(R.id.button_4_fr);
		myBtn.requestFocus();

		// Posting with a 50 ms delay runs the keyboard request after onCreate has returned, once
		// the field is in a live window.
		txt_verify_code1.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager keyboard = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				keyboard.showSoftInput(txt_verify_code1,0);
			}
		},50);

		// Branches are tested in order and only the first match runs. Example: field 1 reaches 5
		// characters while field 2 is empty, so focus moves to field 2. If field 2 already holds 3
		// characters, the last branch hides the keyboard and focuses the button instead.
		txt_verify_code1.addTextChangedListener(new TextWatcher() {


			@Override
			public void beforeTextChanged(CharSequence cs, int i, int i1, int i2) {
				//do nothing
			}

			@Override
			public void onTextChanged(CharSequence cs, int i, int i1, int i2) {

				// The first two branches have the same body; together they hide the keyboard
				// whenever fields 1 and 2 are both full.
				if(txt_verify_code1.length() == 5 && txt_verify_code2.length() == 5 && txt_verify_code3.length() == 5 && txt_verify_code4.length() == 5)
				{
					InputMethodManager imm = (InputMethodManager)getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(txt_verify_code1.getWindowToken(), 0);
					Button myBtn = (Button) findViewById(R.id.button_4_fr);
					myBtn.requestFocus();

				}
				else if(txt_verify_code1.length() == 5 && txt_verify_code2.length() == 5)
				{
					InputMethodManager imm = (InputMethodManager)getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(txt_verify_code1.getWindowToken(), 0);
					Button myBtn = (Button) findViewById(R.id.button_4_fr);
					myBtn.requestFocus();

				}
				else if(txt_verify_code1.length() == 5 && txt_verify_code2.length() == 0)
				{
					txt_verify_code2.requestFocus(View.FOCUS_DOWN);
				}
				else if(txt_verify_code1.length() == 5) {

					InputMethodManager imm = (InputMethodManager)getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(txt_verify_code1.getWindowToken(), 0);
					Button myBtn = (Button) findViewById(R.id.button_4_fr);
					myBtn.requestFocus();
				}

			}


			@Override
			public void afterTextChanged(Editable editable) {
				// do nothing
			}
		});
		txt_verify_code2 = (EditText) findViewById(R.id.txt_verification_code2);
		txt_verify_code2.setTypeface(keyfont);
		// Delete on an already empty field 2 moves focus back to field 1 and selects all of its
		// text, so the next typed character replaces it. Returning false lets the key event go on
		// to normal handling.
		txt_verify_code2.setOnKeyListener(new OnKeyListener(){
			public boolean onKey(View v, int keyCode, KeyEvent event){
				if (keyCode == KeyEvent.KEYCODE_DEL && txt_verify_code2.length() == 0){

					txt_verify_code1.requestFocus();
					txt_verify_code1.selectAll();

				}
				return false;

			}
		});

		// Same rules as field 1's watcher, shifted one field to the right: a full field 2 advances
		// to an empty field 3, otherwise it hides the keyboard.
		txt_verify_code2.addTextChangedListener(new TextWatcher(){


			@Override
			public void beforeTextChanged(CharSequence cs, int i, int i1, int i2) {
				//do nothing
			}

			@Override
			public void onTextChanged(CharSequence cs, int i, int i1, int i2) {



				if(txt_verify_code1.length() == 5 && txt_verify_code2.length() == 5 && txt_verify_code3.length() == 5  && txt_verify_code4.length() == 5 )
				{
					InputMethodManager imm = (InputMethodManager)getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(txt_verify_code2.getWindowToken(), 0);
					Button myBtn = (Button) findViewById(R.id.button_4_fr);
					myBtn.requestFocus();

				}
				else if(txt_verify_code2.length() == 5 && txt_verify_code3.length() == 5)
				{
					InputMethodManager imm = (InputMethodManager)getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(txt_verify_code2.getWindowToken(), 0);
					Button myBtn = (Button) findViewById(R.id.button_4_fr);
					myBtn.requestFocus();
				}
				else if(txt_verify_code2.length() == 5 && txt_verify_code3.length() == 0)
				{
					txt_verify_code3.requestFocus(View.FOCUS_DOWN);
				}
				else if(txt_verify_code2.length() == 5) {

					InputMethodManager imm = (InputMethodManager)getSystemService(
							Context.INPUT_METHOD_SERVICE);
					// The token comes from field 1, which is in the same window as field 2.
					imm.hideSoftInputFromWindow(txt_verify_code1.getWindowToken(), 0);
					Button myBtn = (Button) findViewById(R.id.button_4_fr);
					myBtn.requestFocus();
				}

			}


			@Override
			public void afterTextChanged(Editable editable) {

			}
		});

		txt_verify_code3 = (EditText) findViewById(R.id.txt_verification_code3);
		txt_verify_code3.setTypeface(keyfont);
		txt_verify_code3.setOnKeyListener(new OnKeyListener(){
			public boolean onKey(View v, int keyCode, KeyEvent event){
				if (keyCode == KeyEvent.KEYCODE_DEL && txt_verify_code3.length() == 0){

					txt_verify_code2.requestFocus();
					txt_verify_code2.selectAll();

				}
				return false;
			}
		});
		txt_verify_code3.addTextChangedListener(new TextWatcher() {


			@Override
			public void beforeTextChanged(CharSequence cs, int i, int i1, int i2) {
				//do nothing
			}

			// Here s is the new text of field 3, so s.length() is that field's current length.
			@Override
			public void onTextChanged(CharSequence s, int i, int i1, int i2) {



				if(s.length() == 5 && txt_verify_code1.length() == 5 && txt_verify_code2.length() == 5 && txt_verify_code4.length() == 5)
				{
					InputMethodManager imm = (InputMethodManager)getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(txt_verify_code3.getWindowToken(), 0);
					Button myBtn = (Button) findViewById(R.id.button_4_fr);
					myBtn.requestFocus();
				}
				else if(txt_verify_code3.length() == 5 && txt_verify_code4.length() == 5)
				{
					InputMethodManager imm = (InputMethodManager)getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(txt_verify_code3.getWindowToken(), 0);
					Button myBtn = (Button) findViewById(R.id.button_4_fr);
					myBtn.requestFocus();

				}
				else if(txt_verify_code3.length() == 5 && txt_verify_code4.length() == 0)
				{
					txt_verify_code4.requestFocus(View.FOCUS_DOWN);
				}
				else if(txt_verify_code3.length() == 5) {

					InputMethodManager imm = (InputMethodManager)getSystemService(
											 Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(txt_verify_code1.getWindowToken(), 0);
					Button myBtn = (Button) findViewById(R.id.button_4_fr);
					myBtn.requestFocus();
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {
				// do nothing
			}
		});

		// Field 4 is last, so its delete handler only steps back to field 3 and its watcher has no
		// forward move.
		txt_verify_code4 = (EditText) findViewById(R.id.txt_verification_code4);
		txt_verify_code4.setTypeface(keyfont);
		txt_verify_code4.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_DEL && txt_verify_code4.length() == 0) {

					txt_verify_code3.requestFocus();
					txt_verify_code3.selectAll();

				}
				return false;
			}
		});

		txt_verify_code4.addTextChangedListener(new TextWatcher(){


			@Override
			public void beforeTextChanged(CharSequence cs, int i, int i1, int i2) {
				//do nothing
			}

			@Override
			public void onTextChanged(CharSequence cs, int i, int i1, int i2) {

				// Only reacts once every part holds exactly 5 characters; a partly filled field 4
				// leaves focus and keyboard as they are.
				if(txt_verify_code1.length() == 5 && txt_verify_code2.length() == 5 && txt_verify_code3.length() == 5 && txt_verify_code4.length() == 5)
				{
					InputMethodManager imm = (InputMethodManager)getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(txt_verify_code4.getWindowToken(), 0);
					Button myBtn = (Button) findViewById(R.id.button_4_fr);
					myBtn.requestFocus();
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {
				// do nothing
			}
		});
	}
	/*
 * Collect the layout elements and size them from the device screen dimensions.
 */

	public void LaunchApp() {

		// Width and height are read in pixels from the default display and drive every size set
		// below.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int screen_width = metrics.widthPixels;
		int screen_height = metrics.heightPixels;


		if (Locale.getDefault().getLanguage().equals("fr")) {

			Title_FR = (ImageView) findViewById(R.id.title_fr);
			// Title height keeps a 300:1350 ratio to the width. Example: width 1080 gives
			// 1080*300/1350 = 240 px; integer division drops any remainder.
			LinearLayout.LayoutParams LP1 = new LinearLayout.LayoutParams(screen_width, (screen_width * 300) / 1350);
			Title_FR.setLayoutParams(LP1);

			Button4_FR = (Button) findViewById(R.id.button_4_fr);
			// Button height uses a 180:1350 ratio; at width 1080 that is 144 px.
			LinearLayout.LayoutParams LP2 = new LinearLayout.LayoutParams(screen_width, (screen_width * 180) / 1350);
			Button4_FR.setLayoutParams(LP2);

		} else {
			Title_EN = (ImageView) findViewById(R.id.title_en);
			LinearLayout.LayoutParams LP1 = new LinearLayout.LayoutParams(screen_width, (screen_width * 300) / 1350);
			Title_EN.setLayoutParams(LP1);

			Button4_EN = (Button) findViewById(R.id.button_4_en);
			LinearLayout.LayoutParams LP2 = new LinearLayout.LayoutParams(screen_width, (screen_width * 180) / 1350);
			Button4_EN.setLayoutParams(LP2);
		}


		TopMargin 	= (LinearLayout) findViewById(R.id.LTfr);
		// Height is 93% of the screen height, truncated. Example: 1920 gives 1920*93/100 = 1785
		// px.
		LinearLayout.LayoutParams LP10 = new LinearLayout.LayoutParams(screen_width, (screen_height * 93) / 100);
		TopMargin.setLayoutParams(LP10);
		TopMargin = (LinearLayout) findViewById(R.id.LTen);
		LinearLayout.LayoutParams LP11 = new LinearLayout.LayoutParams(screen_width, (screen_height * 93) / 100);
		TopMargin.setLayoutParams(LP11);

		LP1_fr= (LinearLayout) findViewById(R.id.LP1_fr);
		LP1_en= (LinearLayout) findViewById(R.id.LP1_en);
		// INVISIBLE hides the other-language panel but, unlike GONE, keeps its space in the
		// layout.
		if (Locale.getDefault().getLanguage().equals("fr"))
		{
			LP1_en.setVisibility(View.INVISIBLE);

		} else {
			LP1_fr.setVisibility(View.INVISIBLE);
		}
		LP4_fr = (LinearLayout) findViewById(R.id.LP4_fr);
		LP4_en= (LinearLayout) findViewById(R.id.LP4_en);
		LP4= (LinearLayout) findViewById(R.id.LP4);
		if (Locale.getDefault().getLanguage().equals("fr"))
		{
			LP4_en.setVisibility(View.INVISIBLE);
		} else {
			LP4_fr.setVisibility(View.INVISIBLE);
		}

		if (Locale.getDefault().getLanguage().equals("fr")) {
			Button4 		= Button4_FR;
		}
		else
		{
			Button4= Button4_EN;
		}

		// Haptic feedback is played on the title_fr view, and that view is passed to verifyClk,
		// which never reads its parameter.
		Button4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				View view = findViewById(R.id.title_fr);
				view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
				verifyClk(view);
			}
		});
	}


	EditText txt_verify_code1;
	EditText txt_verify_code2;
	EditText txt_verify_code3;
	EditText txt_verify_code4;

	/**
	 * Validates the key locally, enforces the attempt limit and starts the server check. Every
	 * reply path hides the progress bar and shows a centered toast, except a successful match,
	 * which leaves for MainActivity.
	 */
	public void verifyClk(View v) {

		int secureStringid;

		// Editable values are joined with dashes; with four full parts the key is 5+1+5+1+5+1+5 =
		// 23 characters, such as "ABCDE-FGHIJ-KLMNO-PQRST".
		String key = txt_verify_code1.getText() + "-"
				+ txt_verify_code2.getText() + "-"
				+ txt_verify_code3.getText() + "-"
				+ txt_verify_code4.getText();

		Log.d("Logs", "key length=" + key.length());
		SharedPreferences ip = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Counts server "invalid_key" replies across launches; a missing entry reads as 0. Checks
		// are allowed while the count is 0 to 20, so the 21st invalid reply locks the screen.
		// Short input and already-used keys do not raise it.
		Integer lastCount = ip.getInt("invalid_key", 0);
		if(lastCount < 21) {

			// Any part not exactly 5 characters stops here with a message and no network request.
			if (txt_verify_code1.length() != 5 || txt_verify_code2.length() != 5 || txt_verify_code3.length() != 5 || txt_verify_code4.length() != 5) {
				secureStringid = R.string.verify_empty_key;
				String msg = getString(secureStringid);
				Spannable centeredText = new SpannableString(msg);
				// The alignment span centers the toast text. getView can return null, so the
				// background is set only when a view exists.
				centeredText.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, msg.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

				Toast ToastMessage = Toast.makeText(getApplicationContext(), centeredText, Toast.LENGTH_SHORT);
				View toastView = ToastMessage.getView();
				if (toastView != null) toastView.setBackgroundResource(R.drawable.toast_style);
				ToastMessage.show();
			} else {
				// Shown before the task starts; each branch of the callback hides it again, except
				// a match.
				progBar.setVisibility(View.VISIBLE);
				//Server Getting Response
				GetAccessPermissionTask task = new GetAccessPermissionTask(this, key,"paranormal_oxo", new RequestTask.onExecuteListener() {
					@Override
					public void onExecute(JSONObject jsonObject) {

						// A null reply is treated as no network and shows the no_network message.
						if (jsonObject != null) {
							progBar.setVisibility(View.INVISIBLE);

							String result;
							String data;

							try {
								// getString throws JSONException when "result" is absent, which
								// lands in the catch below and shows no message.
								result = jsonObject.getString("result");

                                if (result.equals("match")) {

									// commit writes synchronously, so "pref" = "login" is stored
									// before the activities are finished.
									SharedPreferences mPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
									SharedPreferences.Editor editor = mPref.edit();
									editor.putString("pref", "login");
									editor.commit();

									// The activity held in MenuActivity.FinishMe is closed first,
									// then this one, and MainActivity is started in their place.
									MenuActivity.FinishMe.finish();
									finish();

									Intent intent = new Intent(VerifyActivity.this, MainActivity.class);
									startActivity(intent);


								} else {

									// On any reply other than "match", the "data" string chooses
									// the message.
									data = jsonObject.getString("data");

									switch (data) {
										case "invalid_key": {
											String msg = getString(R.string.verify_invalid_key);
											Spannable centeredText = new SpannableString(msg);
											centeredText.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, msg.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
											Toast ToastMessage = Toast.makeText(getApplicationContext(), centeredText, Toast.LENGTH_SHORT);
											View ToastView = ToastMessage.getView();
											if (ToastView != null) ToastView.setBackgroundResource(R.drawable.toast_style);
											ToastMessage.show();
											SharedPreferences mPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
											SharedPreferences.Editor editor = mPref.edit();
											// The counter is re-read from preferences, raised by
											// one and committed, so the next verifyClk call sees
											// it.
											Integer count = mPref.getInt("invalid_key", 0);
											count = count + 1;
											editor.putInt("invalid_key", count.intValue());
											editor.commit();
										}
										break;
										case "key_already_used": {
											String msg = getString(R.string.verify_already_used_key);
											Spannable centeredText = new SpannableString(msg);
											centeredText.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, msg.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
											Toast ToastMessage = Toast.makeText(getApplicationContext(), centeredText, Toast.LENGTH_SHORT);
											View ToastView = ToastMessage.getView();
											if (ToastView != null) ToastView.setBackgroundResource(R.drawable.toast_style);
											ToastMessage.show();
										}
										break;
										default: {
											// Unknown data values are shown to the user exactly as
											// the server sent them.
											String msg = jsonObject.getString("data");
											Spannable centeredText = new SpannableString(msg);
											centeredText.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, msg.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
											Toast ToastMessage = Toast.makeText(getApplicationContext(), centeredText, Toast.LENGTH_SHORT);
											View ToastView = ToastMessage.getView();
											if (ToastView != null) ToastView.setBackgroundResource(R.drawable.toast_style);
											ToastMessage.show();
										}

									}
								}


							} catch (JSONException e) {
								// A reply missing a needed key only hides the progress bar and
								// logs the stack trace.
								progBar.setVisibility(View.INVISIBLE);
								e.printStackTrace();
							}
						}

						else {
							progBar.setVisibility(View.INVISIBLE);
							String msg = getString(R.string.no_network);
							Spannable centeredText = new SpannableString(msg);
							centeredText.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, msg.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
							Toast ToastMessage = Toast.makeText(getApplicationContext(), centeredText, Toast.LENGTH_SHORT);
							View toastView = ToastMessage.getView();
							if (toastView != null) toastView.setBackgroundResource(R.drawable.toast_style);
							ToastMessage.show();
						}
					}
				});
				// Runs on the shared thread pool rather than the default serial executor, with a
				// single empty string as the task argument.
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
			}
		}
		else
		{
			// Reached once the stored counter is 21 or more; only the lock message is shown and no
			// request is made.
			String msg = getString(secureStringid = R.string.verify_app_lock);
			Spannable centeredText = new SpannableString(msg);
			centeredText.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, msg.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

			Toast ToastMessage = Toast.makeText(getApplicationContext(), centeredText, Toast.LENGTH_SHORT);
			View toastView = ToastMessage.getView();
			if (toastView != null) toastView.setBackgroundResource(R.drawable.toast_style);
			ToastMessage.show();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean success;
		switch (item.getItemId()) {
			case android.R.id.home: {
				NavUtils.navigateUpFromSameTask(this);
				success = true;
			}
			break;
			default:
				success = super.onOptionsItemSelected(item);
		}
		return success;
	}

}
