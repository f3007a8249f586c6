/*
 * An activity that hosts a single alert: it either closes at once or shows one OK dialog and
 * closes when that dialog goes away.
 */
package com.renviro.View;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.renviro.R;

/**
 * Started by MyReceiver with "proceed" true: shows the alert and leaves once it is dismissed.
 */
public class MyAlertDialog extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any start without this extra set to true closes the activity before anything is shown.
        if (!getIntent().getBooleanExtra("proceed", false)) {
            finish();
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage(R.string.alert_message)
                .setPositiveButton(R.string.ok, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // Every dismissal, including the OK button whose listener is null, ends
                        // the activity, so no blank screen is left behind the dialog.
                        finish();
                    }
                })
                .show();
    }
}
