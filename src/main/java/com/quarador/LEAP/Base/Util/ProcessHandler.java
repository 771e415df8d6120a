package com.quarador.LEAP.Base.Util;

/**
 * Progress of an upload or download: onStart with the total bytes, onProcess with the percentage and
 * the bytes done so far, then onComplete or onError; getCancle is polled per block to stop the transfer.
 */
public interface ProcessHandler
{
	void onStart(long total);

	void onProcess(long percent, long done);

	void onComplete();

	void onError(String message, Exception e);

	boolean getCancle();
}
