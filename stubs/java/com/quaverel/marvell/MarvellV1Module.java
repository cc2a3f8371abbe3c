/*
 * Stand-in for the Marvell smart-config engine com.quaverel.marvell.MarvellV1Module (protocol
 * version 1; vendor library not served by any registry). Only the constructor
 * MarvellV1WiFiImpl calls; the rest is MarvellManager's.
 */
package com.quaverel.marvell;

import android.content.Context;

public class MarvellV1Module extends MarvellManager {

	public MarvellV1Module(Context context) {
		super(context);
	}

	@Override
	protected String protocol() {
		return "V1";
	}
}
