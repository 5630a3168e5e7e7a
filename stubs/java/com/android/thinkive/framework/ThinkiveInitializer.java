// Stand-in for the Thinkive framework's ThinkiveInitializer (stubs/): nothing to initialise here.
package com.android.thinkive.framework;

import android.app.Application;

public class ThinkiveInitializer {
	private static final ThinkiveInitializer INSTANCE = new ThinkiveInitializer();

	public static ThinkiveInitializer getInstance() {
		return INSTANCE;
	}

	public void initialze(Application application) {
	}
}
