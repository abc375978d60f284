// Stand-in for ksoap2-android's org.ksoap2.serialization.SoapSerializationEnvelope, written for this project.
// The request is always written in the .NET style without type attributes (what dotNet=true and
// implicitTypes=true select in ksoap2); the flags are kept only because the app sets them.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;

import java.util.Vector;

public class SoapSerializationEnvelope extends SoapEnvelope {
    public boolean implicitTypes;
    public boolean dotNet;
    protected boolean addAdornments = true;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setAddAdornments(boolean addAdornments) {
        this.addAdornments = addAdornments;
    }

    /** null without properties, the property itself when there is one, else a Vector of them. */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault)
            throw (SoapFault) bodyIn;
        if (!(bodyIn instanceof SoapObject))
            return bodyIn;
        SoapObject body = (SoapObject) bodyIn;
        if (body.getPropertyCount() == 0)
            return null;
        if (body.getPropertyCount() == 1)
            return body.getProperty(0);
        Vector<Object> ret = new Vector<>();
        for (int i = 0; i < body.getPropertyCount(); i++)
            ret.add(body.getProperty(i));
        return ret;
    }
}
