/*
 * Reads and writes three strings in the app's default shared preferences: name, sender e-mail and
 * signature. Every instance, and any other code using those preferences, sees the same values.
 */
package tornevio.email;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

// The e-mail dialog's saved values; a value never set reads as null.
public class SharedPrefs {

	private final SharedPreferences mPref;

	public SharedPrefs(Context context) {
		mPref = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public String getName() {
		return mPref.getString("name", null);
	}

	public void setName(String name) {
		// commit writes before returning, so a get right after a set sees the new value, even from
		// a new instance. Committing null removes the key, so the getter reads null again.
		mPref.edit().putString("name", name).commit();
	}

	public String getSenderEmail() {
		return mPref.getString("sender_email", null);
	}

	public void setSenderEmail(String email) {
		mPref.edit().putString("sender_email", email).commit();
	}

	public String getSignature() {
		return mPref.getString("signature", null);
	}

	public void setSignature(String signature) {
		mPref.edit().putString("signature", signature).commit();
	}
}
