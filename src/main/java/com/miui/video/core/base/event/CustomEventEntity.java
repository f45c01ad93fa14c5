package com.miui.video.core.base.event;

import android.net.Uri;

import com.miui.video.common.CCodes;
import com.miui.video.common.model.LinkEntity;

public class CustomEventEntity extends LinkEntity {
    public static final String AUTHORITY = "uievent";
    private static final String SCHEMA = CCodes.SCHEME_MV + "://";

    private CustomEventEntity(String link) {
        super(link);
    }

    public static class Buidler {
        private Uri.Builder mLinkBuilder;

        public Buidler() {
            mLinkBuilder = new Uri.Builder().scheme(CCodes.SCHEME_MV).authority(AUTHORITY);
        }

        /**
         * Uri.Builder encodes the pair, and a repeated key is added again rather than replaced.
         */
        public Buidler addParamer(String key, String value) {
            mLinkBuilder.appendQueryParameter(key, value);
            return this;
        }

        public CustomEventEntity toEntity() {
            return new CustomEventEntity(mLinkBuilder.build().toString());
        }
    }
}
