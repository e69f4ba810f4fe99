/*
 * Drives host TR exchanges through both HostIO and HostIOManager, and each test asserts the same
 * result for both. Test hosts answer from reply files in stubs/host or in a temp folder. Covered
 * cases are marker-driven rows, count-driven rows behind a sise header, two grids plus a trailing
 * field, replies split across writes and reuse of one HostIOImpl. Also covered are failover to the
 * second host and the RET codes for an unknown TR, a host error and a missing settings file.
 */
package selleDor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.HostStandIn;
import standin.SlowWrites;
import standin.StandIns;
import standin.StandInServer;

public class HostIOTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void tearDown() {
		TestSettings.reset();
	}

	private Hashtable body(String... values) {
		Hashtable body = new Hashtable();
		for (int i = 0; i < values.length; i++) {
			// Request fields are keyed by their position as "0", "1" and so on.
			body.put(String.valueOf(i), values[i]);
		}
		return body;
	}

	/** A host stand-in that answers the TR with the given reply, in place of its file in stubs/host. */
	private HostStandIn host(String trcode, String reply) throws IOException {
		File dir = tmp.newFolder();
		// The reply is stored under the TR code as EUC-KR bytes, the same charset reply() uses to
		// read the stock files.
		Files.write(new File(dir, trcode + ".txt").toPath(), reply.getBytes("EUC-KR"));
		return new HostStandIn(dir);
	}

	private String reply(String trcode) throws IOException {
		return new String(Files.readAllBytes(new File("stubs/host", trcode + ".txt").toPath()), "EUC-KR");
	}

	/** Both ways a scenario sends a TR. */
	private Hashtable[] send(String trcode, Hashtable body) {
		// Both entry points get identical arguments, so one loop can assert the same result for
		// each.
		return new Hashtable[] {
			new HostIO().hostIOSend("CK1", "111000", "9000000000", trcode, "01234567890", body),
			new HostIOManager().hostIOSend("CK1", "111000", "9000000000", trcode, "01234567890", body) };
	}

	@Test
	public void markerDrivenTrSendsTheBodyAndReadsEveryRow() throws Exception {
		File log = tmp.newFolder("log");
		// The send log goes to a temp folder so the packet written there can be inspected below.
		TestSettings.use("HostIO_Log", log.getPath());
		try (StandInServer host1 = StandIns.start("ArsBp1_IP")) {
			for (Hashtable ret : send("piba0680", body("00100000000", "1"))) {
				assertEquals("0", ret.get("RET"));
				assertEquals("홍길동", ret.get("0"));
				assertEquals("3", ret.get("CNT"));
				assertEquals("A005930", ret.get("R0C0"));
				assertEquals("1000000", ret.get("R2C2"));
			}
		}
		Matcher sent = Pattern.compile("SEND PACKET \\[(.*)\\]").matcher(TestSettings.log(log));
		assertTrue(sent.find());
		String packet = sent.group(1);
		// Characters 1 to 6 hold the length of what follows the first seven. A length field of
		// 000120 means a packet 127 chars long.
		assertEquals(7 + Integer.parseInt(packet.substring(1, 7)), packet.length());
		assertTrue(packet.contains("mirae0piba0680"));
		// Body values are sent in key order with no separator: 00100000000 followed by 1.
		assertTrue(packet.endsWith("001000000001"));
	}

	@Test
	public void replyArrivingInPiecesIsReadWhole() throws Exception {
		try (StandInServer host1 = StandIns.start("ArsBp1_IP", new HostStandIn(new File("stubs/host")) {
			protected void serve(Socket sock) throws IOException {
				// Every reply write reaches the client in two pieces 200 ms apart, so one read
				// alone would miss the last five bytes.
				super.serve(new SlowWrites(sock));
			}
		})) {
			for (Hashtable ret : send("piba0680", body("00100000000", "1"))) {
				assertEquals("0", ret.get("RET"));
				assertEquals("3", ret.get("CNT"));
				assertEquals("1000000", ret.get("R2C2"));
			}
		}
	}

	@Test
	public void secondExchangeOnOneInstanceKeepsNoRowsOfTheFirst() throws Exception {
		String threeRows = reply("piba0680");
		// Cutting the stock reply before the row holding A000660 leaves a reply with one row,
		// which the second host serves.
		String oneRow = threeRows.substring(0, threeRows.indexOf("A000660"));
		try (StandInServer host1 = StandIns.start("ArsBp1_IP"); StandInServer host2 = StandIns.start("ArsBp2_IP", host("piba0680", oneRow))) {
			PropertyRead pr = new PropertyRead();
			int port = Integer.parseInt(pr.getValue("ArsBp_Port"));
			HostIOImpl impl = new HostIOImpl("CK1", "111000", "9000000000", "01234567890", "piba0680");
			// The first exchange fills three rows, and the second exchange on the same instance
			// must not carry R1C0 over from it.
			assertEquals("3", impl.process(pr.getValue("ArsBp1_IP"), port, body("00100000000", "1"), 3000, 1000).get("CNT"));
			Hashtable ret = impl.process(pr.getValue("ArsBp2_IP"), port, body("00100000000", "1"), 3000, 1000);
			assertEquals("1", ret.get("CNT"));
			assertEquals("A005930", ret.get("R0C0"));
			assertNull(ret.get("R1C0"));
		}
	}

	@Test
	public void countDrivenTrThroughTheSiseHeader() throws Exception {
		try (StandInServer host1 = StandIns.start("ArsBp1_IP")) {
			for (Hashtable ret : send("sise0100", body("005930"))) {
				assertEquals("0", ret.get("RET"));
				// H6 is a field of the sise header: 0000 here and 9001 in the error case below.
				assertEquals("0000", ret.get("H6"));
				assertEquals("삼성전자", ret.get("0"));
				assertEquals("2", ret.get("CNT"));
				assertEquals("090100", ret.get("R1C0"));
				assertEquals("71100", ret.get("R1C1"));
			}
		}
	}

	@Test
	public void dualGridTrReadsBothGridsAndTheTrailingField() throws Exception {
		try (StandInServer host1 = StandIns.start("ArsBp1_IP")) {
			for (Hashtable ret : send("acsq0300u", body("00100000000", "20261217"))) {
				assertEquals("0", ret.get("RET"));
				// CNT1 and the R keys describe the first grid, CNT2 and the A keys the second, and
				// key 3 holds the field after both grids.
				assertEquals("2", ret.get("CNT1"));
				assertEquals("300000", ret.get("R1C1"));
				assertEquals("1", ret.get("CNT2"));
				assertEquals("삼성전자", ret.get("A0C0"));
				assertEquals("8500000", ret.get("3"));
			}
		}
	}

	@Test
	public void dualGridCountsMayBeBlankOrSpacePadded() throws Exception {
		// The first count becomes a space-padded " 2". The second grid's count and single row
		// become blanks. These must read as 2 and 0.
		String reply = reply("acsq0300u").replace("02예탁금", " 2예탁금").replaceAll("01삼성전자 *100 *", "  ");
		try (StandInServer host1 = StandIns.start("ArsBp1_IP", host("acsq0300u", reply))) {
			for (Hashtable ret : send("acsq0300u", body("00100000000", "20261217"))) {
				assertEquals("0", ret.get("RET"));
				assertEquals("2", ret.get("CNT1"));
				assertEquals("0", ret.get("CNT2"));
				assertEquals("8500000", ret.get("3"));
			}
		}
	}

	@Test
	public void retriesTheSecondHostThenTimesOut() throws Exception {
		try (StandInServer host2 = StandIns.start("ArsBp2_IP")) {
			for (Hashtable ret : send("sise0100", body("005930"))) {
				// Only the second host listens, and the exchange still succeeds.
				assertEquals("0", ret.get("RET"));
			}
		}
		for (Hashtable ret : send("sise0100", body("005930"))) {
			// With neither host up, both entry points report 7.
			assertEquals("7", ret.get("RET"));
		}
	}

	@Test
	public void unknownTrSiseErrorAndMissingPropertyFile() throws Exception {
		try (StandInServer host1 = StandIns.start("ArsBp1_IP"); StandInServer host2 = StandIns.start("ArsBp2_IP")) {
			for (Hashtable ret : send("nope0000", body("1"))) {
				// A TR code with no definition gives 5.
				assertEquals("5", ret.get("RET"));
			}
			for (Hashtable ret : send("sise0199", body("005930"))) {
				// A sise error code in the header gives 11 and is passed back in H6.
				assertEquals("11", ret.get("RET"));
				assertEquals("9001", ret.get("H6"));
			}
			// Pointing isiSvrDir at a file that does not exist gives 17. tearDown restores the
			// sample setting.
			System.setProperty("isiSvrDir", new File(tmp.getRoot(), "none.properties").getPath());
			for (Hashtable ret : send("sise0100", body("005930"))) {
				assertEquals("17", ret.get("RET"));
			}
		}
	}
}
