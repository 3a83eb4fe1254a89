/*
 * Has no layout or UI of its own; creating the activity only asks for DecoderService to start in
 * the foreground.
 */
package com.pelvazo.android.sadl_decoder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the decoder as BootReceiver does, so it runs after install without a reboot.
        ContextCompat.startForegroundService(this, new Intent(this, DecoderService.class));
    }
}
