package org.velrodor.playamr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaCodec;

import android.media.MediaFormat;

import com.galbedex.zzysds.AppTestRunner;
import com.galbedex.zzysds.R;

/** Start sends AMR-NB frames over UDP to the receiver set in the settings; Stop ends them. */
@RunWith(AppTestRunner.class)
public class AmrUiActivityTest {

	private DatagramSocket receiver;

	@After
	public void tearDown() {
		AmrEngine.getSingleEngine().stopRecording();
		if (receiver != null) {
			receiver.close();
		}
	}

	@Test
	public void startSendsAmrFramesAndStopEndsThem() throws Exception {
		// Robolectric has no AMR-NB encoder: stand in for the platform's one. Per 320-byte PCM
		// frame it writes a 12.2 kbit/s frame in storage format (ToC byte 0x3C, 31 bytes).
		ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AMR_NB,
				new ShadowMediaCodec.CodecConfig(320, 32, (in, out) -> {
					in.position(in.limit());
					out.put((byte) 0x3C);
					out.put(new byte[31]);
				}));
		receiver = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
		RuntimeEnvironment.getApplication().getSharedPreferences(AmrUdpSocket.PREFS, 0).edit()
				.putString(AmrUdpSocket.KEY_HOST, "127.0.0.1")
				.putInt(AmrUdpSocket.KEY_PORT, receiver.getLocalPort()).commit();

		ActivityController<AmrUiActivity> controller = Robolectric.buildActivity(AmrUiActivity.class).setup();
		AmrUiActivity activity = controller.get();

		assertTrue(activity.findViewById(R.animator.card_flip_left_in).performClick());
		receiver.setSoTimeout(60000); // only a failing run waits that long
		DatagramPacket packet = new DatagramPacket(new byte[100], 100);
		receiver.receive(packet);
		assertEquals(32, packet.getLength());
		int frameType = (packet.getData()[0] >> 3) & 0x0F;
		assertEquals(7, frameType); // MR122
		assertEquals(0x04, packet.getData()[0] & 0x84); // F=0, Q=1

		assertTrue(activity.findViewById(R.animator.card_flip_left_out).performClick());
		assertFalse(AmrEngine.getSingleEngine().isRecording());
		// drain what was already on its way, then nothing more may come
		receiver.setSoTimeout(300);
		try {
			while (true) {
				receiver.receive(packet);
			}
		} catch (SocketTimeoutException drained) {
		}
		receiver.setSoTimeout(500);
		try {
			receiver.receive(packet);
			fail("a frame arrived after Stop");
		} catch (SocketTimeoutException expected) {
		}
		controller.pause().stop().destroy();
	}
}
