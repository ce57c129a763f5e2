/*
 * Turns a list of MyArticleData into list rows, choosing one of four row layouts for each article
 * from its type and how many image URLs it has. getItemViewType picks the layout code, and getView
 * inflates the matching layout. getView then fills in the title, author, time and read count, and
 * loads images through PicassoUtils at 200 by 160. The list is held by reference, so changes the
 * caller makes to it show up after notifyDataSetChanged.
 */
package com.vellania.doctor.activity.article.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellania.doctor.R;
import com.vellania.doctor.utils.bitmaputils.PicassoUtils;

import java.util.List;

/**
 * 展示文章的适配器
 */
public class MAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Shared with the caller, not copied; the activity appends each new page to this same list.
	 */
	private List<MyArticleData> lists;

	public MAdapter(List<MyArticleData> lists, Context mContext) {
		super();
		this.lists = lists;
		this.context = mContext;
	}

	@Override
	public int getCount() {
		return lists.size();

	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Rows have no stable id of their own, so the position is used.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The code returned here is always 0, 1, 3 or 10, and each value has its own case below.
		int itemViewType = getItemViewType(position);
		MyArticleData dataBean = lists.get(position);
		switch (itemViewType) {

		case 0:
			// A new row is inflated on every call, and the convertView passed in is not reused.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_wu, null);

			TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
			TextView tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			TextView tvCount = (TextView) convertView.findViewById(R.id.tv_count);

			// These views are null-checked, so this layout may leave out any of them without a
			// crash.
			if (tvTitle != null) {
				tvTitle.setText(dataBean.getArticle_Title());
			}

			if (tvName != null) {
				tvName.setText(dataBean.getArticle_Author());
			}
			if (tvTime != null) {
				tvTime.setText(dataBean.getArticle_ReleaseTime());
			}
			if (tvCount != null) {
				setCountText(tvCount, dataBean.getArticle_ReadCount());
			}

			break;

		case 1:
			convertView = LayoutInflater.from(context).inflate(R.layout.item_yi, null);

			TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			TextView tvrenshu = (TextView) convertView.findViewById(R.id.tv_count);
			ImageView ivpic = (ImageView) convertView.findViewById(R.id.ivpic);

			tv_title.setText(dataBean.getArticle_Title());
			tv_name.setText(dataBean.getArticle_Author());
			tv_time.setText(dataBean.getArticle_ReleaseTime());
			setCountText(tvrenshu, dataBean.getArticle_ReadCount());

			// Only one picture is shown, from the first non-empty URL in the order Img1, Img2,
			// Img3. For example, an empty Img1 and a set Img2 shows Img2.
			if (dataBean.getArticle_Img1() != null && !"".equals(dataBean.getArticle_Img1())) {
				ivpic.setTag(dataBean.getArticle_Img1());
			} else if (dataBean.getArticle_Img2() != null && !"".equals(dataBean.getArticle_Img2())) {
				ivpic.setTag(dataBean.getArticle_Img2());
			} else if (dataBean.getArticle_Img3() != null && !"".equals(dataBean.getArticle_Img3())) {
				ivpic.setTag(dataBean.getArticle_Img3());
			}

			// The tag stays null when all three URLs are empty, and then no image load is started.
			if (ivpic.getTag() != null && !"".equals(ivpic.getTag())) {
				PicassoUtils picassoUtils1 = PicassoUtils.newInstance(context, R.drawable.default_answer_main_item,
						R.drawable.loaderror);
				picassoUtils1.loadImage(ivpic.getTag().toString(), 200, 160, ivpic);

			}
			break;

		case 3:
			convertView = LayoutInflater.from(context).inflate(R.layout.item_san, null);

			TextView titlesan = (TextView) convertView.findViewById(R.id.tv_title);
			TextView name = (TextView) convertView.findViewById(R.id.tv_name);
			TextView time = (TextView) convertView.findViewById(R.id.tv_time);
			TextView count = (TextView) convertView.findViewById(R.id.tv_count);
			ImageView ivpic1 = (ImageView) convertView.findViewById(R.id.ivpic);
			ImageView ivpic2 = (ImageView) convertView.findViewById(R.id.ivpic1);
			ImageView ivpic3 = (ImageView) convertView.findViewById(R.id.ivpic2);

			titlesan.setText(dataBean.getArticle_Title());
			name.setText(dataBean.getArticle_Author());
			time.setText(dataBean.getArticle_ReleaseTime());
			setCountText(count, dataBean.getArticle_ReadCount());

			// All three tags are set without checks. This layout is only chosen when all three
			// URLs are non-empty, so each load below runs.
			ivpic1.setTag(dataBean.getArticle_Img1());
			ivpic2.setTag(dataBean.getArticle_Img2());
			ivpic3.setTag(dataBean.getArticle_Img3());

			if (ivpic1.getTag() != null && !"".equals(ivpic1.getTag())) {
				PicassoUtils picassoUtils1 = PicassoUtils.newInstance(context, R.drawable.default_answer_main_item,
						R.drawable.loaderror);
				picassoUtils1.loadImage(ivpic1.getTag().toString(), 200, 160, ivpic1);

			}
			if (ivpic2.getTag() != null && !"".equals(ivpic2.getTag())) {
				PicassoUtils picassoUtils1 = PicassoUtils.newInstance(context, R.drawable.default_answer_main_item,
						R.drawable.loaderror);
				picassoUtils1.loadImage(ivpic2.getTag().toString(), 200, 160, ivpic2);

			}
			if (ivpic3.getTag() != null && !"".equals(ivpic3.getTag())) {
				PicassoUtils picassoUtils1 = PicassoUtils.newInstance(context, R.drawable.default_answer_main_item,
						R.drawable.loaderror);
				picassoUtils1.loadImage(ivpic3.getTag().toString(), 200, 160, ivpic3);
			}
			break;

		case 10:
			// Topic rows show only the title, the time and the first image; author and read count
			// are not set.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_zhuanti, null);
			TextView tv_title1 = (TextView) convertView.findViewById(R.id.tv_title);
			TextView tv_time1 = (TextView) convertView.findViewById(R.id.tv_time);
			ImageView ivpic11 = (ImageView) convertView.findViewById(R.id.ivpic);

			tv_title1.setText(dataBean.getArticle_Title());
			tv_time1.setText(dataBean.getArticle_ReleaseTime());

			ivpic11.setTag(dataBean.getArticle_Img1());

			if (ivpic11.getTag() != null && !"".equals(ivpic11.getTag())) {
				if (ivpic11.getTag().toString() != null && !"".equals(ivpic11.getTag().toString())) {

					PicassoUtils picassoUtils1 = PicassoUtils.newInstance(context, R.drawable.default_answer_main_item,
							R.drawable.loaderror);
					picassoUtils1.loadImage(ivpic11.getTag().toString(), 200, 160, ivpic11);

				}
			}

			break;

		}
		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		int atype = lists.get(position).getAtype();
		String ivpicOne = lists.get(position).getArticle_Img1();
		String ivpicTwo = lists.get(position).getArticle_Img2();
		String ivpicThree = lists.get(position).getArticle_Img3();

		// Atype 1 wins over the image checks, so a topic article with three pictures still gets
		// code 10.
		if (atype == 1) {
			return 10;

		}

		else if (ivpicOne != null && !"".equals(ivpicOne) && ivpicTwo != null && !"".equals(ivpicTwo)
				&& ivpicThree != null && !"".equals(ivpicThree)) {

			// Code 3 needs all three URLs to be non-null and non-empty. Code 1 needs at least one
			// such URL, and code 0 is for none.
			return 3;

		} else if ((ivpicOne != null && !"".equals(ivpicOne)) || (ivpicTwo != null && !"".equals(ivpicTwo))
				|| (ivpicThree != null && !"".equals(ivpicThree))) {

			return 1;
		} else {
			return 0;
		}

	}

	/**
	 * 这个方法设置统计的 --阅读数量
	 */
	public void setCountText(TextView tv, int count) {
		// Counts of 1000 or more are capped in the label: 1000 shows "999+" while 999 shows "999".
		// Smaller values, negatives included, are shown as they are.
		if (count >= 1000) {
			tv.setText("999+");
		} else {
			tv.setText(count + "");
		}
	}
}
