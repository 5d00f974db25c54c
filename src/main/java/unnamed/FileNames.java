/*
 * Small helpers for file names and the text drawn about them.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public final class FileNames {
	/**
	 * The part after the last '/', so a URL gives its file name.
	 */
	public static String baseName(String path) {
		return path.substring(path.lastIndexOf('/') + 1);
	}

	public static int countChar(String s, char c) {
		int count = 0;
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) == c)
				count++;
		}
		return count;
	}

	/**
	 * Fits the text into one line of maxWidth pixels, ending a cut text with "...".
	 */
	public static String wrapText(String text, Font font, int maxWidth) {
		if (font.stringWidth(text) <= maxWidth)
			return text;
		int end = text.length();
		while (end > 0 && font.stringWidth(text.substring(0, end) + "...") > maxWidth)
			end--;
		return text.substring(0, end) + "...";
	}
}
