/*
 * Carries one WiFi network's fields through an Android Parcel: writeToParcel flattens them and
 * CREATOR rebuilds an object from them.
 */
package hc.service;

import android.os.Parcel;
import android.os.Parcelable;

/** A WiFi network: name, password and signal level (dBm). */
public class ClasWifiInfo implements Parcelable {
    public String mStrWifiName;
    public String mStrWiFiPassWord;
    public int m_nWifiLevel;

    public ClasWifiInfo() {
    }

    /**
     * Reads name, password, then level, the order writeToParcel writes them; changing one order
     * without the other shifts the fields.
     */
    protected ClasWifiInfo(Parcel in) {
        mStrWifiName = in.readString();
        mStrWiFiPassWord = in.readString();
        m_nWifiLevel = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mStrWifiName);
        dest.writeString(mStrWiFiPassWord);
        dest.writeInt(m_nWifiLevel);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android finds this field by the name CREATOR when unmarshalling, so that name must stay.
     */
    public static final Creator<ClasWifiInfo> CREATOR = new Creator<ClasWifiInfo>() {
        @Override
        public ClasWifiInfo createFromParcel(Parcel in) {
            return new ClasWifiInfo(in);
        }

        @Override
        public ClasWifiInfo[] newArray(int size) {
            return new ClasWifiInfo[size];
        }
    };
}
