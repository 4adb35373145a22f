package com.daldavel.wrapper;

import android.content.Context;

/**
 * Stand-in for the engine's usage statistics, which send nothing here.
 */
public class WrapperStatistics {
	public static void setContext(Context context) {
	}
}
