/*
 * Builds the XML body of a run request from a list of data stores and returns it as pretty-printed
 * text. The constructor passes "FORM" and an empty SoapData to ProcessXMLRequest, and
 * getXMLStringToProcess is the override that produces the payload. The tree is RUN, then USERDATA,
 * then Datastores, with one Datastore per store holding its column definitions and its row values.
 * Each build writes the current attempt count into the store named "InputParams" and then raises
 * it, so later builds carry higher counts.
 */
package cz.garbevio.wmsclient.Communication;

import com.elvishew.xlog.XLog;

import cz.garbevio.wmsclient.xml.XmlMultiple;

import java.util.List;
import java.util.Map;

import org.jdom2.Element;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

public class RunfunctionRequest extends ProcessXMLRequest {
    /**
     * Held by reference and changed during each build: the InputParams store gains an attempts
     * column and value.
     */
    private List<XmlMultiple.DataStore> dataStores;
    /**
     * Starts at 0 and rises by one for each InputParams store met in a build.
     */
    private Integer attempt;

    public Integer getAttempt() {
        return attempt;
    }

    public RunfunctionRequest(List<XmlMultiple.DataStore> dataStores) {
        super("FORM", new SoapData());
        this.dataStores = dataStores;
        attempt = 0;
    }

    @Override
    protected String getXMLStringToProcess() {
        // Create root element
        Element runElement = new Element("RUN");
        runElement.setAttribute("FUNCTIONID", "23161");

        // Create USERDATA element
        Element userDataElement = new Element("USERDATA");

        // Create Datastores element
        Element datastoresElement = new Element("Datastores");

        // Iterate through DataStore objects and create Datastore elements
        for (XmlMultiple.DataStore dataStore : dataStores) {
            // Add the current attempt count to the input parameters
            if(dataStore.getName().equals("InputParams")){
                // The InputParams store must have at least one row, or get(0) fails. Because put
                // replaces the existing entry, repeated builds keep a single attempts column. The
                // first build writes "0", the second "1", and so on.
                dataStore.getColumns().put("attempts","int");
                dataStore.getDataRows().get(0).put("attempts",attempt.toString());
                attempt++;
            }

            Element datastoreElement = new Element("Datastore");
            datastoreElement.setAttribute("TableName", dataStore.getName());

            // Create Definition and Columns elements
            Element definitionElement = new Element("Definition");
            Element columnsElement = new Element("Columns");

            // Create Column elements for each column in DataStore
            for (Map.Entry<String, String> column : dataStore.getColumns().entrySet()) {
                Element columnElement = new Element("Column");
                // Column order in the output follows the iteration order of the store's column
                // map.
                columnElement.setAttribute("Name", column.getKey().toString());
                columnElement.setAttribute("DataType", column.getValue().toString());
                columnsElement.addContent(columnElement);
            }

            definitionElement.addContent(columnsElement);
            datastoreElement.addContent(definitionElement);

            // Create DataRows element
            Element dataRowsElement = new Element("DataRows");

            // Create DataRow elements for each row in DataStore
            for (Map<String, String> dataRow : dataStore.getDataRows()) {
                Element dataRowElement = new Element("DataRow");

                // Create elements for each field in DataRow
                for (Map.Entry<String, String> field : dataRow.entrySet()) {
                    // Each field key becomes an element name, so keys must be legal XML names or
                    // JDOM rejects them.
                    Element fieldElement = new Element(field.getKey().toString());
                    // A null value becomes an empty element instead of failing on toString.
                    if(field.getValue()!=null){fieldElement.setText(field.getValue().toString());}
                    else{fieldElement.setText("");}
                    dataRowElement.addContent(fieldElement);
                }

                dataRowsElement.addContent(dataRowElement);
            }

            datastoreElement.addContent(dataRowsElement);
            datastoresElement.addContent(datastoreElement);
        }

        userDataElement.addContent(datastoresElement);
        runElement.addContent(userDataElement);

        // Convert XML tree to a prettified XML string
        XMLOutputter xmlOutputter = new XMLOutputter(Format.getPrettyFormat());
        String xmlString = xmlOutputter.outputString(runElement);
        // The whole payload is written to the log under the tag "RunRequest".
        XLog.tag("RunRequest").xml(xmlString);
        return xmlString;
    }
}
