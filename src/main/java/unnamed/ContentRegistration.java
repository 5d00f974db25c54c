/*
 * Registers the application as a content handler under its own class name and passes the URL of
 * each incoming invocation to the application's openUrl. The constructor first looks for an
 * existing server registration. It registers the content types, suffixes and the single open
 * action only when no registration is found.
 */
package unnamed;

import com.malcolmsoft.powergrasp.PowerGrasp;

import javax.microedition.content.ActionNameMap;
import javax.microedition.content.ContentHandlerException;
import javax.microedition.content.ContentHandlerServer;
import javax.microedition.content.Invocation;
import javax.microedition.content.Registry;
import javax.microedition.content.RequestListener;

public final class ContentRegistration implements RequestListener {
	private PowerGrasp powerGrasp;

	private static final String[] actionNames = { "m\u01a1\u0309" };
	private static final String[] actionLabels = { "M\u01a1\u0309" };

	/**
	 * The action names and labels are paired by index and tagged with the "vi" locale.
	 */
	private ActionNameMap openActionMap = new ActionNameMap(actionNames,
			actionLabels, "vi");

	private ActionNameMap[] actionMaps = { openActionMap };

	public ContentRegistration(PowerGrasp powerGrasp) {
		this.powerGrasp = powerGrasp;

		String appname = powerGrasp.getClass().getName();

		Registry registry = Registry.getRegistry(appname);
		ContentHandlerServer server = null;
		try {
			// getServer throws ContentHandlerException when this class name has no registration
			// yet, and that is the path that registers it.
			server = Registry.getServer(appname);
		} catch (ContentHandlerException e) {
			try {
				server = registry.register(appname, PowerGrasp.contentTypes, PowerGrasp.suffixes,
						actionNames, actionMaps, null, actionLabels);
			} catch (ClassNotFoundException e1) {

				e1.printStackTrace();
			} catch (ContentHandlerException e2) {

				e2.printStackTrace();
			}
		}
		// A failed registration is only printed, and the application then runs without a listener.
		if (server != null) {
			server.setListener(this);
		}

	}

	public final void invocationRequestNotify(ContentHandlerServer server) {
		System.out.println("Invoking content handler id: " + server.getID());

		// Passing true makes the call wait until a request is available.
		Invocation req = server.getRequest(true);

		String url = req.getURL();

		powerGrasp.openUrl(url);
	}
}
