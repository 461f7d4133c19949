/*
 * Sends the eight given values to the server's 001.php page through RequestTask. Some are sent
 * under different field names. The listener receives the server's JSON answer, or null on failure.
 */
package tornevio.main;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

// Asks the server for a new prediction link; it mails the link when a spectator e-mail is given.
public class SendLink extends RequestTask {

	public SendLink(Context context, String eml_spct, String eml_magic, String eml_sigt, String nm_magic,
	                String ln, String id, String os, String version, onExecuteListener listener) {
		// nextInt(8999) returns 0 to 8998, so rnd is a four-digit number from 1000 to 9998. For
		// example, 0 gives 1000 and 8998 gives 9998. A new value is drawn for each task.
		super(context, "001.php?rnd=" + (new Random().nextInt(8999) + 1000),
				fields(eml_spct, eml_magic, eml_sigt, nm_magic, ln, id, os, version), listener);
	}

	/**
	 * ln is sent as lg, id as idt and version as vers; the others keep their own names. Static so
	 * it can be called within super(...).
	 */
	private static List<NameValuePair> fields(String eml_spct, String eml_magic, String eml_sigt, String nm_magic,
	                                          String ln, String id, String os, String version) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("eml_spct", eml_spct));
		nameValuePairs.add(new BasicNameValuePair("eml_magic", eml_magic));
		nameValuePairs.add(new BasicNameValuePair("eml_sigt", eml_sigt));
		nameValuePairs.add(new BasicNameValuePair("nm_magic", nm_magic));
		nameValuePairs.add(new BasicNameValuePair("lg", ln));
		nameValuePairs.add(new BasicNameValuePair("idt", id));
		nameValuePairs.add(new BasicNameValuePair("os", os));
		nameValuePairs.add(new BasicNameValuePair("vers", version));
		return nameValuePairs;
	}
}
