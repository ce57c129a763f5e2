/*
 * Runs a live-broadcast room screen. On creation it builds a chat page and a document page that
 * share one RtSdk, and sizes the video area to 4:3 of the screen width. init then asks RtComp for
 * join parameters, and the answer comes back through onInited or onErr. onInited passes the
 * parameter string to RtSdk.initWithParam; its onInit registers the local view and callbacks and
 * calls join, and onRoomJoin reports the result. Mic and camera callbacks post delayed messages to
 * the handler, which updates the flags and widgets; leaving the room always releases the RtSdk and
 * finishes the activity.
 */
package vellania.health.activity.gensee.uis;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gensee.callback.IAsCallBack;
import com.gensee.callback.IAudioCallBack;
import com.gensee.callback.IRoomCallBack;
import com.gensee.callback.IVideoCallBack;
import com.gensee.common.ServiceType;
import com.gensee.entity.InitParam;
import com.gensee.net.RtComp;
import com.gensee.room.RtSdk;
import com.gensee.routine.State;
import com.gensee.routine.UserInfo;
import com.gensee.rtlib.ChatResource;
import com.gensee.taskret.OnTaskRet;
import com.gensee.utils.GenseeLog;
import com.gensee.view.GSVideoView;
import com.gensee.view.LocalVideoViewEx;
import com.vellania.doctor.R;
import com.vellania.doctor.utils.MyLogger;
import com.vellania.doctor.utils.SharedPreferencesUtil;
import com.vellania.doctor.view.WaitDialog;

import com.vellania.doctor.adapter.MyViewPagerAdapter;

/**
 * 
 * 大互动直播间
 */
public class DazhongActivity extends FragmentActivity implements RtComp.Callback,IRoomCallBack,IVideoCallBack,IAudioCallBack,IAsCallBack{
	//视频区域的布局
	FrameLayout frameLayout1;
	
	/**
	 * Implemented by the chat fragment; the activity calls it with the shared RtSdk after its own
	 * successful join and on every user join, leave or update event.
	 */
	public interface UserCallback {
		
		public void onUserChengge(RtSdk rtSdk);
	}
	DLiaotianFragment ltfragment;
	/**
	 * Assigned ltfragment in onCreate, so user-change notifications reach the chat page.
	 */
	UserCallback myUserCallback;
	ViewPager vp;
	//两个按钮
	TextView btn_wd, btn_lt;
	//视频窗口
	GSVideoView my_videoview;  
	//本地视频
	private LocalVideoViewEx localVideoView;  
	TextView text_hands_up;//举手
	Button btn_close;
	private WaitDialog mDialog;
	/**
	 * Static, and replaced by a fresh RtSdk in every onCreate; both fragments are constructed with
	 * that same instance.
	 */
	public static RtSdk myRtSdk = null;
    public static RtSdk myRtSdk2 = null;
	RtComp comp;
	String number;
	MyViewPagerAdapter vpAdapter;
	//视频区域宽高 
	ViewGroup.LayoutParams lp;
	private int totalwidth;
	private int height ;
	/**
	 * Set by handler messages 3 and 4 and by the mic-close task result; it decides whether the
	 * hands-up button closes the mic or raises and lowers a hand.
	 */
	private boolean macIsOpen = false;//是否在打开话筒状态
	/**
	 * Written by onVideoActived and handler messages 5 and 6; onAsData draws share frames only
	 * while it is true.
	 */
	private boolean videoIsOpen = false;
	/**
	 * Taps on the local preview toggle the close button only while this is true, after handler
	 * message 1.
	 */
	private boolean localvideoIsOpen = false;
	boolean isHind = true;
	private final String TAG = DazhongActivity.class.getSimpleName();
	//根据音视频状态更新界面
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				localVideoView.setAlpha(1);
				localvideoIsOpen = true;
				break;
			case 2:
				localVideoView.setAlpha(0);
				btn_close.setVisibility(View.GONE);
				localvideoIsOpen = false;
				break;
			case 3:
				macIsOpen = true;
				// Granting the mic also cancels the waiting countdown and lowers the raised hand.
				handDown();
				text_hands_up.setText("关话筒");
				toastLong("话筒已打开,您可以提问了");
				break;
			case 4:
				macIsOpen = false;
				text_hands_up.setText("提问");
				toast("麦克风被关闭");
				break;
			case 5:
				videoIsOpen = false;
				toast("视频关闭  ");
				break;
			case 6:
				videoIsOpen = true;
				toast("视频打开");
				break;
			default:
				break;
			}
		}

	};
	//当前显示视频的用户id
	private long activeId = 0;
	//是否开启演示
	private boolean isshare = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display awake for the whole time the room is open.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_dz);
		// Must exist before the fragments below, because they receive it in their constructors.
		myRtSdk = new RtSdk();
		mDialog = new WaitDialog(DazhongActivity.this, "正在加载...",R.drawable.waiting_gif);
		ChatResource.initChatResource(DazhongActivity.this);
		ltfragment =  new DLiaotianFragment(myRtSdk);
		DWendangFragment wdfragment = new DWendangFragment(myRtSdk); 
		myUserCallback = ltfragment;
		Fragment[] fragArr = {ltfragment,wdfragment};
		vpAdapter = new MyViewPagerAdapter(this, fragArr);
		Intent aintent = getIntent();
		number = aintent.getStringExtra("number");
		vp = (ViewPager) findViewById(R.id.my_vp);
		btn_wd = (TextView) findViewById(R.id.btn_dwd);
		btn_lt = (TextView) findViewById(R.id.btn_dlt);
		btn_close = (Button) findViewById(R.id.btn_close);
		text_hands_up = (TextView) findViewById(R.id.tv_hand_up);
		my_videoview = (GSVideoView) findViewById(R.id.my_videoview);
		localVideoView = (LocalVideoViewEx) findViewById(R.id.locVideo);
		frameLayout1 = (FrameLayout) findViewById(R.id.FrameLayout1);
		//设置背景
		Bitmap bmp =BitmapFactory.decodeResource(getResources(), R.drawable.zanwu);
		// Placeholder image shown until frames are rendered into the view.
		my_videoview.renderDrawble(bmp, true);
		int defcolor= getResources().getColor(R.color.zhibo_def_color);
		my_videoview.setDefColor(defcolor);
		totalwidth = getWindowManager().getDefaultDisplay().getWidth();
		// Height is three quarters of the width, giving a 4:3 area; for example a 1080 px wide
		// screen gives 1080 * 0.75 = 810 px.
		height = (int) (totalwidth * 0.75);
		 lp = frameLayout1.getLayoutParams();
		lp.width = totalwidth;
		lp.height = height;
		frameLayout1.setLayoutParams(lp);
		vp.setAdapter(vpAdapter);
		btn_lt.setBackgroundColor(getResources().getColor(
				R.color.measure_yellow));
		// Swiping between pages keeps the tab colours in step through chenge.
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				chenge(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		
		
		localVideoView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Taps are ignored until the camera-opened message has arrived.
				if (!localvideoIsOpen){
					return;
				}
				if(btn_close.getVisibility()==View.GONE){
				btn_close.setVisibility(View.VISIBLE);
				
				}else {
					btn_close.setVisibility(View.GONE);
				}
			}
		});
		
		
		btn_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// A successful close leads to onVideoCameraClosed, whose message 2 hides the
				// preview and this button.
				myRtSdk.videoCloseCamera(null);
				
			}
		});
		
		
		text_hands_up.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// With the mic open the button closes it; otherwise it raises or lowers a hand.
				if (macIsOpen){
					boolean ret = myRtSdk.audioCloseMic(null);
					ret = myRtSdk.audioCloseMic(new OnTaskRet() {
						
						@Override
						public void onTaskRet(boolean arg0, int arg1, String arg2) {
							// onAudioMicClosed also posts message 4, which clears the flag and
							// resets the label.
							if (arg0) {
								macIsOpen =false;
								
							}else {
								toast("关闭mic失败");
							}
							
						}
					});
					if (!ret) {
						toast("关闭mic失败");
					}
					
				}else {
					// Cancels any running countdown first, so at most one countdown ticks on the
					// button.
					if (handRun != null) {
						text_hands_up.removeCallbacks(handRun);
					}
					// The selected state of the button records whether a hand is currently raised.
					if (!view.isSelected()) {
						myRtSdk.roomHandup("", null);
						text_hands_up.setSelected(true);
						//举手后等待60秒，超时自动放下
						handRun = new Runnable() {
							private int time = 60;
							
							@Override
							public void run() {
								text_hands_up.setText("等待...");
								time--;
								if (time < 0) {
									handDown();
								}else {
									text_hands_up.postDelayed(this, 1000l);
								}
								
							}
						};
						text_hands_up.post(handRun);
						
					}else {
						handDown();
					}
					
				}
				
			}
		});
		// Starts the connection sequence, then wires the two tab buttons.
		init();
		click();
	}
	private String rtParam;
	/**
	 * The nickname is the stored name plus a caption, 专家 when the stored type is "2" and 医生
	 * otherwise; a name X with type "2" becomes X【专家】.
	 */
	private void init() {
		SharedPreferencesUtil sputil = SharedPreferencesUtil.getInstance(this);
		String type = sputil.getType();
		String caption = "医生";
		if ("2".equals(type)) {
			caption = "专家";
		}
		String name = sputil.getName();
		name +="【"+caption+"】";
		ServiceType serviceType = ServiceType.ST_TRAINING;
		InitParam param = new InitParam();
		param.setDomain("live.gensee.example");
		param.setNumber(number);
		param.setNickName(name);
		param.setJoinPwd("YOUR_JOIN_PASSWORD");
		param.setServiceType(serviceType);
		// Results come back through onInited or onErr on this activity; the loading dialog stays
		// up until one of the error paths or onRoomJoin dismisses it.
		comp = new RtComp(DazhongActivity.this.getApplicationContext(), this);
		comp.initWithGensee(param);
		mDialog.show();
		
	}
	//失败了
	@Override
	public void onErr(int error) {
		Log.i("initWithGensee", "第二步 失败initWithGensee ()调用失败"+error);
		mDialog.dismiss();
		// Codes 6 and 11 get their own messages; any other code gets the generic failure text.
		switch (error) {
		case 6:
			toast("直播未开始");
			break;
		case 11:
			toast("直播过期");
			break;
		default:
			toast("加载失败");
			break;
		}
		
	}
	//成功了
	@Override
	public void onInited(String rtParam) {
		Log.i("initWithGensee", "第二步成功--进入第三步==joinparam=="+rtParam);
		// Passing this activity as the callback makes onInit and the room events arrive here.
		this.rtParam = rtParam;
		myRtSdk.initWithParam("", rtParam, this);
		
	}

	/**
	 * Runs through runOnUiThread, so it can be called from any thread, including SDK callbacks.
	 */
	private void toast(final String str) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT)
				.show();
				
			}
		})	;
		
	}
	private void toastLong(final String str) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT)
				.show();
				
			}
		})	;
		
	}
	/**
	 * Highlights the tab for page 0 (ltfragment) or page 1 (wdfragment); any other index changes
	 * nothing.
	 */
	protected void chenge(int arg0) {
		switch (arg0) {
		case 0:
			btn_lt.setBackgroundColor(getResources().getColor(
					R.color.measure_yellow));
			btn_wd.setBackgroundColor(getResources().getColor(
					R.color.measure_blue));
			break;
		case 1:

			btn_lt.setBackgroundColor(getResources().getColor(
					R.color.measure_blue));
			btn_wd.setBackgroundColor(getResources().getColor(
					R.color.measure_yellow));

			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the soft keyboard of the focused view when page 1 is shown; with no focused
			// view there is nothing to hide.
			View focus = getCurrentFocus();
			if (focus != null) {
				imm.hideSoftInputFromWindow(focus.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
			break;
		default:
			break;
		}
	}
	
	private void click() {
		btn_wd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				chenge(1);
				vp.setCurrentItem(1);
				
			}
		});
		btn_lt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				chenge(0);
				vp.setCurrentItem(0);
				
			}
		});
	}

	@Override
	public Context onGetContext() {
		
		return getApplicationContext();
	}

	@Override
	public void onInit(boolean init) {
		Log.d(TAG, "OnInit = " + init);
		if(init){
			localVideoView.setVideoSize(1014, 768);
			myRtSdk.setLocalVideoView(localVideoView);
			myRtSdk.setVideoCallBack(this);
			myRtSdk.setAudioCallback(this);
			myRtSdk.setAsCallBack(this);
			myRtSdk.join(new OnTaskRet() {
				@Override
				public void onTaskRet(boolean arg0, int arg1, String arg2) {
					GenseeLog.i("join ret = "+arg0);
					// On success the dialog stays until onRoomJoin dismisses it.
					if (!arg0) {
						mDialog.dismiss();
						toast("加入失败");
					}
				}
			});
		}
		
	}

	@Override
	public void onAudioJoinConfirm(boolean arg0) {
		
	}

	@Override
	public void onAudioLevel(int arg0, long arg1) {
		
	}

	@Override
	public void onAudioMicAvailable(boolean arg0) {
		
	}

	@Override
	public void onAudioMicClosed() {
		// Delayed message 4 clears macIsOpen and resets the button label on the handler.
		handler.sendEmptyMessageDelayed(4, 500);
		
	}

	@Override
	public void onAudioMicOpened() {
		// Delayed message 3 sets macIsOpen, lowers the hand and changes the label.
		handler.sendEmptyMessageDelayed(3, 500);
		
	}

	@Override
	public void onAudioSpeakerClosed() {
		
		
	}

	@Override
	public void onAudioSpeakerOpened() {
		
		
	}

	@Override
	public void onAsJoinConfirm(boolean arg0) {
		
		
	}

	@Override
	public ServiceType getServiceType() {
		
		return null;
	}

	@Override
	public void OnUpgradeNotify(String arg0) {
		
		
	}

	@Override
	public String onSettingQuery(String arg0) {
		
		return null;
	}

	@Override
	public int onSettingQuery(String arg0, int arg1) {
		
		return 0;
	}

	@Override
	public void onSettingSet(String arg0, int arg1) {
		
		
	}

	@Override
	public void onSettingSet(String arg0, String arg1) {
		
		
	}

	@Override
	public void onChatMode(int arg0) {
		
		
	}

	@Override
	public void onFreeMode(boolean arg0) {
		
		
	}

	@Override
	public void onJoin(boolean arg0) {
		
		
	}

	@Override
	public void onLottery(byte arg0, String arg1) {
		
		
	}

	@Override
	public void onNetworkBandwidth(int arg0, int arg1) {
		
		
	}

	@Override
	public void onNetworkReport(byte arg0) {
		
	}

	@Override
	public void onRoomBroadcastMsg(String arg0) {
		
	}

	@Override
	public void onRoomData(String arg0, long arg1) {
		
	}

	@Override
	public void onRoomHanddown(long arg0) {
		
	}

	@Override
	public void onRoomHandup(long arg0, String arg1) {
		
	}

	@Override
	public void onRoomJoin(int arg0, UserInfo arg1, boolean arg2) {
		// The dialog is dismissed for every result code; code 0 means joined, and every other code
		// shows its message and releases.
		Log.d("roomlog","onRoomJoin = "+arg0+" self "+arg1);
		long userId = arg1.getId();
		mDialog.dismiss();
		switch (arg0) {
		case 0:
			toast("加入成功");
			// The chat fragment gets its own user id before being told the user list changed.
			ltfragment.setMyid(userId);
			myUserCallback.onUserChengge(myRtSdk);
			break;
		case 5:
			toast("音频编码不匹配");
			break;
		case 4:
			toast("人数已满");
			break;
		case -1:
			toast("加入参数错误");
			break;
		case 3:
			toast("组织者已经加入");
			break;
		case 2:
			toast("直播间（课堂）被锁定");
			break;

		default:
			break;
		}
		// A nonzero code leads to release, whose callback finishes the activity.
		if (arg0 != 0) {
			release();
		}
	}
	/*按返回键弹出退出*/
	@Override
	public void onBackPressed() {
		showDialog();
	}
	public void showDialog() {

		// Asks for confirmation on back press; only the exit button releases the SDK and closes
		// the screen.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		AlertDialog dialog = builder
				.setTitle("系统提示") // 设置对话框标题

				.setMessage("你确定要退出直播间吗?")// 设置显示的内容
				.setPositiveButton("退出",
						new DialogInterface.OnClickListener() {// 添加确定按钮
							@Override
							public void onClick(DialogInterface dialog,
									int which) {// 确定按钮的响应事件
								release();
								finish();
							}

						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {// 添加返回按钮
							@Override
							public void onClick(DialogInterface dialog,
									int which) {// 响应事件
									
								}

						}).create();
		dialog.show();

	}
	
	/**
	 * Releases asynchronously and finishes on the UI thread once the SDK reports back, whatever
	 * the reported success flag.
	 */
	private void release() {
		
		release(new OnTaskRet() {
			
			@Override
			public void onTaskRet(boolean arg0, int arg1, String arg2) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						
						finish();
					}
				});
				
			}
		});
	}

	private void release(OnTaskRet onTaskRet) {
		myRtSdk.release(onTaskRet);
		
	}

	@Override
	public void onRoomLeave(int arg0) {
		Log.d("roomlog","onRoomLeave = "+arg0);
		// Clears the stored join parameters before releasing.
		rtParam = null;
		switch (arg0) {
		case 0:
			toast("已经退出直播（课堂）");
			break;
		case 1:
			toast("被踢出直播（课堂）");
			break;
		case 2:
			toast("超时，直播(课堂已过期)");
			break;
		case 3:
			toast("直播（课堂）已经关闭");
			break;

		default:
			
			break;
		}
		// Every leave reason, known or not, ends in release and finish.
		release();
	}

	@Override
	public void onRoomLock(boolean arg0) {
		
	}

	@Override
	public void onRoomPhoneCallingStatus(String arg0, int arg1, int arg2) {
		
	}

	@Override
	public void onRoomPhoneServiceStatus(boolean arg0) {
		
	}

	@Override
	public void onRoomPublish(State arg0) {
		
	}

	@Override
	public void onRoomReconnecting() {
		
	}

	@Override
	public void onRoomRecord(State arg0) {
		
	}

	@Override
	public void onRoomRollcall(int arg0) {
		
	}

	@Override
	public void onRoomRollcallAck(long arg0) {
		
	}

	@Override
	public void onRoomUserJoin(UserInfo arg0) {
		// All three user-list events forward the same notification so the chat page can refresh.
		myUserCallback.onUserChengge(myRtSdk);
		
		
	}

	@Override
	public void onRoomUserLeave(UserInfo arg0) {
		myUserCallback.onUserChengge(myRtSdk);
		
		
	}

	@Override
	public void onRoomUserUpdate(UserInfo arg0) {
		myUserCallback.onUserChengge(myRtSdk);
		
	}

	@Override
	public void onVideoActived(UserInfo arg0, boolean arg1) {
		MyLogger.i("roomlogn", "onVideoActived--"+arg1+"--user"+arg0);
		// Updated before the null check, so even a null user changes the flag.
		videoIsOpen = arg1;
		if (arg0 == null) {
			return;
		}
		long id = arg0.getId();
		// Switches the single displayed video: with activeId 5 and user 7 activated, 5 is
		// undisplayed, 7 displayed and activeId becomes 7; on deactivation activeId returns to 0
		// and the default picture is drawn.
		if (arg1) {
			myRtSdk.unDisplayVideo(activeId, null);
			myRtSdk.displayVideo(id, null);
			activeId = id;
			
		} else {
			activeId = 0;
			myRtSdk.unDisplayVideo(id, null);
			my_videoview.renderDefault();
		}
		
	}

	@Override
	public void onVideoCameraAvailiable(boolean arg0) {
		
	}

	@Override
	public void onVideoCameraClosed() {
		handler.sendEmptyMessageDelayed(2, 500);
		
	}

	@Override
	public void onVideoCameraOpened() {
		handler.sendEmptyMessageDelayed(1, 500);
		
	}

	@Override
	public void onVideoDataRender(long arg0, int arg1, int arg2, int arg3,
			float arg4, byte[] arg5) {
		// Frames from this id are dropped, and while a screen share runs all video frames are
		// dropped so share frames own the view.
		if (9151314442816847872l == arg0) {
			return;
		}
		if (isshare) {
			return;
		}
		my_videoview.onReceiveFrame(arg5, arg1, arg2);  //软编
		
	}

	@Override
	public void onVideoDisplay(UserInfo arg0) {
		long id = arg0.getId();
		MyLogger.i("roomlogn", "加载--"+id);
		// Tracks the displayed user so onVideoActived can undisplay it on the next switch.
		activeId = id;
		
	}

	@Override
	public void onVideoUndisplay(long arg0) {
		MyLogger.i("roomlogn", "取消--"+arg0);
		
	}

	@Override
	public void onVideoJoin(UserInfo arg0) {
		if (arg0==null) {
			return;
		}
		long id = arg0.getId();
		
		// Only this id is displayed automatically on video join; other users appear through
		// onVideoActived.
		if (9151314442816847872l == id) {
			myRtSdk.displayVideo(id, null);
		}
		
	}

	@Override
	public void onVideoJoinConfirm(boolean arg0) {
		
	}

	@Override
	public void onVideoLeave(long arg0) {
		if (9151314442816847872l == arg0) {
			// Mirrors onVideoJoin by undisplaying the same id when it leaves.
			myRtSdk.unDisplayVideo(arg0, null);
		}
		
	}

	@Override
	public void onAsBegin(long arg0) {
		// Stays true from onAsBegin until onAsEnd, blocking camera frames from the video view.
		isshare = true;
		
	}

	@Override
	public void onAsData(byte[] arg0, int arg1, int arg2) {
		if (videoIsOpen) {
			my_videoview.onReceiveFrame(arg0, arg1, arg2);
		}
		
	}

	@Override
	public void onAsEnd() {
		isshare = false;
		
	}
	/**
	 * Only toggles videoIsOpen through handler messages 5 and 6, each with a toast; it sends no
	 * request to the RtSdk.
	 */
	public void closevoideo(View v) {
		if (videoIsOpen) {
			handler.sendEmptyMessageDelayed(5, 500);
		}else {
			handler.sendEmptyMessageDelayed(6, 500);
		}
		
	}
	/**
	 * Holds the current countdown so handDown and the button can cancel it.
	 */
	private Runnable handRun = null;
	//放下举手
	private void handDown() {
		if (handRun != null) {
			text_hands_up.removeCallbacks(handRun);
		}
		text_hands_up.setText("提问");
		myRtSdk.roomHanddown(false, null);
		text_hands_up.setSelected(false);
	}
	
}
