/*
 * A FrameLayout subclass with only the context constructor and no behavior of its own.
 */
package com.music.multimedia.controller;

import android.content.Context;
import android.widget.FrameLayout;

public class PlayerView extends FrameLayout {

	public PlayerView(Context context) {
		super(context);
	}
}
