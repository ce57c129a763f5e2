/*
 * Stand-in for the Gensee live-class SDK (no registry serves it): the local camera preview, here a blank View.
 */
package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class LocalVideoViewEx extends View {

	public LocalVideoViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setVideoSize(int width, int height) {
	}
}
