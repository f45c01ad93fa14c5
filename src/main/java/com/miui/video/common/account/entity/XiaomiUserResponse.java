package com.miui.video.common.account.entity;

import com.miui.video.framework.entity.BaseEntity;

import java.util.List;

/**
 * Reply of the account server's user card request: the profiles of the asked ids.
 */
public class XiaomiUserResponse extends BaseEntity {
    public Data data;

    public static class Data extends BaseEntity {
        public List<UserInfo> xiaomiUserInfoList;
    }
}
