/*
 * Holds an integer final type through a setter and a getter.
 */
package com.miui.video.framework.impl;

public interface IUIFinalType {
    void setUIFinalType(int finalType);

    int getUIFinalType();
}
