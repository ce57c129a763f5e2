/*
 * Shows the live room's chat. It registers itself as the RtSdk chat callback and turns each
 * incoming public message into a PublicChatMessage stored in the shared PublicChatManager. It then
 * posts to mHandler so the list adapter reloads and scrolls. Outgoing text is read from the
 * ChatEditText and sent through the same RtSdk, with this fragment as the task callback, whose
 * result again triggers a reload. The emoji grid inserts avatars into the edit text, and setMyid
 * must be called before messages arrive so the user's own messages are recognised.
 */
package vellania.health.activity.gensee.uis;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import com.gensee.callback.IChatCallBack;
import com.gensee.room.RtSdk;
import com.gensee.routine.UserInfo;
import com.gensee.taskret.OnTaskRet;
import com.gensee.view.ChatEditText;
import com.vellania.doctor.R;
import com.vellania.doctor.utils.BaseToast;
import com.vellania.doctor.utils.MyLogger;
import com.vellania.doctor.utils.SharedPreferencesUtil;

import vellania.health.activity.gensee.chatutils.GridViewAvatarAdapter;
import vellania.health.activity.gensee.chatutils.OnChatAdapter;
import vellania.health.activity.gensee.chatutils.PublicChatManager;
import vellania.health.activity.gensee.chatutils.PublicChatMessage;

import java.util.Calendar;

/**
 * 直播聊天
 */
@SuppressLint("ValidFragment")
public class DLiaotianFragment extends Fragment implements DazhongActivity.UserCallback,
		IChatCallBack, GridViewAvatarAdapter.SelectAvatarInterface, OnTaskRet, View.OnClickListener {

	private Button mSendmsgButton;
	private GridViewAvatarAdapter mGridViewAvatarAdapter;
	private GridView mGridView;
	private Button mExpressionButton;
	private ListView mContextListView;
	private ChatEditText mChatEditText;
	private OnChatAdapter mOnChatAdapter;

	public DLiaotianFragment(RtSdk myRtSdk) {
		this.myRtSdk = myRtSdk;
	}

	/** 系统重建页面时用，SDK 用直播页当前的 */
	public DLiaotianFragment() {
	}

	/**
	 * -1000 marks public chat. Nothing in this class changes it, so sends always go public and
	 * every incoming public message triggers a list refresh.
	 */
	private long mUserID = -1000;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
						 Bundle savedInstanceState) {
		// The inflated view is cached, so widgets, adapters and the chat callback are set up once
		// per fragment instance even when onCreateView runs again.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.d_liaotian_fragment, null);
			mSendmsgButton = (Button) rootView.findViewById(R.id.chat_sendmsg);
			this.mExpressionButton = (Button) rootView
					.findViewById(R.id.chat_expression);
			this.mGridView = (GridView) rootView
					.findViewById(R.id.chat_grid_view);

			this.mChatEditText = (ChatEditText) rootView
					.findViewById(R.id.chat_edittext);
			this.mContextListView = (ListView) rootView
					.findViewById(R.id.chat_context_listview);
			this.mOnChatAdapter = new OnChatAdapter(getActivity());

			this.mGridViewAvatarAdapter = new GridViewAvatarAdapter(
					mGridView.getContext(), this);
			mGridView.setAdapter(mGridViewAvatarAdapter);
			mContextListView.setAdapter(mOnChatAdapter);
			// The no-argument constructor leaves myRtSdk null, so the SDK held statically by
			// DazhongActivity is used instead.
			if (myRtSdk == null) {
				myRtSdk = DazhongActivity.myRtSdk;
			}
			myRtSdk.setChatCallback(this);
		}
		// A View can have only one parent, so the cached root is detached from its old container
		// before being returned, or adding it again would throw.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}
   /**
    * Stays 0 until setMyid is called, and onChatWithPublic compares sender ids against it.
    */
   long myid;
	public void setMyid(long myid){
		this.myid = myid;
	}

	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		spUtil = SharedPreferencesUtil.getInstance(getActivity());
		initData();
		// Compares each new layout bottom with the old one against keyHeight. A growth larger than
		// the threshold is read as the keyboard closing, and the list then jumps to a fixed
		// position.
		rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

			@Override
			public void onLayoutChange(View v, int left, int top, int right,
									   int bottom, int oldLeft, int oldTop, int oldRight,
									   int oldBottom) {

				// 当前空间高度小于原来的，表示键盘弹起
				if (oldBottom != 0 && bottom != 0
						&& (oldBottom - bottom > keyHeight)) {

					// 当前空间高度大于原来的，表示键盘收起
				} else if (oldBottom != 0 && bottom != 0
						&& (bottom - oldBottom > keyHeight)) {
					mContextListView.setSelection(130);
				}
			}

		});
		this.imm = (InputMethodManager) getActivity().getSystemService(
				getActivity().INPUT_METHOD_SERVICE);
		this.mSendmsgButton.setOnClickListener(this);
		this.mExpressionButton.setOnClickListener(this);
		setMChatEditText();
	}

InputMethodManager imm;
	@Override
	public void onChatEnable(boolean arg0) {
		// Recorded so onClick can refuse to send while chat is disabled.
		enable = arg0;
	}
SharedPreferencesUtil spUtil;
	@Override
	public void onChatWithPublic(UserInfo arg0, String arg1, String arg2) {
		PublicChatMessage publicChatMessage = new PublicChatMessage();
		publicChatMessage.setText(arg1);
		publicChatMessage.setRich(arg2);
		publicChatMessage.setSendUserName(arg0.getName());
		Calendar now = Calendar.getInstance();
		publicChatMessage.setTime(now.getTimeInMillis());
		String name = arg0.getName();
		long userId = arg0.getId();
// For a name of length 5 such as "abcde", substring(2, 4) gives "cd", the two characters before
// the last; names shorter than 3 give "".
int length = name.length();
		// 名字末尾的身份标记
		String apped = length >= 3 ? name.substring(length -3, length-1) : "";
		String role = spUtil.getType();
		// Own messages are always kept and relabelled as "我", whatever the stored type.
		if (myid==userId){
			MyLogger.i("nanleiting", "我自己="+arg0.getName());
			publicChatMessage.setSendUserName("我");
			PublicChatManager.getIns().addMsg(publicChatMessage);
		}else{
// When the stored type is "2", messages from senders whose name marker equals the fixed literal
// are dropped; every other message is added.
if("2".equals(role)){
	if ("大众".equals(apped)){

	}else{
		PublicChatManager.getIns().addMsg(publicChatMessage);
	}
}else {
	PublicChatManager.getIns().addMsg(publicChatMessage);
}

		}

		// The refresh is posted through mHandler rather than done here, so the adapter and list
		// are touched on the handler's thread.
		if (mUserID == -1000) {
			mHandler.sendEmptyMessage(0);
		}
	}

	@Override
	public void onUserChengge(RtSdk arg0) {

	}

	@Override
	public void selectAvatar(String arg0, Drawable arg1) {
		this.mChatEditText.insertAvatar(arg0, 0);
	}

	/**
	 * Created without a Looper, so it binds to the thread that builds the fragment. Every message,
	 * whatever its what value, reloads the adapter for mUserID and scrolls.
	 */
	public Handler mHandler = new Handler() {

		public void handleMessage(Message message) {
			mOnChatAdapter.init(mUserID);
			mContextListView.setSelection(mContextListView.getBottom());
		}

	};
	boolean enable = true;
	private int screenHeight = 0;// 屏幕高度
	private int keyHeight = 0;// 软件盘弹起后所占高度阀值
	private View rootView;
	private RtSdk myRtSdk;

	@Override
	public void onChatJoinConfirm(boolean arg0) {

	}

	@Override
	public void onChatToPersion(long arg0, String arg1, String arg2) {

	}

	@Override
	public void onChatWithPersion(UserInfo arg0, String arg1, String arg2) {
	}

	@Override
	public void onTaskRet(boolean arg0, int arg1, String arg2) {
		// Called with the result of a send. The list is refreshed whether or not the send
		// succeeded.
		mHandler.sendEmptyMessage(0);

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.chat_sendmsg) {
			String text = this.mChatEditText.getChatText();
			String rich = this.mChatEditText.getRichText();
			// A message is rejected only when both the rich and the plain text are blank after
			// trimming.
			if (TextUtils.isEmpty(rich.trim())
					&& TextUtils.isEmpty(text.trim())) {
				BaseToast.show2(getActivity(), "请输入消息");
				return;
			}
			if(!enable)
			{
				BaseToast.show2(getActivity(), "你被禁言");
				return;
			}
			// Only after both checks pass is the text sent, and the input cleared and the keyboard
			// hidden.
			if (mUserID == -1000) {
				myRtSdk.chatWithPublic(text, rich, this);
			} else {
				myRtSdk.chatWithPersion(text, rich, mUserID, this);
			}
			mChatEditText.setText("");
			imm.hideSoftInputFromWindow(mChatEditText.getWindowToken(), 0);
		} else if (v.getId() == R.id.chat_expression) {
			// Toggles the emoji grid. Opening it hides the keyboard and switches the button to its
			// enabled background, while closing it restores the normal background.
			if (this.mGridView.getVisibility() == View.GONE) {
				this.mGridView.setVisibility(View.VISIBLE);
				this.mExpressionButton
						.setBackgroundResource(R.drawable.chat_ting_biaoqing_btn_enable);
				imm.hideSoftInputFromWindow(mChatEditText.getWindowToken(), 0);
			} else if (this.mGridView.getVisibility() == View.VISIBLE) {
				this.mGridView.setVisibility(View.GONE);
				this.mExpressionButton
						.setBackgroundResource(R.drawable.chat_ting_biaoqing_btn_normal);

			}
			if (this.mGridViewAvatarAdapter == null) {
				this.mGridViewAvatarAdapter = new GridViewAvatarAdapter(
						mGridView.getContext(), this);
				mGridView.setAdapter(mGridViewAvatarAdapter);
			} else {
				this.mGridViewAvatarAdapter.notifyDataSetChanged();
			}
		}
	}

	private void setMChatEditText() {
		this.mChatEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});
		this.mChatEditText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the input closes the emoji grid so it does not sit alongside the
				// keyboard.
				mGridView.setVisibility(View.GONE);
				mExpressionButton
						.setBackgroundResource(R.drawable.chat_ting_biaoqing_btn_normal);
			}
		});
	}

	/**
	 * The keyboard threshold is a third of the display height; for a 1920-pixel screen, keyHeight
	 * is 640, so the bottom must move by more than 640 pixels to count.
	 */
	private void initData() {
		// 获取屏幕高度
		screenHeight = this.getActivity().getWindowManager()
				.getDefaultDisplay().getHeight();
		// 阀值设置为屏幕高度的1/3
		keyHeight = screenHeight / 3;
	}

}
