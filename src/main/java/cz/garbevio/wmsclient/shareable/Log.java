/*
 * Configures the XLog library with a level taken from the app's numeric logging setting. Output
 * goes to the Android log and to files under an xlog folder in the app's private files directory,
 * with file names generated from the date. Call init before logging through XLog so that both
 * outputs are in place.
 */
package cz.garbevio.wmsclient.shareable;

import android.content.Context;

import com.elvishew.xlog.LogLevel;
import com.elvishew.xlog.XLog;
import com.elvishew.xlog.flattener.PatternFlattener;
import com.elvishew.xlog.printer.AndroidPrinter;
import com.elvishew.xlog.printer.ConsolePrinter;
import com.elvishew.xlog.printer.Printer;
import com.elvishew.xlog.printer.file.FilePrinter;
import com.elvishew.xlog.printer.file.naming.DateFileNameGenerator;

public class Log {
    static Printer consolePrinter;
    static Printer androidPrinter;
    static Printer filePrinter;

    public static void init(Context context, int loggingLevel) {
        // Each file line carries a millisecond timestamp, then the level, the tag and the message.
        PatternFlattener patternFlattener = new PatternFlattener("{d yyyy-MM-dd HH:mm:ss.SSS} {L}/{t}: {m}");
        DateFileNameGenerator dateFileNameGenerator = new DateFileNameGenerator();

        filePrinter = new FilePrinter
                .Builder(context.getFilesDir() + "/xlog/")
                .fileNameGenerator(dateFileNameGenerator)
                .flattener(patternFlattener)
                .build();
        androidPrinter = new AndroidPrinter();
        consolePrinter = new ConsolePrinter();

        // Numbers 0 to 5 map from NONE up to VERBOSE, and any other value keeps ALL; e.g. 3 gives
        // INFO and 9 gives ALL.
        int myLogLevel = LogLevel.ALL;

        switch(loggingLevel){
            case 1:
                myLogLevel = LogLevel.ERROR;
                break;
            case 2:
                myLogLevel = LogLevel.WARN;
                break;
            case 3:
                myLogLevel = LogLevel.INFO;
                break;
            case 4:
                myLogLevel = LogLevel.DEBUG;
                break;
            case 5:
                myLogLevel = LogLevel.VERBOSE;
                break;
            case 0:
                myLogLevel = LogLevel.NONE;
                break;
        }

        // Only the Android printer and the file printer are handed to XLog here.
        XLog.init(
                myLogLevel,
                androidPrinter,
                filePrinter
                ); // Initialize XLog
    }
}
