package fentania.android.buletooth;

import java.util.ArrayList;

/**
 * A batch of scan results, handed to DeviceCollectService as one scan-result event.
 */
public class DeviceInfos {
	public ArrayList<DeviceInfo> deviceInfos = new ArrayList<DeviceInfo>();
}
