/*
 * Posts an image file as the raw request body, sends type, user id and user type as request
 * headers, and returns the reply as trimmed UTF-8 text. The URL first goes through
 * HttpGetPost.toServer. It blocks on network and file I/O, so it must run off the main thread, and
 * I/O errors propagate to the caller.
 */
package com.vellania.doctor.utils;

import com.vellania.doctor.utils.httputils.HttpGetPost;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 上传头像：图片作为请求体，用户信息放在请求头中
 */
public class UploadingBitmapUtils {

	public static String uploadSubmit(String url, String userId, String userType, File file) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(HttpGetPost.toServer(url)).openConnection();
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.addRequestProperty("type", "Android");
		conn.addRequestProperty("User_ID", userId);
		conn.addRequestProperty("User_Type", userType);
		conn.setRequestProperty("content-type", "image/jpeg");
		OutputStream out = conn.getOutputStream();
		FileInputStream in = new FileInputStream(file);
		byte[] buffer = new byte[1024];
		int length;
		// Copies in 1 KB chunks. read returns -1 at end of stream, which ends the loop.
		while ((length = in.read(buffer)) > 0) {
			out.write(buffer, 0, length);
		}
		in.close();
		// Closing the request body before getResponseCode completes the upload so the server can
		// answer.
		out.close();
		// Any status other than 200 yields an empty string without reading the body.
		if (conn.getResponseCode() != 200) {
			return "";
		}
		InputStream is = conn.getInputStream();
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		while ((length = is.read(buffer)) > 0) {
			result.write(buffer, 0, length);
		}
		is.close();
		conn.disconnect();
		return result.toString("UTF-8").trim();
	}
}
