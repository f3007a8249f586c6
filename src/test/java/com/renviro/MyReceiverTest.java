/*
 * Sends a broadcast to MyReceiver and follows it through. The receiver is expected to start
 * MyAlertDialog with a true "proceed" extra. That activity is then built from the captured intent
 * and must show an alert carrying R.string.alert_message. Dismissing the alert must finish the
 * activity.
 */
package com.renviro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.renviro.View.MyAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {

    @Test
    public void aBroadcastOpensTheAlert() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(app, MyReceiver.class));
        // Broadcast delivery is queued on the main looper, so it must be idled before the started
        // activity can be read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MyAlertDialog.class.getName(), started.getComponent().getClassName());
        // The default of false makes the check fail when the extra is missing, rather than pass on
        // the default.
        assertTrue(started.getBooleanExtra("proceed", false));

        // Building from the captured intent gives the activity exactly the extras the receiver
        // set.
        MyAlertDialog activity = Robolectric.buildActivity(MyAlertDialog.class, started).setup().get();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals(app.getString(R.string.alert_message),
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        alert.dismiss();
        // Idled so the dismissal's follow-up work has run before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
