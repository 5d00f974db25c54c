/*
 * Announces the URL a saved file is about to get.
 */
package unnamed;

public final class Notifier {
	public static void announce(String url) {
		System.out.println("\u0110a\u0303 l\u01b0u: " + url);
	}
}
