/*
 * Static helpers run HTTP GET and POST calls after rewriting each URL with HttpGetPost.toServer.
 * They use either a fresh DefaultHttpClient per call or an HttpURLConnection carrying a JSESSIONID
 * cookie. Several of them send "type=setval" and "UserID", either as query parameters or as form
 * fields. Two pairs of methods run the network call on a new Thread and pass the result string to
 * a Handler as Message.obj, so handleMessage runs on that Handler's looper thread. getDataFromNet
 * then maps the body to a MyListener callback by searching it for "true" or "false". Most failures
 * are printed, and the method returns null or "" depending on which one it is.
 */
package com.vellania.doctor.utils.httputils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.vellania.doctor.utils.MyLogger;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class HttpHeaderUtils {

	/**
	 * 带请求头和userId请求服务器，返回字符串信息
	 * @param url 请求地址
	 * @param userId 用户ID
	 * @param headersMap 请求头部信息
	 * @return
	 */
	public static String httpGet(String url, String userId, Map<String,String> headersMap) {
		// Returns the body whatever the status code, so an error page is returned like a success.
		// It returns null only when execute or reading throws.
		HttpClient httpclient = new DefaultHttpClient();
		// 定义获得请求的方法
		HttpGet httpGet = new HttpGet(HttpGetPost.toServer(url));
		Header[] headers = buildHeader(headersMap);//此处可以封装到键值对数组中
		if (headers!=null && headers.length > 0)
			httpGet.setHeaders(headers);

		try {
			// If URI building fails, the exception is printed and the request still goes out
			// without the type and UserID query parameters.
			httpGet.setURI(new URIBuilder(httpGet.getURI()).addParameter("type", "setval")
					.addParameter("UserID", userId).build());//get参数放进地址
		} catch (Exception e) {
			e.printStackTrace();
		}
		String response = null;
		try {
			HttpResponse httpResponse = httpclient.execute(httpGet);
			HttpEntity entity = httpResponse.getEntity();
			response = EntityUtils.toString(entity, "utf-8");
			return response;


			} catch (Exception e) {
			e.printStackTrace();
		}
		return null;


	}


	/**
	 * @param url 请求地址
	 * @param params 请求参数信息
	 * @return  response
	 */
	public static String postData(String url, List<NameValuePair> params) {
		// Returns "" for any status other than 200 or on an I/O failure. If form encoding fails,
		// no entity is set and the POST is sent with an empty body.
		String re = "";
		// 创建一个http post连接的方法
		HttpPost httppost = new HttpPost(HttpGetPost.toServer(url));
		try {
			httppost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));// 将请求体内容加入到request中,设置参数的编码！！！
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}// 将请求体内容加入到request中，解决乱码的关键
		HttpClient httpClient = new DefaultHttpClient();

		try {
			HttpResponse response = httpClient.execute(httppost);// 需要一个response对象来接收请求的反馈结果


			if (response.getStatusLine().getStatusCode() == 200) {// 请求和响应都成功了
				// 获取请求对象中的：响应的内容
				re = EntityUtils.toString(response.getEntity(), "utf-8");
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();

		}
		return re;
	}

	/**
	 * @param url 请求地址
	 * @param userId 用户ID
	 * @param headersMap 请求头部信息
	 * @return
	 */
	public static String postHeaderData2(String url, String userId,Map<String,String> headersMap) {

		// 创建一个http post连接的方法
		HttpPost httppost = new HttpPost(HttpGetPost.toServer(url));
		// setHeaders replaces any headers already on the request. The body then carries
		// type=setval and UserID as UTF-8 form fields, and the method returns "" unless the status
		// is 200.
		Header[] headers = buildHeader(headersMap);//此处可以封装到键值对数组中
		if (headers!=null && headers.length > 0)
			httppost.setHeaders(headers);

		// 创建参数
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("type", "setval"));
		params.add(new BasicNameValuePair("UserID", userId));
		try {
			httppost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));// 将请求体内容加入到request中,设置参数的编码！！！
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}// 将请求体内容加入到request中，解决乱码的关键
		HttpClient httpClient = new DefaultHttpClient();

		try {
			HttpResponse response = httpClient.execute(httppost);// 需要一个response对象来接收请求的反馈结果
			if (response.getStatusLine().getStatusCode() == 200) {// 请求和响应都成功了
				// 将响应内容转换为字符串,解决乱码的关键
				String re = EntityUtils.toString(response.getEntity(), "utf-8");
				return  re;
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Returns null for a null or empty map, otherwise one BasicHeader per entry in the map's
	 * iteration order. Both request helpers skip setHeaders when the result is null.
	 */
	public static Header[] buildHeader(Map<String,String> headersMap){
		Header[] headers = null;
		if (headersMap != null && headersMap.size()>0){
			headers = new BasicHeader[headersMap.size()];
			int iCount = 0;
			for (Map.Entry<String,String> entry : headersMap.entrySet()) {
				headers[iCount] = new BasicHeader(entry.getKey(),entry.getValue());
				iCount++;
			}
		}
		return headers;
	}


	/**********异步多线程请求数据 更新ui*************************************************************************************************/
	public interface MyListener{
		/**
		 * Exactly one of the three methods is called for each response.
		 */
		void onSuccess();
		void onFailure();
		void nothing();
	}
	/**
	 * new Handler() binds to the calling thread's Looper, so this must be called on a thread that
	 * has one, such as the main thread. The listener then runs there.
	 */
	public void getDataFromNet(final Activity activity,String url, List<NameValuePair> params, final MyListener listener) {

		getPustData(url, params, new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				final String str = (String) msg.obj;
				MyLogger.i("nanleiting--", "str--"+str);
				// This is a case-sensitive substring test and "true" is checked first, so a body
				// containing both words goes to onSuccess. "True" matches neither word, so that
				// body, along with null and empty ones, reaches nothing().
				if (str!=null && !"".equals(str) && str.contains("true")) {
					listener.onSuccess();

				} else if(str!=null&& !"".equals(str) && str.contains("false")){//后台返回失败
					listener.onFailure();
				}else {
					listener.nothing();
				}
			}
		});

	}

	/**
	 * Starts a new thread for each call and posts postData's result, possibly "", to mHandler.
	 */
	public static void getPustData(final String url, final List<NameValuePair> params, final Handler mHandler){
		new Thread(new Runnable() {
			@Override
			public void run() {
				String str = postData(url,params);

				Message msg = new Message();
				msg.obj = str;
				mHandler.sendMessage(msg);
			}
		}).start();
	}



	/**
	 * 带sessionId请求服务器返回字符串信息
	 * @param url
	 * @param sessionId
	 * @param userId
	 * @return
	 */
	public static String getJsonFromInternet(String url, String sessionId, String userId) {

		InputStream is = null;
		ByteArrayOutputStream bos = null;

		try {
			// The url is trimmed before being rewritten. Reads time out after 2 seconds. The
			// method returns the body on 200, "error_code：" plus the status otherwise, and null
			// after an IOException. Both streams are closed in finally.
			URL serverUrl = new URL(HttpGetPost.toServer(url.trim()));
			HttpURLConnection conn = (HttpURLConnection) serverUrl
					.openConnection();

			conn.setRequestProperty("cookie", "JSESSIONID=" + sessionId);
			conn.setConnectTimeout(10000);// 设置连接服务器默认超时
			conn.setReadTimeout(2000);// 设置读取超时

			if (200 == conn.getResponseCode()) {
				is = conn.getInputStream();// 得到网络返回的输入流
				bos = new ByteArrayOutputStream();
				byte bu[] = new byte[1024];
				int len = 0;

				// Copies the stream in chunks of up to 1024 bytes until read returns -1, then
				// decodes all the bytes at once as UTF-8.
				while (-1 != (len = is.read(bu))) {// 读到-1表示流结束
					bos.write(bu, 0, len);
					bos.flush();
				}
				// 指定解码格式,转化为String输出
				return bos.toString("utf-8");

			} else {
				return "error_code：" + conn.getResponseCode();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}




	/**
	 * 传userid和sesseionId到服务器返回json格式字符串信息
	 * @param userId
	 * @param sessionId
	 * @return
	 */
	public String postJsonFromInternet(String url, String sessionId, String userId) throws Exception{

		// Exceptions propagate to the caller, and getDataThread catches them. The response is read
		// line by line and joined without the line breaks. The method returns "" for any status
		// other than 200.
		String response="";
		String param = "";

		String type = "setval";

		// URLEncoder applies form encoding, so spaces become "+". A null userId makes encode throw
		// NullPointerException.
		param += "type=" + URLEncoder.encode(type, "UTF-8");

		param += "&UserID=" + URLEncoder.encode(userId,"UTF-8");

		URL serverUrl = new URL(HttpGetPost.toServer(url));

		java.net.HttpURLConnection conn =
				(java.net.HttpURLConnection) serverUrl.openConnection();

		conn.setDoOutput(true);
		conn.setDoInput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");

		conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
		conn.setRequestProperty("Connection", "Keep-Alive");
		conn.setRequestProperty("Charset", "UTF-8");
		conn.setRequestProperty("cookie", "JSESSIONID="+sessionId);
		// 连接
		conn.connect();

		DataOutputStream out = new DataOutputStream(conn.getOutputStream());

		// 正文。正文内容其实跟get的URL中的参数字符串是一样的
		// 准备写出

		out.writeBytes(param);

		// 刷新
		out.flush();

		// 关闭打开的输出流

		out.close();
		//获取响应码
		if (200 == conn.getResponseCode()) {
			StringBuffer buffer = new StringBuffer();
			String readLine = new String();
			BufferedReader responseReader = new BufferedReader(new InputStreamReader(
					conn.getInputStream(), "UTF-8"));
			while ((readLine = responseReader.readLine()) != null) {
				buffer.append(readLine);
			}
			responseReader.close();
			response = buffer.toString();
			return  response;
		} else {
			return "";
		}



	}


	/*******多线程请求数据，主线程刷新ui*****************************************************************************************/

	public void getDataFromInternet(final String url, final String userId, final String sessionId,final String type){

		// Runs getDataThread with a Handler bound to the calling thread's Looper, so this method
		// has the same threading requirement as getDataFromNet.
		getDataThread(url, userId, sessionId, new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String str = (String)msg.obj;
				if (str!=null && !"".equals(str)) {

				}
			}
		},type);

	}

	/**
	 * type must be exactly "GET" or "POST". Any other value, or an exception in the POST path,
	 * sends an empty string to mHandler.
	 */
	public  void getDataThread(final String url, final String userID,final String ssionId, final Handler mHandler,final String type){
		new Thread(new Runnable(){
			@Override
			public void run() {

				String str = "";
				if ("GET".equals(type)) {
					str = getJsonFromInternet(url,ssionId, userID);
				} else if("POST".equals(type)){
					try {
						str = postJsonFromInternet(url,ssionId, userID);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				Message msg = new Message();
				msg.obj = str;
				mHandler.sendMessage(msg);
			}
		}).start();
	}



}
