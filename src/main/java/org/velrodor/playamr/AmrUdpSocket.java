/*
 * Resolves the receiver's address once at construction and sends each frame as one datagram from a
 * socket on an ephemeral local port.
 */
package org.velrodor.playamr;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 发往接收端的 UDP 套接字。地址和端口取自 SharedPreferences "amr" 的 host / port，
 * 默认本机 127.0.0.1:5004。
 */
public class AmrUdpSocket {

	public static final String PREFS = "amr";
	public static final String KEY_HOST = "host";
	public static final String KEY_PORT = "port";

	private DatagramSocket socket;
	private InetAddress address;
	private int port;

	public AmrUdpSocket() {
		String host = "127.0.0.1";
		port = 5004;
		// Without a context on the engine, the defaults stay in place.
		Context context = AmrEngine.getSingleEngine().getContext();
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
			host = sp.getString(KEY_HOST, host);
			port = sp.getInt(KEY_PORT, port);
		}
		// If resolving or opening fails, the field stays null and every later send throws.
		try {
			address = InetAddress.getByName(host);
			socket = new DatagramSocket();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void send(byte[] data) throws IOException {
		if (socket == null || address == null) {
			// The IOException ends the sender's loop through its IOException handler.
			throw new IOException("socket not ready");
		}
		socket.send(new DatagramPacket(data, data.length, address, port));
	}

	public void close() {
		if (socket != null) {
			socket.close();
		}
	}
}
