/*
 * Builds a two-field form for the server's verify.php page. RequestTask posts it in the background
 * and passes the JSON answer, or null, to the listener.
 */
package tornevio.main;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

// Asks the server whether the key unlocks the app.
public class GetAccessPermissionTask extends RequestTask {

	public GetAccessPermissionTask(Context context, String key, String app, onExecuteListener listener) {
		super(context, "verify.php", fields(key, app), listener);
	}

	/**
	 * Static so it can run inside the super(...) call, before the instance exists. The fields go
	 * in the order key, then app.
	 */
	private static List<NameValuePair> fields(String key, String app) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("key", key));
		nameValuePairs.add(new BasicNameValuePair("app", app));
		return nameValuePairs;
	}
}
