package hc.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One frame from the device service: collectStatus 0 ends a round; collectData holds one block of
 * samples per active channel; dataCheck is the frame format (1 = blocks carry a settings header).
 */
public class CollectInfo implements Parcelable {
    public int collectStatus;
    public String errInfo;
    public byte[] collectData;
    public int dataCheck;

    public CollectInfo() {
    }

    protected CollectInfo(Parcel in) {
        collectStatus = in.readInt();
        errInfo = in.readString();
        collectData = in.createByteArray();
        dataCheck = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(collectStatus);
        dest.writeString(errInfo);
        dest.writeByteArray(collectData);
        dest.writeInt(dataCheck);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CollectInfo> CREATOR = new Creator<CollectInfo>() {
        @Override
        public CollectInfo createFromParcel(Parcel in) {
            return new CollectInfo(in);
        }

        @Override
        public CollectInfo[] newArray(int size) {
            return new CollectInfo[size];
        }
    };
}
