/*
 * Told when a progress canvas is dismissed, and given every command of a FileBrowser together with
 * the chosen URLs.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

public interface DismissListener {
	void onDismiss();

	void onCommand(Displayable displayable, Command command, String[] results);
}
