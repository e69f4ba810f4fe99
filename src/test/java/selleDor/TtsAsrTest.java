/*
 * Round-trips text through VWTtsClient and ASRClient using test engines. The TTS engine writes a
 * wav built from the text's EUC-KR bytes into TTS_Home, and the ASR engine recognises that text
 * back. Failure codes are checked for no TTS server, a missing file, no ASR server, a low score
 * and silence.
 */
package selleDor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.AsrEngineStandIn;
import standin.StandIns;
import standin.StandInServer;
import standin.TtsEngineStandIn;

public class TtsAsrTest {

	private static final String TEXT = "삼성전자 매수";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String home;

	@Before
	public void setUp() throws Exception {
		// The trailing slash matters because file paths are built by plain concatenation, as in
		// home + "t.wav" below.
		home = tmp.getRoot().getPath() + "/";
		TestSettings.use("TTS_Home", home);
	}

	@After
	public void tearDown() {
		TestSettings.reset();
	}

	private Hashtable asr(String file) {
		return new ASRClient().asrRequest("CK1", "0212345678", "app", "0000", file);
	}

	@Test
	public void ttsWritesTheSpokenTextAndAsrHearsItBack() throws Exception {
		try (StandInServer tts = StandIns.start("TTS1_IP"); StandInServer asr = StandIns.start("ASR_IP1")) {
			// A return of 1 means the file was written, and its bytes must equal the engine's wav
			// of the text.
			assertEquals(1, new VWTtsClient("CK1", "111000", "0212345678").ttsRequestFile(TEXT, "t.wav"));
			assertArrayEquals(TtsEngineStandIn.wav(TEXT.getBytes("EUC-KR")), Files.readAllBytes(new File(home + "t.wav").toPath()));

			Hashtable ret = asr(home + "t.wav");
			assertEquals("1", ret.get("RETURN"));
			assertEquals(TEXT, ret.get("SRWORD"));
		}
	}

	@Test
	public void ttsAnswersMinus8WithNoServer() {
		assertEquals(-8, new VWTtsClient("CK1", "111000", "0212345678").ttsRequestFile(TEXT, "t.wav"));
	}

	@Test
	public void asrFailsOnMissingFileNoServerLowScoreAndSilence() throws Exception {
		byte[] text = TEXT.getBytes("EUC-KR");
		// low.wav holds the text followed by twice its length in SILENCE bytes, and silent.wav
		// holds the silence alone.
		byte[] padded = Arrays.copyOf(text, text.length * 3);
		Arrays.fill(padded, text.length, padded.length, AsrEngineStandIn.SILENCE);
		Files.write(new File(home + "low.wav").toPath(), TtsEngineStandIn.wav(padded));
		Files.write(new File(home + "silent.wav").toPath(), TtsEngineStandIn.wav(Arrays.copyOfRange(padded, text.length, padded.length)));

		// No ASR server is running yet, which gives -1.
		assertEquals("-1", asr(home + "low.wav").get("RETURN"));
		try (StandInServer asr = StandIns.start("ASR_IP2")) {
			// A missing file also gives -1, even with a server up.
			assertEquals("-1", asr(home + "none.wav").get("RETURN"));
			assertEquals("-4", asr(home + "low.wav").get("RETURN"));
			assertEquals("-2", asr(home + "silent.wav").get("RETURN"));
		}
	}
}
