package com.voiceware.asr.client;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Stand-in for the VoiceWare ASR client. It sends the audio to standin.AsrEngineStandIn and
 * reads back the return code, the score and the recognized text.
 */
public class AsrClient implements AsrClientImpl {

	private static final int TIMEOUT = 5000;

	public AsrReturnVO asrRequestBuffer(String ip, int port, byte[] data, int length, int modelID, String domainID,
			int domainType, String epdID, int rjt) throws IOException {
		Socket sock = new Socket();
		try {
			sock.connect(new InetSocketAddress(ip, port), TIMEOUT);
			sock.setSoTimeout(TIMEOUT);

			DataOutputStream out = new DataOutputStream(sock.getOutputStream());
			out.writeInt(length);
			out.write(data, 0, length);
			out.flush();

			DataInputStream in = new DataInputStream(sock.getInputStream());
			AsrReturnVO vo = new AsrReturnVO();
			vo.returnCode = in.readInt();
			vo.srScore = in.readInt();
			vo.srAlias = readRaw(in);
			vo.srWord = readRaw(in);
			return vo;
		} finally {
			sock.close();
		}
	}

	private String readRaw(DataInputStream in) throws IOException {
		byte[] b = new byte[in.readInt()];
		in.readFully(b);
		return new String(b, "ISO-8859-1");
	}
}
