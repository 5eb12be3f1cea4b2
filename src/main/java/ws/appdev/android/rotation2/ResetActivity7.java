/*
 * Target of the notification's portrait action: it starts ResetService7 and finishes at once
 * without setting a layout.
 */
package ws.appdev.android.rotation2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ResetActivity7 extends Activity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        try {
            startService(new Intent(this.getApplicationContext(), ResetService7.class));
        } catch (Exception e) {
            e.getStackTrace();
        }

        finish();

    }
}
