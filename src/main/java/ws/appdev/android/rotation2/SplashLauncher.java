/*
 * Runnable that starts MainActivity in a new task and then finishes the Splash activity, so the
 * splash screen does not remain behind it.
 */
package ws.appdev.android.rotation2;

import android.content.Intent;

class SplashLauncher implements Runnable {
	final Splash splash;

	SplashLauncher(Splash splash) {
		this.splash = splash;
	}

	@Override
	public void run() {
		Intent intent = new Intent(splash.getApplicationContext(), MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		splash.startActivity(intent);
		splash.finish();
	}
}
