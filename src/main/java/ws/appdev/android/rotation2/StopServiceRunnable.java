/*
 * Runnable that stops the given TsunagiService; that service posts one of these 500 ms after each
 * start command.
 */
package ws.appdev.android.rotation2;

class StopServiceRunnable implements Runnable {
	final TsunagiService tsunagiService;

	StopServiceRunnable(TsunagiService tsunagiService) {
		this.tsunagiService = tsunagiService;
	}

	@Override
	public void run() {
        try {
            tsunagiService.stopSelf();

        } catch (Exception e) {
            e.getStackTrace();
        }

	}
}
