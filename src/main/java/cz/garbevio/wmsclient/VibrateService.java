/*
 * Vibrates the device for a given number of milliseconds unless the vibrations preference is off.
 */
package cz.garbevio.wmsclient;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import cz.garbevio.wmsclient.shareable.Singleton;

public class VibrateService {
    public static void VibrateMiliseconds(int vibrateMiliSeconds, Context context)
    {
        // Defaults to on, and needs the connection manager's preferences loaded, which
        // MainActivity does at start.
        boolean vibratePreference = Singleton.SingletonConnectionManager.sharedPreferences.getBoolean("vibrations", true);
        if (vibratePreference) {
            // Zero or negative durations do nothing.
            if (vibrateMiliSeconds > 0) {
                Vibrator vibrator  = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator.hasVibrator()) {
                    // Cancelling first makes a new request replace one that is still running.
                    vibrator.cancel();
                    // API 26 and later use a one-shot effect at default strength; older versions
                    // take the duration directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                        vibrator.vibrate(VibrationEffect.createOneShot(vibrateMiliSeconds, VibrationEffect.DEFAULT_AMPLITUDE));
                    else
                        vibrator.vibrate(vibrateMiliSeconds);
                }
            }
        }
    }
}
