// Stand-in for the plugin-loader framework (com.melratec.fairy): maps an intent onto a plugin
// activity. With no plugins loaded the intent is left as it is.
package com.melratec.fairy.core;

import android.content.Intent;

public class PluginIntentResolver {
    public static void resolveActivity(Intent intent) {
    }
}
