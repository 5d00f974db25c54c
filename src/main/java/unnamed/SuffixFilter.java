/*
 * Accepts file names that end with one of the given lower-case suffixes, in any case.
 */
package unnamed;

public final class SuffixFilter {
	private final String[] suffixes;

	public SuffixFilter(String[] suffixes) {
		this.suffixes = suffixes;
	}

	public boolean accepts(String name) {
		String lower = name.toLowerCase();
		for (int i = 0; i < suffixes.length; i++) {
			if (lower.endsWith(suffixes[i]))
				return true;
		}
		return false;
	}
}
