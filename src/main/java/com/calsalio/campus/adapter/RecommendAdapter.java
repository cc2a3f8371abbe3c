/*
 * Supplies the pages of a looping advertisement pager. LoopCachedPagerAdapter asks for views by
 * position, and getView maps that position back into the item list with a modulo of
 * getRealCount(). Each page shows the item's cover, except the item with the fixed monthly title,
 * which shows a month number in a custom font. Taps on the image go to an optional listener.
 */
package com.calsalio.campus.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calsalio.campus.R;
import com.calsalio.campus.bean.AdvertiseItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RecommendAdapter extends LoopCachedPagerAdapter {

    private Context mContext = null;
    private List<AdvertiseItem> mData = null;
    private OnClickRecommendItemListener listener = null;
    private Typeface typeface;

    public RecommendAdapter(Context context, List<AdvertiseItem> data) {
        this.mContext = context;
        this.mData = data;
        // The font is loaded from assets once, here, and reused for every page.
        typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/DINCOND-BOLD.OTF");//导入字体

    }

    /**
     * 重写getView方法，用自己的布局显示每一页
     *
     * @param convertView
     * @param position
     * @return
     */
    @Override
    protected View getView(View convertView, int position) {

        // Positions past the end wrap around, so with three items position 7 maps to 7 % 3 = 1. An
        // empty list would make the modulo divide by zero, so getView needs at least one item.
        final int pos = position % getRealCount();
        if (null == convertView) {
            convertView = View.inflate(mContext, R.layout.item_recommend_photo,
                    null);
        }

        ImageView imgIcon = (ImageView) convertView
                .findViewById(R.id.iv_photo);
        RelativeLayout monthLayout = (RelativeLayout) convertView
                .findViewById(R.id.month_layout);
        TextView monthTextView = (TextView) convertView.findViewById(R.id.month_textview);

        final AdvertiseItem item = mData.get(pos);

        // The monthly item shows the Calendar.MONTH value for the current date in the overlay and
        // loads no cover. Any other item hides the overlay and loads its cover through Glide.
        if (item.title.equals("月报")) {
            monthLayout.setVisibility(View.VISIBLE);
            int month = Calendar.getInstance().get(Calendar.MONTH);
            monthTextView.setText(month + "");
            monthTextView.setTypeface(typeface);
        } else {
            monthLayout.setVisibility(View.GONE);
            Glide.with(mContext).load(item.cover).centerCrop().placeholder(R.mipmap.pic_moren).error(R.mipmap.pic_moren).into(imgIcon);
        }
        final View itemView = convertView;
        imgIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onClickRecommendItem(itemView, pos, item);
            }
        });

        return convertView;
    }

    public void setOnClickRecommendItemListener(OnClickRecommendItemListener listener) {
        this.listener = listener;
    }

    /**
     * The held list is cleared and refilled in place, so a list handed to the constructor is
     * itself changed. A null held list is first replaced by a new one.
     */
    public void setData(List<AdvertiseItem> data) {
        if (mData == null) {
            mData = new ArrayList<AdvertiseItem>();
        }
        mData.clear();
        mData.addAll(data);
        super.notifyDataSetChanged();
    }

    @Override
    public int getRealCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    protected boolean onDestroyItem(View container, int position) {
        return true;
    }

    //点击推荐项的回调接口
    public interface OnClickRecommendItemListener {

        void onClickRecommendItem(View v, int postion, AdvertiseItem item);
    }
}
