package com.galdevik.mine;

/**
 * One entry of a Mine row's poster strip; wraps the stored record it shows.
 */
public class MineEntityWrapper {
    private final Object mData;

    public MineEntityWrapper(Object data) {
        mData = data;
    }

    public Object getData() {
        return mData;
    }
}
