/*
 * Holds one named value tagged with a data type, either an int or a string. The typed getters and
 * setters compare the tag with "int" or "string" and log an error on a mismatch, but still read or
 * write the field.
 */
package cz.garbevio.wmsclient.xml;

import com.elvishew.xlog.XLog;

public class XmlItem {

    String name;
    String dataType;
    int valueInt;
    String valueString;

    public XmlItem(String name, String dataType, int valueInt) {
        this.name = name;
        this.dataType = dataType;
        this.valueInt = valueInt;
        this.valueString = "";
    }

    public XmlItem(String name, String dataType, String valueString) {
        this.name = name;
        this.dataType = dataType;
        this.valueString = valueString;
        // -1 marks the int slot as unused when the item carries a string.
        this.valueInt = -1;
    }

    /**
     * valueString is left null here, not empty, so getValueString returns null until
     * setValueString is called.
     */
    public XmlItem(String name, String dataType) {
        this.name = name;
        this.dataType = dataType;
        this.valueInt = -1;
    }



    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public int getValueInt() {

        // The check only logs. It neither throws nor changes the result, so reading an int from a
        // string item still returns -1 or the last value set.
        if(!dataType.equals("int")){

            XLog.e("Wrong dataType");
        }
        return valueInt;
    }

    public void setValueInt(int valueInt) {

        if(!dataType.equals("int")){

            XLog.e("Wrong dataType");
        }
        this.valueInt = valueInt;
    }

    public String getValueString() {

        if(!dataType.equals("string")){

            XLog.e("Wrong dataType");
        }
        return valueString;
    }

    public void setValueString(String valueString) {


        if(!dataType.equals("string")){

            XLog.e("Wrong dataType");
        }
        this.valueString = valueString;
    }
}
