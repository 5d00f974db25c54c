/*
 * Asks UpdateChecker for a newer version in the background and reports the result in the owner's
 * status item. When a newer version exists, it swaps the check command for the download command on
 * the update form. The owner sets cancelled when the user leaves. The flag is checked after the
 * network call so a late result never overwrites the status.
 */
package unnamed;

import java.io.IOException;

final class UpdateCheckThread extends Thread {

	private final AboutForm owner;

	/**
	 * Declared volatile because the UI thread writes it in commandAction and this thread reads it.
	 */
	volatile boolean cancelled;

	UpdateCheckThread(AboutForm owner) {
		this.owner = owner;
		cancelled = false;
	}

	public final void run() {
		try {
			owner.statusItem.setText("\u0110ang ki\u00ea\u0309m tra c\u00e2\u0323p nh\u00e2\u0323t");

			String latestVersion = UpdateChecker.latestVersion(owner.midlet, owner.downloadUrl);

			if (cancelled)
				return;

			// A null result is treated as "no newer version".
			if (latestVersion == null) {
				owner.statusItem
						.setText("Ba\u0323n \u0111ang s\u01b0\u0309 du\u0323ng phi\u00ean ba\u0309n m\u01a1\u0301i nh\u00e2\u0301t cu\u0309a Powergrasp!");
				return;
			}

			owner.statusItem
					.setText("\u0110a\u0303 ti\u0300m th\u00e2\u0301y phi\u00ean ba\u0309n m\u01a1\u0301i : " + latestVersion
							+ "\n" + "Phi\u00ean ba\u0309n hi\u00ea\u0323n ta\u0323i: "
							+ owner.midlet.getAppProperty("MIDlet-Version"));

			owner.updateForm.removeCommand(owner.checkCommand);
			owner.updateForm.addCommand(owner.downloadCommand);

		} catch (IOException e) {
			if (cancelled)
				return;

			owner.statusItem.setText(owner.networkErrorMessage);
			e.printStackTrace();
		} catch (Exception e) {
			if (cancelled)
				return;

			owner.statusItem.setText("Co\u0301 l\u00f4\u0303i khi ki\u00ea\u0309m tra c\u00e2\u0323p nh\u00e2\u0323t");
			e.printStackTrace();
		}
	}
}
