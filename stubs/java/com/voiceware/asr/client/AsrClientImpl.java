package com.voiceware.asr.client;

import java.io.IOException;

/**
 * Stand-in for the VoiceWare ASR client interface, with only the member that selleDor.ASRClient
 * calls.
 */
public interface AsrClientImpl {

	public AsrReturnVO asrRequestBuffer(String ip, int port, byte[] data, int length, int modelID, String domainID,
			int domainType, String epdID, int rjt) throws IOException;
}
