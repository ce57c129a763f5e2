/*
 * Lets the user pick an image from the gallery and decodes a barcode or QR code from it. pick
 * launches the chooser; onActivityResult reads the image size first, picks a power-of-two
 * downsampling factor, decodes the scaled bitmap, turns its pixels into a luminance source and
 * runs the multi-format reader. Decoded text goes back to the caller under "resultString" and the
 * screen finishes; any failure shows a toast and the screen stays open.
 */
package com.vellania.doctor.scan.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.vellania.doctor.BaseActivity;
import com.vellania.doctor.R;
import com.vellania.doctor.utils.BaseToast;

import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫描条形码/二维码：从相册选一张图片识别，结果以 "resultString" 返回
 */
public class CaptureActivity extends BaseActivity {
	private static final int PICK_IMAGE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
	}

	/** 选择图片 */
	public void pick(View view) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, PICK_IMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Ignore cancelled picks and results from other requests.
		if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Bounds-only pass: fills outWidth and outHeight without allocating pixels, so the
			// stream has to be reopened for the real decode.
			options.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(data.getData());
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			// 位图、像素数组和识别用的亮度数据每个像素约 10 字节：超过最大堆的一半时按 2 的倍数缩小，免得耗尽内存
			options.inSampleSize = 1;
			// Example: a 4000x3000 image needs 120,000,000 bytes at sample 1; with a 128 MB heap
			// the limit is 67,108,864, so the loop stops at 2, which needs 30,000,000.
			while ((long) (options.outWidth / options.inSampleSize) * (options.outHeight / options.inSampleSize) * 10
					> Runtime.getRuntime().maxMemory() / 2) {
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			in = getContentResolver().openInputStream(data.getData());
			Bitmap bitmap;
			try {
				bitmap = BitmapFactory.decodeStream(in, null, options);
			} finally {
				in.close();
			}
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			int[] pixels = new int[width * height];
			bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
			Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
			// TRY_HARDER trades speed for a more thorough search of the image.
			hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
			String text = new MultiFormatReader().decode(
					new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints)
					.getText();
			Intent intent = new Intent();
			intent.putExtra("resultString", text);
			setResult(RESULT_OK, intent);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
			BaseToast.show2(this, "未识别到条形码或二维码");
		}
	}
}
