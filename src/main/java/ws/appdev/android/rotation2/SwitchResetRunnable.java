/*
 * Runnable that stores false for "kirikaetyuu" in the given RotationService's prefs, applied
 * asynchronously.
 */
package ws.appdev.android.rotation2;

import android.content.SharedPreferences;

class SwitchResetRunnable implements Runnable {
	final RotationService service;

	SwitchResetRunnable(RotationService service) {
		this.service = service;
	}

	@Override
	public void run() {
		SharedPreferences.Editor editor = service.prefs.edit();
		editor.putBoolean("kirikaetyuu", false);
		editor.apply();
	}
}
