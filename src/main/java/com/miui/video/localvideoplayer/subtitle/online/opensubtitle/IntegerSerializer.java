/*
 * An XML-RPC serializer that writes an Integer as an int element holding its decimal text; any
 * other argument type throws ClassCastException.
 */
package com.miui.video.localvideoplayer.subtitle.online.opensubtitle;

import org.apache.xmlrpc.serializer.TypeSerializerImpl;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

public class IntegerSerializer extends TypeSerializerImpl {
    @Override
    public void write(ContentHandler handler, Object object) throws SAXException {
        Integer intObject = (Integer) object;
        String intString = intObject.toString();
        write(handler, "int", intString);
    }
}
