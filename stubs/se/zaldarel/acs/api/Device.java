// Stand-in for the audio-control service library's Device (se.zaldarel.acs.api), whose other parts the tree
// holds: a headphone device known to the service, sent across the binder.
package se.zaldarel.acs.api;

import android.os.Parcel;
import android.os.Parcelable;

public class Device implements Parcelable {
    private final long mId;
    private final String mProductId;
    private final String mName;

    public Device(long id, String productId, String name) {
        mId = id;
        mProductId = productId;
        mName = name;
    }

    protected Device(Parcel in) {
        mId = in.readLong();
        mProductId = in.readString();
        mName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mId);
        dest.writeString(mProductId);
        dest.writeString(mName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Device> CREATOR = new Creator<Device>() {
        @Override
        public Device createFromParcel(Parcel in) {
            return new Device(in);
        }

        @Override
        public Device[] newArray(int size) {
            return new Device[size];
        }
    };
}
