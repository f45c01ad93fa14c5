/*
 * Callback that receives the PcodeEntity produced by a pcode query.
 */
package com.miui.video.core.feature.bss.minterface;

import com.miui.video.core.feature.bss.PcodeEntity;

public interface IQueryPcodeCallback {
    void onQueryPcodeCallback(PcodeEntity pcodeEntity);
}
