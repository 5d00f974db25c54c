/*
 * Told after a settings form has stored its values.
 */
package unnamed;

public interface SaveListener {
	void onSave();
}
