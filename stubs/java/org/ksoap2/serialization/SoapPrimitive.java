// Stand-in for ksoap2's org.ksoap2.serialization.SoapPrimitive (ksoap2 is served by no registry the build uses):
// the text of the result element of a SOAP reply.
package org.ksoap2.serialization;

public class SoapPrimitive {

    final String value;

    SoapPrimitive(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
