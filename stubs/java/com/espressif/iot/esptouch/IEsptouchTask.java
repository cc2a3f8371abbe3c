/*
 * Stand-in for Espressif's ESPTouch interface com.espressif.iot.esptouch.IEsptouchTask (vendor
 * library not served by any registry). Only the members EsptouchManager calls.
 */
package com.espressif.iot.esptouch;

public interface IEsptouchTask {

	/**
	 * Runs the configuration until expectTaskResultCount devices answered, it times out or it is
	 * interrupted.
	 */
	void executeForResults(int expectTaskResultCount);

	/** Stops a running executeForResults. */
	void interrupt();
}
