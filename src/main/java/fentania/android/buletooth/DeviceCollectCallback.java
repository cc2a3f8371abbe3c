package fentania.android.buletooth;

/**
 * Event sink registered with DeviceCollectService.RegisterEvent. Each event arrives as one JSON
 * string (or the plain "Initialize" text for the initialize result), on the service's message
 * thread.
 */
public interface DeviceCollectCallback {
	void OnNotify(String paramString);
}
