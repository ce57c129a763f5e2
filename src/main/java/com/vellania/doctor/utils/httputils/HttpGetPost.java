/*
 * Sends HTTP requests to the app's backend and returns the response bodies as strings. It also
 * streams files to disk. Every URL first passes through toServer, so a system property can send
 * all requests to another host. The instance request methods share one static DefaultHttpClient
 * that the constructor builds with 30-second connect and read timeouts, so an instance must exist
 * before any request runs, and each new instance replaces the client for all of them. The signed
 * variants add timestamp, nonce and signature headers, where the signature is md5Capital applied
 * to Paixu of a concatenated source string.
 */
package com.vellania.doctor.utils.httputils;

import android.util.Log;

import com.vellania.doctor.utils.MyLogger;
import com.vellania.doctor.utils.StringTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class HttpGetPost {
	/**
	 * Static, so every instance uses whichever client the most recent constructor call created.
	 */
	private static DefaultHttpClient client;
	private static final int REQUEST_TIMEOUT = 30 * 1000;// 设置请求超时30秒钟
	private static final int SO_TIMEOUT = 30 * 1000; // 设置等待数据超时时间30秒钟

	/**
	 * 服务器设置：系统属性 vellania.server（如 http://127.0.0.1:8089）设置后，
	 * 代码里写的服务器地址（203.0.113.10 / 203.0.113.1）都换成它；不设置时保持原地址
	 */
	public static String toServer(String url) {
		// An unset or empty property, or a null url, returns the url unchanged.
		String server = System.getProperty("vellania.server");
		if (url == null || server == null || server.length() == 0) {
			return url;
		}
		// The regex is anchored at the start and the optional "(0)" group matches either of the
		// two fixed hosts on port 8089. Only scheme, host and port are replaced and the path is
		// kept, so ".../doctor/x" becomes the property value followed by "/doctor/x". URLs on any
		// other host or port pass through untouched.
		return url.replaceFirst("^http://203\\.0\\.113\\.1(0)?:8089", server);
	}

	/** 下载进度：已下载的字节数、总字节数（未知时为 -1） */
	public interface DownloadProgress {
		/**
		 * done is the running byte count after each chunk. total comes from the Content-Length
		 * header and is -1 when the server does not send it.
		 */
		void onProgress(int done, int total);
	}

	/** 把服务器上的文件下载到 file，边下载边报告进度 */
	public static void download(String url, File file, DownloadProgress progress) throws Exception {
		// Only a connect timeout is set here, so a stalled read is not limited by REQUEST_TIMEOUT.
		// progress must be non-null because it is called for every chunk on the calling thread.
		HttpURLConnection conn = (HttpURLConnection) new URL(toServer(url)).openConnection();
		conn.setConnectTimeout(REQUEST_TIMEOUT);
		int total = conn.getContentLength();
		InputStream in = conn.getInputStream();
		FileOutputStream out = new FileOutputStream(file);
		byte[] buffer = new byte[4096];
		int len;
		int done = 0;
		// Each read returns at most 4096 bytes, so a 10000-byte body gives at least three
		// callbacks, the last reporting done = 10000.
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
			done += len;
			progress.onProgress(done, total);
		}
		out.close();
		in.close();
		conn.disconnect();
	}

	/**
	 * Builds a new client and overwrites the shared static field, which also affects request
	 * methods called on earlier instances.
	 */
	public HttpGetPost() {
		BasicHttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, REQUEST_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, SO_TIMEOUT);
		/**
		 * 请求http
		 */
		client = new DefaultHttpClient(httpParams);
	}

	/**
	 * Returns the body on status 200. It returns "" on any other status or when an exception is
	 * caught and printed.
	 */
	public String getRequest(String url) {

		HttpGet get = new HttpGet(toServer(url));
		String strResult = "";

		try {
			HttpResponse response = client.execute(get);

			if (response.getStatusLine().getStatusCode() == 200) {

				strResult = EntityUtils.toString(response.getEntity());
				// A blank body returns early without logging. The finally block still runs.
				if (StringTools.toTrim(strResult).equals("")) {
					return strResult;
				}
				MyLogger.i("ress", "-？--" + strResult);

			} else {
				strResult = "";
			}

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			// Runs on every path, including the early return and after an exception, so the shared
			// client's connection is released.
			get.abort();
		}
		return strResult;
	}

	public String getMd5HeaderRequest(String url,String appId,String sec) {
		Log.e("wjl", "get请求： "+url);
		HttpGet get = new HttpGet(toServer(url));
		String strResult = "";
		// Math.random() is in [0,1), so *9+1 gives [1,10) and *1000 gives [1000,10000). The cast
		// yields a four-digit nonce from 1000 to 9999. For example, 0.5 gives 5.5, then 5500.
		String random=(int) ((Math.random() * 9 + 1) * 1000)+"";
		String time=getTimeStame();

		// The signature depends on this exact concatenation order: appId, timestamp, the fixed
		// string, nonce, then sec.
		String source=appId+time+"YOUR_SIGN_SECRET"+random+sec;
		Log.e("wjl", "加密:" +md5Capital(Paixu(source)));

		Log.e("wjl", "请求里打印毫秒时间戳: "+time);
		Log.e("wjl", "请求里打印随机数: "+random);
		// 添加签名请求头
		get.addHeader("timestamp", time);
		get.addHeader("nonce", random+"");
		// Recomputes the same digest that was logged above. It is the uppercase hex MD5 of the
		// sorted characters of source's first whitespace-free token.
		get.addHeader("signature", md5Capital(Paixu(source)));
		
		

		try {
			HttpResponse response = client.execute(get);

			if (response.getStatusLine().getStatusCode() == 200) {

				strResult = EntityUtils.toString(response.getEntity());
				if (StringTools.toTrim(strResult).equals("")) {
					return strResult;
				}
				MyLogger.i("ress", "-？--" + strResult);

			} else {
				strResult = "";
			}

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			get.abort();
		}
		return strResult;
	}

	/**
	 * Posts one form field, UTF-8 encoded. It returns the body on 200 and null otherwise.
	 * Exceptions from encoding or execute propagate to the caller.
	 */
	@SuppressWarnings({ "unchecked", "unused" })
	public String postRequest(String url, String name, String value)
			throws Exception {

		/**
		 * post请求http
		 */
		HttpPost post = new HttpPost(toServer(url));
		String strResult = null;
		List<NameValuePair> param = new ArrayList();
		param.add(new BasicNameValuePair(name, value));

		UrlEncodedFormEntity encode = new UrlEncodedFormEntity(param, "UTF-8");
		// 绑定到请求Entry
		post.setEntity(encode);
		// 请求
		HttpResponse response = client.execute(post);

		// 判断是否成功
		int statusCode = response.getStatusLine().getStatusCode();
		MyLogger.i("ress", "---" + statusCode);

		if (response.getStatusLine().getStatusCode() == 200) {

			strResult = EntityUtils.toString(response.getEntity(), "UTF-8");
			MyLogger.i("ress", "-？--" +strResult);

		} else {
			strResult = null;
		}
		post.abort();
		return strResult;
	}

	/**
	 * "md5"：签名的 JSON 正文（postHeaderRequest）；否则以动作命名的表单字段（postRequest）
	 */
	public String post(String md5, String url, String name, String value) throws Exception {
		// Only the exact, case-sensitive string "md5" selects the signed JSON path. Putting the
		// literal first keeps a null md5 from throwing.
		return "md5".equals(md5) ? postHeaderRequest(url, name, value) : postRequest(url, name, value);
	}

	/**
	 * 传json格式数据到后台接口，并且返回String
	 */
	public String postHeaderRequest(String url, String name, String value)
			throws Exception {
		// Same four-digit nonce scheme as in getMd5HeaderRequest.
		String random=(int) ((Math.random() * 9 + 1) * 1000)+"";
		String time=getTimeStame();

		// This order differs from getMd5HeaderRequest: body, timestamp, nonce, then the fixed
		// string, with no appId or sec.
		String source=value+time+random+"YOUR_SIGN_SECRET";

		Log.e("wjl", "请求接口: " +url);
		Log.e("wjl", "请求里打印毫秒时间戳: "+time);
		Log.e("wjl", "请求里打印随机数: "+random);

		// Runs of spaces are removed before sorting, so Paixu sees spaced JSON as one token.
		// Double quotes are removed after sorting. For example, a source of "ba" with its quotes
		// sorts to ""ab and becomes ab.
		Log.e("wjl", "请求里打印签名: " +md5Capital(Paixu(source.replaceAll(" +","")).replaceAll("\"","")));

		/**
		 * post请求http
		 */
		HttpPost post = new HttpPost(toServer(url));

		String strResult = null;

		// 添加签名请求头
		post.addHeader("timestamp", time);
		post.addHeader("nonce", random+"");
		post.addHeader("signature", md5Capital(Paixu(source.replaceAll(" +","")).replaceAll("\"","")));



		List<NameValuePair> param = new ArrayList();
		// The raw value string is sent as an application/json body encoded in UTF-8.
		StringEntity se = new StringEntity(value, "utf-8");
		se.setContentEncoding("UTF-8");//这里配置的是内容编码
		se.setContentType("application/json");//这里配置的是json格式

		post.setEntity(se);
		// 请求
		HttpResponse response = client.execute(post);

		// 判断是否成功
		int statusCode = response.getStatusLine().getStatusCode();
		MyLogger.i("ress", "---" + statusCode);

		if (response.getStatusLine().getStatusCode() == 200) {

			strResult = EntityUtils.toString(response.getEntity(), "UTF-8");
			MyLogger.i("ress", "-？--" +strResult);

		} else {
			strResult = null;
		}
		post.abort();
		return strResult;
	}




	/**
	 * 登录的请求方式接口
	 */
	public String LoginPost(String url, String name, String value, String pass)
			throws Exception {

		/**
		 * post请求http
		 */
		HttpPost post = new HttpPost(toServer(url));
		// Sends three fixed form fields. name fills LoginName, value fills Lpassword and pass
		// fills CouponsId. It returns the body on 200 and null otherwise.
		String strResult = null;
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("LoginName", name));
		param.add(new BasicNameValuePair("Lpassword", value));
		param.add(new BasicNameValuePair("CouponsId", pass));

		UrlEncodedFormEntity en = new UrlEncodedFormEntity(param, "UTF-8");

		// 绑定到请求Entry
		post.setEntity(en);
		// 请求
		HttpResponse response = client.execute(post);
		// 判断是否成功
		if (response.getStatusLine().getStatusCode() == 200) {

			strResult = EntityUtils.toString(response.getEntity(), "UTF-8");
		} else {
			strResult = null;
		}

		post.abort();
		return strResult;

	}
	/**
	 * 反馈意见的接口请求
	 */
	public String OpinionPost(String url, String name, String value)
			throws Exception {

		/**
		 * post请求http
		 */
		HttpPost post = new HttpPost(toServer(url));
		// name is sent as Title and value as Content. It returns null for any status other than
		// 200.
		String strResult = null;
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("Title", name));
		param.add(new BasicNameValuePair("Content", value));

		UrlEncodedFormEntity en = new UrlEncodedFormEntity(param, "UTF-8");

		// 绑定到请求Entry
		post.setEntity(en);
		// 请求
		HttpResponse response = client.execute(post);
		// 判断是否成功
		if (response.getStatusLine().getStatusCode() == 200) {

			strResult = EntityUtils.toString(response.getEntity(), "UTF-8");
		} else {

			strResult = null;
		}

		post.abort();
		return strResult;

	}

	public static String unicodeToUtf8s(String u) {
		int i = 0;
		StringBuffer sb = new StringBuffer(u.length());
		while (i < u.length()) {
			char c = u.charAt(i++);
			if (c == '\\') {
				c = u.charAt(i++);
				if (c == 'u') {
					int value = 0;
					for (int j = 0; j < 4; j++) {
						c = u.charAt(i++);
						switch (c) {
						case '0':
						case '1':
						case '2':
						case '3':
						case '4':
						case '5':
						case '6':
						case '7':
						case '8':
						case '9':
							value = (value << 4) + c - '0';
							break;
						case 'a':
						case 'b':
						case 'c':
						case 'd':
						case 'e':
						case 'f':
							value = (value << 4) + 10 + c - 'a';
							break;
						case 'A':
						case 'B':
						case 'C':
						case 'D':
						case 'E':
						case 'F':
							value = (value << 4) + 10 + c - 'A';
							break;
						default:
							throw new IllegalArgumentException(
									"Malformed   \\uxxxx   encoding.");
						}
					}
					sb.append((char) value);
				} else {
					if (c == 't')
						c = '\t';
					else if (c == 'r')
						c = '\r';
					else if (c == 'n')
						c = '\n';
					else if (c == 'f')
						c = '\f';
					sb.append(c);
				}
			} else
				sb.append(c);
		}
		return sb.toString();
	}


	/***
	 * 获取毫秒时间戳
	 * @return
	 */
	public static String getTimeStame(){
		// Milliseconds since the epoch, rendered in decimal. It is used as the timestamp header
		// and in the signed source.
		long time = System.currentTimeMillis();
		String tt = String.valueOf(time);
		return tt;
	}

	/**
	 * Scanner.next() takes only the first whitespace-delimited token. An empty or all-whitespace
	 * source throws NoSuchElementException. The result is that token's chars sorted by UTF-16 code
	 * unit, so "b2a" returns "2ab".
	 */
	public static String Paixu(String source){

		// 创建一个扫描器
		Scanner scan=new Scanner(source);

		// 读取第一个字符串
		String str=scan.next();
		char[] charArry=str.toCharArray();
		// 升序排列
		Arrays.sort(charArry);
		// 拼接升序字符串
		int a = charArry.length;
		String paixu="";
		for (int i = 0; i <a ; i++) {
			paixu=paixu+charArry[i];
		}
		// 进行倒置
		for (int i = 0; i < charArry.length/2 ; i++) {
			char temp=charArry[i];
			charArry[i]=charArry[charArry.length-i-1];
			charArry[charArry.length-i-1]=temp;
		}

		for (char ch : charArry) {
			System.out.print(ch+" ");
		}
		return paixu;

	}


	/**
	 * Encodes with the platform default charset and hashes with MD5. It returns 32 uppercase hex
	 * characters for the 16-byte digest, or null if any exception occurs.
	 */
	public static String md5Capital(String s) {
		char hexDigits[]={'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};
		try {
			byte[] btInput = s.getBytes();
			// 获得MD5摘要算法的 MessageDigest 对象
			MessageDigest mdInst = MessageDigest.getInstance("MD5");
			// 使用指定的字节更新摘要
			mdInst.update(btInput);
			// 获得摘要
			byte[] md = mdInst.digest();
			// 把摘要转换成十六进制的字符串形式
			int j = md.length;
			char str[] = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte byte0 = md[i];
				// The byte is sign-extended to an int and >>> binds tighter than &, so the mask
				// keeps only the high nibble. For byte -1 (0xFF), >>>4 gives 0x0FFFFFFF, &0xf
				// gives 15, which is 'F'.
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			return new String(str);
		} catch (Exception e) {
			return null;
		}
	}



}
