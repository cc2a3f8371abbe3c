/*
 * Full-screen drop-down popup that lists tags for the user to pick, in one of two forms: a grid
 * backed by TypeSelectAdapter or a list backed by TypeTestSelectAdapter. The constructor inflates
 * both views once and sets up the dimmed background and tap-to-close behaviour. Each show overload
 * hides one view, shows the other, builds that view's adapter on first use and anchors the popup
 * below the given view. The adapters' callbacks close the popup and then forward to the listener
 * stored by the latest show call, so the caller's listener can change between shows.
 */
package com.calsalio.campus.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.calsalio.campus.R;
import com.calsalio.campus.adapter.TypeSelectAdapter;
import com.calsalio.campus.adapter.TypeTestSelectAdapter;
import com.calsalio.campus.bean.Tag;
import com.calsalio.campus.bean.interfaces.OnItemClickListener;

import java.util.List;

/**
 * 分类选择弹出窗
 */

public class BelowPopView extends PopupWindow {
    private Context context;
    private View popwindow;
    /**
     * Anchor passed to the most recent show call; the popup drops down below it.
     */
    private View viewUp;
    GridView list;
    ListView listview;
    /**
     * Replaced on every show call. The adapter callbacks read it when an item is tapped, not when
     * the adapter was built, so they reach the current caller.
     */
    private OnItemClickListener listener;
    private TypeSelectAdapter adapter;
    private TypeTestSelectAdapter testAdapter;

    public interface OnClickList {
        abstract public void onClick(View v, int index);
    }

    public BelowPopView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popwindow = inflater.inflate(R.layout.below_pop_view, null);
        this.setContentView(popwindow);
        list = (GridView) popwindow.findViewById(R.id.gridView);
        listview = (ListView) popwindow.findViewById(R.id.listview);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.dialog_anim_center);
        // ARGB 0x33000000 is black at alpha 0x33, about 20 percent, which dims what lies behind
        // the full-screen popup.
        ColorDrawable dw = new ColorDrawable(0x33000000);
        this.setBackgroundDrawable(dw);
        this.update();
        // Touches that reach the content view itself close the popup; returning true consumes them
        // so they go no further.
        popwindow.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (isShowing()) {
                    dismiss();
                }
                return true;
            }
        });
        this.setOnDismissListener(new OnDismissListener() {
            public void onDismiss() {
            }
        });
    }

    /**
     * List form: only an item's more-click is passed on, after the popup closes; plain and long
     * clicks are dropped.
     */
    public void show(View view, final Tag tag, List<Tag> tags, OnItemClickListener listener, boolean isClick) {
        viewUp = view;
        this.listener = listener;
        list.setVisibility(View.GONE);
        listview.setVisibility(View.VISIBLE);
        // Built only on the first call; later calls reuse this adapter as is, with the tag and
        // tags it was built from.
        if (testAdapter == null) {
            testAdapter = new TypeTestSelectAdapter(context,
                    tag, tags, new OnItemClickListener() {
                @Override
                public void onItemClick(ViewGroup parent, View view, int position, Object data) {

                }

                @Override
                public boolean onItemLongClick(ViewGroup parent, View view, int position, Object data) {
                    return false;
                }

                @Override
                public void onItemMoreClick(ViewGroup parent, View view, int position, Object data) {
                    dismiss();
                    if (BelowPopView.this.listener != null) {
                        BelowPopView.this.listener.onItemMoreClick(parent, view, position, data);
                    }
                }
            });
            if (listview != null) {
                listview.setAdapter(testAdapter);
            }
        }

        showAsDropDown(viewUp);
    }

    /**
     * Grid form: only a plain item click is passed on, after the popup closes; long clicks and
     * more-clicks are dropped.
     */
    public void show(View view, final Tag tag, List<Tag> tags, OnItemClickListener listener) {
        viewUp = view;
        this.listener = listener;
        list.setVisibility(View.VISIBLE);
        listview.setVisibility(View.GONE);
        // As in the list form, the adapter is made once, and later calls reuse it with its first
        // tag and tags.
        if (adapter == null) {
            adapter = new TypeSelectAdapter(context,
                    tag, tags, new OnItemClickListener() {
                @Override
                public void onItemClick(ViewGroup parent, View view, int position, Object data) {
                    dismiss();
                    if (BelowPopView.this.listener != null) {
                        BelowPopView.this.listener.onItemClick(parent, view, position, data);
                    }
                }

                @Override
                public boolean onItemLongClick(ViewGroup parent, View view, int position, Object data) {
                    return false;
                }

                @Override
                public void onItemMoreClick(ViewGroup parent, View view, int position, Object data) {

                }
            });
            if (list != null) {
                list.setAdapter(adapter);
            }
        }

        showAsDropDown(viewUp);

    }
}
