/*
 * Stand-in for the Marvell smart-config engine com.quaverel.marvell.MarvellV2Module (protocol
 * version 2; vendor library not served by any registry). Only the constructor
 * MarvellV2WiFiImpl calls; the rest is MarvellManager's.
 */
package com.quaverel.marvell;

import android.content.Context;

public class MarvellV2Module extends MarvellManager {

	public MarvellV2Module(Context context) {
		super(context);
	}

	@Override
	protected String protocol() {
		return "V2";
	}
}
