// Stand-in for the vendor analytics SDK (com.xiaomi.analytics): an app-defined event.
package com.xiaomi.analytics;

public class CustomAction extends Action {
}
