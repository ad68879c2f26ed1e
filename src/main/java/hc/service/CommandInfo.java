/*
 * Carries the sampling settings across a Binder call. writeToParcel packs the eleven byte fields
 * into one byte array, then writes the six delays and the total length as ints. The Parcel
 * constructor reads them back in exactly that order, and CREATOR uses it to rebuild the object on
 * the receiving side. The write and read sequences must stay in step, so a new field has to go
 * into both at the same position.
 */
package hc.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Sampling settings sent with sampleCtrl: period index, per-section gains and delays, samples per
 * channel / 256, channel mask (bit0 1-2 … bit5 3-4), bytes expected, sampling and pulse intervals.
 */
public class CommandInfo implements Parcelable {
    public byte nZhouQiNidx;
    public byte nZhengYi1_2;
    public byte nZhengYi1_3;
    public byte nZhengYi1_4;
    public byte nZhengYi2_3;
    public byte nZhengYi2_4;
    public byte nZhengYi3_4;
    public short nYanShi1_2;
    public short nYanShi1_3;
    public short nYanShi1_4;
    public short nYanShi2_3;
    public short nYanShi2_4;
    public short nYanShi3_4;
    public byte nDataLenth;
    public byte nTDSelect;
    public int nAllDataLength;
    public byte nYuLiu3;
    public byte nYuLiu4;

    public CommandInfo() {
    }

    protected CommandInfo(Parcel in) {
        // The byte array is read first because it was written first; its indices follow the array
        // built in writeToParcel, so b[7] is nDataLenth and b[8] nTDSelect. A sender that wrote
        // fewer than eleven bytes makes b[10] throw.
        byte[] b = in.createByteArray();
        nZhouQiNidx = b[0];
        nZhengYi1_2 = b[1];
        nZhengYi1_3 = b[2];
        nZhengYi1_4 = b[3];
        nZhengYi2_3 = b[4];
        nZhengYi2_4 = b[5];
        nZhengYi3_4 = b[6];
        nDataLenth = b[7];
        nTDSelect = b[8];
        nYuLiu3 = b[9];
        nYuLiu4 = b[10];
        // Delays travel as ints; the cast keeps the low 16 bits, so a delay of -1 written as
        // 0xFFFFFFFF comes back as -1.
        nYanShi1_2 = (short) in.readInt();
        nYanShi1_3 = (short) in.readInt();
        nYanShi1_4 = (short) in.readInt();
        nYanShi2_3 = (short) in.readInt();
        nYanShi2_4 = (short) in.readInt();
        nYanShi3_4 = (short) in.readInt();
        nAllDataLength = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(new byte[] { nZhouQiNidx, nZhengYi1_2, nZhengYi1_3, nZhengYi1_4,
                nZhengYi2_3, nZhengYi2_4, nZhengYi3_4, nDataLenth, nTDSelect, nYuLiu3, nYuLiu4 });
        dest.writeInt(nYanShi1_2);
        dest.writeInt(nYanShi1_3);
        dest.writeInt(nYanShi1_4);
        dest.writeInt(nYanShi2_3);
        dest.writeInt(nYanShi2_4);
        dest.writeInt(nYanShi3_4);
        dest.writeInt(nAllDataLength);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CommandInfo> CREATOR = new Creator<CommandInfo>() {
        @Override
        public CommandInfo createFromParcel(Parcel in) {
            return new CommandInfo(in);
        }

        @Override
        public CommandInfo[] newArray(int size) {
            return new CommandInfo[size];
        }
    };
}
