// Stand-in for ksoap2 (not served by any registry): the SOAP version constant the library's transport names.
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER11 = 110;
}
