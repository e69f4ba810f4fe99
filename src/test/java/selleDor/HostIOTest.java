package selleDor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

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
			body.put(String.valueOf(i), values[i]);
		}
		return body;
	}

	/** Both ways a scenario sends a TR. */
	private Hashtable[] send(String trcode, Hashtable body) {
		return new Hashtable[] {
			new HostIO().hostIOSend("CK1", "111000", "9000000000", trcode, "01234567890", body),
			new HostIOManager().hostIOSend("CK1", "111000", "9000000000", trcode, "01234567890", body) };
	}

	@Test
	public void markerDrivenTrSendsTheBodyAndReadsEveryRow() throws Exception {
		File log = tmp.newFolder("log");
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
		assertEquals(7 + Integer.parseInt(packet.substring(1, 7)), packet.length());
		assertTrue(packet.contains("mirae0piba0680"));
		assertTrue(packet.endsWith("001000000001"));
	}

	@Test
	public void countDrivenTrThroughTheSiseHeader() throws Exception {
		try (StandInServer host1 = StandIns.start("ArsBp1_IP")) {
			for (Hashtable ret : send("sise0100", body("005930"))) {
				assertEquals("0", ret.get("RET"));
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
				assertEquals("2", ret.get("CNT1"));
				assertEquals("300000", ret.get("R1C1"));
				assertEquals("1", ret.get("CNT2"));
				assertEquals("삼성전자", ret.get("A0C0"));
				assertEquals("8500000", ret.get("3"));
			}
		}
	}

	@Test
	public void retriesTheSecondHostThenTimesOut() throws Exception {
		try (StandInServer host2 = StandIns.start("ArsBp2_IP")) {
			for (Hashtable ret : send("sise0100", body("005930"))) {
				assertEquals("0", ret.get("RET"));
			}
		}
		for (Hashtable ret : send("sise0100", body("005930"))) {
			assertEquals("7", ret.get("RET"));
		}
	}

	@Test
	public void unknownTrSiseErrorAndMissingPropertyFile() throws Exception {
		try (StandInServer host1 = StandIns.start("ArsBp1_IP"); StandInServer host2 = StandIns.start("ArsBp2_IP")) {
			for (Hashtable ret : send("nope0000", body("1"))) {
				assertEquals("5", ret.get("RET"));
			}
			for (Hashtable ret : send("sise0199", body("005930"))) {
				assertEquals("11", ret.get("RET"));
				assertEquals("9001", ret.get("H6"));
			}
			System.setProperty("isiSvrDir", new File(tmp.getRoot(), "none.properties").getPath());
			for (Hashtable ret : send("sise0100", body("005930"))) {
				assertEquals("17", ret.get("RET"));
			}
		}
	}
}
