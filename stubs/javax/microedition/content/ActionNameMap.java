/*
 * Stand-in for JSR 211 (no served package): action names paired with their labels for one locale.
 */
package javax.microedition.content;

public final class ActionNameMap {
	private final String[] actions;
	private final String[] actionNames;
	private final String locale;

	public ActionNameMap(String[] actions, String[] actionNames, String locale) {
		if (actions.length != actionNames.length)
			throw new IllegalArgumentException("actions and names differ in length");
		this.actions = actions;
		this.actionNames = actionNames;
		this.locale = locale;
	}
}
