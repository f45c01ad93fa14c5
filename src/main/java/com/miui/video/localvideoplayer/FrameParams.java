/*
 * Carries the parameters for a frame-producing request as a Parcelable: width, height, count,
 * bitmap config and an open file descriptor. Instances come from Builder, which rejects a missing
 * config or descriptor, so writeToParcel can dereference both fields. writeToParcel and the Parcel
 * constructor must keep the same field order, since the Parcel holds no field tags.
 */
package com.miui.video.localvideoplayer;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import java.io.FileDescriptor;

public class FrameParams implements Parcelable {
    private int mWidth;
    private int mHeight;
    private int mCount;
    private Bitmap.Config mConfig;
    private ParcelFileDescriptor mFd;

    private FrameParams() {
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getCount() {
        return mCount;
    }

    public Bitmap.Config getConfig() {
        return mConfig;
    }

    /**
     * Unwraps the held descriptor, returning null rather than throwing when none is held.
     */
    public FileDescriptor getFileDescriptor() {
        return mFd != null ? mFd.getFileDescriptor() : null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads in exactly the order writeToParcel writes (three ints, config name, descriptor);
     * reordering either side shifts every later value.
     */
    protected FrameParams(Parcel in) {
        mWidth = in.readInt();
        mHeight = in.readInt();
        mCount = in.readInt();
        // The config travels as its enum name; valueOf throws IllegalArgumentException on a name
        // that matches no constant.
        mConfig = Bitmap.Config.valueOf(in.readString());
        mFd = ParcelFileDescriptor.CREATOR.createFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mWidth);
        dest.writeInt(mHeight);
        dest.writeInt(mCount);
        dest.writeString(mConfig.name());
        // The descriptor is written last and flags pass straight through, so a caller passing
        // PARCELABLE_WRITE_RETURN_VALUE has the descriptor closed after writing.
        mFd.writeToParcel(dest, flags);
    }

    public static final Creator<FrameParams> CREATOR = new Creator<FrameParams>() {
        @Override
        public FrameParams createFromParcel(Parcel in) {
            return new FrameParams(in);
        }

        @Override
        public FrameParams[] newArray(int size) {
            return new FrameParams[size];
        }
    };

    public static class Builder {
        private int mWidth;
        private int mHeight;
        private int mCount;
        private Bitmap.Config mConfig;
        private ParcelFileDescriptor mFd;

        public Builder setWidth(int width) {
            mWidth = width;
            return this;
        }

        public Builder setHeight(int height) {
            mHeight = height;
            return this;
        }

        public Builder setCount(int count) {
            mCount = count;
            return this;
        }

        public Builder setConfig(Bitmap.Config config) {
            mConfig = config;
            return this;
        }

        public Builder setFileDescriptor(ParcelFileDescriptor fd) {
            mFd = fd;
            return this;
        }

        /**
         * Width, height and count are copied unchecked and stay 0 if never set; only config and
         * descriptor are required, and either one missing throws a RuntimeException.
         */
        public FrameParams build() {
            FrameParams params = new FrameParams();
            params.mWidth = mWidth;
            params.mHeight = mHeight;
            params.mCount = mCount;
            if (mConfig != null) {
                params.mConfig = mConfig;
            } else {
                throw new RuntimeException("Config must not be null!");
            }
            if (mFd != null) {
                params.mFd = mFd;
            } else {
                throw new RuntimeException("Fd must not be null!");
            }
            return params;
        }
    }
}
