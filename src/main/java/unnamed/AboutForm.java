/*
 * Shows the MIDlet name, its version and the caller's message, plus a separate update form reached
 * through newVersionCommand. The update form starts with checkCommand. Checking runs on an
 * UpdateCheckThread, which writes to statusItem and may replace checkCommand with downloadCommand.
 * Both forms share this listener and backCommand. visitCommand and newVersionCommand are public
 * and never added here, and webUrl and downloadUrl must be set before the matching commands are
 * used.
 */
package unnamed;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

public final class AboutForm extends Form implements CommandListener {
	/**
	 * UpdateCheckThread reads and changes this and the other package-visible fields below.
	 */
	MIDlet midlet;

	private Display display;
	private Displayable returnScreen;

	public String webUrl;
	public String downloadUrl;

	private UpdateCheckThread checkThread;

	Form updateForm = new Form("C\u00e2\u0323p nh\u00e2\u0323t");
	StringItem statusItem = new StringItem(null, null);

	public Command visitCommand = new Command("Ghe\u0301 th\u0103m", Command.SCREEN, 0);
	Command downloadCommand = new Command("Ta\u0309i v\u00ea\u0300", Command.SCREEN, 1);
	Command checkCommand = new Command("C\u00e2\u0323p nh\u00e2\u0323t", Command.SCREEN, 2);
	public Command newVersionCommand = new Command("C\u00e2\u0323p nh\u00e2\u0323t m\u01a1\u0301i", Command.SCREEN, 2);
	private Command backCommand = new Command("Tr\u01a1\u0309 v\u00ea\u0300", Command.BACK, 1);

	/**
	 * Built from checkCommand's label so the hint always names the real command.
	 */
	private final String checkHint = "Ha\u0303y \u00e2\u0301n \"" + checkCommand.getLabel()
			+ " \" \u0111\u00ea\u0309 b\u0103\u0301t \u0111\u00e2\u0300u";

	final String networkErrorMessage = "Kh\u00f4ng ti\u0300m th\u00e2\u0301y file ho\u0103\u0323c l\u00f4\u0303i xa\u0309y ra trong ma\u0323ng . B\u00e2\u0301m va\u0300o"
			+ checkCommand.getLabel() + " \u0111\u00ea\u0309 th\u01b0\u0309 la\u0323i";

	public AboutForm(MIDlet midlet, Displayable returnScreen, String message) {
		super("V\u00ea\u0300 ch\u01b0\u01a1ng tri\u0300nh");
		this.midlet = midlet;

		this.display = Display.getDisplay(midlet);
		this.returnScreen = returnScreen;

		addCommand(backCommand);
		setCommandListener(this);

		append(this.midlet.getAppProperty("MIDlet-Name") + " "
				+ this.midlet.getAppProperty("MIDlet-Version") + "\n");

		append(message);

		updateForm.append(statusItem);
		updateForm.addCommand(backCommand);
		updateForm.setCommandListener(this);
	}

	public final void commandAction(Command c, Displayable d) {
		if (c == backCommand) {
			// Back from either form cancels a running check. The thread keeps running, but its
			// result is discarded.
			if (checkThread != null) {
				checkThread.cancelled = true;
				checkThread = null;
			}
			display.setCurrent(returnScreen);
		} else if (c == visitCommand) {
			try {
				midlet.platformRequest(webUrl);
			} catch (ConnectionNotFoundException e) {
				e.printStackTrace();
				showError("Kh\u00f4ng th\u00ea\u0309 m\u01a1\u0309 ca\u0301c li\u00ean k\u00ea\u0301t Web cu\u0309a \u01b0\u0301ng du\u0323ng!");
			}
		}

		else if (c == newVersionCommand) {
			// Resets the update form each time it opens, because an earlier check may have left
			// downloadCommand in place.
			updateForm.removeCommand(downloadCommand);
			updateForm.addCommand(checkCommand);
			statusItem.setText(checkHint);

			display.setCurrent(updateForm);
		}

		else if (c == checkCommand) {
			// Only one check runs at a time. Presses while a thread is still alive are ignored.
			if (checkThread == null || !checkThread.isAlive()) {
				checkThread = null;
				checkThread = new UpdateCheckThread(this);
				checkThread.start();
			}
		}

		else if (c == downloadCommand) {
			try {
				midlet.platformRequest(downloadUrl);
			} catch (ConnectionNotFoundException e) {
				e.printStackTrace();
				showError("Kh\u00f4ng th\u00ea\u0309 ta\u0309i v\u00ea\u0300 phi\u00ean ba\u0309n m\u01a1\u0301i!");
			}
		}
	}

	private void showError(String m) {
		// The alert returns to the about form, even when the error came from the update form.
		display.setCurrent(new Alert(null, m, null, AlertType.ERROR), this);
	}
}
