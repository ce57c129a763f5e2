/*
 * Static helpers for two AlertDialogs: an exit prompt whose confirm button calls
 * ActivityControlUtils.getInstance().exit(), and a record chooser that passes the caller's
 * listener to setItems so it receives the tapped index in record.
 */
package com.vellania.doctor.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogTools {

	public static void showDialog(Context context) {
		new AlertDialog.Builder(context).setTitle("系统提示").setMessage("你确定要退出吗?")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ActivityControlUtils.getInstance().exit();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					// Does nothing; the dialog closes on its own after the click.
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create().show();
	}

	public static void showSelectRecord(Context context, String[] record, DialogInterface.OnClickListener listen) {
		AlertDialog.Builder b = new AlertDialog.Builder(context);
		b.setTitle("提示").setMessage("请选择档案!").setItems(record, listen).create().show();
	}
}
