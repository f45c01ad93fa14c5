// Stand-in for the audio-control service library's OutputSettings (se.zaldarel.acs.api), whose other parts the
// tree holds: which device is set for an output route, sent across the binder.
package se.zaldarel.acs.api;

import android.os.Parcel;
import android.os.Parcelable;

public class OutputSettings implements Parcelable {
    private final Output mOutput;
    private final long mDeviceId;

    public OutputSettings(Output output, long deviceId) {
        mOutput = output;
        mDeviceId = deviceId;
    }

    protected OutputSettings(Parcel in) {
        mOutput = in.readInt() != 0 ? Output.CREATOR.createFromParcel(in) : null;
        mDeviceId = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (mOutput != null) {
            dest.writeInt(1);
            mOutput.writeToParcel(dest, flags);
        } else {
            dest.writeInt(0);
        }
        dest.writeLong(mDeviceId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OutputSettings> CREATOR = new Creator<OutputSettings>() {
        @Override
        public OutputSettings createFromParcel(Parcel in) {
            return new OutputSettings(in);
        }

        @Override
        public OutputSettings[] newArray(int size) {
            return new OutputSettings[size];
        }
    };
}
