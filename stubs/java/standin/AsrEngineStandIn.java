package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Stand-in for the VoiceWare ASR engine (a whole engine, so not rebuilt). It hears the WAVs that
 * TtsEngineStandIn makes: the samples other than silence (0x80) are the bytes of the spoken
 * text, handed back raw as word and alias. The score is the share of those samples in percent,
 * and audio with nothing but silence is not recognized (return code 0).
 */
public class AsrEngineStandIn extends StandInServer {

	public static final byte SILENCE = (byte) 0x80;

	protected void serve(Socket sock) throws IOException {
		DataInputStream in = new DataInputStream(sock.getInputStream());
		byte[] wav = new byte[in.readInt()];
		in.readFully(wav);

		byte[] samples = samples(wav);
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		for (byte sample : samples) {
			if (sample != SILENCE) {
				text.write(sample);
			}
		}

		DataOutputStream out = new DataOutputStream(sock.getOutputStream());
		out.writeInt(text.size() > 0 ? 1 : 0);
		out.writeInt(samples.length == 0 ? 0 : 100 * text.size() / samples.length);
		for (int i = 0; i < 2; i++) {
			out.writeInt(text.size());
			text.writeTo(out);
		}
		out.flush();
	}

	/**
	 * The bytes of the WAV's data chunk, or none when there is no data chunk.
	 */
	private byte[] samples(byte[] wav) {
		ByteBuffer b = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
		int pos = 12;
		while (pos + 8 <= wav.length) {
			String id = new String(wav, pos, 4, StandardCharsets.US_ASCII);
			int size = b.getInt(pos + 4);
			if (id.equals("data")) {
				return Arrays.copyOfRange(wav, pos + 8, Math.min(pos + 8 + size, wav.length));
			}
			pos += 8 + size + (size & 1);
		}
		return new byte[0];
	}
}
