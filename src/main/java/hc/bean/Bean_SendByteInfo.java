/*
 * Serializable settings for one send command: work pattern, command number, voltage, polling
 * period, and gain and delay for each of six channels.
 */
package hc.bean;

import java.io.Serializable;

public class Bean_SendByteInfo implements Serializable {
    public int nWorkPattern = 63;// 00111111 打开全部通道
    public int nCommand;             //指令编号
    public short nSendDY;             //发射电压
    public int nZhouQi;             //轮询周期
    public byte[] arrTDZengYi = new byte[6]; //探头增益
    public short[] arrTDYanShi = new short[6];//延时
    public int nDataLenth = 4;          //4-8-12-16
}
