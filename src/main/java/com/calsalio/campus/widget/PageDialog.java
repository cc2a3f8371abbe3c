/*
 * Shows a list of WindowPageBean entries as swipeable pages inside a dialog, each page carrying a
 * title, a Glide-loaded image and a tappable text that passes that page's bean to the registered
 * PageCountInterface. onCreate installs the pager built by createAdapter, adds one indicator dot
 * per page when there are two or more pages, and keeps the highlighted dot in step with the
 * current page through switchPoint. show refuses to open the dialog while the list is empty. The
 * callback has to be set with setPageCount before a page's text is tapped, because the click
 * handler calls it directly.
 */
package com.calsalio.campus.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calsalio.campus.R;
import com.calsalio.campus.adapter.NoticePagerAdapter;
import com.calsalio.campus.bean.WindowPageBean;

import java.util.ArrayList;
import java.util.List;

public class PageDialog extends Dialog {

    private Context mContext;
    private ViewPager viewPager = null;
    private LinearLayout dotsLayout;
    private ImageView dismissImgView = null;

    private List<WindowPageBean> beanList;

    public PageCountInterface getPageCount() {

        return pageCountInterface;
    }

    public void setPageCount(PageCountInterface pageCount) {

        this.pageCountInterface = pageCount;
    }

    /**
     * Receives the bean of whichever page's click text is tapped; getPageCount and setPageCount
     * read and write this same field.
     */
    public PageCountInterface pageCountInterface;

    /**
     * Implemented by the caller to react to a tap on a page's click text, receiving the bean that
     * page was built from.
     */
    public interface PageCountInterface {
        void setPagerCount(WindowPageBean bean);
    }

    /**
     * The list is kept by reference, so its size at the time onCreate runs fixes the number of
     * pages and dots.
     */
    public PageDialog(@NonNull Context context, List<WindowPageBean> beanlList) {
        super(context, R.style.pagerDialog);
        mContext = context;
        this.beanList = beanlList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_popup);
        viewPager = (ViewPager) findViewById(R.id.dialog_viewpager);
        dismissImgView = (ImageView) findViewById(R.id.imageview_dismiss_dialog);
        viewPager.setAdapter(createAdapter(viewPager));
        //设置可以显示的page数量
        viewPager.setOffscreenPageLimit(beanList.size());

        //初始化小圆点
        dotsLayout = (LinearLayout) findViewById(R.id.dots_layout);
        // One slot per bean, so the array index matches the page index when the dots are created.
        ImageView[] mPointViews = new ImageView[beanList.size()];
        //给每一个常用分类小点赋值大小
        int dotWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getContext().getResources().getDisplayMetrics());
        int dotHeigth = dotWidth;        //高和宽应该相等，要不成不了圆形
        // Both sizes are converted from dp to pixels; on a screen with density 2.0 a dot is 12 px
        // square with 10 px margins, and adjacent dots end up 20 px apart because each has a
        // margin on both sides.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getContext().getResources().getDisplayMetrics());
        // This single LayoutParams object is given to every dot, and the loop sets its margins to
        // the same values each time.
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(dotWidth, dotHeigth);

        //取值控制至少要有两张图片
        if (beanList.size() > 0) {
            // With one page no dots are added, so dotsLayout stays empty and switchPoint finds no
            // children to update.
            if (beanList.size() != 1)  //等于一时不要图标
            {
                for (int i = 0; i < beanList.size(); i++) {
                    mPointViews[i] = new ImageView(getContext());
                    if (i == 0) {
                        mPointViews[i].setBackgroundResource(R.drawable.point_select);                //把第一个小点设为被选中状态
                    } else {
                        mPointViews[i].setBackgroundResource(R.drawable.point_no_select);            //其他小点为非选中状态
                    }

                    mParams.leftMargin = margin;
                    mParams.rightMargin = margin;
                    // Only the background drawable shows which dot is current; the selected state
                    // stays false on every dot.
                    mPointViews[i].setSelected(false);                        //首先都设为非选中状态
                    mPointViews[i].setLayoutParams(mParams);
                    // Dots are inserted in page order, which lets switchPoint treat a child index
                    // as a page position.
                    dotsLayout.addView(mPointViews[i], i);
                }
            }
        }
        // The close image is the dialog's own dismiss control.
        dismissImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        switchPoint(0);    //为了使第一个小圆点开始就能被选中
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                System.out.println("=============   " + position);
                // The page position doubles as the dot index, since the dots were added in page
                // order.
                switchPoint(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Inflates one item_pager view per bean, fills in its title and image, wires its click text,
     * and wraps all the views in a NoticePagerAdapter. Every page is built up front, and the
     * offscreen limit set in onCreate equals the page count, so the pager has no need to rebuild
     * them.
     */
    private PagerAdapter createAdapter(ViewGroup parent) {

        // adapter numbers
        final int ADAPTER_COUNT = beanList.size();
        List<View> pagerList = null;
        pagerList = new ArrayList<>();
        for (int i = 0; i < ADAPTER_COUNT; i++) {
            ImageView[] mPointViews = new ImageView[beanList.size()];
            //给每一个常用分类小点赋值大小
            int dotWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getContext().getResources().getDisplayMetrics());
            int dotHeigth = dotWidth;        //高和宽应该相等，要不成不了圆形
            int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getContext().getResources().getDisplayMetrics());
            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(dotWidth, dotHeigth);

            final View customView = LayoutInflater.from(getContext()).inflate(R.layout.item_pager, null);//自定义的布局
            final ImageView imageView = (ImageView) customView.findViewById(R.id.imageView);
            final TextView item_title = (TextView) customView.findViewById(R.id.item_title);
            final TextView tv_click = (TextView) customView.findViewById(R.id.click_tv);
            item_title.setText(beanList.get(i).getTitle());
            // The image is center-cropped, and the tanchuang drawable is shown both while the
            // image loads and if loading fails.
            Glide.with(mContext)
                    .load(beanList.get(i).getPhotoAddress())
                    .centerCrop()
                    .placeholder(R.drawable.tanchuang)//加载中的默认图片
                    .error(R.drawable.tanchuang)//当地址不存在时的错误图片，也可以设置加载失败的图片
                    .into(imageView);

            // The bean is stored on the view itself, so the listener reads it back from the tapped
            // view rather than holding on to the loop index.
            tv_click.setTag(beanList.get(i));
            tv_click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Calls the callback with no null check, so setPageCount must have been called
                    // first.
                    pageCountInterface.setPagerCount((WindowPageBean) v.getTag());
                }
            });

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });


            pagerList.add(customView);
        }
        return new NoticePagerAdapter(pagerList);
    }


    @Override
    public void show() {
        // Opening is skipped while there are no beans, so onCreate is only reached through this
        // method when at least one page exists.
        if (beanList.size() > 0)
            super.show();
    }

    /**
     * Gives the dot at position the point_select background and every other dot point_no_select;
     * with three dots and position 2, dots 0 and 1 are unselected and dot 2 is selected. A
     * position with no matching dot leaves all dots unselected.
     */
    private void switchPoint(int position) {
        for (int i = 0; i < dotsLayout.getChildCount(); i++) {
            ImageView mImageView = (ImageView) dotsLayout.getChildAt(i);
            if (i == position) {
                mImageView.setBackgroundResource(R.drawable.point_select);        //被选中
            } else {
                mImageView.setBackgroundResource(R.drawable.point_no_select);    //未被选中
            }
        }
    }

}
