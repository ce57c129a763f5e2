/*
 * Adds an article to the logged-in user's collection or removes it, and sets a collect icon from
 * the server reply. Each method puts the request type, article id, stored user id and article type
 * into a map, serializes it with GsonTools.getMapJson and runs a TrueOrFalseTask without a wait
 * dialog. When getIfLogin is false, LoginActivity is opened and nothing is sent. A reply of "True"
 * or "Already" calls the subclass's success() and shows the new state on the icon; any other reply
 * shows a failure toast and puts the icon back in its old state.
 */
package com.vellania.doctor.utils;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.Toast;

import com.vellania.doctor.R;
import com.vellania.doctor.activity.LoginActivity;
import com.vellania.doctor.utils.httputils.TrueOrFalseTask;
import com.vellania.doctor.view.WaitDialog;

import java.util.HashMap;
import java.util.Map;

public abstract class CollectUtil{

	public void collect(String Article_ID, String Article_Type, final Activity activity, final ImageView ivCollect) {
		final SharedPreferencesUtil spUtil = SharedPreferencesUtil.getInstance(activity);
		Map<String,String> map =new HashMap<String, String>();
		map.put("type","informationCollection");
		map.put("Article_ID", Article_ID);//资讯ID
		map.put("User_ID", spUtil.getUserId());//用户ID
		map.put("Article_Type", Article_Type);
		TrueOrFalseTask task = new TrueOrFalseTask(activity,(WaitDialog) null) {
			@Override
			public void init(String result) {
				if("True".equals(result) || "Already".equals(result)){
					CollectUtil.this.success();
					 ivCollect.setImageResource(R.drawable.collected);
				}else{
					 Toast.makeText(activity, "收藏失败", Toast.LENGTH_SHORT).show();
					 ivCollect.setImageResource(R.drawable.collect);
				}
			}
		};
		// The task is built before this check but executed only after it, so a logged-out user
		// sends no request.
		if(!spUtil.getIfLogin()){
			activity.startActivity(new Intent(activity, LoginActivity.class));
			return;
		}
		task.execute("http://203.0.113.10:8089/doctor/YHArticle/GeneralMethod","General",GsonTools.getMapJson(map));
	} 
	
	public void deleCollect(String Article_ID, String Article_Type, final Activity activity, final ImageView ivCollect) {
		final SharedPreferencesUtil spUtil = SharedPreferencesUtil.getInstance(activity);
		Map<String,String> map =new HashMap<String, String>();
		map.put("type","deleteCollection");
		map.put("Article_ID", Article_ID);//资讯ID
		map.put("User_ID", spUtil.getUserId());//用户ID
		// Removal sends the article type under "colltype", whereas collect sends it under
		// "Article_Type".
		map.put("colltype", Article_Type);
		TrueOrFalseTask task = new TrueOrFalseTask(activity,(WaitDialog) null) {
			@Override
			public void init(String result) {
				if("True".equals(result) || "Already".equals(result)){
					CollectUtil.this.success();
					 ivCollect.setImageResource(R.drawable.collect);
				}else{
					 Toast.makeText(activity, "取消收藏失败", Toast.LENGTH_SHORT).show();
					 ivCollect.setImageResource(R.drawable.collected);
				}
			}
		};
		if(!spUtil.getIfLogin()){
			activity.startActivity(new Intent(activity, LoginActivity.class));
			return;
		}
		task.execute("http://203.0.113.10:8089/doctor/YHArticle/GeneralMethod","General",GsonTools.getMapJson(map));
	}
	
	/**
	 * Runs from the task's init callback before the icon is changed, and only for a "True" or
	 * "Already" reply.
	 */
	public abstract void success();
}
