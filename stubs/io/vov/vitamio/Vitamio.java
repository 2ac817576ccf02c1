package io.vov.vitamio;

import android.content.Context;

/**
 * Stand-in for Vitamio's native-library loader: the platform's MediaPlayer needs no libraries
 * unpacked, so it is always ready.
 */
public class Vitamio {

	public static boolean isInitialized(Context context) {
		return true;
	}
}
