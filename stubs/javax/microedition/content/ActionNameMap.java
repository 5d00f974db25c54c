/*
 * Stand-in for JSR 211 (no served package): action names paired with their labels for one locale.
 * The stand-in host shows no action labels, so it only checks the pairing.
 */
package javax.microedition.content;

public final class ActionNameMap {
	public ActionNameMap(String[] actions, String[] actionNames, String locale) {
		if (actions.length != actionNames.length)
			throw new IllegalArgumentException("actions and names differ in length");
	}
}
