/*
 * Sends fax requests through ENFaxSocketEx.SendFaxProtocol to test fax servers at A and B and
 * checks the boolean result. Cases are a fax TR, a barcode TR, a Korean document code, a reply
 * split across writes, failover to B and a TR absent from the master.
 */
package selraTix;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.Socket;
import java.util.Hashtable;

import org.junit.Test;

import standin.FaxStandIn;
import standin.SlowWrites;
import standin.StandIns;
import standin.StandInServer;

public class ENFaxSocketExTest {

	private boolean send(String trCode) throws Exception {
		// Document code 01 is the default.
		return send(trCode, "01");
	}

	private boolean send(String trCode, String docGb) throws Exception {
		// Positional keys 0, 1 and 2 carry the TR fields, the third one being the document code.
		Hashtable req = new Hashtable();
		req.put("callkey", "CK1");
		req.put("trCode", trCode);
		req.put("ani", "0212345678");
		req.put("svcCode", "111000");
		req.put("0", "00100000000");
		req.put("1", "0212345679");
		req.put("2", docGb);
		return new ENFaxSocketEx().SendFaxProtocol(req);
	}

	@Test
	public void sendsFaxTrAndBarcodeThroughA() throws Exception {
		try (StandInServer a = StandIns.start("FAX_IP_A")) {
			assertTrue(send("faxs0010"));
			assertTrue(send("tbarscode"));
			// A Korean document code must still be sent and acknowledged.
			assertTrue(send("faxs0010", "한"));
		}
	}

	@Test
	public void replyOfAArrivingInPiecesIsReadWhole() throws Exception {
		try (StandInServer a = StandIns.start("FAX_IP_A", new FaxStandIn() {
			protected void serve(Socket sock) throws IOException {
				// Each reply write reaches the client in two pieces 200 ms apart.
				super.serve(new SlowWrites(sock));
			}
		})) {
			assertTrue(send("faxs0010"));
		}
	}

	@Test
	public void failsOverToBThenFails() throws Exception {
		try (StandInServer b = StandIns.start("FAX_IP_B")) {
			assertTrue(send("faxs0010"));
		}
		// With neither server up, the send returns false.
		assertFalse(send("faxs0010"));
	}

	@Test
	public void trNotInTheMasterIsNotSent() throws Exception {
		try (StandInServer a = StandIns.start("FAX_IP_A")) {
			// A TR absent from the master is refused even though A is up.
			assertFalse(send("nope0000"));
		}
	}
}
