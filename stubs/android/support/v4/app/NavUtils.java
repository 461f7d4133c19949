/*
 * Stand-in for the Android support library's NavUtils (not on Maven Central):
 * Up starts the parent activity named in the manifest on top of its task and finishes this one.
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;

public final class NavUtils {

	private NavUtils() {
	}

	public static void navigateUpFromSameTask(Activity activity) {
		Intent upIntent = activity.getParentActivityIntent();
		upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The library calls navigateUpTo; this starts and finishes directly.
		activity.startActivity(upIntent);
		activity.finish();
	}
}
