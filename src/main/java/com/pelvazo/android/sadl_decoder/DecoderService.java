/*
 * Runs a long-lived foreground service that exposes an IDecoder binder for decoding barcode bytes.
 * Each decodeZaDl call checks the input and then runs decodeInternal on its own daemon thread
 * while holding decodeLock. It waits at most DECODE_TIMEOUT_MS for the result. decodeInternal
 * calls the native deserialize.Decode and copies selected card fields and a JPEG photo into a
 * Bundle under the K_ keys. If the wait times out, the service kills its own process, and
 * START_STICKY lets the system bring it back.
 */
package com.pelvazo.android.sadl_decoder;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import co.za.fenvinor.zardc.deserialize;
import co.za.fenvinor.zardc.dlcard.DrivingLicenseCard;

import com.pelvazo.android.sadl_decoder.ipc.IDecoder;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class DecoderService extends Service {

    private static final String TAG = "PelvazoDecoderService";
    /**
     * The wait covers time spent blocked on decodeLock too. If another decode holds the lock for
     * 6000 ms, this call has only 2000 ms left.
     */
    private static final long DECODE_TIMEOUT_MS = 8_000;

    /**
     * Bundle keys for the result. K_DOCUMENT_NUMBER is absent when the card has no DrivingLicense,
     * and K_PHOTO_JPG is absent when no photo could be produced.
     */
    public static final String K_NAME = "name";
    public static final String K_ID_NUMBER = "id_number";
    public static final String K_GENDER = "gender";
    public static final String K_ID_TYPE = "id_type";
    public static final String K_DOCUMENT_NUMBER = "document_number";
    public static final String K_DRIVERS_LICENSE_EXPIRY = "drivers_license_expiry";
    public static final String K_DATE_OF_BIRTH = "date_of_birth";
    public static final String K_PHOTO_JPG = "photo_jpg"; // byte[]

    private static final int NOTIFICATION_ID = 1001;
    private static final String CHANNEL_ID = "decoder_service";

    /**
     * Serializes native decodes across concurrent binder calls. A worker stuck while holding it
     * makes later calls wait, and they then time out as well.
     */
    private final Object decodeLock = new Object();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final IDecoder.Stub binder = new IDecoder.Stub() {
        @Override
        public Bundle decodeZaDl(byte[] barcode) {
            // Only an array of exactly 720 bytes is accepted. A null array is logged as length -1.
            if (barcode == null || barcode.length != 720) {
                Log.e(TAG, "Invalid barcode length=" + (barcode == null ? -1 : barcode.length));
                return null;
            }

            // A new executor per call means a stuck worker never occupies the thread of a later
            // call.
            ExecutorService worker = Executors.newSingleThreadExecutor(runnable -> {
                Thread thread = new Thread(runnable, "SADL-Service-Decode");
                thread.setDaemon(true);
                return thread;
            });

            Future<Bundle> future = worker.submit(() -> {
                synchronized (decodeLock) {
                    return decodeInternal(barcode);
                }
            });

            try {
                return future.get(DECODE_TIMEOUT_MS, TimeUnit.MILLISECONDS);
            } catch (TimeoutException e) {
                Log.e(TAG, "Decoder timed out after " + DECODE_TIMEOUT_MS + "ms", e);
                // Interrupting cannot stop a running native call, so ending the process is what
                // frees the wedged worker and the lock.
                future.cancel(true);
                restartDecoderProcess();
                return null;
            } catch (InterruptedException e) {
                // Restores the interrupt flag that catching InterruptedException cleared, so the
                // binder thread still sees it.
                Thread.currentThread().interrupt();
                Log.e(TAG, "Decoder call interrupted", e);
                return null;
            } catch (ExecutionException e) {
                Log.e(TAG, "Decoder worker failed", e.getCause());
                return null;
            } finally {
                // Runs on every outcome so that each call's executor is shut down and its thread
                // interrupted.
                worker.shutdownNow();
            }
        }
    };

    /**
     * Runs on the worker thread with decodeLock held. It returns null for an incomplete card or
     * any Throwable, including Errors raised in native code.
     */
    private Bundle decodeInternal(byte[] barcode) {
        long decodeStartedAt = SystemClock.elapsedRealtime();
        try {
            Log.i(TAG, "Decode starting");
            DrivingLicenseCard card = deserialize.Decode(barcode);
            long decodeDuration = SystemClock.elapsedRealtime() - decodeStartedAt;
            Log.i(TAG, "Decode completed in " + decodeDuration + "ms");
            // Person, IdentityDocument and Card are required, but DrivingLicense is optional.
            if (card == null || card.Person == null || card.IdentityDocument == null || card.Card == null) {
                Log.e(TAG, "Decoded card is incomplete");
                return null;
            }

            Bundle result = new Bundle();

            // Initials "AB" with a null Surname gives "AB ", which is trimmed to "AB". If both are
            // null the name is the empty string.
            String fullName = safe(card.Person.Initials) + " " + safe(card.Person.Surname);
            result.putString(K_NAME, fullName.trim());

            result.putString(K_ID_NUMBER, safe(card.IdentityDocument.Number));
            result.putString(K_GENDER, safe(card.Person.Gender));
            result.putString(K_ID_TYPE, "Drivers License ZA");

            // Optional
            if (card.DrivingLicense != null) {
                result.putString(K_DOCUMENT_NUMBER, safe(card.DrivingLicense.CertificateNumber));
            }
            result.putString(K_DRIVERS_LICENSE_EXPIRY, safe(card.Card.DateValidUntil));
            result.putString(K_DATE_OF_BIRTH, safe(card.Person.BirthDate));

            long imageStartedAt = SystemClock.elapsedRealtime();
            Log.i(TAG, "DecodeImage starting");
            Bitmap bmp = deserialize.DecodeImage(getPackageName(), card);
            long imageDuration = SystemClock.elapsedRealtime() - imageStartedAt;
            Log.i(TAG, "DecodeImage completed in " + imageDuration + "ms");
            if (bmp != null) {
                try {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // JPEG at quality 90. When compress returns false the photo key is left out,
                    // but the rest of the Bundle is still returned.
                    if (bmp.compress(Bitmap.CompressFormat.JPEG, 90, baos)) {
                        byte[] bytes = baos.toByteArray();
                        result.putByteArray(K_PHOTO_JPG, bytes);
                        Log.i(TAG, K_PHOTO_JPG + " bytes=" + bytes.length);
                    } else {
                        Log.e(TAG, "Bitmap compression failed");
                    }
                } finally {
                    // Frees the bitmap's pixel memory even if compress throws. The bitmap is not
                    // used again after this point.
                    bmp.recycle();
                }
            } else {
                Log.w(TAG, "DecodeImage returned null");
            }
            long totalDuration = SystemClock.elapsedRealtime() - decodeStartedAt;
            Log.i(TAG, "decodeZaDl completed in " + totalDuration + "ms");
            return result;
        } catch (Throwable t) {
            Log.e(TAG, "decodeZaDl failed", t);
            return null;
        }
    }

    /**
     * Maps null to "", so every string put into the Bundle is non-null.
     */
    private String safe(String s) {
        return s == null ? "" : s;
    }

    private void restartDecoderProcess() {
        // Posted to the main looper with a 500 ms delay, so the binder thread can return its null
        // result before the process dies.
        mainHandler.postDelayed(() -> {
            Log.e(TAG, "Killing wedged decoder process for clean restart");
            android.os.Process.killProcess(android.os.Process.myPid());
        }, 500);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "DecoderService onCreate()");
        createNotificationChannel();
        // Must run before any decode, because a service started with startForegroundService must
        // enter the foreground soon after creation.
        startForeground(NOTIFICATION_ID, buildNotification());
    }

    private void createNotificationChannel() {
        // Notification channels exist only from API 26, and older versions ignore the channel id
        // passed to the builder.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        NotificationChannel channel = new NotificationChannel(
                CHANNEL_ID,
                "Driving licence decoder",
                NotificationManager.IMPORTANCE_LOW
        );
        channel.setDescription("Keeps the driving licence decoder available for scanning");
        channel.setShowBadge(false);
        getSystemService(NotificationManager.class).createNotificationChannel(channel);
    }

    private Notification buildNotification() {
        Intent openIntent = new Intent(this, MainActivity.class);
        // Tapping the notification opens MainActivity. FLAG_IMMUTABLE is required for
        // PendingIntents on recent Android versions.
        PendingIntent contentIntent = PendingIntent.getActivity(
                this,
                0,
                openIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher_foreground)
                .setContentTitle("Licence decoder ready")
                .setContentText("Available for driving licence scans")
                .setContentIntent(contentIntent)
                .setOngoing(true)
                .setSilent(true)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .build();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "DecoderService onBind()");
        // Every client gets the same binder instance.
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "DecoderService onStartCommand()");
        // Asks the system to recreate the service after its process is killed, including by
        // restartDecoderProcess.
        return START_STICKY;
    }
}
