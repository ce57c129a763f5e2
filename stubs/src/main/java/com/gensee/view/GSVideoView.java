/*
 * Stand-in for the Gensee live-class SDK (no registry serves it): the remote video renderer, here a blank View
 * in the default colour; pictures and frames handed to it are not drawn.
 */
package com.gensee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

public class GSVideoView extends View {

	public GSVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDefColor(int color) {
		setBackgroundColor(color);
	}

	public void renderDrawble(Bitmap bitmap, boolean fill) {
	}

	public void renderDefault() {
	}

	public void onReceiveFrame(byte[] data, int width, int height) {
	}
}
