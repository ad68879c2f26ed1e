/*
 * Lazily opens the serial device /dev/ttymxc1 at 115200 baud and caches it in mSerialPort. Raw
 * bytes are written and read through its streams. Failures are recorded in the app-wide
 * m_bSerialPortErr flag. writeBytes and readBytes do nothing while the port is null.
 * closeSerialPort clears the field, so the next OpenSerialPort opens the device again.
 */
package hc.util;

import android.util.Log;

import android_serialport_api.SerialPort;

import hc.base.Base_App;

import java.io.File;
import java.io.IOException;
import java.security.InvalidParameterException;

public class Utl_SerialPort {
	
	public SerialPort mSerialPort;

	public SerialPort getSerialPort() throws SecurityException, IOException, InvalidParameterException {
		if (mSerialPort == null) {
			String path = "/dev/ttymxc1";
			int baudrate = 115200;
			if ((path.length() == 0) || (baudrate == -1)) {
				throw new InvalidParameterException();
			}
			mSerialPort = new SerialPort(new File(path), baudrate, 0);
		}
		return mSerialPort;
	}
	
	public void OpenSerialPort(){
		try {
			if(mSerialPort == null){
				mSerialPort = getSerialPort();
				// The error flag is cleared only when a new port is opened; if the port was
				// already open, the flag keeps its old value.
				Base_App.getInstance().m_SysPara.m_bSerialPortErr = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Base_App.getInstance().m_SysPara.m_bSerialPortErr = true;
		}
		Log.i("main", "m_bSerialPortErr = " + Base_App.getInstance().m_SysPara.m_bSerialPortErr);
	}
	
	
	public void writeBytes(byte[] arrDate){
		try{
			if(mSerialPort != null){
				mSerialPort.getOutputStream().write(arrDate);
			}
		}catch(Exception e){
			e.printStackTrace();
			Base_App.getInstance().m_SysPara.m_bSerialPortErr = true;
		}
	}
	
	/**
	 * Returns the stream's read count, and 0 when there is no port or an exception occurs. Unlike
	 * writeBytes, a read failure leaves m_bSerialPortErr unchanged.
	 */
	public int readBytes(byte[] arrDate){
		int nReadLenth = 0;
		try{
			if(mSerialPort != null){
				nReadLenth = mSerialPort.getInputStream().read(arrDate);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return nReadLenth;
	}

	public void closeSerialPort() {
		if(mSerialPort != null){
			mSerialPort.close();
			mSerialPort = null;
		}
	}
}
