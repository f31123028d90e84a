/*
 * Exercises SDKInterface network requests against a loopback peer running on a daemon thread. The
 * cases are a login that gets no reply, a camera-hub HTTP reply cut short of its declared length,
 * the query-camera task started twice from the test thread, and markup escaping in the composed
 * login message. Before each test the application object is installed as Common's shared SDK and
 * initialised again.
 */
package net.jaldanix.SDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import net.jaldanix.videotools.Common;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SDKRequestsTest {
	private SDKInterface m_SDK;

	@Before
	public void initSDK() {
		// isInit is static, so it is cleared before InitSDK to make each test start from an
		// uninitialised SDK.
		SDKInterface.isInit = false;
		m_SDK = Common.m_pSDK = (SDKInterface) RuntimeEnvironment.getApplication();
		m_SDK.InitSDK();
	}

	/** A peer on 127.0.0.1 that reads a request, answers each connection with reply and closes. */
	private static ServerSocket peer(String reply) throws Exception {
		// Port 0 lets the system choose a free port, which the tests read back with getLocalPort.
		ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(() -> {
			try {
				while (true) {
					try (Socket s = server.accept()) {
						s.getInputStream().read(new byte[65536]);
						s.getOutputStream().write(reply.getBytes(StandardCharsets.UTF_8));
						// Ending output marks the end of the reply. The client's remaining data is
						// then drained until it closes, so the client reads the whole reply before
						// the socket goes away.
						s.shutdownOutput();
						s.getInputStream().transferTo(java.io.OutputStream.nullOutputStream());
					}
				}
			} catch (IOException e) {
				// closed
			}
		});
		t.setDaemon(true);
		t.start();
		return server;
	}

	@Test
	public void aLoginWithoutAReplyFails() throws Exception {
		try (ServerSocket peer = peer("")) {
			assertNotEquals(0, m_SDK.LoginViaIP("127.0.0.1", peer.getLocalPort(), "admin", "admin123"));
		}
	}

	@Test
	public void aCameraHubReplyCutOffIsAFailure() throws Exception {
		m_SDK.INSIDE_VAR_HTTP_QUERY_RESULT = "{\"Camera\":[]}";
		// Content-Length promises 100 bytes, but only a few follow before the peer ends output, so
		// the body is incomplete.
		try (ServerSocket peer = peer("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n{\"Camera\":[")) {
			assertEquals(SDKInterface.ENUM_LOGINSTATUS.FAIL,
					Procedure_HTTP_POST.HTTP_TRANSMISSION("http://127.0.0.1:" + peer.getLocalPort() + "/camhub/config"));
		}
	}

	@Test
	public void tasksStartFromAThreadThatHasALooperAndAgainFromTheSameThread() throws Exception {
		m_SDK.Login_IP = "127.0.0.2"; // no camera hub there
		for (int i = 0; i < 2; i++) {
			m_SDK.Do_QueryCamera();
			// Polls at most 100 times at 50 ms, about 5 s, for the task to leave RUNNING.
			for (int n = 0; n < 100 && m_SDK.Get_ProcessingState(ProcessingThread.ENUM_THREADTYPE.QueryCamera) == ProcessingThread.ENUM_THREADSTATE.RUNNING; n++)
				Thread.sleep(50);
			assertEquals(ProcessingThread.ENUM_THREADSTATE.FAIL, m_SDK.Get_ProcessingState(ProcessingThread.ENUM_THREADTYPE.QueryCamera));
		}
	}

	@Test
	public void markupInTheLoginIsSentAsText() throws Exception {
		String xml = new ComposeProtocol().Login("a<b", "p&w>1");
		org.w3c.dom.Element e = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
		assertEquals("a<b", e.getElementsByTagName("UserID").item(0).getTextContent());
		assertEquals("p&w>1", e.getElementsByTagName("Pass").item(0).getTextContent());
	}
}
