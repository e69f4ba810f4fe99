package com.voiceware.asr.client;

/**
 * Stand-in for the VoiceWare ASR result. srWord and srAlias hold one char per byte of the
 * recognized KSC5601 text, as the engine hands them back.
 */
public class AsrReturnVO {

	public int returnCode;
	public int srScore;
	public String srAlias;
	public String srWord;
}
