/*
 * Reads the JAD at the download URL over HTTP and compares its MIDlet-Version with the running
 * one, part by part as numbers.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.midlet.MIDlet;

public final class UpdateChecker {
	/**
	 * Returns the JAD's version when it is newer than the MIDlet's, else null. An HTTP error or a
	 * connection that fails is an IOException.
	 */
	public static String latestVersion(MIDlet midlet, String url) throws IOException {
		HttpConnection connection = (HttpConnection) Connector.open(url);
		try {
			if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			InputStream in = connection.openInputStream();
			StringBuffer jad = new StringBuffer();
			for (int c; (c = in.read()) != -1;) {
				jad.append((char) c);
			}
			in.close();
			String latest = property(jad.toString(), "MIDlet-Version");
			if (latest != null && compare(latest, midlet.getAppProperty("MIDlet-Version")) > 0) {
				return latest;
			}
			return null;
		} finally {
			connection.close();
		}
	}

	private static String property(String jad, String key) {
		int start = jad.indexOf(key + ":");
		if (start < 0)
			return null;
		int end = jad.indexOf('\n', start);
		return jad.substring(start + key.length() + 1, end < 0 ? jad.length() : end).trim();
	}

	private static int compare(String a, String b) {
		while (a.length() > 0 || b.length() > 0) {
			int dotA = a.indexOf('.'), dotB = b.indexOf('.');
			String partA = dotA < 0 ? a : a.substring(0, dotA), partB = dotB < 0 ? b : b.substring(0, dotB);
			int diff = (partA.length() == 0 ? 0 : Integer.parseInt(partA)) - (partB.length() == 0 ? 0 : Integer.parseInt(partB));
			if (diff != 0)
				return diff;
			a = dotA < 0 ? "" : a.substring(dotA + 1);
			b = dotB < 0 ? "" : b.substring(dotB + 1);
		}
		return 0;
	}
}
