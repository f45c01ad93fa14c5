// Stand-in for the plugin-loader framework (com.melratec.fairy): what the host knows of one
// installed plugin.
package com.melratec.fairy.content;

public class PluginDescriptor {
    private String mPackageName;

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }
}
