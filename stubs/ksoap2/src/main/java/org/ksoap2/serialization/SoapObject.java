// Stand-in for ksoap2-android's org.ksoap2.serialization.SoapObject, written for this project: a named element
// with ordered properties; toString() gives ksoap's form "name{prop=value; }".
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * This stub holds only ordered named properties. The ksoap2 class also extends AttributeContainer
 * and carries XML attributes, which are not kept here.
 */
public class SoapObject {
    protected String namespace;
    protected String name;
    private final List<String> names = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getNamespace() {
        return namespace;
    }

    public SoapObject addProperty(String name, Object value) {
        names.add(name);
        values.add(value);
        return this;
    }

    public int getPropertyCount() {
        return values.size();
    }

    public String getPropertyName(int index) {
        return names.get(index);
    }

    public Object getProperty(int index) {
        return values.get(index);
    }

    public Object getProperty(String name) {
        int index = names.indexOf(name);
        if (index < 0)
            throw new RuntimeException("illegal property: " + name);
        return values.get(index);
    }

    public String toString() {
        StringBuilder buf = new StringBuilder(name + "{");
        for (int i = 0; i < values.size(); i++)
            buf.append(names.get(i)).append("=").append(values.get(i)).append("; ");
        return buf.append("}").toString();
    }
}
