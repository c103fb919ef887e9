/*
 * TCP client: Connect opens a socket and starts a background thread that polls it and hands each
 * chunk of received bytes to DoReceiveData, which subclasses override. The Send methods write text
 * or bytes and reconnect after a failed write. Sends are skipped while no socket has connected, so
 * Connect must come first. When a Handler is set, log text reaches it as SOCKET_LOG_INFO messages.
 */
package com.gs.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;

public class TcpClient implements Runnable {
	public String ServerAddress;
	public int Port;
	private Socket mSocket;
	private InputStream mInStream;
	private OutputStream mOutstream;

	public TcpClient() {
		ServerAddress = "192.168.8.76";
		Port = 4502;
	}

	/**
	 * 构造函数
	 *
	 * @param ip
	 *            服务器地址
	 * @param port
	 *            端口
	 */
	public TcpClient(String ip, int port) {
		ServerAddress = ip;
		Port = port;
	}

	private Handler mHandler;

	public Handler getHandler() {
		return mHandler;
	}

	/**
	 * Handler
	 *
	 * @param mHandler
	 */
	public void setHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	public String UserName;
	public String PassWord;

	public void Connect() {
		// Close sets mSocket to null, so the check below always opens a new socket, and the old
		// receive loop sees the change and ends.
		Close();// 关闭已经打开的
		try {
			if (mSocket == null) {
				mSocket = new Socket(ServerAddress, Port);
				mSocket.setTcpNoDelay(true);
			}
			mInStream = mSocket.getInputStream();
			mOutstream = mSocket.getOutputStream();
			// 启动接收线程
			new Thread(this).start();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean IsConnected() {
		if (mSocket != null) {
			// Socket.isConnected stays true once a connection was made, even after close, so this
			// mainly reports that a socket exists.
			return mSocket.isConnected();
		}
		return false;
	}

	@Override
	public void run() {
		// Each Connect starts a new loop; this one ends once its socket is closed or replaced.
		Socket socket = mSocket;
		while (socket != null && socket == mSocket) {
			if (IsConnected() && !mSocket.isInputShutdown()) {
				try {
					// Reads exactly the bytes available right now, so one chunk may hold part of a
					// message or several messages.
					if (mInStream.available() > 0) {
						byte[] buff = new byte[mInStream.available()];
						mInStream.read(buff);

						DoReceiveData(buff);

					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 显示日志
	 *
	 * @param Message 日志内容
	 */
	public void ShowLog(final String Message) {
		if (mHandler != null) {
			// The text travels in the message Bundle under the key "value".
			Message msg = mHandler.obtainMessage(WhatClass.SOCKET_LOG_INFO);
			Bundle bundle = new Bundle();
			bundle.putString("value", Message);
			msg.setData(bundle);
			mHandler.sendMessage(msg);
		} else {
			MyUtil.display(Message);
		}
	}

	/**
	 * Empty by default; it runs on the receive thread, not the thread that called Connect.
	 */
	protected void DoReceiveData(byte[] buff) {

	}

	/**
	 * 发送字符串
	 */
	public void Send(String msg) {
		// getBytes() uses the platform default charset.
		if (IsConnected() && !mSocket.isOutputShutdown()) {
			try {
				mOutstream.write(msg.getBytes());
				MyUtil.display("send message:" + msg);
			} catch (IOException e) {
				e.printStackTrace();
				// Reconnects after a failed write, as the byte send does. The failed text is not resent.
				Close();
				Connect();
			}
		}
	}

	/**
	 * 发送字节数据，失败时重新连接
	 */
	public void Send(byte[] data) {
		if (IsConnected() && !mSocket.isOutputShutdown()) {
			try {
				mOutstream.write(data);
			} catch (IOException e) {
				e.printStackTrace();
				Close();
				Connect();
			}
		}
	}

	/**
	 * Nulling the fields also stops the receive loop. An exception in any close skips the nulling,
	 * so the fields keep their old references.
	 */
	public void Close() {
		try {
			if (mInStream != null) {
				mInStream.close();
			}
			if (mOutstream != null) {
				mOutstream.close();
			}
			if (mSocket != null) {
				mSocket.close();
			}
			mSocket = null;
			mInStream = null;
			mOutstream = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
