/*
 * Stand-in for JSR 211 (no served package): a registered content handler. A request that is
 * waiting when the listener is set is announced to it on a thread of its own, as a host would.
 */
package javax.microedition.content;

public final class ContentHandlerServer {
	private final String id;
	private final String[] types;
	private final String[] suffixes;
	private Invocation request;

	ContentHandlerServer(String id, String[] types, String[] suffixes) {
		this.id = id;
		this.types = types;
		this.suffixes = suffixes;
	}

	public String getID() {
		return id;
	}

	/**
	 * Takes the URL as a request when its suffix or the given type matches this registration.
	 */
	synchronized boolean offer(String url, String type) {
		for (int i = 0; i < suffixes.length; i++) {
			if (url.toLowerCase().endsWith(suffixes[i].toLowerCase()))
				request = new Invocation(url);
		}
		for (int i = 0; i < types.length; i++) {
			if (types[i].equals(type))
				request = new Invocation(url);
		}
		notifyAll();
		return request != null;
	}

	public synchronized Invocation getRequest(boolean wait) {
		while (wait && request == null) {
			try {
				wait();
			} catch (InterruptedException e) {
				return null;
			}
		}
		Invocation result = request;
		request = null;
		return result;
	}

	public void setListener(final RequestListener listener) {
		if (listener != null && request != null) {
			new Thread() {
				public void run() {
					listener.invocationRequestNotify(ContentHandlerServer.this);
				}
			}.start();
		}
	}
}
