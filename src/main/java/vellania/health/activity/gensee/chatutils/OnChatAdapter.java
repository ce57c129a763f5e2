/*
 * Chat list adapter whose rows are built in code: a grey line with the sender and time above the
 * message text in black. Rows are recycled through a ViewHolder kept in the view's tag. init
 * clears the list and refills it from a PublicChatManager snapshot only for the public-chat id;
 * any other id leaves the list empty. The adapter keeps its own list, so messages added later
 * appear only after init is called again.
 */
package vellania.health.activity.gensee.chatutils;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 直播聊天列表: 每条显示 发送人 时间 和内容
 */
public class OnChatAdapter extends BaseAdapter {

	/** 公聊的对象id */
	private static final long PUBLIC_CHAT = -1000;

	private Context mContext;
	private List<PublicChatMessage> mList = new ArrayList<PublicChatMessage>();
	private SimpleDateFormat mFormat = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);

	public OnChatAdapter(Context context) {
		mContext = context;
	}

	/**
	 * 重新载入聊天对象的消息, -1000为公聊
	 */
	public void init(long userId) {
		mList.clear();
		if (userId == PUBLIC_CHAT) {
			// getMsgList hands back a copy, so new messages reaching the manager do not change
			// this list until the next init.
			mList.addAll(PublicChatManager.getIns().getMsgList());
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LinearLayout layout = new LinearLayout(mContext);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setPadding(20, 10, 20, 10);
			holder = new ViewHolder();
			holder.tvName = new TextView(mContext);
			holder.tvName.setTextColor(Color.GRAY);
			holder.tvContent = new TextView(mContext);
			holder.tvContent.setTextColor(Color.BLACK);
			layout.addView(holder.tvName);
			layout.addView(holder.tvContent);
			// The holder is stored in the tag so a recycled row reuses its two TextViews instead
			// of rebuilding the layout.
			layout.setTag(holder);
			convertView = layout;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PublicChatMessage msg = mList.get(position);
		// getTime is read as epoch milliseconds and shown as a 24-hour HH:mm:ss clock, such as
		// 14:05:09.
		holder.tvName.setText(msg.getSendUserName() + "  " + mFormat.format(new Date(msg.getTime())));
		holder.tvContent.setText(msg.getText());
		return convertView;
	}

	private static class ViewHolder {
		TextView tvName;
		TextView tvContent;
	}
}
