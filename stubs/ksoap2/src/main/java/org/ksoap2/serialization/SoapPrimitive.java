// Stand-in for ksoap2-android's org.ksoap2.serialization.SoapPrimitive, written for this project: the text of a
// response element; toString() returns the text.
package org.ksoap2.serialization;

public class SoapPrimitive {
    protected String namespace;
    protected String name;
    protected String value;

    public SoapPrimitive(String namespace, String name, String value) {
        this.namespace = namespace;
        this.name = name;
        this.value = value;
    }

    public String toString() {
        return value;
    }
}
