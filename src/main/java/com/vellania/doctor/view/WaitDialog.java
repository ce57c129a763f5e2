/*
 * Untitled dialog with a transparent background that shows a drawable spinning once a second above
 * an optional white message. The layout and the animation are built once in the constructor.
 * onStart starts the rotation each time the dialog is shown and onStop clears it, so the animation
 * only runs while the dialog is visible. Touches outside the dialog do not dismiss it.
 */
package com.vellania.doctor.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 加载等待对话框: 转动的图片加一行提示文字
 */
public class WaitDialog extends Dialog {

	private ImageView mImageView;
	private Animation mAnimation;

	public WaitDialog(Context context, String message, int drawableId) {
		super(context);
		// Window features must be requested before setContentView, which comes later in this
		// constructor.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCanceledOnTouchOutside(false);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(30, 30, 30, 30);

		mImageView = new ImageView(context);
		mImageView.setImageResource(drawableId);
		layout.addView(mImageView);

		TextView textView = new TextView(context);
		textView.setText(message);
		textView.setTextColor(Color.WHITE);
		textView.setGravity(Gravity.CENTER);
		// A null or empty message hides the text view, so the image stays centred on its own.
		if (message == null || "".equals(message)) {
			textView.setVisibility(TextView.GONE);
		}
		layout.addView(textView);
		setContentView(layout);

		// The pivot sits at half the image's own width and height, so it turns in place. Linear
		// interpolation keeps the speed even across the infinite repeats.
		mAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mAnimation.setDuration(1000);
		mAnimation.setRepeatCount(Animation.INFINITE);
		mAnimation.setInterpolator(new LinearInterpolator());
	}

	@Override
	protected void onStart() {
		super.onStart();
		mImageView.startAnimation(mAnimation);
	}

	@Override
	protected void onStop() {
		mImageView.clearAnimation();
		super.onStop();
	}
}
