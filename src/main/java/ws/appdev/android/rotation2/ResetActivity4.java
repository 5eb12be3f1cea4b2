/*
 * Target of the notification's landscape action: it starts ResetService4 and finishes at once
 * without setting a layout.
 */
package ws.appdev.android.rotation2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ResetActivity4 extends Activity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        try {
            startService(new Intent(this.getApplicationContext(), ResetService4.class));
        } catch (Exception e) {
            e.getStackTrace();
        }

        finish();

    }
}
