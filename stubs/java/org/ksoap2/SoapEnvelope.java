// Stand-in for ksoap2's org.ksoap2.SoapEnvelope (the ksoap2 SOAP client library is served by no registry the
// build uses). Only what the app uses: the VER11 constant, plus the two hooks HttpTransportSE needs to write the
// request and read the reply.
package org.ksoap2;

import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;

public abstract class SoapEnvelope {

    public static final int VER11 = 110;

    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    protected SoapEnvelope(int version) {
    }

    /** Writes the whole request envelope (used by HttpTransportSE). */
    public abstract void write(Writer writer) throws IOException;

    /** Reads the reply envelope; a soap:Fault throws an IOException carrying the fault string. */
    public abstract void parse(InputStream in) throws IOException;
}
