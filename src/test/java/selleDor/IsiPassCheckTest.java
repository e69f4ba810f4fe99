/*
 * Sends MSG and GUBN requests through isiPassCheck to test servers at the A and B addresses.
 * Checks the relayed reply and the server order echoed back. The cases are the preferred order,
 * failover, an unknown order from the caller and an unknown configured order.
 */
package selleDor;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.util.Hashtable;

import org.junit.After;
import org.junit.Test;

import standin.StandIns;
import standin.StandInServer;

public class IsiPassCheckTest {

	@After
	public void tearDown() {
		TestSettings.reset();
	}

	private Hashtable send(String msg, String gubn) {
		Hashtable req = new Hashtable();
		req.put("MSG", msg);
		req.put("GUBN", gubn);
		// Each call uses a fresh isiPassCheck, so nothing carries over between requests.
		return new isiPassCheck("CK1", "0212345678", "111000").isiSend(req);
	}

	private void assertReply(String msg, String gubn, Hashtable ret) {
		assertEquals(msg, ret.get("MSG"));
		assertEquals(gubn, ret.get("GUBN"));
	}

	@Test
	public void relaysThroughThePreferredServer() throws Exception {
		try (StandInServer a = StandIns.start("AEMS_A_IP"); StandInServer b = StandIns.start("AEMS_B_IP")) {
			assertReply("RES^PWD^1234", "AB", send("PWD^1234", "AB"));
			assertReply("RES^PWD^1234", "BA", send("PWD^1234", "BA"));
			// While both servers are up, an unknown GUBN from the caller is answered as AB.
			assertReply("RES^PWD^1234", "AB", send("PWD^1234", "XX"));
			// An empty message comes back as RES^NONE with the order BA.
			assertReply("RES^NONE", "BA", send("", "AB"));
		}
	}

	/** A server at A that reads the request and then closes, or with silent, reads on and never answers. */
	private StandInServer unansweringA(boolean silent) throws IOException {
		return StandIns.start("AEMS_A_IP", new StandInServer() {
			protected void serve(Socket sock) throws IOException {
				BufferedReader in = new BufferedReader(new InputStreamReader(sock.getInputStream()));
				// The request takes two lines. Without silent, the server closes right after
				// reading them, so the client gets no answer.
				in.readLine();
				in.readLine();
				// In silent mode the socket stays open until the client closes it, so the client
				// has to give up on A through its own timeout.
				while (silent && in.readLine() != null) {
				}
			}
		});
	}

	/**
	 * The timeout bounds the silent case if failover never happens.
	 */
	@Test(timeout = 10000)
	public void failsOverToTheOtherServer() throws Exception {
		try (StandInServer b = StandIns.start("AEMS_B_IP")) {
			assertReply("RES^PWD^1234", "BA", send("PWD^1234", "AB"));
			try (StandInServer a = unansweringA(false)) {
				assertReply("RES^PWD^1234", "BA", send("PWD^1234", "AB"));
			}
			try (StandInServer a = unansweringA(true)) {
				assertReply("RES^PWD^1234", "BA", send("PWD^1234", "AB"));
			}
		}
	}

	@Test
	public void unknownConfiguredOrderContactsNoServer() throws Exception {
		TestSettings.use("AEMS_GUBN", "ZZ");
		// With AEMS_GUBN set to ZZ and no server started, the reply is an ERR message naming both
		// configured addresses, with the configured order in GUBN.
		assertReply("ERR^127.0.0.41/127.0.0.42 Server Connect Error", "ZZ", send("PWD^1234", "XX"));
	}
}
