/*
 * Starts DecoderService whenever this receiver gets a broadcast, such as the boot broadcast it
 * logs. It picks the start call that the platform version allows.
 */
package com.pelvazo.android.sadl_decoder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

public class BootReceiver extends BroadcastReceiver {
    private static final String TAG = "PelvazoDecoderService";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "Boot received: " + intent.getAction());
        Intent serviceIntent = new Intent(context, DecoderService.class);
        try {
            // From API 26 a background-started service must be started as foreground, and
            // DecoderService.onCreate calls startForeground to meet that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(serviceIntent);
            } else {
                context.startService(serviceIntent);
            }
        } catch (Throwable t) {
            Log.e(TAG, "Could not start decoder service", t);
        }
    }
}
