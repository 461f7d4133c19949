/*
 * The constructor fixes the target URL and the form. doInBackground posts the form and parses the
 * reply on a worker thread, and onPostExecute then calls the listener on the main thread with that
 * result. Subclasses supply only a page name and their fields.
 */
package tornevio.main;

import android.content.Context;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

// Posts form fields to a page of the app's server and hands its JSON answer to the listener,
// or null when the server can't be reached or does not answer JSON.
public abstract class RequestTask extends AsyncTask<String, Void, JSONObject> {

	public interface onExecuteListener {
		void onExecute(JSONObject jsonObject);
	}

	private final String url;
	private final List<NameValuePair> fields;
	private final onExecuteListener listener;

	protected RequestTask(Context context, String page, List<NameValuePair> fields, onExecuteListener listener) {
		// The base address comes from the "server" preference, which the tests point at a local
		// server; without it the built-in address is used. The page name is appended with no
		// separator, so the stored address must end with a slash.
		String server = PreferenceManager.getDefaultSharedPreferences(context)
				.getString("server", "https://www.conjureapps.example/apps/tornevio2/");
		this.url = server + page;
		this.fields = fields;
		this.listener = listener;
	}

	@Override
	protected JSONObject doInBackground(String... params) {
		// The execute arguments are ignored; everything comes from the constructor.
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(url);
			httppost.setEntity(new UrlEncodedFormEntity(fields, "UTF-8"));
			HttpResponse response = httpclient.execute(httppost);
			// Any failure lands in the catch and yields null: the connection, the client, or a
			// body that is not a JSON object. The HTTP status code is not checked.
			return new JSONObject(EntityUtils.toString(response.getEntity()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		// Runs on the main thread, and the listener must cope with a null result.
		listener.onExecute(result);
	}
}
