/*
 * Wraps a JSON payload byte array in a fixed 17-byte frame header and computes a one-byte check
 * value over any byte array. In the header, bytes 14 and 15 are chosen from one of the CMD_
 * constants and bytes 3 to 6 carry the total frame length. Both methods are static and keep no
 * state.
 */
package hc.upload_tiekeyuan;

import hc.util.Utl_Byte;

/**
 * 初始化发送给服务器的声测值，用于小字节存储
 */

public class InitSendByteUtil {
    /**
     * These five CMD_ values are the only ones getJsonToByte maps to type bytes; any other value
     * leaves bytes 14 and 15 at their default 0.
     */
    public static final int CMD_PILE_Start=-1;
    public static final int CMD_PILE_INFO=0;//桩信息 声测通道
    public static final int CMD_PILE_PM_INFO=1;//仪器 props
    public static final int CMD_PILE_PM_DATA_INFO=2;
    public static final int CMD_PILE_END=3;

    /**
     * 服务器解析Json字段，快速定位
     */
    public static byte[] getJsonToByte(byte[] bData,int CMD){
        // If bData is null, bData.length throws before the array is allocated, the empty catch
        // swallows the exception, and null is returned.
        byte[] arrSendData = null;
        try{
            arrSendData = new byte[bData.length + 17];
            arrSendData[0] = 72;
            arrSendData[1] = 67;
            arrSendData[2] = 65;
            arrSendData[3] = 0;
            arrSendData[4] = 0;
            arrSendData[5] = 0;
            arrSendData[6] = 0;
            arrSendData[7] = 85;
            arrSendData[8] = 57;
            arrSendData[9] = 88;
            arrSendData[10] = 88;
            arrSendData[11] = 88;
            arrSendData[12] = 1;
            arrSendData[13] = 0;
            //根据命令确定类型字节
            switch (CMD){
                // Every pile command uses 2 as the first type byte, and the second byte picks the
                // kind; only CMD_PILE_Start uses the pair 8, 8.
                case CMD_PILE_INFO:
                    arrSendData[14] = 2;
                    arrSendData[15] = 0;
                    break;
                case CMD_PILE_PM_INFO:
                    arrSendData[14] = 2;
                    arrSendData[15] = 1;
                    break;
                case CMD_PILE_PM_DATA_INFO:
                    arrSendData[14] = 2;
                    arrSendData[15] = 2;
                    break;
                case CMD_PILE_Start:
                    arrSendData[14] = 8;
                    arrSendData[15] = 8;
                    break;
                case CMD_PILE_END:
                    arrSendData[14] = 2;
                    arrSendData[15] = 9;
                    break;
            }
            arrSendData[16] = 0;
            System.arraycopy(bData, 0, arrSendData, 17, bData.length);
            // The length covers header plus payload, so a 100-byte payload gives 117. The four
            // bytes returned for it go into slots 3 to 6 in reverse index order.
            byte[] arrLenth = Utl_Byte.getBytes(arrSendData.length);
            arrSendData[3] = arrLenth[3];
            arrSendData[4] = arrLenth[2];
            arrSendData[5] = arrLenth[1];
            arrSendData[6] = arrLenth[0];
        }catch(Exception ex){}
        return arrSendData;
    }

    /**
     * 校验工具
     */
    public static byte getCRC(byte[] data) {
        // Sums bytes as unsigned values (a negative byte b counts as b + 256), adds the array
        // length, halves the total and keeps the low 8 bits. For {1, -1} the sum is 256, (2 + 256)
        // / 2 = 129, and the result is (byte) -127; an empty array gives 0.
        int len =0;
        for (int i=0;i<data.length;i++) {
            if(data[i]<0){
                len = len+data[i]+256;
            }else {
                len = len+data[i];
            }
        }
        len = (data.length+len)/2;
        return (byte)len;
    }
}
