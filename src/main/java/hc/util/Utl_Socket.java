/*
 * Wraps a TCP client socket. The constructor connects at once with a 15 s read timeout, and
 * g_SocketStart records whether the connection is usable. The write and read methods fetch the
 * socket streams on first use and cache them. I/O failures clear g_SocketStart instead of
 * throwing. closeSocket closes the streams and the socket, and reconnect opens a new socket to the
 * stored address.
 */
package hc.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Timer;

public class Utl_Socket {

	public String g_ip;
	public int g_port;
	public Socket g_Socket;
	public boolean g_SocketStart = false;  
	public InputStream inputStream = null;
	public OutputStream outputStream = null;
	Timer timer = new Timer(true);
	
	public Utl_Socket(String strIp, int nPort) {
		try {
			g_ip = strIp;
			g_port = nPort;
			g_Socket = new Socket(g_ip, g_port);
			// A read that blocks longer than 15000 ms throws SocketTimeoutException, an
			// IOException, so readResult clears g_SocketStart.
			g_Socket.setSoTimeout(15000);
			g_SocketStart = true;
		} catch (Exception e) {
			g_SocketStart = false;
			e.printStackTrace();
		}
	}

	public void writeData(byte[] b)// 向服务器发送数据
	{
		try {
			if(outputStream == null){
				if(g_Socket != null)
					outputStream = g_Socket.getOutputStream();
			}
			if(outputStream != null){
				outputStream.write(b);
				outputStream.flush();
			}
		} catch (IOException e) {
			g_SocketStart = false;
		}
	}
	
	/**
	 * Drains stale input by polling available() 100 times with 30 ms sleeps, about 3 s in total,
	 * and discarding whatever has arrived.
	 */
	public void clearVoidData(){
		try {
			if(inputStream == null){
				if(g_Socket != null)
					inputStream = g_Socket.getInputStream();
			}
			for(int i = 0; i < 100; i++){
				int nAvailable = available();
				if(nAvailable > 0){
					byte[] arrByte = new byte[nAvailable];
					inputStream.read(arrByte);
				}
				Thread.sleep(30);
			}
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public int available(){
		try {
			if(inputStream == null){
				if(g_Socket != null)
					inputStream = g_Socket.getInputStream();
			}
			// With no socket the stream stays null; the resulting NullPointerException is caught
			// and 0 is returned.
			return inputStream.available();
		} catch (Exception e) {
			e.printStackTrace();
	    	return 0;
	    }
	}

	int nLength = 0;
	/**
	 * Returns the byte count, or -1 when nothing was read, the stream ended or an IOException
	 * occurred. The three-argument overload returns 0 in the same cases.
	 */
	public int readResult(byte[] readResult) { // 接受从服务器发来的数据
		try {
			if(inputStream == null){
				if(g_Socket != null)
					inputStream = g_Socket.getInputStream();
			}
			if(inputStream != null){
				nLength = inputStream.read(readResult);
				if(nLength > 0)
					return nLength;
			}
		} catch (IOException e) {
			g_SocketStart = false;
		}
		return -1;
	}
	
	public int readResult(byte[] readResult, int nOff, int nLen) { // 接受从服务器发来的数据
		try {
			if(inputStream == null){
				if(g_Socket != null)
					inputStream = g_Socket.getInputStream();
			}
			if(inputStream != null){
				nLength = inputStream.read(readResult, nOff, nLen);
				if(nLength > 0)
					return nLength;
			}
		} catch (Exception e) {
			g_SocketStart = false;
			e.printStackTrace();
		}
		return 0;
	}	
	
	/**
	 * Half-closes each direction and drops the cached stream, so a later read or write fetches the
	 * stream from the socket again.
	 */
	public void closeStream(){
		try {
			if(outputStream != null){
				g_Socket.shutdownOutput();
				outputStream = null;
			}
			if(inputStream != null){
				g_Socket.shutdownInput();
				inputStream = null;				
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void closeSocket(){
		if(g_Socket != null){
			try {
				if(outputStream != null){
					outputStream.close();
					outputStream = null;
				}
				if(inputStream != null){
					inputStream.close();
					inputStream = null;
				}
				g_Socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void reconnect(){
		closeSocket();
		g_Socket = null;
		try {
			// The flag is set before connecting, so it ends false only if the Socket constructor
			// throws.
			g_SocketStart = true;
			g_Socket = new Socket(g_ip, g_port);
		} catch (Exception e) {
			g_SocketStart = false;
		}
	}
	
}
