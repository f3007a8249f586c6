/*
 * Answers any broadcast it receives by opening MyAlertDialog with the proceed extra set to true.
 */
package com.renviro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renviro.View.MyAlertDialog;

public class MyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent alertIntent = new Intent(context, MyAlertDialog.class);
        alertIntent.putExtra("proceed", true);
        // The flag is needed because a receiver's context is not an Activity.
        alertIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(alertIntent);
    }
} // Receive intent to launch trigger alert.
