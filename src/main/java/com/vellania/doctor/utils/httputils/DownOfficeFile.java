/*
 * Downloads a file under the given name into an aihszy folder on external storage, updating the
 * supplied widgets. The open row is hidden and the download row shown with progress from 0 to 100.
 * At the end the download row is hidden, then either the open row is shown or a failure toast
 * appears. The work runs in an AsyncTask through HttpGetPost.download, whose byte progress becomes
 * whole percentages.
 */
package com.vellania.doctor.utils.httputils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vellania.doctor.utils.BaseToast;

import java.io.File;

/**
 * 下载课件到 SD 卡 aihszy 目录，显示下载进度，完成后显示“打开”
 */
public class DownOfficeFile {
	private ProgressBar progressBar;
	private String fileName;
	private LinearLayout ll_open;
	private LinearLayout ll_down;
	private TextView tv_progress;

	public DownOfficeFile(ProgressBar progressBar, String fileName, LinearLayout ll_open, LinearLayout ll_down,
			TextView tv_progress) {
		this.progressBar = progressBar;
		this.fileName = fileName;
		this.ll_open = ll_open;
		this.ll_down = ll_down;
		this.tv_progress = tv_progress;
	}

	public void downFile(final Context context, String path) {
		new AsyncTask<String, Integer, Boolean>() {
			@Override
			protected void onPreExecute() {
				ll_open.setVisibility(View.GONE);
				ll_down.setVisibility(View.VISIBLE);
				// Resetting to 0 matters when the same widgets serve a second download.
				progressBar.setMax(100);
				progressBar.setProgress(0);
				tv_progress.setText("0%");
			}

			@Override
			protected Boolean doInBackground(String... params) {
				File dir = new File(Environment.getExternalStorageDirectory(), "aihszy");
				dir.mkdirs();
				File file = new File(dir, fileName);
				try {
					HttpGetPost.download(params[0], file, new HttpGetPost.DownloadProgress() {
						@Override
						public void onProgress(int done, int total) {
							// A total of 0 or less means the length is unknown, so nothing is
							// published and the bar stays at 0. The 100L makes the product a long,
							// so it cannot overflow int for files over about 21 MB. For example,
							// 512 of 2048 bytes gives 25.
							if (total > 0) {
								publishProgress((int) (done * 100L / total));
							}
						}
					});
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					file.delete();// 下载失败，删掉不完整的文件
					return false;
				}
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				progressBar.setProgress(values[0]);
				tv_progress.setText(values[0] + "%");
			}

			@Override
			protected void onPostExecute(Boolean ok) {
				ll_down.setVisibility(View.GONE);
				if (ok) {
					ll_open.setVisibility(View.VISIBLE);
				} else {
					BaseToast.show2(context, "下载失败");
				}
			}
		}.execute(path);
	}
}
