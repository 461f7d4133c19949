/*
 * Two string checks: isSet is true for any non-null, non-empty value, so three spaces count as
 * set. isValidEmail matches the value against the platform's e-mail address pattern.
 */
package tornevio.email;

import android.util.Patterns;

public class CommonMethods {

	public static boolean isSet(String value) {
		return value != null && value.length() > 0;
	}

	public static boolean isValidEmail(String email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
}
