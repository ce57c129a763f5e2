/*
 * Deletes the current user's own comment, question or collected item after a confirmation dialog,
 * then tells the subclass through deleted(). Each entry point compares the stored user id with the
 * User_Id given to the constructor and shows its dialog only when they match. The dialog cannot be
 * cancelled by back press or an outside touch. Confirming builds a request map, runs a
 * TrueOrFalseTask and closes the dialog at once without waiting for the reply. "True" shows a
 * success toast and calls deleted(), "False" shows a failure toast, and any other reply shows
 * nothing.
 */
package com.vellania.doctor.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.vellania.doctor.R;
import com.vellania.doctor.utils.httputils.TrueOrFalseTask;
import com.vellania.doctor.view.WaitDialog;

import java.util.HashMap;
import java.util.Map;

public abstract class DeleteUtils {
	
	private Activity context;
	private String Article_Type;
	/**
	 * Id of the item to delete: sent as Reviews_ID for comments and as Article_ID for questions
	 * and collected items.
	 */
	private String Reviews_ID;
	private SharedPreferencesUtil spUtil;
	/**
	 * Owner of the item; compared with the stored user id, and sent as Phone in the question and
	 * collection requests.
	 */
	private String User_Id;
	WaitDialog mDialog;

	public DeleteUtils(Activity context, String Article_Type, String Reviews_ID,String User_Id) {
		super();
		this.context = context;
		this.Article_Type = Article_Type;
		this.Reviews_ID = Reviews_ID;
		this.User_Id = User_Id;
		spUtil = SharedPreferencesUtil.getInstance(context);
		mDialog = new WaitDialog(context, "正在删除...",R.drawable.waiting_gif);
	}
	
	public void delete() {
		if(spUtil.getUserId().equals(User_Id)){
			showDeleteDialog();
		}else{
			Toast.makeText(context, "只可以删除自己的评论", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * The button added with setPositiveButton only dismisses; the request is sent from the one
	 * added with setNegativeButton.
	 */
	public void showDeleteDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
		.setMessage("确定删除？").setPositiveButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}

				})
		.setNegativeButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("type", "DeleteComment");
				map.put("Article_Type", Article_Type);
				map.put("Reviews_ID", Reviews_ID);
				// Comment deletion uses the one-argument TrueOrFalseTask constructor, while the
				// question and collection requests pass "md5".
				TrueOrFalseTask task = new TrueOrFalseTask(context) {
					@Override
					public void init(String result) {
						if("True".equals(result)){
							Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
							deleted();
						}else if("False".equals(result)){
							Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
						}
					}
				};
				task.execute("http://203.0.113.10:8089/doctor/AnswerQuestionsTheme/Supplement", "Supplement", GsonTools.getMapJson(map));
				dialog.dismiss();
			}
		});
		builder.setCancelable(false);
		builder.show();
	}
	
	
	public void deleteAsk() {
		if(spUtil.getUserId().equals(User_Id)){
			showDeleteAskDialog();
		}else{
			Toast.makeText(context, "只可以删除自己的提问", Toast.LENGTH_SHORT).show();
		}
	}
	
	public void showDeleteAskDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
		.setMessage("确定删除？").setPositiveButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}

				})
		.setNegativeButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("Article_ID", Reviews_ID);//    问题ID
				map.put("type", "deleteParticipation");
				map.put("Phone", User_Id);
				map.put("colltype", Article_Type);
				TrueOrFalseTask task = new TrueOrFalseTask(context,"md5") {
					@Override
					public void init(String result) {
						if("True".equals(result)){
							Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
							deleted();
						}else if("False".equals(result)){
							Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
						}
					}
				};
				// Question and collection removals share this endpoint and method name and differ
				// only in the type value.
				task.execute("http://203.0.113.10:8089/doctor/User/PersonalCenter", "PCInfo", GsonTools.getMapJson(map));
				dialog.dismiss();
			}
		});
		builder.setCancelable(false);
		builder.show();
	}
	
	/**
	 * Unlike delete and deleteAsk, a mismatch here returns with no toast.
	 */
	public void deleteEnshrine() {
		if(spUtil.getUserId().equals(User_Id)){
			showDeleteEnshrineDialog();
		}
	}
	
	public void showDeleteEnshrineDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
		.setMessage("确定删除？").setPositiveButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}

				})
		.setNegativeButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("Article_ID", Reviews_ID);
				map.put("type", "deleteCollection");
				map.put("Phone", User_Id);
				map.put("colltype", Article_Type);
				TrueOrFalseTask task = new TrueOrFalseTask(context,"md5") {
					@Override
					public void init(String result) {
						if("True".equals(result)){
							Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
							deleted();
						}else if("False".equals(result)){
							Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
						}
					}
				};
				task.execute("http://203.0.113.10:8089/doctor/User/PersonalCenter", "PCInfo", GsonTools.getMapJson(map));
				dialog.dismiss();
			}
		});
		builder.setCancelable(false);
		builder.show();
	}
	
	/**
	 * Called only after a "True" reply, once the success toast is shown.
	 */
	public abstract void deleted();
	
}
