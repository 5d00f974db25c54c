/*
 * Stand-in for JSR 211 (no served package): the host's content handler registry, kept in memory
 * for one run. The host's part is the URL handed over at start in the system property
 * content.handler.url (with an optional content.handler.type): it becomes a request for the first
 * registration whose suffixes or types match it.
 */
package javax.microedition.content;

import java.util.Hashtable;

public final class Registry {
	private static final Hashtable servers = new Hashtable();
	private static String handedUrl = System.getProperty("content.handler.url");

	private Registry() {
	}

	public static Registry getRegistry(String classname) {
		return new Registry();
	}

	public static ContentHandlerServer getServer(String classname) throws ContentHandlerException {
		ContentHandlerServer server = (ContentHandlerServer) servers.get(classname);
		if (server == null)
			throw new ContentHandlerException("No registration for " + classname);
		return server;
	}

	public ContentHandlerServer register(String classname, String[] types, String[] suffixes, String[] actions,
			ActionNameMap[] actionnames, String id, String[] accessAllowed) throws ClassNotFoundException,
			ContentHandlerException {
		Class.forName(classname);
		ContentHandlerServer server = new ContentHandlerServer(id == null ? classname : id, types, suffixes);
		servers.put(classname, server);
		if (handedUrl != null && server.offer(handedUrl, System.getProperty("content.handler.type"))) {
			handedUrl = null;
		}
		return server;
	}
}
