/*
 * Tests UESocket against a server socket on the loopback address. The first test checks two
 * directions: bytes the peer writes must come back through the overridden onProgressUpdate, and
 * sendMessage must write bytes the peer can read. The second test cancels a task before execute
 * and checks that it stays cancelled.
 */
package net.jaldanix.videotools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UESocketTest {

	@Test
	public void publishesWhatItReadsAndSendsMessages() throws Exception {
		final StringBuilder received = new StringBuilder();
		// Port 0 lets the system pick a free port, and the backlog of 1 is enough for the single
		// connection UESocket makes.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			UESocket socket = new UESocket("127.0.0.1", String.valueOf(server.getLocalPort())) {
				@Override
				protected void onProgressUpdate(byte[]... values) {
					received.append(new String(values[0]));
				}
			};
			socket.execute();
			try (Socket peer = server.accept()) {
				OutputStream out = peer.getOutputStream();
				out.write("hello".getBytes());
				out.flush();
				// Polls up to 100 times with 50 ms sleeps, about 5 s in all. Idling Robolectric's
				// main looper runs the posted progress updates, and until they run, received stays
				// empty.
				for (int i = 0; i < 100 && received.length() == 0; i++) {
					Thread.sleep(50);
					shadowOf(Looper.getMainLooper()).idle();
				}
				assertEquals("hello", received.toString());

				assertTrue(socket.sendMessage("ping".getBytes()));
				InputStream in = peer.getInputStream();
				byte[] buf = new byte[4];
				int n = 0;
				// A single read may return fewer than 4 bytes, so the loop reads until all of
				// "ping" has arrived.
				while (n < 4) {
					n += in.read(buf, n, 4 - n);
				}
				assertEquals("ping", new String(buf));
			}
		}
	}

	@Test
	public void aTaskCancelledBeforeItRunsEndsQuietly() {
		// Nothing is expected to listen on port 1, but the task is cancelled before it could
		// connect anyway.
		UESocket socket = new UESocket("127.0.0.1", "1");
		socket.cancel(true);
		socket.execute();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(socket.isCancelled());
	}
}
