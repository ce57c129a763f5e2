/*
 * Shows a toast reporting the action as succeeded only when the flag is exactly "True". Case
 * matters, and null or any other text reports failure.
 */
package com.vellania.doctor.utils;

import android.content.Context;

/**
 * 按返回的 "True"/其它 提示操作成功或失败
 */
public class TrueOrFalse {

	public static void show(String flag, String action, Context context) {
		if ("True".equals(flag)) {
			BaseToast.show2(context, action + "成功");
		} else {
			BaseToast.show2(context, action + "失败");
		}
	}
}
