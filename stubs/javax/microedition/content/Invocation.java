/*
 * Stand-in for JSR 211 (no served package): a request to handle the content at a URL.
 */
package javax.microedition.content;

public final class Invocation {
	private final String url;

	Invocation(String url) {
		this.url = url;
	}

	public String getURL() {
		return url;
	}
}
