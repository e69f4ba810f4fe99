package standin;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the VoiceWare TTS engine (a whole engine, so not rebuilt). For each request from
 * voiceware.libttsapi it answers 1 and a WAV, 8-bit mono PCM at 8 kHz, whose samples are the
 * EUC-KR bytes of the text it was sent.
 */
public class TtsEngineStandIn extends StandInServer {

	protected void serve(Socket sock) throws IOException {
		DataInputStream in = new DataInputStream(sock.getInputStream());
		byte[] text = new byte[in.readInt()];
		in.readFully(text);

		byte[] wav = wav(text);
		DataOutputStream out = new DataOutputStream(sock.getOutputStream());
		out.writeInt(1);
		out.writeInt(wav.length);
		out.write(wav);
		out.flush();
	}

	public static byte[] wav(byte[] samples) {
		ByteBuffer b = ByteBuffer.allocate(44 + samples.length).order(ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples.length);
		b.put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16);
		b.putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8);
		b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples.length).put(samples);
		return b.array();
	}
}
