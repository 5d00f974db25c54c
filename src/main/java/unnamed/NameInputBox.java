/*
 * A text box for typing a file name, with OK and cancel commands handled by the caller's listener.
 * getName returns the text with each reserved file-name character replaced by '-'.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.TextBox;

public final class NameInputBox extends TextBox {

	private static final char[] invalidChars = { '|', '\\', '?', '*', '<', '"',
			':', '>', '/' };

	public static Command okCommand = new Command("\u0110\u00f4\u0300ng y\u0301", Command.OK, 1);

	private static Command cancelCommand = new Command("Hu\u0309y bo\u0309", Command.BACK, 2);

	public NameInputBox(String title, CommandListener parent) {
		// Allows up to 128 characters, and constraint 0 accepts any input.
		super(title, "", 128, 0);
		addCommand(okCommand);
		addCommand(cancelCommand);
		setCommandListener(parent);
	}

	public NameInputBox(CommandListener parent) {
		this("Nh\u00e2\u0323p t\u00ean", parent);
	}

	public final String getName() {
		return sanitizeName(getString());
	}

	public static String sanitizeName(String s) {
		// Null or empty input returns null, so callers must check for it.
		if (s == null || s.equals(""))
			return null;

		char[] chars = s.toCharArray();

		for (int i = 0; i < chars.length; i++) {
			for (int j = 0; j < invalidChars.length; j++) {
				if (chars[i] == invalidChars[j])
					chars[i] = '-';
			}
		}

		// Only one trailing dash is removed. For example, "a/b?" becomes "a-b-" and then "a-b".
		if (chars[chars.length - 1] == '-') { // Delete trailing '-'
			return new String(chars, 0, chars.length - 1);
		} else {
			return new String(chars);
		}
	}

}
