/*
 * Groups a named table of string data. DataStore keeps one map of column entries and a list of
 * rows, and each row is a map from string keys to string values.
 */
package cz.garbevio.wmsclient.xml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XmlMultiple {



     public static class DataStore{

        public String name;

        Map<String,String> columns = new HashMap<String,String>();

        List<Map<String,String>> DataRows = new ArrayList<Map<String,String>>();

        /**
         * The value comes first and the key second, and a repeated key replaces the earlier value.
         */
        public void addColumns(String value,String key){
            this.columns.put(key,value);
        }

        public void addDataRows(Map<String, String> rows){
            this.DataRows.add(rows);
        }

        public String getName(){
            return name;
        }

        /**
         * Both getters return the stored collections themselves, so edits through them change this
         * store.
         */
        public Map<String,String> getColumns(){
            return this.columns;
        }

        public List<Map<String,String>> getDataRows(){
            return this.DataRows;
        }

        public void setName(String name){
            this.name = name;
        }
    }
}
