/*
 * An XML-RPC serializer that writes a Double as a double element whose text is the value cut
 * toward zero to a whole number; for example, 3.7 becomes "3" and -2.9 becomes "-2".
 */
package com.miui.video.localvideoplayer.subtitle.online.opensubtitle;

import org.apache.xmlrpc.serializer.TypeSerializerImpl;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

public class DoubleSerializer extends TypeSerializerImpl {
    @Override
    public void write(ContentHandler handler, Object object) throws SAXException {
        Double doubleObj = (Double) object;
        long longValue = doubleObj.longValue();
        Long longObj = new Long(longValue);
        String longString = longObj.toString();
        write(handler, "double", longString);
    }
}
