/*
 * Describes one log file as a list item. Its id is the item's ID, its display name is the file
 * name without ".log", and it orders by the file's last-modified time. The shared static map lets
 * other screens look up the items from the latest load by id.
 */
package cz.garbevio.wmsclient.settings.LogFiles;

import cz.garbevio.wmsclient.settings.share.IRecyclerItem;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class LogFileContent {

    /**
     * Maps an id to its item for the most recent list load; the list activity clears and refills
     * it each time it loads.
     */
    public static final Map<Integer, LogFileItem> ITEM_MAP = new HashMap<>();

    public static class LogFileItem implements Comparable<LogFileItem>, IRecyclerItem
    {
        public final int id;
        public final File filePath;

        public LogFileItem(int id, File logFilePath) {
            this.id = id;
            this.filePath = logFilePath;
        }

        @Override
        public int getID()
        {
            return id;
        }

        @Override
        public String getName() {
            // Removes every ".log" in the name, so "app.log" shows as "app".
            return logFileName().replace(".log", "");
        }

        public String logFileName()
        {
            return filePath.getName();
        }


        /**
         * Older files compare lower. File.lastModified gives 0 for a missing file, so such an item
         * sorts as the oldest.
         */
        @Override
        public int compareTo(LogFileItem o) {
            if (this.filePath.lastModified() == o.filePath.lastModified())
                return 0;
            else if (this.filePath.lastModified() > o.filePath.lastModified())
                return 1;
            else
                return -1;
        }
    }
}
