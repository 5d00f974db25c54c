/*
 * Lists the device's file system roots, such as "c:/", as FileSystemRegistry reports them.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.file.FileSystemRegistry;

public final class RootProvider {
	public static String[] getRoots() {
		Vector roots = new Vector();
		for (Enumeration e = FileSystemRegistry.listRoots(); e.hasMoreElements();) {
			roots.addElement(e.nextElement());
		}
		String[] result = new String[roots.size()];
		roots.copyInto(result);
		return result;
	}
}
