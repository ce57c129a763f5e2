/*
 * Base list adapter that binds each item of a list of T to a row built from one layout and leaves
 * the per-row binding to subclasses. getView obtains a ViewHolder, either a fresh one inflated
 * from mItemLayoutId or the one stored on a recycled row. It then calls convert with that holder,
 * the item and its position, and returns the holder's root view. The click callback is handed to
 * each new holder so its setOnClick listeners can report back.
 */
package com.vellania.doctor.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 功能描述：Adapter适配器基类
 */
public abstract class CommonAdapter<T> extends BaseAdapter
{
    protected Context mContext;
    /**
     * The list is held by reference, not copied, so getCount and getItem read it as it is now;
     * item ids are simply positions.
     */
    protected List<T> mDatas;
    protected final int mItemLayoutId;
    ViewHolder.ViewHolderCallBack callback;
    public CommonAdapter(@NonNull Context context, List<T> mDatas, int itemLayoutId, ViewHolder.ViewHolderCallBack callback){
        this.mContext = context;
        this.mDatas = mDatas;
        this.mItemLayoutId = itemLayoutId;
        this.callback = callback;
    }

    @Override
    public int getCount()
    {
        return mDatas.size();
    }

    @Override
    public T getItem(int position)
    {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final ViewHolder viewHolder = getViewHolder(position, convertView, parent, callback);
        convert(viewHolder, getItem(position),position);
        return viewHolder.getConvertView();
    }

    /**
     * 在继承该适配器的Adapter中重写该方法，在该方法中，调用方法<br/>
     * 例项：<br/>
     * viewHolder.setText(R.id.id_tv_title,bean.getTitle());<br/>
     * viewHolder.setImageResource(R.id.id_iv_picture,R.id.resourceId);<br/>
     */
    public abstract void convert(ViewHolder viewHolder, T item,int position);

    private ViewHolder getViewHolder(int position, View convertView,
                                     ViewGroup parent, ViewHolder.ViewHolderCallBack callback)
    {
        return ViewHolder.get(mContext, convertView, parent, mItemLayoutId,
                position,callback);
    }
}
