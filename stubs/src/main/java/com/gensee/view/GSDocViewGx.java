/*
 * Stand-in for the Gensee live-class SDK (no registry serves it): the shared-document renderer, here a blank View.
 */
package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class GSDocViewGx extends View {

	public GSDocViewGx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 填充缩放:空白视图无内容可缩放 */
	public void showFillView() {
	}
}
