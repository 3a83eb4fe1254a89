/*
 * Checks both ways the decoder service gets started under Robolectric: a boot broadcast and
 * opening MainActivity. The boot test follows the whole path, from the broadcast to the started
 * service, then its notification channel and foreground notification, and finally the activity
 * that the notification opens.
 */
package com.pelvazo.android.sadl_decoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void bootStartsDecoderInForegroundWithNotificationOpeningApp() throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Broadcasts are delivered on the main looper, so it must be run until idle before the
        // started service can be read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DecoderService.class.getName(), started.getComponent().getClassName());

        // The service is built from the very intent the receiver sent; the channel and the
        // foreground notification are checked only after create(), the step expected to set them
        // up.
        DecoderService service = Robolectric.buildService(DecoderService.class, started).create().get();
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("decoder_service"));
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Licence decoder ready",
                notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // Firing the content intent records an activity start, which shows that tapping the
        // notification opens MainActivity.
        notification.contentIntent.send();
        assertEquals(MainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void openingAppStartsDecoder() {
        // setup() runs onCreate, which is where the service start is requested.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(DecoderService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
