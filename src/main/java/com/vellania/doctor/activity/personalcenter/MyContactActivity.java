/*
 * Shows the signed-in user's contacts in an expandable list grouped by category. onCreate wires
 * the list to an adapter that shares the groupList instance, then fetches contacts with the stored
 * user id and type; the response is regrouped into groupList and every group is expanded. Tapping
 * a contact opens the expert detail screen for a result, passing its group and child positions. A
 * "False" result removes that contact locally, drops a group left empty and shows the empty notice
 * when nothing remains.
 */
package com.vellania.doctor.activity.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.vellania.doctor.BaseActivity;
import com.vellania.doctor.R;
import com.vellania.doctor.activity.answer.ExpertDetailActivity;
import com.vellania.doctor.activity.personalcenter.entity.Group;
import com.vellania.doctor.activity.personalcenter.entity.MyContact;
import com.vellania.doctor.adapter.MyExpandableAdapter;
import com.vellania.doctor.model.MyContacts;
import com.vellania.doctor.utils.ActivityControlUtils;
import com.vellania.doctor.utils.SharedPreferencesUtil;
import com.vellania.doctor.utils.httputils.CommentHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的联系人：按分组列出，点击打开专家详情，点"发消息"进入会话
 */
public class MyContactActivity extends BaseActivity {
	private ExpandableListView elvContact;
	private TextView tvNoContact;
	/**
	 * The same list object is handed to the adapter, so changes here appear after
	 * notifyDataSetChanged; it must be changed in place, not reassigned.
	 */
	private List<Group> groupList = new ArrayList<Group>();
	private MyExpandableAdapter adapter;
	SharedPreferencesUtil spUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_contact);
		ActivityControlUtils.getInstance().addActivity(this);
		spUtil = SharedPreferencesUtil.getInstance(this);
		elvContact = (ExpandableListView) findViewById(R.id.elvContact);
		tvNoContact = (TextView) findViewById(R.id.tvNoContact);
		adapter = new MyExpandableAdapter(groupList, this);
		elvContact.setAdapter(adapter);
		elvContact.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
					long id) {
				// Positions index straight into groupList, which matches the adapter's rows
				// because both use the same list.
				MyContact user = groupList.get(groupPosition).getUserList().get(childPosition);
				Intent intent = new Intent(MyContactActivity.this, ExpertDetailActivity.class);
				intent.putExtra("expertId", user.getUserid());
				intent.putExtra("from", "mycontact");
				// The positions travel to the detail screen and come back in its result so
				// onActivityResult can find the entry to remove.
				intent.putExtra("groupPosition", groupPosition);
				intent.putExtra("childPosition", childPosition);
				startActivityForResult(intent, 1);
				return true;
			}
		});
		getDataFromInternet();
	}

	/** 取联系人，按 category 分组 */
	private void getDataFromInternet() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", "myContacts");
		map.put("User_ID", spUtil.getUserId());
		map.put("User_Type", spUtil.getType());
		new CommentHttpUtils<MyContacts>(map, MyContacts.class, this,
				"http://203.0.113.10:8089/doctor/YHPersonCenter/MyAll", "MyAll") {

			@Override
			public void setData(List<MyContacts> list, MyContacts first) {
				// Cleared first so a repeated response replaces the groups rather than appending
				// duplicates.
				groupList.clear();
				// The map only finds an existing group by category; groupList keeps
				// first-appearance order, e.g. categories A, B, A yield group A with two contacts,
				// then group B with one.
				Map<String, Group> groups = new HashMap<String, Group>();
				for (MyContacts c : list) {
					Group group = groups.get(c.getCategory());
					if (group == null) {
						group = new Group(c.getCategory(), new ArrayList<MyContact>());
						groups.put(c.getCategory(), group);
						groupList.add(group);
					}
					group.getUserList().add(new MyContact(c.getUserid(), c.getUsername(), c.getImageUrl()));
				}
				adapter.notifyDataSetChanged();
				// Expanding every group shows all contacts without tapping the headers.
				for (int i = 0; i < groupList.size(); i++) {
					elvContact.expandGroup(i);
				}
				tvNoContact.setVisibility(View.GONE);
			}

			@Override
			public void setData2(List<MyContacts> list, String page, String count) {
			}

			@Override
			public void setNullData() {
				// Called when the request yields nothing; any groups already shown stay in place
				// and the empty notice appears.
				tvNoContact.setVisibility(View.VISIBLE);
			}
		}.getData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results from the detail screen (request code 1) that came back OK with data are
		// handled.
		if (requestCode != 1 || resultCode != RESULT_OK || data == null) {
			return;
		}
		// 在专家详情中取消了关注：从联系人中去掉
		if ("False".equals(data.getStringExtra("result"))) {
			int groupPosition = data.getIntExtra("groupPosition", -1);
			int childPosition = data.getIntExtra("childPosition", -1);
			// The child is removed before its group is checked; removing an emptied group shifts
			// later groups up by one index.
			List<MyContact> users = groupList.get(groupPosition).getUserList();
			users.remove(childPosition);
			if (users.isEmpty()) {
				groupList.remove(groupPosition);
			}
			adapter.notifyDataSetChanged();
			if (groupList.isEmpty()) {
				tvNoContact.setVisibility(View.VISIBLE);
			}
		}
	}
}
