/*
 * Adapter for a grid of eighteen fixed bracketed emoticon labels, each shown as centred text.
 * Tapping a cell passes its label to the SelectAvatarInterface given at construction. The drawable
 * argument is always null from this adapter.
 */
package vellania.health.activity.gensee.chatutils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 聊天表情格子: 点击把表情交给输入框
 * 表情为直播SDK的表情名; 替身SDK没有表情图片, 所以以文字显示, Drawable 为 null
 */
public class GridViewAvatarAdapter extends BaseAdapter {

	private static final String[] BROWS = { "【你好】", "【再见】", "【高兴】", "【伤心】",
			"【愤怒】", "【无聊】", "【流汗】", "【疑问】", "【鄙视】", "【反对】", "【赞同】",
			"【鼓掌】", "【太快了】", "【太慢了】", "【值得思考】", "【凋谢】", "【鲜花】", "【礼物】" };

	private Context mContext;
	private SelectAvatarInterface selectAvatarInterface;

	public interface SelectAvatarInterface {
		/**
		 * Receives the tapped label; drawable is null for every call this adapter makes.
		 */
		void selectAvatar(String avatar, Drawable drawable);
	}

	public GridViewAvatarAdapter(Context context, SelectAvatarInterface selectAvatarInterface) {
		mContext = context;
		this.selectAvatarInterface = selectAvatarInterface;
	}

	@Override
	public int getCount() {
		return BROWS.length;
	}

	@Override
	public Object getItem(int position) {
		return BROWS[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled cells are reused as they are; only newly created cells get their gravity and
		// padding set.
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(mContext);
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(5, 10, 5, 10);
		}
		tv.setText(BROWS[position]);
		// A fresh listener is set on every bind. A recycled cell therefore reports its current
		// position, not the one it was first built for.
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectAvatarInterface.selectAvatar(BROWS[position], null);
			}
		});
		return tv;
	}
}
