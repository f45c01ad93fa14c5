// Stand-in for the audio-control service library's Output (se.zaldarel.acs.api), whose other parts the tree
// holds: an audio output route (as getCurrentRouting numbers them), sent across the binder.
package se.zaldarel.acs.api;

import android.os.Parcel;
import android.os.Parcelable;

public class Output implements Parcelable {
    private final int mRouting;

    public Output(int routing) {
        mRouting = routing;
    }

    protected Output(Parcel in) {
        mRouting = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mRouting);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Output> CREATOR = new Creator<Output>() {
        @Override
        public Output createFromParcel(Parcel in) {
            return new Output(in);
        }

        @Override
        public Output[] newArray(int size) {
            return new Output[size];
        }
    };
}
