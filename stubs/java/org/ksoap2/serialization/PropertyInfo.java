// Stand-in for ksoap2's org.ksoap2.serialization.PropertyInfo (ksoap2 is served by no registry the build uses):
// one named parameter of a SOAP call. The type is kept but does not change what is sent: the value goes out as
// the text String.valueOf(value), a null value as a nil element.
package org.ksoap2.serialization;

public class PropertyInfo {

    String name;
    Object value;
    Object type;

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public void setType(Object type) {
        this.type = type;
    }
}
