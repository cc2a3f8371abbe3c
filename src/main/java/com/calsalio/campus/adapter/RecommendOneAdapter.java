/*
 * Backs a pager with exactly one page, which shows the cover of a single AdvertiseItem and passes
 * image taps to an optional listener. setData swaps the item and calls notifyDataSetChanged.
 */
package com.calsalio.campus.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calsalio.campus.R;
import com.calsalio.campus.bean.AdvertiseItem;

public class RecommendOneAdapter extends CachedPagerAdapter {

    private Context mContext = null;
    private AdvertiseItem mData = null;
    private OnClickRecommendItemListener listener = null;

    public RecommendOneAdapter(Context context, AdvertiseItem data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    protected View getView(View convertView, int position) {

        // convertView is ignored and a new page is inflated on each call, so a fresh page always
        // shows the item set through setData.
        convertView = View.inflate(mContext, R.layout.item_recommend_photo,
                null);

        ImageView imgIcon = convertView
                .findViewById(R.id.iv_photo);
        final AdvertiseItem item = mData;
        Glide.with(mContext).load(item.cover).centerCrop().placeholder(R.mipmap.pic_moren).error(R.mipmap.pic_moren).into(imgIcon);
        final int pos = position;
        final View itemView = convertView;
        imgIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so a listener set after the page was built
                // still receives the click.
                if (listener != null) listener.onClickRecommendItem(itemView, pos, item);
            }
        });

        return convertView;
    }

    public void setOnClickRecommendItemListener(OnClickRecommendItemListener listener) {
        this.listener = listener;
    }

    public void setData(AdvertiseItem data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Views are compared by identity, so the object the adapter keeps for the page must be the
        // page view itself.
        return view == object;
    }


    @Override
    protected boolean onDestroyItem(View container, int position) {
        return true;
    }

    public interface OnClickRecommendItemListener {
        void onClickRecommendItem(View v, int postion, AdvertiseItem item);
    }
}
