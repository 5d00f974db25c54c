/*
 * Adds a folder path to a subclass's settings, stored as a second record beside the subclass
 * record. Record 1 holds toRecord's bytes and record 2 holds the path in UTF-8. The path is edited
 * by browsing: the button shows fileBrowser, which the subclass assigns, and the browser reports
 * its choice through setPath. setPath normalizes and checks the choice, then puts it into
 * pathItem. Save copies pathItem into path, and dismiss copies path back into pathItem.
 */
package unnamed;

import com.malcolmsoft.customui.InvalidDataException;

import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

public abstract class PathSettingsForm extends SettingsForm implements
		ItemCommandListener {
	public String path;
	/**
	 * This initializer runs after the superclass constructor has already loaded or defaulted path,
	 * so the item starts with the stored value.
	 */
	private StringItem pathItem = new StringItem("\u0110\u01b0\u01a1\u0300ng d\u00e2\u0303n nhanh\n", path);

	private StringItem browseItem = new StringItem(null, "Cho\u0323n", Item.BUTTON);
	private Command browseCommand = new Command("Cho\u0323n", Command.ITEM, 2);

	/**
	 * Must be assigned before the browse button is used or an invalid path is rejected.
	 */
	protected Displayable fileBrowser;

	private Alert invalidPathAlert = new Alert("Sai \u0111\u01b0\u01a1\u0300ng d\u00e2\u0303n",
			"File cu\u0309a ba\u0323n ta\u0323m th\u01a1\u0300i kh\u00f4ng n\u0103\u0300m tr\u00ean \u0111i\u00ea\u0323n thoa\u0323i. Vui lo\u0300ng cho\u0323n th\u01b0 mu\u0323c kha\u0301c!",
			null, AlertType.ERROR);

	public PathSettingsForm(String title, Display display,
			Displayable returnScreen, String storeName) throws RecordStoreException {
		super(title, display, returnScreen, storeName);

		append(pathItem);

		browseItem.setLayout(Item.LAYOUT_NEWLINE_BEFORE);
		browseItem.setDefaultCommand(browseCommand);
		browseItem.setItemCommandListener(this);
		append(browseItem);
	}

	final boolean loadSettings() throws RecordStoreException {
		boolean success = false;
		RecordStore db = null;

		try {
			db = RecordStore.openRecordStore(storeName, false);
			byte[] b = db.getRecord(1);
			// Both records are read before applyRecord. So a store without record 2 fails as a
			// whole and is deleted, like a store with an unreadable record.
			byte[] pathRecord = db.getRecord(2);

			applyRecord(b);

			try {
				path = new String(pathRecord, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				System.out.println("Kh\u00f4ng h\u00f4\u0303 tr\u01a1\u0323 UTF-8");
				path = new String(pathRecord);
			}

			success = true;
		} catch (RecordStoreNotFoundException e) {

		} catch (InvalidRecordIDException e) {

		} catch (InvalidDataException e) {

		} finally {
			if (db != null) {
				db.closeRecordStore();
			}
		}

		if (!success && db != null) {
			RecordStore.deleteRecordStore(storeName);
		}

		return success;
	}

	final void saveSettings() throws RecordStoreException {
		RecordStore db;
		// Recreating the store gives the settings record ID 1 and the path ID 2, the order
		// loadSettings expects.
		byte[] b = toRecord();
		byte[] p = pathBytes();

		try {
			RecordStore.deleteRecordStore(storeName);
		} catch (RecordStoreNotFoundException e) {

		}

		db = RecordStore.openRecordStore(storeName, true);

		db.addRecord(b, 0, b.length);
		db.addRecord(p, 0, p.length);

		db.closeRecordStore();
	}

	public final void setPath(String s) {
		if (s.startsWith("file://"))
			s = s.substring(7);

		if (!s.endsWith("/"))
			s = s.concat("/");

		if (FileNames.countChar(s, '/') < 3) {
			// On rejection the user goes back to the browser and pathItem is unchanged.
			display.setCurrent(invalidPathAlert, fileBrowser);
			return;
		}

		// Only the displayed item changes; path itself is updated on save through prepareSave.
		pathItem.setText(s);
		display.setCurrent(this);
	}

	public void prepareSave() {
		path = pathItem.getText();
	}

	public void onDismiss() {
		pathItem.setText(path);
	}

	private byte[] pathBytes() {
		byte[] b;
		try {
			b = path.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			System.out.println("Kh\u00f4ng h\u00f4\u0303 tr\u01a1\u0323 UTF-8");
			// Falls back to the platform default encoding, which matches the fallback in
			// loadSettings.
			b = path.getBytes();
		}
		return b;
	}

	public void setDefaults() {
		path = "/c:/other/temp/";
	}

	public void commandAction(Command c, Item item) {
		if (item == browseItem) {
			display.setCurrent(fileBrowser);
		}
	}
}
