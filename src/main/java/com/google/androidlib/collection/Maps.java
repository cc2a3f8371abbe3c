package com.google.androidlib.collection;

import java.util.HashMap;

/**
 * Map factories.
 */
public class Maps {

	private Maps() {
	}

	/**
	 * A new, empty, mutable HashMap with the type arguments inferred from the target.
	 */
	public static <K, V> HashMap<K, V> newHashMap() {
		return new HashMap<K, V>();
	}
}
