/*
 * Polls the shared engine's frame queue on its own thread and sends each frame, closing the socket
 * it was given when the loop ends.
 */
package org.velrodor.playamr;

import java.io.IOException;

/**
 * 把引擎编好的 AMR-NB 帧逐帧用 UDP 发出，直到录音停止。
 */
public class AmrEncodSender implements Runnable {

	private AmrUdpSocket udpSocket;

	public AmrEncodSender(AmrUdpSocket udpSocket) {
		this.udpSocket = udpSocket;
	}

	@Override
	public void run() {
		AmrEngine engine = AmrEngine.getSingleEngine();
		try {
			while (engine.isRecording()) {
				// The 100 ms timeout lets the loop notice a stop even when no frames arrive.
				byte[] frame = engine.takeFrame(100);
				// The second check drops a frame taken just after recording stopped.
				if (frame != null && engine.isRecording()) {
					udpSocket.send(frame);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} finally {
			udpSocket.close();
		}
	}
}
