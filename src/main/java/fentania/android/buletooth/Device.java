package fentania.android.buletooth;

/**
 * One bracelet: what a scan parser read from its advertisement, or what the backend's device
 * list returned (id and MAC only). Plain public fields, as the parsers and linkers read and
 * write them directly.
 */
public class Device {
	/** Device id, the key of the scan results and of the bound list; 0 means none. */
	public Long id = 0L;
	/** Upper-case MAC, "AA:BB:CC:DD:EE:FF"; null until a parser or the backend sets it. */
	public String mac = null;
	/** Advertised local name, e.g. "CoCo" or "CoCo+". */
	public String name = null;
	public int rssi = 0;
	/** Manufacturer-specific advertisement bytes as received. */
	public byte[] userdata = null;
	/** Kind from the advertisement (battery byte + 1); the AP parser sets 0xFE. */
	public int kind = 0;
	/** True while the bracelet advertises its button-pressed (bind) frame. */
	public boolean isPress = false;
	/** Battery level 0..3. */
	public byte batterylv = 0;
	/** "high.low" firmware version from the advertisement. */
	public String softwareVersion = null;
}
