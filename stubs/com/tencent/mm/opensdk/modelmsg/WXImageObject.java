// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): an image file to share.
package com.tencent.mm.opensdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public String imagePath;

    public void setImagePath(String path) {
        imagePath = path;
    }

    @Override
    public boolean checkArgs() {
        return imagePath != null && new java.io.File(imagePath).exists();
    }
}
