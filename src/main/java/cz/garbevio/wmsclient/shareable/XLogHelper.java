/*
 * Configures the XLog library and offers a helper that logs the messages shown in dialogs.
 * initXLog turns a numeric level string and a retention-days string into settings, then installs
 * printers for logcat, the console and rolling files in a WMSLogs subfolder. The private nested
 * classes shape the file output: a .log name suffix, a border layout, a version placeholder filled
 * into each line, and deletion of files older than the retention period.
 */
package cz.garbevio.wmsclient.shareable;

import com.elvishew.xlog.LogConfiguration;
import com.elvishew.xlog.LogLevel;
import com.elvishew.xlog.XLog;
import com.elvishew.xlog.flattener.PatternFlattener;
import com.elvishew.xlog.formatter.border.BorderFormatter;
import com.elvishew.xlog.internal.SystemCompat;
import com.elvishew.xlog.printer.AndroidPrinter;
import com.elvishew.xlog.printer.ConsolePrinter;
import com.elvishew.xlog.printer.Printer;
import com.elvishew.xlog.printer.file.FilePrinter;
import com.elvishew.xlog.printer.file.backup.FileSizeBackupStrategy2;
import com.elvishew.xlog.printer.file.clean.CleanStrategy;
import com.elvishew.xlog.printer.file.naming.DateFileNameGenerator;

import java.io.File;
import java.util.Calendar;
import java.util.Objects;

public class XLogHelper {

    public static void initXLog(File folder, String logLevel, String saveDays) {

        // The 30-day default is kept when saveDays is null or not an integer, because any parse
        // failure is swallowed.
        int days = 30;
        try{
            days=Integer.parseInt(saveDays);
        }catch(Exception ignore){}


        int logLevelInt;
        // Unlike saveDays, a non-numeric level throws here, and a null level throws
        // NullPointerException. Levels 1 and 6, and any unlisted number, fall to ERROR.
        switch (Integer.parseInt(Objects.requireNonNull(logLevel))) {
            case 0:
                // Nothing is printed.
                logLevelInt = LogLevel.NONE;
                break;
            case 2:
                logLevelInt = LogLevel.WARN;
                break;
            case 3:
                logLevelInt = LogLevel.INFO;
                break;
            case 4:
                logLevelInt = LogLevel.DEBUG;
                break;
            case 5:
                logLevelInt = LogLevel.VERBOSE;
                break;
            case 6:
            default:
                logLevelInt = LogLevel.ERROR;
                break;
        }

        LogConfiguration config = new LogConfiguration.Builder()
                .logLevel(logLevelInt)
                .tag("WMS_LOG")
                .enableBorder().borderFormatter(new WMSBorderFormatter())
                .build();
        final String FOLDERPATH =  folder + "/WMSLogs/";

        // Each file line starts with a timestamp, the {ver} placeholder filled in by
        // WMSPatternFlatter, the tag and the long level name, then the message on its own line.
        // Files roll over at 1 MB with up to 10 backups.
        Printer filePrinter= new FilePrinter
                .Builder(FOLDERPATH)
                .fileNameGenerator(new WMSLogFileDateNameGenerator())
                .flattener(new WMSPatternFlatter("{d yyyy-MM-dd HH:mm:ss.SSS}|v:{ver}|{t}|{L}\n{m}"))
                .cleanStrategy(new WMSLogFileCleanStrategy(days))
                .backupStrategy(new FileSizeBackupStrategy2(1024 * 1024, 10)) //1MB
                .build();

        XLog.init(config, new AndroidPrinter(), new ConsolePrinter(), filePrinter);
    }

    /**
     * Error entries add the details after a line break and a (DETAIL) marker only when details is
     * non-empty; warnings and infos log only the title and ignore details.
     */
    public static void logDialogMessage(String title, String details, DialogHelper.DialogType type) {
        switch (type) {
            case Error:
                if (details != null && !details.isEmpty()) {
                    XLog.tag("DisplayedMessage").e("%s%s(DETAIL):%s", title, System.lineSeparator(), details);
                } else {
                    XLog.tag("DisplayedMessage").e(title);
                }
                break;
            case Warning:
                XLog.tag("DisplayedMessage").w(title);
                break;
            case Info:
                XLog.tag("DisplayedMessage").i(title);
                break;
        }
    }

    private static class WMSLogFileDateNameGenerator extends DateFileNameGenerator {
        @Override
        public String generateFileName(int logLevel, long timestamp) {
            // Adds .log to the date-based name from DateFileNameGenerator, so all entries of one
            // day share a file.
            return super.generateFileName(logLevel, timestamp) + ".log";
        }
    }

    private static class WMSBorderFormatter implements BorderFormatter {
        private static final String HORIZONTAL_BORDER = "══════════════════════";
        private static final String DIVIDER_HORIZONTAL_BORDER = "──────────────────────";

        /**
         * Moves non-null segments to the front, joins them with thin divider lines and ends with a
         * thick line, with no top border. Example: ["a", null, "b"] gives a, divider, b, bottom
         * border; an all-null array gives "".
         */
        @Override
        public String format(String[] data) {
            if (data == null || data.length == 0) {
                return "";
            }
            // Filter out null elements.
            String[] strings = new String[data.length];
            int count = 0;
            for (String s : data) {
                if (s != null) {
                    strings[count] = s;
                    count++;
                }
            }
            if (count == 0) {
                return "";
            }
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < count; i++) {
                builder.append(strings[i]);
                if (i != count - 1) {
                    builder.append(SystemCompat.lineSeparator);
                    builder.append(DIVIDER_HORIZONTAL_BORDER);
                    builder.append(SystemCompat.lineSeparator);
                } else {
                    builder.append(SystemCompat.lineSeparator);
                    builder.append(HORIZONTAL_BORDER);
                }
            }
            return builder.toString();
        }
    }

    private static class WMSPatternFlatter extends PatternFlattener {
        public WMSPatternFlatter(String pattern) {
            super(pattern);
        }

        @Override
        public CharSequence flatten(long timeMillis, int logLevel, String tag, String message) {
            // The placeholder is not one the base pattern handles, so it is replaced in the
            // finished line with a fixed version string.
            return super.flatten(timeMillis, logLevel, tag, message).toString().replace("{ver}", "1.6.0");
        }

    }

    private static class WMSLogFileCleanStrategy implements CleanStrategy {
        private int days;

        public WMSLogFileCleanStrategy(int days) {
            // Stored negated so shouldClean can add it to the current date to step back in time.
            this.days = -1 * days;
        }

        @Override
        public boolean shouldClean(File file) {
            // A file is cleaned when it was last modified before now minus the retention days.
            // Example: with 30 days, a file modified 31 days ago is removed. A missing file
            // reports lastModified 0 and so counts as old.
            Calendar current = Calendar.getInstance();
            current.add(Calendar.DAY_OF_MONTH, days);
            long periodMillis = current.getTimeInMillis();
            long lastModified = file.lastModified();
            return periodMillis > lastModified;
        }
    }
}
