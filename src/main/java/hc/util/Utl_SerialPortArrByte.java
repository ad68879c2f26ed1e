/*
 * Builds 12-byte serial frames: 0xA0 at index 0, the command byte at 1, payload bytes after it,
 * and 0xB0 at 11, with unused bytes left zero. getSetTimeData fills the payload from a date-time
 * string in packed BCD.
 */
package hc.util;

public class Utl_SerialPortArrByte {
	
	//获取串口默认数据
	public static byte[] getPortSendData(byte nCom, byte nDate1, byte nDate2){
		byte[] arrSend = new byte[12];
		
		arrSend[0] = (byte)0xA0;
		arrSend[1] = nCom;
		arrSend[2] = nDate1;
		arrSend[3] = nDate2;
		arrSend[11] = (byte)0xB0;
		
		return arrSend;
	}

	//将时间转换为byte数组（BCD码）
	public static byte[] getSetTimeData(byte nCom, String strTime){
		// Expects the date and time separated by a space, the date split by '-' and the time by
		// ':'. Missing parts throw ArrayIndexOutOfBoundsException and non-digits throw
		// NumberFormatException.
		String[] arrTime = strTime.split(" ");
		String[] arrData = arrTime[0].split("-");
		String[] arrHour = arrTime[1].split(":");
		int nYear = Integer.valueOf(arrData[0]);
		int nMonth = Integer.valueOf(arrData[1]);
		int nDay = Integer.valueOf(arrData[2]);
		int nHour = Integer.valueOf(arrHour[0]);
		int nMinute = Integer.valueOf(arrHour[1]);
		int nSecond = Integer.valueOf(arrHour[2]);
		byte[] arrSend = new byte[12];
		
		arrSend[0] = (byte)0xA0;
		arrSend[1] = nCom;
		// Packed BCD puts the tens digit in the high nibble and the units digit in the low nibble,
		// so 45 seconds becomes 0x45.
		arrSend[2] = (byte) (((nSecond / 10) << 4) + (nSecond % 10 & 0x0F));
		arrSend[3] = (byte) (((nMinute / 10) << 4) + (nMinute % 10 & 0x0F));
		arrSend[4] = (byte) (((nHour / 10) << 4) + (nHour % 10 & 0x0F));
		arrSend[5] = (byte)0x01;
		arrSend[6] = (byte) (((nDay / 10) << 4) + (nDay % 10 & 0x0F));
		arrSend[7] = (byte) (((nMonth / 10) << 4) + (nMonth % 10 & 0x0F));
		// Only the last two year digits are kept; a year ending in 37 becomes 0x37.
		arrSend[8] = (byte) ((((nYear % 100) / 10) << 4) + ((nYear % 100) % 10 & 0x0F));
		arrSend[11] = (byte)0xB0;
		
		return arrSend;
	}
}
