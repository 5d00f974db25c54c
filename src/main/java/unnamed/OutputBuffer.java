/*
 * The stream an archive's extract writes an entry into.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.OutputStream;

public final class OutputBuffer extends DataOutputStream {
	public OutputBuffer(OutputStream out) {
		super(out);
	}
}
