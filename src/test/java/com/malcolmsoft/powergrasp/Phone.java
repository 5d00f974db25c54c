/*
 * Test helper: starts the MIDlet in MicroEmulator's headless host, with a FileConnection root of
 * its own whose c: root holds the default quick path, and presses commands as a user would.
 */
package com.malcolmsoft.powergrasp;

import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

final class Phone {
	static File root;
	static List menu;

	/**
	 * Starts the MIDlet once per test JVM, with those test resources in the c: root, and waits for
	 * its first screen.
	 */
	static PowerGrasp start(String... resources) throws Exception {
		if (root == null) {
			File home = Files.createTempDirectory("phone").toFile();
			System.setProperty("user.home", home.getPath());
			root = new File(home, ".microemulator/filesystem");
			new File(root, "c:/other/temp").mkdirs();
			for (String resource : resources) {
				copy(resource);
			}
			Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "--propertiesjad",
					"archiver.jad", "--impl", "org.microemu.cldc.file.FileSystem", PowerGrasp.class.getName() });
			waitFor(() -> current() instanceof List);
			menu = (List) current();
		}
		return (PowerGrasp) MIDletBridge.getCurrentMIDlet();
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	static Displayable current() {
		return display().getCurrent();
	}

	static void press(Command c) {
		display().commandAction(c, current());
	}

	/**
	 * Presses the command with that label on the current screen.
	 */
	static void press(String label) throws Exception {
		waitFor(() -> command(label) != null);
		press(command(label));
	}

	private static Command command(String label) throws Exception {
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		commands.setAccessible(true);
		for (Object c : (Vector<?>) commands.invoke(current())) {
			if (((Command) c).getLabel().equals(label))
				return (Command) c;
		}
		return null;
	}

	static void home() throws Exception {
		display().setCurrent(menu);
		waitFor(() -> current() == menu);
	}

	/**
	 * Waits for a list holding that label, since screens change a moment after setCurrent, and
	 * highlights it.
	 */
	static void highlight(String label) throws Exception {
		waitFor(() -> current() instanceof List && indexOf(label) >= 0);
		((List) current()).setSelectedIndex(indexOf(label), true);
	}

	private static int indexOf(String label) {
		List list = (List) current();
		for (int i = 0; i < list.size(); i++) {
			if (list.getString(i).equals(label))
				return i;
		}
		return -1;
	}

	/**
	 * Highlights the list entry with that label and presses its select command.
	 */
	static void choose(String label) throws Exception {
		highlight(label);
		press(List.SELECT_COMMAND);
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 10000; !condition.call();) {
			if (System.currentTimeMillis() > end)
				fail("timed out; current: " + current() + (current() instanceof List ? " " + ((List) current()).getString(0) : ""));
			Thread.sleep(20);
		}
	}

	static File write(String path, byte[] data) throws IOException {
		File file = new File(root, path);
		Files.write(file.toPath(), data);
		return file;
	}

	private static void copy(String resource) throws IOException {
		try (InputStream in = Phone.class.getResourceAsStream("/" + resource)) {
			Files.copy(in, new File(root, "c:/" + resource).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}
}
