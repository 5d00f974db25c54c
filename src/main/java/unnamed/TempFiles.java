/*
 * Makes temporary files in the quick path folder of the settings and removes them again.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public final class TempFiles {
	private final AppSettingsForm settings;
	private final Vector urls = new Vector();

	public TempFiles(AppSettingsForm settings) {
		this.settings = settings;
	}

	/**
	 * Returns a new, empty file of that name, replacing an older one.
	 */
	public FileConnection openFile(String name) throws IOException {
		FileConnection file = (FileConnection) Connector.open("file://" + settings.path + name);
		if (file.exists()) {
			file.delete();
		}
		file.create();
		urls.addElement(file.getURL());
		return file;
	}

	/**
	 * Removes every file that openFile made.
	 */
	public void clear() {
		for (int i = 0; i < urls.size(); i++) {
			try {
				FileConnection file = (FileConnection) Connector.open((String) urls.elementAt(i));
				if (file.exists()) {
					file.delete();
				}
				file.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		urls.removeAllElements();
	}
}
