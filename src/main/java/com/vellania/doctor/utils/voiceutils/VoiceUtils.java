/*
 * Uploads a recorded audio file to one of two server endpoints and returns the server's reply as
 * text. Each method opens a POST connection, puts the question id, user id, user type and voice
 * length in request headers, and streams the raw file bytes as the body in 1024-byte chunks. It
 * then reads the whole response one byte at a time. Any exception inside is caught and logged, so
 * callers receive an empty string rather than an exception despite the throws clause. The two
 * methods differ only in endpoint path, in the header name for the question id, and in whether the
 * length arrives as an int or a String.
 */
package com.vellania.doctor.utils.voiceutils;

import com.vellania.doctor.utils.MyLogger;
import com.vellania.doctor.utils.httputils.HttpGetPost;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class VoiceUtils {
	/**
	 * 提交语音
	 * @param Questions_ID
	 * @param User_ID
	 * @param objFile
	 * @return string
	 */
	public static String uploadRecord(String Questions_ID,String User_ID,String objFile,int Voicelen,String User_Type) throws Exception
	{
		String backinfo = "";
		try {
			URL url = new URL(HttpGetPost.toServer(
					"http://203.0.113.10:8089/doctor/YHAnswerQuestionsTheme/AnswerThemeVoice"));
			HttpURLConnection httpUrlConnection = (HttpURLConnection) url
					.openConnection();
			httpUrlConnection.setDoInput(true);
			httpUrlConnection.setDoOutput(true);
			httpUrlConnection.setRequestMethod("POST");
			// The body carries only the file bytes, so every piece of metadata travels as a
			// header.
			httpUrlConnection.addRequestProperty("type", "Android");
			httpUrlConnection.addRequestProperty("AQ_ID", Questions_ID);
			httpUrlConnection.addRequestProperty("User_ID",User_ID);
			httpUrlConnection.addRequestProperty("Voicelen", String.valueOf(Voicelen));
			httpUrlConnection.addRequestProperty("User_Type",User_Type);
			httpUrlConnection.setRequestProperty("content-type", "text/html");					
			System.out.println("type:Android");
			System.out.println("AQ_ID:"+Questions_ID);
			System.out.println("User_ID:"+User_ID);
			System.out.println("Voicelen:"+Voicelen);
			System.out.println("User_Type:"+User_Type);
			System.out.println("content-type:"+"text/html");
			BufferedOutputStream bufferOutStream = new BufferedOutputStream(
					httpUrlConnection.getOutputStream());
			File file = new File(objFile);
			FileInputStream fileInputStream = new FileInputStream(file);
			byte[] bufferByte = new byte[1024];
			int length = 0;
			// read returns -1 at end of file, which ends the loop; the output is flushed before
			// the response is requested.
			while ((length = (fileInputStream.read(bufferByte, 0, 1024))) > 0) {
				bufferOutStream.write(bufferByte, 0, length);
			}
			bufferOutStream.flush();
			fileInputStream.close();
			// getInputStream waits for the server's response once the upload body has been
			// written.
			DataInputStream in = new DataInputStream(httpUrlConnection.getInputStream());

			int ch;
			StringBuffer b = new StringBuffer();
			// Each byte is appended as one char with a value from 0 to 255, and the result is
			// trimmed before it is returned.
			while( (ch = in.read()) != -1 )   {
			b.append((char)ch);
			}
			backinfo = b.toString().trim();
			MyLogger.i("voiceUtils","上传成功" + b.toString().trim());
			in.close();
			return backinfo;
		} catch (Exception e) {
			// Failures of any kind, including a missing file or a network error, land here, and
			// the initial empty string is returned.
			MyLogger.i("voiceUtils","上传失败" + e);
		}
		return backinfo;
	} 

	/**
	 * 追问语音
	 * @param questionsId
	 * @param User_ID
	 * @param User_Type
	 * @param objFile
	 * @param voiceLen
	 * @return
	 * @throws Exception
	 */
	public static String AnsweruploadRecord(String questionsId,String User_ID,String User_Type,String objFile,String voiceLen) throws Exception
	{
		// Same flow as uploadRecord, but the question id goes in a Questions_ID header and
		// voiceLen is passed through as given.
		String backinfo = "";
		try {
			HttpURLConnection httpUrlConnection = (HttpURLConnection) new URL(HttpGetPost.toServer(
					"http://203.0.113.10:8089/doctor/YHAnswerQuestionsTheme/AnswerVoiceQuestion")).openConnection();
			httpUrlConnection.setDoInput(true);
			httpUrlConnection.setDoOutput(true);
			System.out.println("Questions_ID:"+questionsId);
			System.out.println("User_ID:"+User_ID);
			System.out.println("User_Type:"+User_Type);
			System.out.println("type:"+"Android");
			System.out.println("Voicelen:"+voiceLen);
			httpUrlConnection.setRequestMethod("POST");
			httpUrlConnection.addRequestProperty("Questions_ID", questionsId);
			httpUrlConnection.addRequestProperty("User_ID",User_ID);
			httpUrlConnection.addRequestProperty("User_Type",User_Type);
			httpUrlConnection.addRequestProperty("type", "Android");
			httpUrlConnection.addRequestProperty("Voicelen", voiceLen);
			httpUrlConnection.setRequestProperty("content-type", "text/html");
			BufferedOutputStream bufferOutStream = new BufferedOutputStream(
					httpUrlConnection.getOutputStream());
			File file = new File(objFile);
			FileInputStream fileInputStream = new FileInputStream(file);
			byte[] bufferByte = new byte[1024];
			int length = 0;
			while ((length = (fileInputStream.read(bufferByte, 0, 1024))) > 0) {
				bufferOutStream.write(bufferByte, 0, length);
			}
			bufferOutStream.flush();
			fileInputStream.close();
			DataInputStream in = new DataInputStream(httpUrlConnection.getInputStream());

			int ch;
			StringBuffer b = new StringBuffer();
			while( (ch = in.read()) != -1 )   {
			b.append((char)ch);
			}
			backinfo = b.toString().trim();
			MyLogger.i("voiceUtils","上传成功" + b.toString().trim());
			in.close();
			return backinfo;
		} catch (Exception e) {
			// Any failure is only logged, so the caller gets the empty string set at the start of
			// the method.
			MyLogger.i("voiceUtils","上传失败" + e);
		}
		return backinfo;
	} 
}
