/*
 * Row holder for list adapters that owns one inflated row view, stores itself as that view's tag
 * so a recycled row yields the same holder, and caches child views by id. get either builds a
 * holder or pulls it from a recycled view's tag and updates its position. The chainable set
 * methods look up a child through getView and bind text, tags, images or click listeners. Several
 * image setters read a URL or code from the child's tag, so that tag must be set first. Clicks are
 * forwarded to the ViewHolderCallBack given at creation.
 */
package com.vellania.doctor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellania.doctor.R;
import com.vellania.doctor.utils.MySetImageUtils;
import com.vellania.doctor.utils.SetVideoBitMap;
import com.vellania.doctor.utils.StringTools;
import com.vellania.doctor.utils.bitmaputils.PicassoUtils;
import com.vellania.doctor.view.CircleImageView;

/**
 * 功能描述：通用的ViewHolder
 */
public class ViewHolder {
    /**
     * Cache of child views keyed by view id, filled on first lookup so later binds can skip
     * findViewById.
     */
    private final SparseArray<View> mViews;
    private View mConvertView;
    /**
     * Latest position bound to this row; get overwrites it when the row is recycled.
     */
    private int mPosition;
    public ViewHolderCallBack callback;
    private ViewHolder(Context context, ViewGroup parent, int layoutId,
                       int position, ViewHolderCallBack callBack) {
        this.callback = callBack;
        this.mPosition = position;
        this.mViews = new SparseArray<View>();
        // Inflated with the parent's layout params but not attached; the adapter view adds the
        // returned row itself.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent,
                false);
        // 设置TAG
        mConvertView.setTag(this);
    }

    /**
     * 拿到ViewHolder对象
     *
     * @param context
     * @param convertView
     * @param parent
     * @param layoutId
     * @param position
     * @return
     */
    public static ViewHolder get(Context context, View convertView,
                                 ViewGroup parent, int layoutId, int position, ViewHolderCallBack callBack) {
        // A non-null convertView must be a row built by this class, because its tag is cast back
        // to ViewHolder; the recycled holder keeps the callback it was created with.
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId, position, callBack);
        } else {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.mPosition = position;
            return holder;
        }
    }

    public View getConvertView() {
        return mConvertView;
    }

    /**
     * 通过控件的Id获取对于的控件，如果没有则加入mViews，则从convertView中获取
     *
     * @param viewId
     * @return
     */
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        // On a cache miss the row is searched with findViewById and a found view is cached for
        // later lookups; the cast to T is unchecked, so a wrong type fails with ClassCastException
        // at the caller.
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    /** 设置TextView的值
     * @param viewId
     * @param text
     * @return
     */
    public ViewHolder setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    /**
     * 设置名字 若过长截取字符串
     *
     * @param viewId
     * @param text
     * @return
     */
    public ViewHolder setNameText(int viewId, String text) {
        TextView view = getView(viewId);
        // Names longer than five characters are cut to the first five plus an ellipsis, e.g.
        // "ABCDEFG" shows "ABCDE..."; shorter, empty or null text is set unchanged.
        if (text != null && !"".equals(text) && text.length() > 5) {
            text = text.substring(0, 5) + "...";
        }
        view.setText(text);
        return this;
    }

    /**
     * 设置数量，超过三位显示999+
     *
     * @param viewId
     * @param text
     * @return
     */
    public ViewHolder setCountText(int viewId, String text) {
        TextView view = getView(viewId);
        // Only integer strings are shown. Any of four or more characters becomes "999+", e.g.
        // "1200" shows "999+" while "87" stays "87", and anything StringTools.isInteger rejects
        // shows "0".
        if (StringTools.isInteger(text)) {
            if (text != null && !"".equals(text) && text.length() > 3) {
                text = "999+";
            }
            view.setText(text);
        } else {
            view.setText("0");
        }
        return this;
    }

    /**
     * 设置表情内容
     *
     * @param viewId
     * @param text
     * @return
     */
    public ViewHolder setTextContentEmoji(int viewId, String text, final Context context) {
        TextView view = getView(viewId);
        Html.ImageGetter imageGetter = new Html.ImageGetter() {

            @Override
            public Drawable getDrawable(String source) {
                Drawable drawable = null;
                try {
                    // Image sources are mapped to local drawables: the part after "/mr/" up to
                    // ".gi" is appended to "phizid", e.g. ".../mr/12.gif" looks up drawable
                    // phizid12 in the app package.
                    String[] StringId = source.split("/mr/");
                    String StringIdBack = StringId[1].split(".gi")[0];
                    int i = context.getResources().getIdentifier("phizid" + StringIdBack, "drawable",
                            "com.vellania.doctor");
                    drawable = context.getResources()
                            .getDrawable(i);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (drawable != null) {
                    // Bounds add 20 pixels to the intrinsic width and height, enlarging each
                    // emoji.
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth() + 20, drawable.getIntrinsicHeight() + 20);
                }
                return drawable;
            }
        };
        view.setText(Html.fromHtml(text, imageGetter, null));
        return this;
    }

    /**
     * 对view设置tag值
     *
     * @param viewId
     * @param value
     * @return
     */
    public ViewHolder setTag(int viewId, String value) {
        View view = getView(viewId);
        // Null and empty values both store an empty string, so this view's tag is non-null
        // afterwards.
        if ("".equals(value) || value == null) {
            view.setTag("");
        } else {
            view.setTag(value);
        }
        return this;
    }

    /**
     * 对view设置tag值
     *
     * @param viewId    要设置值的控件id
     * @param valueView 控件id
     * @return
     */
    public ViewHolder setTagView(int viewId, int valueView) {
        View view = getView(viewId);
        View view2 = getView(valueView);
        // Stores the second child view itself as the first one's tag; a missing second view stores
        // an empty string.
        if ("".equals(view2) || view2 == null) {
            view.setTag("");
        } else {
            view.setTag(view2);
        }

        return this;
    }

    /**
     * 获取view的tag值
     *
     * @param viewId
     * @return
     */
    public String getTag(int viewId) {
        View view = getView(viewId);
        // The tag must have been set, since toString is called on it directly.
        return view.getTag().toString();
    }

    /**
     * 设置是否可见
     *
     * @param viewId
     * @param visible
     * @return
     */
    public ViewHolder setVisibility(int viewId, int visible) {
        View view = getView(viewId);
        view.setVisibility(visible);
        return this;
    }

    /**
     * 设置资源Id
     *
     * @param viewId
     * @param drawableId
     * @return
     */
    public ViewHolder setImageResource(int viewId, int drawableId) {
        ImageView imageView = getView(viewId);
        imageView.setImageResource(drawableId);
        return this;
    }

    /**
     * 根据tag值设置等级图片
     *
     * @return
     */
    public ViewHolder setlocalImageResource(int viewId) {
        ImageView imageView = getView(viewId);
        String tag = imageView.getTag().toString();
        // The tag must already be set, as toString is called on it. The check drawable is the
        // default for any tag other than "1", "2" or "3", which pick grade1 to grade3.
        imageView.setImageResource(R.drawable.account_item_check);
        if (tag == null || "".equals(tag)) {
            return this;
        }
        if ("1".equals(tag)) {
            imageView.setImageResource(R.drawable.grade1);
        } else if ("2".equals(tag)) {
            imageView.setImageResource(R.drawable.grade2);
        } else if ("3".equals(tag)) {
            imageView.setImageResource(R.drawable.grade3);
        }
        return this;
    }

    /**
     * 设置office类型所显示的图标
     *
     * @return
     */
    public ViewHolder setlocalOfficeImageResource(int viewId) {
        ImageView imageView = getView(viewId);
        String tag = imageView.getTag().toString();
        // office_wrong is the fallback; only the exact strings ".ppt", ".doc" and ".pdf" get their
        // own icon, so e.g. ".docx" or ".PDF" keeps the fallback.
        imageView.setImageResource(R.drawable.office_wrong);
        if (tag == null || "".equals(tag)) {
            return this;
        }
        if (".ppt".equals(tag)) {
            imageView.setImageResource(R.drawable.office_ppt);
        } else if (".doc".equals(tag)) {
            imageView.setImageResource(R.drawable.office_doc);
        } else if (".pdf".equals(tag)) {
            imageView.setImageResource(R.drawable.office_pdf);
        }
        return this;
    }

    /**
     * 设置关注和点赞状态
     *
     * @return
     */
    public ViewHolder setPraiseImageResource(int viewId) {
        ImageView imageView = getView(viewId);
        String tag = imageView.getTag().toString();
        // Tag "1" shows the pressed icon; "0", empty or any other value shows the normal one.
        imageView.setImageResource(R.drawable.attention_normal);
        if (tag == null || "".equals(tag)) {
            return this;
        }
        if ("0".equals(tag)) {
            imageView.setImageResource(R.drawable.attention_normal);
        } else if ("1".equals(tag)) {
            imageView.setImageResource(R.drawable.attention_press);
        }

        return this;
    }

    /**
     * 设置图片Bitmap
     *
     * @param viewId
     * @param bm
     * @return
     */
    public ViewHolder setImageBitmap(int viewId, Bitmap bm) {
        ImageView imageView = getView(viewId);
        imageView.setImageBitmap(bm);
        return this;
    }

    /**
     * 设置背景
     *
     * @param viewId
     * @param drawable
     * @return
     */
    public ViewHolder setBackGround(int viewId, Drawable drawable) {
        View view = getView(viewId);
        view.setBackground(drawable);
        return this;
    }

    /**
     * 根据tag中的地址加载图片
     *
     * @param viewId
     * @return
     */
    public ViewHolder setImageByUrl(int viewId, Context mContext, int errorId, int defaultId, int sampleSize) {
        ImageView imageView = getView(viewId);
        String url = imageView.getTag().toString();
        MySetImageUtils.setimages(mContext, (ImageView) getView(viewId), url, errorId, defaultId, sampleSize);
        return this;
    }

    /**
     * 根据tag中的地址按尺寸资源加载图片
     *
     * @param viewId
     * @return
     */
    public ViewHolder setImageByUrlResourcesId(int viewId, Context mContext, int defaultId, int width, int height) {
        ImageView imageView = getView(viewId);
        String url = imageView.getTag().toString();
        // width and height are dimension resource ids, converted to pixels and truncated to int
        // before PicassoUtils loads the tag URL at that size.
        int defaultWidth = Double.valueOf(mContext.getResources().getDimension(width)).intValue();
        int defaultHeight = Double.valueOf(mContext.getResources().getDimension(height)).intValue();
        PicassoUtils.newInstance(mContext, defaultId, R.drawable.loaderror).loadImage(url, defaultWidth, defaultHeight, (ImageView) getView(viewId));
        return this;
    }

    /**
     * 加载头像
     *
     * @param viewId
     * @return
     */
    public ViewHolder setHeadIv(int viewId, Context mContext, int errorId) {
        ImageView imageView = getView(viewId);
        String url = imageView.getTag().toString();
        MySetImageUtils.setHead(mContext, (ImageView) getView(viewId), url);
        return this;
    }

    /**
     * 加载圆形头像
     *
     * @param viewId
     * @return
     */
    public ViewHolder setheadImageByUrl(int viewId, Context mContext) {
        CircleImageView imageView = getView(viewId);
        String url = imageView.getTag().toString();
        MySetImageUtils.setCircleHead(mContext, imageView, url);
        return this;
    }

    /**
     * 设置视频图片
     *
     * @param viewId
     * @param mContext
     * @return
     */
    public ViewHolder setVideoImageByUrls(int viewId, Context mContext) {
        SetVideoBitMap videoBitMap = new SetVideoBitMap((ImageView) getView(viewId), mContext);
        videoBitMap.setBitMap();
        return this;
    }

    /**
     * 设置视频图片
     *
     * @param viewId
     * @param mContext
     * @return
     */
    public ViewHolder setVideoImageByUrl(int viewId, Context mContext) {
        ImageView imageView = getView(viewId);
        // Loading is skipped for a null or empty tag, leaving whatever image the view already
        // shows. Otherwise the tag URL is loaded at 200 by 160 with a video placeholder and an
        // error drawable.
        if (imageView.getTag() != null && !"".equals(imageView.getTag())) {
            PicassoUtils.newInstance(mContext, R.drawable.default_video_player, R.drawable.loaderror).loadImage(imageView.getTag().toString(), 200, 160, imageView);
        }
        return this;
    }

    /**
     * 设置点击事件
     *
     * @param viewId
     * @param position
     * @return
     */
    public ViewHolder setOnClick(final int viewId, final int position) {
        View view = getView(viewId);
        // The listener captures the position argument, not mPosition, so callers must pass the
        // row's current position on every bind; callback must be non-null when the click happens.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callback.click(position, viewId, v);
            }
        });
        return this;
    }

    /**
     * Returns the position from the latest get call, which changes whenever the row is recycled.
     */
    public int getPosition() {
        return mPosition;
    }

    /**
     * Receives row clicks with the row position, the clicked view's id and the view itself.
     */
    public interface ViewHolderCallBack {
        void click(int position, int viewid, View v);
    }
}
