package standin;

import selleDor.PropertyRead;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * Starts the stand-in servers at the addresses and ports of the config that PropertyRead reads
 * (the JVM system property isiSvrDir). Arguments name address settings to leave out, e.g.
 * "ArsBp1_IP" to have nothing answer there.
 */
public class StandIns {

	/** address setting, port setting */
	private static final String[][] SERVERS = {
		{"ArsBp1_IP", "ArsBp_Port"}, {"ArsBp2_IP", "ArsBp_Port"},
		{"TTS1_IP", "TTS_Port"}, {"TTS2_IP", "TTS_Port"},
		{"ASR_IP1", "ASR_PORT1"}, {"ASR_IP2", "ASR_PORT2"},
		{"AEMS_A_IP", "AEMS_Port"}, {"AEMS_B_IP", "AEMS_Port"},
		{"FAX_IP_A", "FAX_PORT_A"}, {"FAX_IP_B", "FAX_PORT_B"},
	};

	public static void main(String[] args) throws Exception {
		List<String> leftOut = Arrays.asList(args);
		for (String[] server : SERVERS) {
			if (!leftOut.contains(server[0])) {
				start(server[0]);
				System.out.println("stand-in at " + server[0] + " started");
			}
		}
		Thread.currentThread().join();
	}

	/**
	 * Starts the stand-in that serves the given address setting.
	 */
	public static StandInServer start(String ipKey) throws IOException {
		return start(ipKey, create(ipKey));
	}

	/**
	 * Starts the given server at the address and port of the given address setting.
	 */
	public static StandInServer start(String ipKey, StandInServer server) throws IOException {
		PropertyRead pr = new PropertyRead();
		for (String[] s : SERVERS) {
			if (s[0].equals(ipKey)) {
				return server.start(pr.getValue(ipKey), Integer.parseInt(pr.getValue(s[1])));
			}
		}
		throw new IllegalArgumentException(ipKey);
	}

	private static StandInServer create(String ipKey) {
		if (ipKey.startsWith("ArsBp")) {
			return new HostStandIn(new File("stubs/host"));
		} else if (ipKey.startsWith("TTS")) {
			return new TtsEngineStandIn();
		} else if (ipKey.startsWith("ASR")) {
			return new AsrEngineStandIn();
		} else if (ipKey.startsWith("AEMS")) {
			return new AemsStandIn();
		}
		return new FaxStandIn();
	}
}
