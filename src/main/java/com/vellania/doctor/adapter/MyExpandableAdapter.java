/*
 * Expandable list adapter over a list of contact groups, each group holding a list of contacts.
 * Group rows show the group name. Child rows show a contact's name, head image and unread-message
 * count, and a tap on the letter view opens a chat with that contact through
 * CommonIntent.sendMessage. Counts and items are read from the held list, with positions doubling
 * as ids. Both row methods inflate only when convertView is null and otherwise rebind the recycled
 * view.
 */
package com.vellania.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.vellania.doctor.R;
import com.vellania.doctor.activity.personalcenter.entity.Group;
import com.vellania.doctor.activity.personalcenter.entity.MyContact;
import com.vellania.doctor.utils.BaseToast;
import com.vellania.doctor.utils.CommonIntent;
import com.vellania.doctor.utils.MySetImageUtils;
import com.vellania.doctor.view.CircleImageView;

import java.util.List;

public class MyExpandableAdapter extends BaseExpandableListAdapter {

	private List<Group> groupList;
	private Context context;
	public MyExpandableAdapter (List<Group> groupList, Context context) {
		this.groupList = groupList;
		this.context = context;
	}
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groupList.get(groupPosition).getUserList().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groupList.get(groupPosition).getUserList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.group_item, null);
		}
		TextView tvGroup = (TextView) convertView.findViewById(R.id.tvGroup);
		// The row's tag is its group position with a trailing marker, e.g. group 2 gives "2#", a
		// format distinct from the child tags.
		convertView.setTag(groupPosition+"#");
		tvGroup.setText(groupList.get(groupPosition).getGroupName());
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.user_item, null);
		}
		TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
		TextView tvLetter = (TextView) convertView.findViewById(R.id.tv_letter);
		TextView tvUnreadCount = (TextView) convertView.findViewById(R.id.unreadmessageCount);
		CircleImageView ivHead = (CircleImageView) convertView.findViewById(R.id.ivhead);
		// Child rows are tagged as group and child position joined by an asterisk, e.g. group 1,
		// child 3 gives "1*3".
		convertView.setTag(groupPosition+"*"+childPosition);
		final MyContact user = groupList.get(groupPosition).getUserList().get(childPosition);
		tvName.setText(user.getUsername());
		MySetImageUtils.setHead(context, ivHead, user.getImageUrl());
		int unReadMessage  = user.getUnReadMessage();
		// Both branches set visibility, so a recycled row never keeps a stale badge: a positive
		// count is shown as text, while zero or less hides the badge with INVISIBLE, so it keeps
		// its layout space.
		if (unReadMessage > 0) {
			tvUnreadCount.setText(""+unReadMessage);
			tvUnreadCount.setVisibility(View.VISIBLE);
		} else {
			tvUnreadCount.setVisibility(View.INVISIBLE);
		}

		//跳入聊天界面
		tvLetter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if("".equals(user)||user==null){
					BaseToast.show2(context, "该用户不存在");
					return;
				}
				// A contact with an empty or null user id gets the same not-found toast instead of
				// a chat.
				if("".equals(user.getUserid()) || user.getUserid()==null){
					BaseToast.show2(context, "该用户不存在");
					return;

				}
				CommonIntent.sendMessage(context,user.getUserid(),user.getUsername(),user.getImageUrl());
			}
		});
		return convertView;
	}

}
