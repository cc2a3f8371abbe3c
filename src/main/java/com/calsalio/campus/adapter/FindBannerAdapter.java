/*
 * Builds the pages of a looping photo banner from FindBannerBean items. getView folds the position
 * it is given into the data range by taking it modulo getRealCount. It reuses a passed-in view
 * when there is one and loads the photo with Glide. A tap on the photo goes to the registered
 * OnClickRecommendItemListener with the real index, the page view and its bean.
 */
package com.calsalio.campus.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calsalio.campus.R;
import com.calsalio.campus.bean.FindBannerBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现--滚动Banner适配器
 */
public class FindBannerAdapter extends LoopCachedPagerAdapter {

    private Context mContext = null;
    private List<FindBannerBean> mData = null;
    private OnClickRecommendItemListener l = null;
    private Typeface typeface;

    public FindBannerAdapter ( Context context, List<FindBannerBean> data) {
        this.mContext = context;
        this.mData = data;
        
        typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/DINCOND-BOLD.OTF");
    }

    @Override
    protected View getView(final View convertView, final int position) {
        // Positions may run past the data size: with 3 banners, position 7 maps to index 1.
        final int pos = position % getRealCount();
        View view = convertView;

        // A passed-in convertView is reused; only a missing one is inflated.
        if (null == view) {
            view = View.inflate(mContext, R.layout.item_recommend_photo, null);
        }

        final ImageView photo = (ImageView) view.findViewById(R.id.iv_photo);
        final FindBannerBean item = mData.get(pos);
        final View container = view;

        Glide.with(mContext).load(item.getUrl()).centerCrop().placeholder(R.drawable.banner).error(R.drawable.banner).into(photo);
        photo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != l) {
                    l.onClickRecommendItem(container, pos, item);
                }
            }
        });
        return view;
    }

    @Override
    protected boolean onDestroyItem(View container, int position) {
        return true;
    }

    public void setOnClickRecommendItemListener(OnClickRecommendItemListener l) {
        this.l = l;
    }

    public static interface OnClickRecommendItemListener {
        public void onClickRecommendItem(View container, int position, FindBannerBean bean);
    }

    public void setData(List<FindBannerBean> mData) {
        if (null == this.mData) {
            this.mData = new ArrayList<FindBannerBean>();
        }

        // Copying first matters when the caller passes the adapter's own list. Clearing mData
        // would otherwise empty the source before addAll.
        List<FindBannerBean> items = new ArrayList<FindBannerBean>(mData);
        this.mData.clear();
        this.mData.addAll(items);
        this.notifyDataSetChanged();
    }

    @Override
    public int getRealCount() {
        // Null data counts as zero banners.
        return null == mData ? 0 : mData.size();
    }
}
