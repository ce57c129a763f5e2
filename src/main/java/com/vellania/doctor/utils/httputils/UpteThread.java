/*
 * Checks for a newer app version and installs it. The background step GETs the given URL and takes
 * the first UpdataInfo from the JSON array. The main-thread step compares its version code with
 * the installed one, then either asks the user or calls noUpdate. Accepting starts a second
 * AsyncTask that downloads update.apk into the app's external Downloads folder behind a progress
 * dialog and then opens the package installer on it. A failed check, empty array or unparsable
 * reply ends silently, without noUpdate.
 */
package com.vellania.doctor.utils.httputils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import com.vellania.doctor.model.UpdataInfo;
import com.vellania.doctor.utils.BaseToast;
import com.vellania.doctor.utils.JsonParser;

import java.io.File;
import java.util.List;

/**
 * 版本检查：execute(版本接口地址)，返回 [{"versioncode":..,"VersionPath":..}]；
 * 比当前版本新时提示下载安装，否则 noUpdate()
 */
public abstract class UpteThread extends AsyncTask<String, Void, UpdataInfo> {
	/**
	 * An Activity rather than a plain Context, because the dialogs need a window to attach to.
	 */
	private Activity context;

	public UpteThread(Activity context) {
		this.context = context;
	}

	@Override
	protected UpdataInfo doInBackground(String... params) {
		try {
			String result = new HttpGetPost().getRequest(params[0]);
			if (result != null && !"".equals(result.trim())) {
				List<UpdataInfo> list = JsonParser.parserArray(result, UpdataInfo.class);
				if (list.size() > 0) {
					return list.get(0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(UpdataInfo info) {
		if (info == null) {
			return;
		}
		// Stays 0 when the package lookup fails, so any positive server version then counts as
		// newer.
		int versionCode = 0;
		try {
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The comparison is strictly greater, so an equal version code counts as up to date.
		if (info.getVersioncode() > versionCode) {
			showUpdataDialog(info);
		} else {
			noUpdate();
		}
	}

	/** 已是最新版本 */
	public abstract void noUpdate();

	private void showUpdataDialog(final UpdataInfo info) {
		new AlertDialog.Builder(context).setTitle("版本升级").setMessage("发现新版本，是否下载更新？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						downLoadApk(info.getVersionPath());
					}
				}).setNegativeButton("取消", null).create().show();
	}

	/** 下载新版本安装包，完成后打开安装 */
	private void downLoadApk(String path) {
		// Outside touches do not close it; onPostExecute dismisses it.
		final ProgressDialog pd = new ProgressDialog(context);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新");
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		new AsyncTask<String, Integer, File>() {
			@Override
			protected File doInBackground(String... params) {
				// The same update.apk path is used for every update.
				File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update.apk");
				try {
					HttpGetPost.download(params[0], file, new HttpGetPost.DownloadProgress() {
						@Override
						public void onProgress(int done, int total) {
							// Raw byte counts are published: done first, total second.
							publishProgress(done, total);
						}
					});
					return file;
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				// The maximum is reset on each update, so done 300 of total 1200 shows a
				// quarter-full bar.
				pd.setMax(values[1]);
				pd.setProgress(values[0]);
			}

			@Override
			protected void onPostExecute(File file) {
				pd.dismiss();
				if (file == null) {
					BaseToast.show2(context, "下载新版本失败");
					return;
				}
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		}.execute(path);
	}
}
