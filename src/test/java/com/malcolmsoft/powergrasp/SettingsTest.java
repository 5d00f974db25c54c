/*
 * The settings form: saved values come back from the record store, a damaged record gives the
 * defaults, and the folder chooser refuses a root but hands a folder to the path item.
 */
package com.malcolmsoft.powergrasp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.AppSettingsForm;
import unnamed.FileBrowser;

public class SettingsTest {
	/**
	 * One started app, shared by all tests, so settings saved in one test stay in the record
	 * store.
	 */
	private static PowerGrasp app;

	@BeforeClass
	public static void start() throws Exception {
		app = Phone.start();
	}

	private static AppSettingsForm open() throws Exception {
		Phone.home();
		Phone.choose("Ca\u0300i \u0111\u0103\u0323t");
		Phone.waitFor(() -> Phone.current() instanceof AppSettingsForm);
		return (AppSettingsForm) Phone.current();
	}

	private static AppSettingsForm rebuild() throws Exception {
		// Builds a fresh form, so its values come from the record store and not from the form on
		// screen.
		return new AppSettingsForm(PowerGrasp.getDisplay(app), Phone.menu);
	}

	@Test
	public void savedValuesComeBackAndDiscardRestoresThem() throws Exception {
		AppSettingsForm form = open();
		// Item 2 is the gauge; the same object is checked again after discarding.
		Gauge level = (Gauge) form.get(2);
		level.setValue(3);
		((ChoiceGroup) form.get(5)).setSelectedIndex(0, true);
		((ChoiceGroup) form.get(8)).setSelectedIndex(2, false);
		// Saving returns to the main menu, whose first entry then has no image.
		Phone.press("L\u01b0u");
		Phone.waitFor(() -> Phone.current() == Phone.menu);
		assertNull(Phone.menu.getImage(0));

		AppSettingsForm stored = rebuild();
		// These values are read back through rebuild, so they were stored and not just kept in
		// memory.
		assertEquals(3, stored.getLevel());
		assertEquals(4096, stored.getBufferSize());
		assertFalse(stored.isMenuScreen());

		open();
		// The change to 7 is discarded, and the gauge goes back to the saved value of 3.
		level.setValue(7);
		Phone.press("Hu\u0309y bo\u0309");
		assertEquals(3, level.getValue());
	}

	@Test
	public void damagedRecordGivesDefaults() throws Exception {
		RecordStore store = RecordStore.openRecordStore("Ca\u0300i m\u0103\u0323c \u0111i\u0323nh PowerGrasp", true);
		// Record 1 is overwritten with only three bytes, and the form falls back to level 9 and a
		// buffer of 262144.
		store.setRecord(1, new byte[3], 0, 3);
		store.closeRecordStore();
		AppSettingsForm form = rebuild();
		assertEquals(9, form.getLevel());
		assertEquals(262144, form.getBufferSize());
	}

	@Test
	public void chooserRefusesRootAndTakesFolder() throws Exception {
		AppSettingsForm form = open();
		((ItemCommandListener) form).commandAction(null, form.get(1));
		Phone.highlight("c:/");
		Phone.press(FileBrowser.selectCommand);
		// Selecting the drive root itself gives an Alert, not a path.
		Phone.waitFor(() -> Phone.current() instanceof Alert);
		assertEquals("Sai \u0111\u01b0\u01a1\u0300ng d\u00e2\u0303n", Phone.current().getTitle());

		Phone.press(Alert.DISMISS_COMMAND);
		// After entering c:/, selecting the other/ folder hands its path to item 0 and returns to
		// the form.
		Phone.choose("c:/");
		Phone.highlight("other/");
		Phone.press(FileBrowser.selectCommand);
		Phone.waitFor(() -> Phone.current() == form);
		assertEquals("/c:/other/", ((StringItem) form.get(0)).getText());
		Phone.press("L\u01b0u");
		// The chosen folder is kept in the record store.
		assertEquals("/c:/other/", rebuild().path);
	}
}
