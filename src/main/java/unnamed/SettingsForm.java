/*
 * Keeps a form's settings in a named RMS record store, while subclasses turn their state into a
 * single record and back. The constructor tries to load record 1. If that fails for any handled
 * reason, it applies the subclass defaults and writes them out at once, so a usable store exists
 * afterwards. The save command runs prepareSave, rewrites the store, notifies saveListener and
 * returns to returnScreen. Any other command discards the edits and calls onDismiss.
 */
package unnamed;

import com.malcolmsoft.customui.InvalidDataException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

public abstract class SettingsForm extends Form implements CommandListener {

	protected Display display;

	private Displayable returnScreen;

	private Command saveCommand = new Command("Lưu", Command.OK, 0);

	private Command discardCommand = new Command("Hu\u0309y bo\u0309", Command.CANCEL, 1);

	private Alert errorAlert = new Alert("L\u00f4\u0303i", "Kh\u00f4ng th\u00ea\u0309 l\u01b0u ca\u0301c ca\u0300i \u0111\u0103\u0323t",
			null, AlertType.ERROR);

	protected String storeName;

	public SaveListener saveListener;

	public SettingsForm(String title, Display display,
			Displayable returnScreen, String storeName) throws RecordStoreException {
		super(title);

		this.display = display;
		this.returnScreen = returnScreen;

		addCommand(saveCommand);
		addCommand(discardCommand);
		setCommandListener(this);

		this.storeName = storeName;

		// storeName must be assigned before this call. These abstract hooks run inside the
		// superclass constructor, so subclass field initializers have not run yet when they
		// execute.
		if (!loadSettings()) {
			// Set defaults and write to record store
			setDefaults();
			saveSettings();
		}
	}

	/**
	 * Returns true only when record 1 exists and applyRecord accepts it. A missing store, a
	 * missing record or InvalidDataException gives false. Any other RecordStoreException
	 * propagates to the caller.
	 */
	boolean loadSettings() throws RecordStoreException {
		boolean success = false;
		RecordStore db = null;

		try {
			db = RecordStore.openRecordStore(storeName, false);
			applyRecord(db.getRecord(1));
			success = true;
		} catch (RecordStoreNotFoundException e) {

		} catch (InvalidRecordIDException e) {

		} catch (InvalidDataException e) {

		} finally {
			if (db != null) {
				db.closeRecordStore();
			}
		}

		// db is non-null only if the store opened. So a store that exists but holds an unusable
		// record is deleted, while a store that never existed is left alone.
		if (!success && db != null) {
			RecordStore.deleteRecordStore(storeName);
		}

		return success;
	}

	void saveSettings() throws RecordStoreException {
		RecordStore db;
		byte[] b = toRecord();

		try {
			// Deleting and recreating the store means the single new record always gets ID 1,
			// which is the ID loadSettings reads back.
			RecordStore.deleteRecordStore(storeName);
		} catch (RecordStoreNotFoundException e) {

		}

		db = RecordStore.openRecordStore(storeName, true);

		try {
			db.addRecord(b, 0, b.length);
		} finally {
			db.closeRecordStore();
		}
	}

	public abstract void setDefaults();

	public abstract void onDismiss();

	public abstract void prepareSave();

	public abstract void applyRecord(byte[] record) throws InvalidDataException;

	public abstract byte[] toRecord();

	public void commandAction(Command c, Displayable d) {
		if (d == this) {
			if (c == saveCommand) {
				try {
					prepareSave();
					saveSettings();
					if (saveListener != null)
						saveListener.onSave();
					display.setCurrent(returnScreen);
				} catch (RecordStoreException e) {
					System.err.println("Kh\u00f4ng th\u00ea\u0309 l\u01b0u ca\u0300i \u0111\u0103\u0323t");
					e.printStackTrace();
					// The alert is shown first and then gives way to returnScreen, so the form is
					// left even though nothing was stored.
					display.setCurrent(errorAlert, returnScreen);
				}
			} else {
				// Every command other than save counts as discard. onDismiss runs after the screen
				// switch so the subclass can put its last saved values back into the form.
				display.setCurrent(returnScreen);
				onDismiss();
			}
		}
	}
}
