package voiceware;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Stand-in for the VoiceWare TTS engine's client library, with only the members that
 * selleDor.VWTtsClient calls. It talks to standin.TtsEngineStandIn: the text goes out as EUC-KR
 * bytes, and a WAV comes back in szVoiceData.
 */
public class libttsapi {

	public byte[] szVoiceData = null;
	public int nVoiceLength = 0;

	private int connectTimeout = 3000;

	public void SetConnectTimeout(int timeout) {
		connectTimeout = timeout;
	}

	/**
	 * Returns 1 with the WAV in szVoiceData and nVoiceLength, or the engine's failure code.
	 */
	public int ttsRequestBuffer(String ip, int port, String text, int voice, int format, int option1, int option2) throws IOException {
		Socket sock = new Socket();
		try {
			sock.connect(new InetSocketAddress(ip, port), connectTimeout);
			sock.setSoTimeout(connectTimeout);

			byte[] textBytes = text.getBytes("EUC-KR");
			DataOutputStream out = new DataOutputStream(sock.getOutputStream());
			out.writeInt(textBytes.length);
			out.write(textBytes);
			out.flush();

			DataInputStream in = new DataInputStream(sock.getInputStream());
			int ret = in.readInt();
			if (ret == 1) {
				nVoiceLength = in.readInt();
				szVoiceData = new byte[nVoiceLength];
				in.readFully(szVoiceData);
			}
			return ret;
		} finally {
			sock.close();
		}
	}
}
