/*
 * Countdown for a get-verification-code button, started by the caller with a total length and tick
 * interval. Each tick keeps the button disabled and shows the whole seconds left, and on finish
 * the button is enabled again with a retry label.
 */
package com.vellania.doctor.utils;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 获取验证码按钮的倒计时
 */
public class TimeCount extends CountDownTimer {
	private Button button;

	public TimeCount(long millisInFuture, long countDownInterval, Button button) {
		super(millisInFuture, countDownInterval);
		this.button = button;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		button.setEnabled(false);
		// Integer division truncates, so 59,800 ms left shows 59.
		button.setText(millisUntilFinished / 1000 + "秒后重新获取");
	}

	@Override
	public void onFinish() {
		button.setEnabled(true);
		button.setText("重新获取验证码");
	}
}
