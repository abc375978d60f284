package cz.garbevio.wmsclient;

import android.app.Activity;
import android.content.Intent;

import com.elvishew.xlog.XLog;

/**
 * Default handler of uncaught exceptions: logs the crash, starts MainActivity again with the extra
 * "crash" and ends the process.
 */
public class MyExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final Activity activity;

    public MyExceptionHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        try {
            XLog.tag("MyExceptionHandler").e("Uncaught exception in thread " + thread.getName(), exception);
        } catch (Exception e) {
            // XLog ještě není inicializovaný - restart se provede i tak
        }

        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("crash", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.finish();
        // Konec procesu - aplikace se spustí znovu v MainActivity
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
