/*
 * Application class that runs AppInitializer.init as soon as the base context is attached, before
 * Application.onCreate.
 */
package com.music.multimedia.controller;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

import unnamed.AppInitializer;

public class IMyApplication extends MultiDexApplication {
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		AppInitializer.init(this);
	}
	
}
