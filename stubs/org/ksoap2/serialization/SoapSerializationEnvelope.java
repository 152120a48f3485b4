// Stand-in for ksoap2 (not served by any registry): writes the request envelope (SOAP 1.1) and
// reads the answer's body into bodyIn (the method's response element as a SoapObject, or a SoapFault).
package org.ksoap2.serialization;

import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;

public class SoapSerializationEnvelope {
    /**
     * dotNet is never read in this stub, whereas ksoap2 reads it when writing the request body.
     */
    public boolean dotNet;
    public Object bodyOut;
    public Object bodyIn;
    private final int version;

    /**
     * The version is stored but never read: write() always emits the SOAP 1.1 envelope namespace,
     * whereas ksoap2 chooses its envelope namespaces from the version.
     */
    public SoapSerializationEnvelope(int version) {
        this.version = version;
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    public String write() {
        SoapObject so = (SoapObject) bodyOut;
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>")
                .append('<').append(so.getName()).append(" xmlns=\"").append(escape(so.getNamespace())).append("\">");
        for (int i = 0; i < so.getPropertyCount(); i++) {
            String n = so.getPropertyName(i);
            Object v = so.getProperty(i);
            sb.append('<').append(n).append('>').append(v == null ? "" : escape(v.toString())).append("</").append(n).append('>');
        }
        return sb.append("</").append(so.getName()).append("></soap:Body></soap:Envelope>").toString();
    }

    /** Reads the envelope with the parser placed before its start; fills bodyIn. */
    public void parse(XmlPullParser p) throws Exception {
        while (p.next() != XmlPullParser.END_DOCUMENT) {
            if (p.getEventType() == XmlPullParser.START_TAG && p.getName().equals("Body")) {
                while (p.next() != XmlPullParser.START_TAG) {
                    if (p.getEventType() == XmlPullParser.END_DOCUMENT) return;
                }
                Object body = readElement(p);
                if (body instanceof SoapObject && ((SoapObject) body).getName().equals("Fault")) {
                    SoapObject f = (SoapObject) body;
                    bodyIn = new SoapFault(f.getPropertyAsString("faultcode"), f.getPropertyAsString("faultstring"));
                } else {
                    bodyIn = body;
                }
                return;
            }
        }
    }

    private Object readElement(XmlPullParser p) throws Exception {
        String ns = p.getNamespace(), name = p.getName();
        SoapObject so = null;
        StringBuilder text = new StringBuilder();
        while (p.next() != XmlPullParser.END_TAG) {
            if (p.getEventType() == XmlPullParser.START_TAG) {
                if (so == null) so = new SoapObject(ns, name);
                String child = p.getName();
                so.addProperty(child, readElement(p));
            } else if (p.getEventType() == XmlPullParser.TEXT) {
                text.append(p.getText());
            }
        }
        return so != null ? so : new SoapPrimitive(text.toString());
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
