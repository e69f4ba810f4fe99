package selraTix;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;

import org.junit.Test;

import standin.StandIns;
import standin.StandInServer;

public class ENFaxSocketExTest {

	private boolean send(String trCode) throws Exception {
		Hashtable req = new Hashtable();
		req.put("callkey", "CK1");
		req.put("trCode", trCode);
		req.put("ani", "0212345678");
		req.put("svcCode", "111000");
		req.put("0", "00100000000");
		req.put("1", "0212345679");
		req.put("2", "01");
		return new ENFaxSocketEx().SendFaxProtocol(req);
	}

	@Test
	public void sendsFaxTrAndBarcodeThroughA() throws Exception {
		try (StandInServer a = StandIns.start("FAX_IP_A")) {
			assertTrue(send("faxs0010"));
			assertTrue(send("tbarscode"));
		}
	}

	@Test
	public void failsOverToBThenFails() throws Exception {
		try (StandInServer b = StandIns.start("FAX_IP_B")) {
			assertTrue(send("faxs0010"));
		}
		assertFalse(send("faxs0010"));
	}

	@Test
	public void trNotInTheMasterIsNotSent() throws Exception {
		try (StandInServer a = StandIns.start("FAX_IP_A")) {
			assertFalse(send("nope0000"));
		}
	}
}
