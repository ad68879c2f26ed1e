/*
 * Moves one file's upload details to the device service as a Parcelable. writeToParcel writes four
 * strings, two ints and the device number, and the Parcel constructor, which CREATOR calls on the
 * receiving side, reads them in the same order.
 */
package hc.service;

import android.os.Parcel;
import android.os.Parcelable;

/** One .UPX file handed to the device service's upload: project, pile, time, path and types. */
public class UploadFileToDBInfo implements Parcelable {
    public String mFileProjectName;
    public String mFileGJName;
    public String mLastModifiedDate;
    public String mStrFilePath;
    public int nDataType;
    public int nTestType;
    public String strDevNO;

    public UploadFileToDBInfo() {
    }

    protected UploadFileToDBInfo(Parcel in) {
        // readString gives back null for a string written as null, so an unset field stays null
        // after the trip.
        mFileProjectName = in.readString();
        mFileGJName = in.readString();
        mLastModifiedDate = in.readString();
        mStrFilePath = in.readString();
        nDataType = in.readInt();
        nTestType = in.readInt();
        // strDevNO comes after the two ints, as on the write side; moving it on one side only
        // would shift every later read.
        strDevNO = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mFileProjectName);
        dest.writeString(mFileGJName);
        dest.writeString(mLastModifiedDate);
        dest.writeString(mStrFilePath);
        dest.writeInt(nDataType);
        dest.writeInt(nTestType);
        dest.writeString(strDevNO);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UploadFileToDBInfo> CREATOR = new Creator<UploadFileToDBInfo>() {
        @Override
        public UploadFileToDBInfo createFromParcel(Parcel in) {
            return new UploadFileToDBInfo(in);
        }

        @Override
        public UploadFileToDBInfo[] newArray(int size) {
            return new UploadFileToDBInfo[size];
        }
    };
}
