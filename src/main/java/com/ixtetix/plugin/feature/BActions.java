package com.ixtetix.plugin.feature;

import com.miui.video.core.CActions;

/**
 * Adds nothing to CActions, so plugin code can use the core action constants through this type.
 */
public interface BActions extends CActions {

}
