/*
 * Shows the signed-in user's personal center: profile fields read from SharedPreferencesUtil, a
 * level and score progress bar fetched from the server, and a fixed 14-row menu list with a logout
 * footer. onCreate builds the views, starts the score request, fills the list and wires the
 * listeners. onResume redraws name, sex, unit and avatar from stored preferences on every resume.
 * Child screens are started with request codes 14 to 17, and results with codes 1000 to 1003 drive
 * the avatar steps; onActivityResult routes each result back, updating preferences, the list's
 * first row, or re-fetching the score. The avatar flow ends by uploading crop.jpg from external
 * storage through InitThread, which stores the returned image URL and redraws the head image.
 */
package com.vellania.doctor.activity.personalcenter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.vellania.doctor.BaseActivity;
import com.vellania.doctor.R;
import com.vellania.doctor.activity.AccountActivity;
import com.vellania.doctor.activity.answer.AskActivity;
import com.vellania.doctor.activity.personalcenter.entity.CenterInfoEntity;
import com.vellania.doctor.activity.personalcenter.entity.CenterIntegral;
import com.vellania.doctor.activity.personalcenter.entity.UpImage;
import com.vellania.doctor.utils.ActivityControlUtils;
import com.vellania.doctor.utils.AvatarManager;
import com.vellania.doctor.utils.BaseToast;
import com.vellania.doctor.utils.CommonIntent;
import com.vellania.doctor.utils.FastjsonUtil;
import com.vellania.doctor.utils.GsonTools;
import com.vellania.doctor.utils.LoginUtil;
import com.vellania.doctor.utils.MyCommonUtils;
import com.vellania.doctor.utils.MyLogger;
import com.vellania.doctor.utils.MySetImageUtils;
import com.vellania.doctor.utils.SharedPreferencesUtil;
import com.vellania.doctor.utils.UpdateUtil;
import com.vellania.doctor.utils.UploadingBitmapUtils;
import com.vellania.doctor.utils.httputils.CustomInitTask;
import com.vellania.doctor.utils.httputils.UpteThread;
import com.vellania.doctor.view.WaitDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CenterActivity extends BaseActivity implements View.OnClickListener {
	private TextView tvName, tvSex, tvUnit, tvGrade, tvNowGrade, tvNextGrade;
	private TextView tvScore1, tvScore2, tvgo2sign_in;
	private ProgressBar my_progress;
	private ListView lvCenter;
	private ImageView ivhead;

	/**
	 * Backing list shared by reference with MyAdapter; index 0 is the phone row, which
	 * onActivityResult rewrites in place before calling notifyDataSetChanged.
	 */
	List<CenterInfoEntity> CenterInfoEntityList;
	MyAdapter adapter;
	Button btLogOut;
	SharedPreferencesUtil spUtil;
	/**
	 * One wait dialog, passed to the score request task and also shown and dismissed by InitThread
	 * around the avatar upload.
	 */
	WaitDialog mDialog;
	View logout_view;

	private String oldName = null, version = null, VersionPath = null;
	UpdateUtil updateUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_center);
		ActivityControlUtils.getInstance().addActivity(this);
		spUtil = SharedPreferencesUtil.getInstance(this);
		mDialog = new WaitDialog(this, "正在加载。。。", R.drawable.waiting_gif);

		// Order matters: findView must run first because the score callback, the list setup and
		// the listeners all use the views it looks up, including the logout button inside the
		// inflated footer.
		findView();
		getIntegral();
		setListData();
		setOnClick();

		// Camera and storage permissions are requested up front because the avatar steps read
		// org.jpg and crop.jpg from external storage and can use the camera.
		ActivityCompat
				.requestPermissions(
						this,
						new String[]{Manifest.permission.CAMERA,
								Manifest.permission.WRITE_EXTERNAL_STORAGE,
								Manifest.permission.READ_EXTERNAL_STORAGE,}, 1);

	}

	private void findView() {
		ivhead = (ImageView) findViewById(R.id.ivhead);
		tvName = (TextView) findViewById(R.id.tvName);
		tvSex = (TextView) findViewById(R.id.tvSex);
		// Underlined because the sex text is clickable and opens the sex chooser through onClick.
		tvSex.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tvGrade = (TextView) findViewById(R.id.tvGrade);
		tvUnit = (TextView) findViewById(R.id.tv_util);
		tvNowGrade = (TextView) findViewById(R.id.tvNowGrade);
		tvScore2 = (TextView) findViewById(R.id.tvScore2);
		tvScore1 = (TextView) findViewById(R.id.tvScore1);
		tvNextGrade = (TextView) findViewById(R.id.tvNextGrade);
		tvgo2sign_in = (TextView) findViewById(R.id.tvgo2sign_in);
		my_progress = (ProgressBar) findViewById(R.id.my_progress);
		lvCenter = (ListView) findViewById(R.id.lvCenter);

		// Inflated with no parent so it can be attached later as the list footer in setListData;
		// its button gets its own click listener in setOnClick.
		logout_view = LayoutInflater.from(this).inflate(
				R.layout.center_list_item_logout, null);
		btLogOut = (Button) logout_view.findViewById(R.id.btn_logout);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not just once, so values changed in child screens (sex, name,
		// avatar path) show when the user returns. onActivityResult is delivered before onResume.
		setdata();
	}

	private void setdata() {
		tvName.setText(spUtil.getName());
		// Both empty and null fall back to the placeholder text; "".equals(null) is false, so the
		// null check still catches a null value.
		if (!"".equals(spUtil.getSex()) && spUtil.getSex() != null) {
			tvSex.setText(spUtil.getSex());
		} else {
			tvSex.setText("未知");
		}
		if (!"".equals(spUtil.getUnit()) && spUtil.getUnit() != null) {
			tvUnit.setText(spUtil.getUnit());
		} else {
			tvUnit.setText("无");
		}
		MySetImageUtils.setimagebyResourcesId(this, ivhead,
				spUtil.getImage(), R.drawable.default_portrait,
				R.dimen.d70PX, R.dimen.d90PX);
	}


	/**
	 * Posts JSON built from {"type":"baseinfo","User_ID":stored user id} to the BasicOperation
	 * endpoint. initNull is empty, so when no data comes back the level and score views keep
	 * whatever they showed before.
	 */
	private void getIntegral() {
		CustomInitTask<CenterIntegral> task = new CustomInitTask<CenterIntegral>(
				CenterIntegral.class, mDialog, this, "md5") {

			@Override
			public void initNull() {

			}

			@Override
			public void init(List<CenterIntegral> result) {
				// Only the first entry is read; the callback assumes the list holds at least one
				// element.
				CenterIntegral integral = result.get(0);
				int level = integral.getPI_UserLevel();
				int score = integral.getPI_Userintegral();
				tvGrade.setText(level + "级");
				tvNowGrade.setText(level + "级");
				// The next level is simply the current level plus one.
				tvNextGrade.setText((level + 1) + "级");
				setScoreProgress(score);
			}

		};
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", "baseinfo");
		map.put("User_ID", spUtil.getUserId());

		task.execute("http://203.0.113.10:8089/doctor/YHUser/BasicOperation", "BasicOperation",
				GsonTools.getMapJson(map));
	}

	/**
	 * Picks the upper bound of the score's bracket and passes it as the bar's maximum. Brackets do
	 * not overlap, so at most one branch runs. Example: score 250 falls in 101..300, so
	 * setprogView(300, 250). A negative score matches no branch and leaves the bar unchanged.
	 */
	private void setScoreProgress(int score) {
		if (score >= 0 && score <= 100) {
			setprogView(100, score);
		}
		if (score >= 101 && score <= 300) {
			setprogView(300, score);
		}
		if (score >= 301 && score <= 700) {
			setprogView(700, score);
		}
		if (score >= 701 && score <= 1500) {
			setprogView(1500, score);
		}
		if (score >= 1501 && score <= 2500) {
			setprogView(2500, score);
		}
		if (score >= 2501 && score <= 4000) {
			setprogView(4000, score);
		}
		if (score >= 4001 && score <= 6000) {
			setprogView(6000, score);
		}
		if (score >= 6001 && score <= 9000) {
			setprogView(9000, score);
		}
		if (score >= 9001 && score <= 13000) {
			setprogView(13000, score);
		}
		if (score >= 13001 && score <= 18000) {
			setprogView(18000, score);
		}
		if (score >= 18001 && score <= 26000) {
			setprogView(26000, score);
		}
		if (score >= 26001 && score <= 33000) {
			setprogView(33000, score);
		}
		if (score >= 33001 && score <= 41000) {
			setprogView(41000, score);
		}
		if (score >= 41001 && score <= 50000) {
			setprogView(50000, score);
		}
		if (score >= 50001 && score <= 60000) {
			setprogView(60000, score);
		}
		// Above 60000 the bar is shown full at 100/100, tvScore2 shows the max-level text in
		// white, and the score text and next-level label are hidden.
		if (score >= 60001) {
			my_progress.setMax(100);
			my_progress.setProgress(100);
			tvScore2.setText("满级");
			tvScore2.setTextColor(Color.WHITE);
			tvScore2.setVisibility(View.VISIBLE);
			tvScore1.setVisibility(View.GONE);
			tvNextGrade.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the "score/max" text in one of two labels depending on which half of the bar the score
	 * sits in. Example: max 300, half 150, score 250 is above half, so tvScore2 shows "250/300"
	 * and tvScore1 turns invisible. Every max used here is even, so the integer division is exact.
	 */
	private void setprogView(int max, int score) {
		int half = max / 2;
		my_progress.setMax(max);
		my_progress.setProgress(score);
		if (score <= half) {
			tvScore1.setText(score + "/" + max);
			tvScore1.setVisibility(View.VISIBLE);
			tvScore2.setVisibility(View.INVISIBLE);
		} else {
			tvScore2.setText(score + "/" + max);
			tvScore2.setVisibility(View.VISIBLE);
			tvScore1.setVisibility(View.INVISIBLE);
		}

	}

	private void setListData() {
		CenterInfoEntityList = getList();
		adapter = new MyAdapter(CenterInfoEntityList);
		// The footer is added before setAdapter, which older Android list views require for
		// footers.
		lvCenter.addFooterView(logout_view);
		lvCenter.setAdapter(adapter);
	}

	/**
	 * Row order must match the position switch in setOnClick; only the phone row carries info
	 * text, the others show an empty string.
	 */
	private List<CenterInfoEntity> getList() {
		List<CenterInfoEntity> list = new ArrayList<CenterInfoEntity>();
		CenterInfoEntity entity1 = new CenterInfoEntity("手机号码",
				spUtil.getPhone(), R.drawable.phone);
		CenterInfoEntity entity2 = new CenterInfoEntity("我的收藏", "",
				R.drawable.collect);
		CenterInfoEntity entity3 = new CenterInfoEntity("我的参与", "",
				R.drawable.participation);
		CenterInfoEntity entity4 = new CenterInfoEntity("我的发布", "",
				R.drawable.participation);
		CenterInfoEntity entity5 = new CenterInfoEntity("联  系  人", "",
				R.drawable.linkman);
		CenterInfoEntity entity6 = new CenterInfoEntity("积分商城", "",
				R.drawable.store);
		CenterInfoEntity entity7 = new CenterInfoEntity("帮助中心", "",
				R.drawable.helpcenter);
		CenterInfoEntity entity8 = new CenterInfoEntity("版本更新", "",
				R.drawable.versionupdate);
		CenterInfoEntity entity9 = new CenterInfoEntity("意见反馈", "",
				R.drawable.feedback);
		CenterInfoEntity entity10 = new CenterInfoEntity("用户切换", "",
				R.drawable.switchover);
		CenterInfoEntity entity11 = new CenterInfoEntity("修改密码", "",
				R.drawable.modification);
		CenterInfoEntity entity12 = new CenterInfoEntity("用户协议", "",
				R.drawable.about_us);
		CenterInfoEntity entity13 = new CenterInfoEntity("隐私政策", "",
				R.drawable.about_us);
		CenterInfoEntity entity14 = new CenterInfoEntity("关于我们", "",
				R.drawable.about_us);
		list.add(entity1);
		list.add(entity2);
		list.add(entity3);
		list.add(entity4);
		list.add(entity5);
		list.add(entity6);
		list.add(entity7);
		list.add(entity8);
		list.add(entity9);
		list.add(entity10);
		list.add(entity11);
		list.add(entity12);
		list.add(entity13);//隐私政策
		list.add(entity14);//关于我们
		return list;
	}

	private void setOnClick() {
		tvSex.setOnClickListener(this);
		tvgo2sign_in.setOnClickListener(this);
		btLogOut.setOnClickListener(this);
		ivhead.setOnClickListener(this);
		// Positions 0 to 13 map one to one onto the rows built in getList. The logout footer
		// counts as position 14 and falls to default, so its button handles its own click.
		lvCenter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
					case 0:
						chengePhone();
						break;
					case 1:
						myEnshrine();
						break;
					case 2:
						myParticipation();
						break;
					case 3:
						myRelease();
						break;
					case 4:
						myContacts();
						break;
					case 5:
						integralMall();
						break;
					case 6:
						helpCenter();
						break;
					case 7:
						// Fast repeated taps are dropped so that two version checks are not
						// started at once.
						if (MyCommonUtils.isFastDoubleClick()) {
							MyLogger.i("mnannan", "isFastDoubleClick");//双击操作
							return;
						}
						versionUpdate();
						break;
					case 8:
						feedback();
						break;
					case 9:
						userSwitching();
						break;
					case 10:
						changePassword();
						break;
					case 11:
						go2User();
						break;
					case 12:
						go2Yinsi();
						break;
					case 13:
						aboutUs();
						break;
					default:
						break;
				}
			}

		});
	}

	private void aboutUs() {
		CommonIntent.go2WebViewActivity(CenterActivity.this, "aboutUs");
	}

	private void go2Yinsi() {
		CommonIntent.go2WebViewActivity(CenterActivity.this, "yinsi");
	}

	private void go2User() {
		CommonIntent.go2WebViewActivity(CenterActivity.this, "xieyi");
	}

	private void changePassword() {
		startActivity(new Intent(this, ChengePasswordActivity.class));

	}

	private void userSwitching() {
		// Request code 17; on a "True" result onActivityResult re-fetches the score and refreshes
		// the phone row for the newly selected account.
		startActivityForResult(new Intent(this, AccountActivity.class),
				17);

	}

	private void feedback() {
		Intent intent = new Intent(this, AskActivity.class);
		intent.putExtra("from", "center");
		startActivity(intent);
	}

	private void versionUpdate() {
		// Anonymous UpteThread that only overrides the no-update case, showing a toast that the
		// app is already current.
		UpteThread upte = new UpteThread(this) {
			@Override
			public void noUpdate() {
				BaseToast.show2(CenterActivity.this, "已经是最新版本");
			}

		};
		upte.execute("http://203.0.113.10:8089/doctor/YHHome/GetEdition");
	}

	private void helpCenter() {
		CommonIntent.go2WebViewActivity(CenterActivity.this, "helpCenter");

	}

	private void integralMall() {
		startActivity(new Intent(this, StoreActivity.class));
	}

	private void myContacts() {
		startActivity(new Intent(this, MyContactActivity.class));

	}

	private void myRelease() {
		Intent intent = new Intent(this, ReleaseActivity.class);
		intent.putExtra("from", "release");
		startActivity(intent);
	}

	private void myParticipation() {
		Intent intent = new Intent(this, ParticipationActivity.class);
		intent.putExtra("from", "participation");
		startActivity(intent);
	}

	private void myEnshrine() {
		Intent intent = new Intent(this, CollectActivity.class);
		intent.putExtra("from", "collect");
		startActivity(intent);
	}

	private void chengePhone() {
		// Request code 16; on a "True" result the phone row is refreshed from stored preferences,
		// not from the returned Intent.
		startActivityForResult(new Intent(this, ChengePhoneActivity.class),
				16);
	}

	private void setsex() {
		Intent intent = new Intent(this, ChengeSexAlertDialog.class);
		// The sex currently shown, including the placeholder text, is passed to the chooser.
		intent.putExtra("sex", tvSex.getText().toString());
		this.startActivityForResult(intent, 15);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tvSex:
				setsex();
				break;
			case R.id.ivhead:
				chengeheadPic();
				break;
			case R.id.tvgo2sign_in:
				startActivityForResult(new Intent(this, SignInActivity.class),
						14);
				break;
			case R.id.btn_logout:
				// Logs out the account identified by the stored phone number.
				LoginUtil util = new LoginUtil(this);
				util.logOut(spUtil.getPhone());
				break;
			default:
				break;
		}
	}

	private void chengeheadPic() {
		AvatarManager.dialogUpload(this);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result is ignored for every request code, including the camera, gallery and
		// crop steps.
		if (resultCode == RESULT_CANCELED) {
			return;
		}
		switch (requestCode) {
			case 15:
				if (data != null && !"".equals(data)) {
					// The returned sex is shown even if null or empty, but only a non-empty value
					// is saved to preferences.
					String tag = data.getStringExtra("sex");
					tvSex.setText(tag);
					if (!"".equals(tag) && tag != null) {
						spUtil.setSex(tag);
					}
				}
				break;
			case 16:
				if (data != null && !"".equals(data)) {
					String tag = data.getStringExtra("result");
					if ("True".equals(tag)) {
						CenterInfoEntityList.get(0).setInfo(spUtil.getPhone());
						adapter.notifyDataSetChanged();
					}
				}
				break;
			case 17:// 切换用户
				if (data != null && !"".equals(data)) {
					String tag = data.getStringExtra("result");
					if ("True".equals(tag)) {
						getIntegral();
						CenterInfoEntityList.get(0).setInfo(spUtil.getPhone());
						adapter.notifyDataSetChanged();
					}
				}
				break;
			// Request code 14 comes from the sign-in screen; a "True" result re-fetches the score
			// so the new points show on the bar.
			case 14:
				if (data != null && !"".equals(data)) {
					String tag = data.getStringExtra("result");
					if ("True".equals(tag)) {
						getIntegral();
					}
				}
				break;
			// The camera step leaves its picture at org.jpg in external storage; cropping starts
			// only if that file exists.
			case 1000:// 相机
				File temp = new File(Environment.getExternalStorageDirectory()
						+ "/org.jpg");
				if (temp.exists()) {
					AvatarManager.startPhotoZoom(this,
							Uri.fromFile(temp));
				}
				break;
			case 1001:// 相册
				System.out.println("SELECT_PIC_BY_PICK_PHOTO");
				AvatarManager.startPhotoZoom(this,
						data.getData());
				break;
			case 1002:
				AvatarManager.startPhotoZoom(this, Uri
						.parse("file:///" +
								AvatarManager.getPath(this, data.getData())));
				break;
			// The crop step writes crop.jpg; the upload receives the endpoint, user id and user
			// type as params[0] to params[2] of InitThread.
			case 1003:// 裁剪
				File file = new File(Environment.getExternalStorageDirectory()
						+ "/crop.jpg");
				if (file.isFile()) {
					System.out.println("上传");
					System.out.println(spUtil.getUserId());
					System.out.println(spUtil.getType());
					new InitThread().execute("http://203.0.113.10:8089/doctor/YHPersonCenter/UploadAvatar",
							spUtil.getUserId(), spUtil.getType());
				} else {
					MyLogger.d("图片选择", "文件不存在");
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Uses reflection on AbsListView's private edge-glow fields to recolor the overscroll glow:
	 * the bottom glow becomes a red drawable, the top glow the launcher icon, and both edges the
	 * light-blue color resource. The field names are platform internals, so a platform without
	 * them makes getDeclaredField throw, and the exception propagates to the caller.
	 */
	@SuppressLint("ResourceAsColor")
	public void setEdge(ListView listview) throws Exception,
			IllegalAccessException {

		// 父类AbsListView
		Class<?> absListViewClass = Class.forName(AbsListView.class.getName());

		// 得到属性
		Field mEdgeGlowTop = absListViewClass
				.getDeclaredField("mEdgeGlowTop");
		Field mEdgeGlowBottom = absListViewClass
				.getDeclaredField("mEdgeGlowBottom");

		// 设置属性访问级别
		mEdgeGlowTop.setAccessible(true);
		mEdgeGlowBottom.setAccessible(true);

		// 得到属性所对应类EdgeGlow
		Object edgeGlowTop = mEdgeGlowTop.get(listview);
		Object edgeGlowBottom = mEdgeGlowBottom.get(listview);

		// The glow class is taken from the runtime class of the top glow object, so the same field
		// lookup is then used on both the top and bottom objects.
		Class<?> edgeGlow = Class.forName(edgeGlowTop.getClass().getName());
		// 准备属性
		Field mGlow = edgeGlow.getDeclaredField("mGlow");
		// 设置属性可访问级别
		mGlow.setAccessible(true);
		// 给属性赋值
		mGlow.set(edgeGlowBottom, new ColorDrawable(Color.RED));
		mGlow.set(edgeGlowTop, getResources().getDrawable(R.drawable.ic_launcher));

		// 设置mEdge颜色
		Field mEdge = edgeGlow.getDeclaredField("mEdge");
		mEdge.setAccessible(true);
		mEdge.set(edgeGlowTop, new ColorDrawable(getResources().getColor(R.color.center_top_light_blue)));
		mEdge.set(edgeGlowBottom, new ColorDrawable(getResources().getColor(R.color.center_top_light_blue)));
	}

	/**
	 * Keeps the list reference it is given, not a copy, so in-place edits to CenterInfoEntityList
	 * appear after notifyDataSetChanged.
	 */
	class MyAdapter extends BaseAdapter {

		List<CenterInfoEntity> list;

		public MyAdapter(List<CenterInfoEntity> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new row view is inflated on every call; convertView is not reused, which the
			// ViewHolder lint suppression acknowledges.
			View v = LayoutInflater.from(CenterActivity.this).inflate(
					R.layout.center_list_item, null);
			ImageView pic = (ImageView) v.findViewById(R.id.Item_Image);
			TextView name = (TextView) v.findViewById(R.id.Item_tv_name);
			TextView phoneNum = (TextView) v
					.findViewById(R.id.Item_tv_phoneNum);

			CenterInfoEntity entity = list.get(position);

			pic.setImageResource(entity.getIvpic());
			name.setText(entity.getName());
			phoneNum.setText(entity.getInfo());
			return v;
		}
	}

	/**
	 * Uploads crop.jpg on a background thread and, back on the UI thread, saves the returned image
	 * URL to preferences and redraws the head image. The wait dialog stays up from onPreExecute
	 * until onPostExecute.
	 */
	public class InitThread extends AsyncTask<Object, Object, UpImage> {

		String strResult = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDialog.show();
		}

		@Override
		protected UpImage doInBackground(Object... params) {
			try {

				String path = Environment.getExternalStorageDirectory()
						+ "/" + "crop.jpg";
				File file = new File(Environment.getExternalStorageDirectory()
						+ "/crop.jpg");
				// Any exception during the upload leaves strResult as "", so the method returns
				// null and onPostExecute shows the failure toast.
				strResult = UploadingBitmapUtils.uploadSubmit(
						params[0].toString(), params[1].toString(),
						params[2].toString(),
						file);

			} catch (Exception e) {
				System.out.println("出错了...");
				e.printStackTrace();
			}
			System.out.println("strResult:" + strResult);
			if (strResult != null && !"".equals(strResult)) {
				MyLogger.i("mUpImage1", strResult);
				try {
					// Only the first parsed entity is used; a parse error is caught and also ends
					// in a null result.
					return FastjsonUtil.getEntityList(strResult, UpImage.class)
							.get(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(UpImage result) {
			mDialog.dismiss();
			System.out.println("result:" + result);
			MyLogger.i("mUpImage", String.valueOf(result));
			// Counts as success only when the result is non-null and its status is exactly "True";
			// anything else shows the failure toast and leaves the stored image unchanged.
			if (result != null && "True".equals(result.getStatus())) {
				spUtil.setImage(result.getImageUrl());
				MyLogger.i("nanleiting",
						"ImagePath=" + result.getImageUrl());
				MySetImageUtils.setimagebyResourcesId(CenterActivity.this,
						ivhead, spUtil.getImage(),
						R.drawable.default_portrait, R.dimen.d70PX,
						R.dimen.d90PX);
				Toast.makeText(CenterActivity.this, "更新头像成功",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(CenterActivity.this, "更新头像失败",
						Toast.LENGTH_SHORT).show();
			}

		}
	}

}
