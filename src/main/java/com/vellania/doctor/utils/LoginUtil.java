/*
 * Drives sign-in for one Activity. login posts the phone, password and type to the login endpoint
 * and branches on the returned status string. On status "0" it hands off to LoginHXMethod, which
 * logs into the chat SDK, saves the user to shared preferences and the local user table, then
 * routes to the next screen. The from tag decides whether the wait dialog shows, which toast
 * appears and whether a failure calls reLogin or reStart; login also stores it in mfrom for the
 * later callbacks. logOut, deleUserByPhone, chengePhone and chengePassword edit the same
 * ihszyuser.db user table, keyed by phone.
 */
package com.vellania.doctor.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.vellania.doctor.MainActivity;
import com.vellania.doctor.MyApplication;
import com.vellania.doctor.R;
import com.vellania.doctor.activity.CompleteInformationActivity;
import com.vellania.doctor.activity.LoginActivity;
import com.vellania.doctor.db.UserInfo;
import com.vellania.doctor.model.MyLoginUser;
import com.vellania.doctor.utils.httputils.CustomInitHeaderTask;
import com.vellania.doctor.view.WaitDialog;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

public class LoginUtil {
	private Activity context;
	private WaitDialog mDialog;
	/**
	 * Copy of the from tag of the latest login call, read by the chat-login callbacks and
	 * StepHunxinLogin, which don't receive it as a parameter; a second login call overwrites it.
	 */
	private String mfrom;
	public LoginUtil(Activity context) {
		this.context = context;
		// Wait dialog shared by login and both success paths; it is dismissed on statuses 1 to 4,
		// in initNull and after the user row is saved.
		mDialog = new WaitDialog(context, "正在加载...", R.drawable.waiting_gif);
	}

	
	/**
	 * from is compared against "login", "account" and "start"; any other value still logs in but
	 * shows no status-failure toast and calls neither reLogin nor reStart.
	 */
	public void login(final String name,final String password,final String from) {
		mfrom = from;
		Map<String, String> map = new HashMap<String, String>();
		map.put("Phone", name);
		map.put("type", "login");
		map.put("Pwd", password);
		// The request body is the map serialized as JSON, with "Login" as the task's second
		// argument; init gets the parsed list and initNull is the task's empty-result hook.
		new CustomInitHeaderTask<MyLoginUser>(MyLoginUser.class
				,null, context,"md5") {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Launch-time logins ("start") run without showing the dialog.
				if(!"start".equals(from))
				{
					mDialog.show();
				}
			}

			@Override
			public void init(List<MyLoginUser> list) {
				if (list != null && !"".equals(list)) {
					if (list != null && list.size() > 0) {
						// Only the first element is read; "0" proceeds to chat login, "1" to "4"
						// are failures handled per from, and any other status matches no branch.
						MyLoginUser user = list.get(0);
						String status = user.getStatus();
						// The password returned by the server is used as the chat-service
						// password, separate from the login password; both are forwarded.
						final String hxpwd = user.getPassword();
						final String userid = user.getUserId();
						final String username = user.getUserName();
						final String utype = user.getUType();
						final String portrait = user.getImageUrl();
						final String isevpi = user.getIsEVPI();
						final String sex = user.getGender();
						final String units = user.getWorkUnits();
						if("0".equals(status))
						{
								LoginHXMethod( sex, units, userid, hxpwd, name, password, username, utype, portrait, isevpi);		
						}else if("1".equals(status))
						{
							mDialog.dismiss();
							if("login".equals(from))
							{
								BaseToast.show2(context, "登录失败");
							}else if("account".equals(from))
							{
								BaseToast.show2(context, "登录失败");
								// From the account screen, a rejected login clears the stored user
								// and sends the user back to LoginActivity.
								reLogin(name);
							}else if("start".equals(from))
							{
								BaseToast.show2(context, "登录信息有变动，请重新登录");
								// At launch, reStart does the same cleanup but reopens
								// MainActivity instead.
								reStart(name);
							}
							
						}else if("2".equals(status))
						{
							mDialog.dismiss();
							if("login".equals(from))
							{
								BaseToast.show2(context, "密码错误");
							}else if("account".equals(from))
							{
								BaseToast.show2(context, "密码有变动，请重新登录");
								reLogin(name);
							}else if("start".equals(from))
							{
								BaseToast.show2(context, "登录信息有变动，请重新登录");
								reStart(name);
							}
							
						}else if("3".equals(status))
						{
							mDialog.dismiss();
							if("login".equals(from))
							{
								BaseToast.show2(context, "用户未注册");
							}else if("account".equals(from))
							{
								BaseToast.show2(context, "手机号有变动，请重新登录");
								reLogin(name);
							}else if("start".equals(from))
							{
								BaseToast.show2(context, "用户已被管理员删除");
								reStart(name);
							}
							
						}else if("4".equals(status))
						{
							mDialog.dismiss();
							if("login".equals(from))
							{
								BaseToast.show2(context, "用户已被注销");
							}else if("account".equals(from))
							{
								BaseToast.show2(context, "用户已被注销，请重新登录");
								reLogin(name);
							}else if("start".equals(from))
							{
								BaseToast.show2(context, "用户已被管理员删除");
								reStart(name);
							}
							
						}
					}
				}
			}

			@Override
			public void initNull() {
				mDialog.dismiss();
				// Only a launch-time connection failure clears the saved user, through reLogin;
				// other callers just get the toast.
				if("start".equals(from))
				{
					BaseToast.show2(context, "连接服务器失败，请重新登录");
					reLogin(name);
				}else{
					BaseToast.show2(context, "连接服务器失败，请重新登录");
				}
				
			}
		}.execute("http://203.0.113.10:8089/doctor/YHUser/Login", "Login",
				GsonTools.getMapJson(map));
	}
	
	/**
	 * 排序
	 * @param args
	 */
	public String Paixu(String args){
		
		// Only the first whitespace-separated token of args is used; its characters are sorted
		// ascending into the returned string, e.g. "cab x" returns "abc".
		Scanner sc =new Scanner(args);
		String n = sc.next();
		char[] ch =n.toCharArray();
		//升序排序
		Arrays.sort(ch);
		System.out.println("升序排序后：");
		String s = "";
		for (char c : ch) {
			s += c;
		}
		
		//降序排序
		for(int i=0;i<ch.length/2;i++){
			char tem =ch[i];
			ch[i]=ch[ch.length-i-1];
			ch[ch.length-i-1]=tem;
		}
		System.out.println("\n降序排序后为：");
		for (char c : ch) {
			System.out.print(c + " ");
		}
		return s;
	}
	
	
	/**
	 * Returns the MD5 digest of s as 32 uppercase hex characters, or null if hashing throws;
	 * getBytes uses the platform default charset.
	 */
	public static String md5Capital(String s) {
        char hexDigits[] = {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};
        try {
            byte[] strTemp = s.getBytes();
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(strTemp);
            byte[] md = mdTemp.digest();
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // Each byte yields two characters, high nibble first; masking with 0xf after the
                // signed shift keeps negative bytes in range, e.g. byte -1 gives "FF".
                str[k++] = hexDigits[byte0 >> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            return null;
        }
    }

	
	/**
	 * Drops the local row for phone and the stored preference data, opens LoginActivity with the
	 * logout and clear extras, and finishes the current Activity.
	 */
	protected void reLogin(String phone) {
		
		SharedPreferencesUtil sputil = SharedPreferencesUtil.getInstance(context);
		deleUserByPhone(phone);
		sputil.clearUserData();
		Intent intent = new Intent(context,LoginActivity.class);
		intent.putExtra("from", "logout");
		intent.putExtra("clear", "clear");
		context.startActivity(intent);
		context.finish();
	}
	
	
	/**
	 * Same cleanup as reLogin, but opens MainActivity with no extras.
	 */
	protected void reStart(String phone) {
		
		SharedPreferencesUtil sputil = SharedPreferencesUtil.getInstance(context);
		deleUserByPhone(phone);
		sputil.clearUserData();
		Intent intent = new Intent(context,MainActivity.class);
		context.startActivity(intent);
		context.finish();
	}

	
	/**
	 * Needs a non-empty user id and chat password; if either is empty it only dismisses the dialog
	 * and shows a toast. Otherwise it stores both on the application object and logs into the chat
	 * SDK with trimmed values.
	 */
	public void LoginHXMethod ( String sex, String units, String userid,
			String hxpwd, String name, String password, String username,
			String utype, String portrait, String isevpi){
		final SharedPreferencesUtil sputil = SharedPreferencesUtil
				.getInstance(context);
		if (TextUtils.isEmpty(userid)) {
			mDialog.dismiss();
			BaseToast.show2(context,  "用户信息获取失败,重新登录");
		}else if(TextUtils.isEmpty(hxpwd))
		{
			mDialog.dismiss();
			BaseToast.show2(context, "安全信息获取失败,重新登录");
		}
		else {
			MyApplication.getInstance().setUserName(userid);
			MyApplication.getInstance().setPassword(hxpwd);
			EMChatManager.getInstance().login(userid.trim(), hxpwd.trim(), new EMCallBack() {
				@Override
				public void onSuccess() {
					// Posted with runOnUiThread because it touches the dialog and toasts and
					// starts activities.
					context.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							EMGroupManager.getInstance().loadAllGroups(); 
							EMChatManager.getInstance().loadAllConversations();
			            	sputil.setUserData(sex, units, name, password, portrait, userid, utype, username,true,
			            			hxpwd);
							UserInfo user = new UserInfo(name, password, username,
									utype, portrait);
							DbUtils dbutils = DbUtils.create(context, "ihszyuser.db");
							try {
								// Removes the first existing row for this phone before saving, so
								// a repeat login replaces the row rather than adding one.
								deleUserByPhone(name);
								dbutils.save(user);
								mDialog.dismiss();
								
								if(!"start".equals(mfrom))
								{
									BaseToast.show2(context, "登录成功");
								}
							} catch (DbException e) {
								// On a DbException the success toast is skipped, but the routing
								// below still runs.
								e.printStackTrace();
							}
							
							// utype "1" with isEVPI "True", or any other utype, goes to
							// MainActivity; from "account" it instead returns RESULT_OK with
							// result "True". utype "1" without "True" goes to
							// CompleteInformationActivity. The Activity finishes in every case.
							if("1".equals(utype)){
								if("True".equals(isevpi)){
									if(!"account".equals(mfrom))
									{
										Intent intent = new Intent(context,
												MainActivity.class);
										context.startActivity(intent);
									}else{
										Intent intent = new Intent();
										intent.putExtra("result", "True");
										context.setResult(Activity.RESULT_OK, intent);
									}
								}else{
									Intent intent = new Intent(context,
											CompleteInformationActivity.class);
									context.startActivity(intent);
								}
							}else{
								if(!"account".equals(mfrom))
								{
									Intent intent = new Intent(context,
											MainActivity.class);
									context.startActivity(intent);
								}else{
									Intent intent = new Intent();
									intent.putExtra("result", "True");
									context.setResult(Activity.RESULT_OK, intent);
								}
							}
							context.finish();
						}						
					});
				}
				@Override
				public void onError(int arg0, final String error) {
					context.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							 StepHunxinLogin( sex, units, userid, hxpwd, name, 
								 password, username, utype, portrait, isevpi, sputil);
						}
					});

				}
				@Override
				public void onProgress(int arg0, String arg1) {
				}
			});
		}
	}
	
	/**退出登陆*/
	public void logOut(final String phone){
		// Asks for confirmation first; the local row and preference data are cleared and
		// LoginActivity opened only inside the logout onSuccess callback, while onError and
		// onProgress do nothing.
		final SharedPreferencesUtil sputil = SharedPreferencesUtil.getInstance(context);
		
		new AlertDialog.Builder(context).setMessage("是否退出登录?").setPositiveButton("确认", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						MyApplication.getInstance().logout(true,new EMCallBack() {
							
							@Override
							public void onSuccess() {
								
								deleUserByPhone(phone);
								
								sputil.clearUserData();
								Intent intent = new Intent(context,LoginActivity.class);
								intent.putExtra("from", "logout");
								intent.putExtra("clear", "clear");
								context.startActivity(intent);
								context.finish();
							}
							
							@Override
							public void onProgress(int arg0, String arg1) {
								
								
							}
							
							@Override
							public void onError(int arg0, String arg1) {
								
								
							}
						});
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				}).create().show();
	}
	
	/**
	 * Deletes only the first UserInfo row whose phone column equals phone; no match does nothing
	 * and a DbException is only printed.
	 */
	public void deleUserByPhone(String phone)
	{
		DbUtils dbutils = DbUtils.create(context, "ihszyuser.db");
		Selector selector = Selector.from(UserInfo.class).where("phone", "=", phone);
		try {
			List<UserInfo> list = dbutils.findAll(selector);
			if(list != null && list.size() > 0)
			{
				UserInfo user = list.get(0);
				dbutils.delete(user);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Moves the first row found under od_phone to the new phone, writing only the phone column;
	 * the new phone is the first argument.
	 */
	public void chengePhone(String phone,String od_phone)
	{
		DbUtils dbutils = DbUtils.create(context, "ihszyuser.db");
		Selector selector = Selector.from(UserInfo.class).where("phone", "=", od_phone);
		try {
			List<UserInfo> list = dbutils.findAll(selector);
			if(list != null && list.size() > 0)
			{
				UserInfo user = list.get(0);
				user.setPhone(phone);
				dbutils.update(user, new String[]{"phone"});
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Updates only the password column of the first row for phone; the password is the first
	 * argument.
	 */
	public void chengePassword(String password,String phone)
	{
		DbUtils dbutils = DbUtils.create(context, "ihszyuser.db");
		Selector selector = Selector.from(UserInfo.class).where("phone", "=", phone);
		try {
			List<UserInfo> list = dbutils.findAll(selector);
			if(list != null && list.size() > 0)
			{
				UserInfo user = list.get(0);
				user.setPassword(password);
				dbutils.update(user, new String[]{"password"});
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Logs into the chat SDK with trimmed credentials and ignores the outcome; a null argument
	 * throws on trim before the call.
	 */
	public void reloginhx(String userid,String password)
	{
		EMChatManager.getInstance().login(
				userid.trim(),
				password.trim(),
				new EMCallBack() {//回调
					@Override
					public void onSuccess() {
					}

					@Override
					public void onProgress(int progress, String status) {
					}

					@Override
					public void onError(int code, String message) {

					}
				});
	}
	
	/**
	 * Fallback used when chat login fails. It does the same preference write, row replacement,
	 * success toast and routing as the onSuccess path, but without loading groups or
	 * conversations; from onError it runs on the UI thread.
	 */
	public void StepHunxinLogin(String sex, String units, String userid,
			String hxpwd, String name, String password, String username,
			String utype, String portrait,String isevpi,SharedPreferencesUtil sputil)
	{
		sputil.setUserData(sex, units, name, password, portrait, userid, utype, username,true,hxpwd);
		UserInfo user = new UserInfo(name, password, username,utype, portrait);
		DbUtils dbutils = DbUtils.create(context, "ihszyuser.db");
		try {
			deleUserByPhone(name);
			dbutils.save(user);
			mDialog.dismiss();
			
			if(!"start".equals(mfrom))
			{
				BaseToast.show2(context, "登录成功");
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		
		if("1".equals(utype))
		{
			if("True".equals(isevpi))
			{
				if(!"account".equals(mfrom))
				{
					Intent intent = new Intent(context,
							MainActivity.class);
					context.startActivity(intent);
				}else{
					Intent intent = new Intent();
					intent.putExtra("result", "True");
					context.setResult(Activity.RESULT_OK, intent);
				}
			}else{
				Intent intent = new Intent(context,
						CompleteInformationActivity.class);
				context.startActivity(intent);
			}
			context.finish();
		}else{
			if(!"account".equals(mfrom))
			{
				Intent intent = new Intent(context,
						MainActivity.class);
				context.startActivity(intent);
			}else{
				Intent intent = new Intent();
				intent.putExtra("result", "True");
				context.setResult(Activity.RESULT_OK, intent);
			}
			context.finish();
		}
		
	
	}
}
