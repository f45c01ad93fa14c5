/*
 * Creates the account action handler for a given account type.
 */
package com.miui.video.framework.impl;

import android.content.Context;

import com.miui.video.common.account.AccountTypeContans;

public interface IAccountFactory {
    IAccountAction create(Context context, AccountTypeContans.Type type);
}
