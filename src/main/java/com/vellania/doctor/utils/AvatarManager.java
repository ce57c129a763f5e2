/*
 * Drives the avatar change flow through request codes that the caller's onActivityResult must
 * handle. dialogUpload either starts the camera writing org.jpg to external storage (1000) or
 * opens a picker for any image (1002). startPhotoZoom takes a picture Uri and asks a crop activity
 * for a 300x300 square written to crop.jpg (1003). getPath turns a picker Uri into a file path,
 * querying the media store when needed.
 */
package com.vellania.doctor.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;

/**
 * 更换头像：拍照(1000) / 相册(1002) -> 裁剪(1003, 存为 crop.jpg)，结果由界面的 onActivityResult 处理
 */
public class AvatarManager {

	/** 选择拍照或相册 */
	public static void dialogUpload(final Activity activity) {
		new AlertDialog.Builder(activity).setTitle("更换头像")
				.setItems(new String[] { "拍照", "从相册选择" }, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							// The camera saves the full photo to this file, so the caller reads
							// the file rather than the result intent.
							intent.putExtra(MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "org.jpg")));
							activity.startActivityForResult(intent, 1000);
						} else {
							Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
							intent.addCategory(Intent.CATEGORY_OPENABLE);
							intent.setType("image/*");
							activity.startActivityForResult(intent, 1002);
						}
					}
				}).setNegativeButton("取消", null).create().show();
	}

	/** 裁剪图片，结果写入 crop.jpg */
	public static void startPhotoZoom(Activity activity, Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// A 1:1 aspect with 300x300 output gives a square avatar.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		// With return-data false, the cropped image comes back only through the crop.jpg file
		// named below, not inside the result intent.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "crop.jpg")));
		intent.putExtra("outputFormat", "JPEG");
		activity.startActivityForResult(intent, 1003);
	}

	/** 相册返回的 Uri 对应的文件路径 */
	public static String getPath(Context context, Uri uri) {
		// Document ids take the form "type:rest" and split[1] is the part after the colon, e.g.
		// "primary:DCIM/a.jpg" maps to DCIM/a.jpg on external storage and "image:42" is looked up
		// by _id 42.
		if (DocumentsContract.isDocumentUri(context, uri)) {
			String[] split = DocumentsContract.getDocumentId(uri).split(":");
			if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
				return Environment.getExternalStorageDirectory() + "/" + split[1];
			}
			if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
				return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id=?",
						new String[] { split[1] });
			}
		} else if ("content".equalsIgnoreCase(uri.getScheme())) {
			return getDataColumn(context, uri, null, null);
		} else if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		// Reached for document Uris from other providers and for schemes other than content and
		// file.
		return null;
	}

	private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA },
				selection, selectionArgs, null);
		if (cursor == null) {
			return null;
		}
		try {
			// Null when the query matches no row; the cursor is closed on every path.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
