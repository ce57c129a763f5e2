/*
 * Span drawn blue without an underline that opens the web view screen with the "yinsi" key when
 * tapped; it requires a MainActivity but keeps it only as a Context.
 */
package com.vellania.doctor.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.vellania.doctor.MainActivity;

public class MyClickText extends ClickableSpan {
	private Context context;
	public MyClickText(MainActivity mainActivity) {
		this.context = mainActivity;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		super.updateDrawState(ds);
		ds.setColor(Color.BLUE);
		ds.setUnderlineText(false);
	}

	@Override
	public void onClick(View widget) {
		CommonIntent.go2WebViewActivity(context, "yinsi");
	}

}
