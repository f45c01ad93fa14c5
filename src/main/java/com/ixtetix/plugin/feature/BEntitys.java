package com.ixtetix.plugin.feature;

import com.miui.video.core.CEntitys;

/**
 * Empty subclass of CEntitys, so plugin code has an entity type of its own.
 */
public class BEntitys extends CEntitys {


}
