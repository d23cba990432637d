// Stand-in for ksoap2's org.ksoap2.serialization.SoapSerializationEnvelope (ksoap2 is served by no registry the
// build uses). SOAP 1.1 envelope in the form ksoap2 sends to a .NET service (dotNet = true, the only form the
// app uses): the method element in its namespace as the default namespace, one child per property in order,
// its text the XML-escaped String.valueOf(value), a null value as <name i:nil="true"/>. No xsi:type attributes.
// The reply's result (the single child of the ...Response element) comes back from getResponse() as a
// SoapPrimitive holding its text.
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

public class SoapSerializationEnvelope extends SoapEnvelope {

    /** Kept as set by the app; the request is always written in the .NET form. */
    public boolean dotNet;

    private Object bodyOut;
    private Object response;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    public Object getResponse() {
        return response;
    }

    @Override
    public void write(Writer w) throws IOException {
        SoapObject method = (SoapObject) bodyOut;
        w.write("<v:Envelope xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\""
                + " xmlns:d=\"http://www.w3.org/2001/XMLSchema\""
                + " xmlns:c=\"http://schemas.xmlsoap.org/soap/encoding/\""
                + " xmlns:v=\"" + ENV + "\"><v:Header/><v:Body>");
        w.write("<" + method.name + " xmlns=\"" + escape(method.namespace) + "\">");
        for (PropertyInfo p : method.properties) {
            if (p.value == null) {
                w.write("<" + p.name + " i:nil=\"true\"/>");
            } else {
                w.write("<" + p.name + ">" + escape(String.valueOf(p.value)) + "</" + p.name + ">");
            }
        }
        w.write("</" + method.name + "></v:Body></v:Envelope>");
    }

    @Override
    public void parse(InputStream in) throws IOException {
        Document doc;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            DocumentBuilder builder = factory.newDocumentBuilder();
            builder.setErrorHandler(new DefaultHandler());
            doc = builder.parse(in);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("Unreadable SOAP reply: " + e, e);
        }
        Element body = child(doc.getDocumentElement(), "Body");
        if (body == null) {
            throw new IOException("SOAP reply without a Body");
        }
        Element first = child(body, null);
        if (first != null && ENV.equals(first.getNamespaceURI()) && "Fault".equals(first.getLocalName())) {
            Element faultString = child(first, "faultstring");
            throw new IOException(faultString != null ? faultString.getTextContent() : "SOAP Fault");
        }
        Element result = first == null ? null : child(first, null);
        response = result == null ? null : new SoapPrimitive(result.getTextContent());
    }

    /** The first element child with this local name, or the first element child when name is null. */
    private static Element child(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE
                    && (localName == null || localName.equals(n.getLocalName()))) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String escape(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\r': sb.append("&#13;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
