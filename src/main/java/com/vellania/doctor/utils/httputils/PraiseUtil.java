/*
 * Sends a like ("attention") or an unlike ("deleteAttention") for one item on behalf of the stored
 * user. Both requests are built from SharedPreferencesUtil values, serialised to JSON with
 * GsonTools and run through TrueOrFalseTask against a fixed GeneralMethod URL. If no user id is
 * stored or the login flag is false, LoginActivity is started instead. The subclass's addCount
 * runs after either request when the result is "True".
 */
package com.vellania.doctor.utils.httputils;

import android.app.Activity;
import android.content.Intent;

import com.vellania.doctor.activity.LoginActivity;
import com.vellania.doctor.utils.GsonTools;
import com.vellania.doctor.utils.SharedPreferencesUtil;
import com.vellania.doctor.view.WaitDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 这是点赞类
 * 
 */
public abstract class PraiseUtil {

	private String attentionType;//点赞类型
	private String id;//问题ID
	private Activity activity;
	public PraiseUtil(String attentionType,String id,Activity activity){
		this.attentionType=attentionType;
		this.id=id;
		this.activity=activity;
	}
	// 点赞
	public void praise() {
		SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(activity);
		String ifuserid = sp.getUserId();
		// An empty user id is caught by the equals check and a null one by the second test. Both
		// open the login screen.
		if ("".equals(ifuserid) || ifuserid == null) {
			Intent intent = new Intent(activity, LoginActivity.class);
			activity.startActivity(intent);
			return;
		}else{
		Map<String,String> params=new HashMap<>();
		params.put("type","attention");
		params.put("attentionType",attentionType);
		params.put("Questions_ID",id);
		params.put("User_ID",sp.getUserId());
		params.put("User_Type",sp.getType());
		params.put("Phone",sp.getPhone());
		TrueOrFalseTask task = new TrueOrFalseTask(activity,(WaitDialog) null){

			@Override
			public void init(String result) {
				// Only the exact, case-sensitive result "True" triggers the callback.
				if("True".equals(result)){
					PraiseUtil.this.addCount();
				}
			}

		};
			// A stored user id alone is not enough, because the login flag must also be true
			// before the request is sent.
			if (!sp.getIfLogin()) {
				Intent intent = new Intent(activity, LoginActivity.class);
				activity.startActivity(intent);
			} else {
				task.execute("http://203.0.113.10:8089/doctor/YHArticle/GeneralMethod", "General", GsonTools.getMapJson(params));
			}

		}
	}

	// 取消点赞
	public void deletepraise() {
		SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(activity);
		String ifuserid = sp.getUserId();
		if ("".equals(ifuserid) || ifuserid == null) {
			Intent intent = new Intent(activity, LoginActivity.class);
			activity.startActivity(intent);
			return;
		}
		else{

			Map<String,String> params=new HashMap<>();
			// The unlike request omits User_Type, unlike praise.
			params.put("type","deleteAttention");
			params.put("attentionType",attentionType);
			params.put("Questions_ID",id);
			params.put("User_ID",sp.getUserId());
			params.put("Phone",sp.getPhone());
			TrueOrFalseTask task = new TrueOrFalseTask(activity,(WaitDialog) null){
				@Override
				public void init(String result) {
					if("True".equals(result)){
						// A successful unlike also calls addCount, so the subclass decides how
						// each result changes its count.
						PraiseUtil.this.addCount();
					}
				}

			};
			if (!sp.getIfLogin()) {
				Intent intent = new Intent(activity, LoginActivity.class);
				activity.startActivity(intent);
			} else {
				task.execute("http://203.0.113.10:8089/doctor/YHArticle/GeneralMethod", "General", GsonTools.getMapJson(params));
			}
		}
	}
	//点赞或取消点赞成功后的回调
	public abstract void addCount();
}
