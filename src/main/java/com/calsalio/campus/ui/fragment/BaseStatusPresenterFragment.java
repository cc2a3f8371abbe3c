/*
 * Puts a presenter-driven fragment inside a frame that switches between the data view, a
 * network-failure view and an empty-data view. onCreateView creates and binds the presenter before
 * BaseFragment builds the data view, then gives all three views to an FLayoutAdapter through a
 * LayoutHolder and shows the data view. Subclasses call showDefaultVew, showBadVew or showEmptyVew
 * after a load; each switch is posted 300 ms later and skipped when the adapter's holder already
 * reports that type. The presenter follows onResume, onPause and onDestroyView.
 */
package com.calsalio.campus.ui.fragment;

import static com.calsalio.campus.ui.FLayoutAdapter.ViewType.TYPE_BAD_NETWORK_VIEW;
import static com.calsalio.campus.ui.FLayoutAdapter.ViewType.TYPE_DEFAULT_VIEW;
import static com.calsalio.campus.ui.FLayoutAdapter.ViewType.TYPE_EMPTY_DATA;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsalio.campus.R;
import com.calsalio.campus.presenter.BasePresenter;
import com.calsalio.campus.ui.FLayoutAdapter;
import com.calsalio.campus.ui.LayoutHolder;
import com.calsalio.campus.ui.iView.BaseView;
import com.calsalio.campus.utils.ColorPhrase;

import org.garlania.refreshview.PullToRefreshView;

public abstract class BaseStatusPresenterFragment<T extends BasePresenter> extends BaseFragment implements BaseView {
    protected FLayoutAdapter mLayoutAdapter;
    protected T presenter;
    View mView;
    View badVew;
    View emptyVew;
    /**
     * Blocks repeated taps on the retry button while a request runs; each show method clears it.
     */
    boolean mLoading = false;
    TextView btnAgain;
    TextView tvEmpty;
    PullToRefreshView refreshView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The presenter is bound before super.onCreateView, so subclass initView and initData can
        // already use it.
        presenter = getPresenter();
        presenter.bindView(getActivity(), this, this);
        mLayoutAdapter = new FLayoutAdapter(inflater.getContext());
        final View mDataView = super.onCreateView(inflater, container, savedInstanceState);
        // Returns the view for each type when the adapter asks. badVew and emptyVew are read at
        // that time, after they are inflated below; any other type yields null.
        LayoutHolder layoutHolder = new LayoutHolder() {
            @Override
            public View inflaterView(FLayoutAdapter.ViewType type, Context context, View inFlater) {
                View view = null;
                switch (type) {
                    case TYPE_BAD_NETWORK_VIEW:
                        view = badVew;
                        break;
                    case TYPE_DEFAULT_VIEW:
                        view = mDataView;
                        break;
                    case TYPE_EMPTY_DATA:
                        view = emptyVew;
                        break;
                }
                return view;
            }
        };

        badVew = inflater.inflate(R.layout.layout_failure, null);
        emptyVew = inflater.inflate(R.layout.layout_empty, null);
        tvEmpty = (TextView) emptyVew.findViewById(R.id.tv_empty);
        refreshView = (PullToRefreshView) emptyVew.findViewById(R.id.refresh);
        refreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // onEmptyRefresh runs 1.5 s after a pull on the empty view; the subclass then
                // calls onEmptyRefreshResult to end the spinner.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onEmptyRefresh();
                    }
                }, 1500);

            }
        });
        btnAgain = (TextView) badVew.findViewById(R.id.btn_again);
        mLayoutAdapter.setLayoutHolder(layoutHolder);
        // The frame built by the adapter is returned as the fragment's view in place of the data
        // view.
        mView = mLayoutAdapter.createFrame();
        mView.setBackgroundColor(0xf9f9f9);
        showView(TYPE_DEFAULT_VIEW);
        initStatusListener();
        // Runs last, once all three views and the retry listener exist.
        presenter.onCreate();
        return mView;
    }

    /**
     * Acts only while a pull refresh is running and the fragment is attached: it shows a success
     * or failure message and stops refreshing.
     */
    protected void onEmptyRefreshResult(boolean success) {
        if (refreshView != null && refreshView.isRefreshing() && !isDetached()) {
            refreshView.setTextEndOfRefreshing(success ? "刷新成功" : "刷新失败");

            refreshView.setRefreshing(false);
        }
    }

    private void initStatusListener() {
        if (btnAgain != null)
            btnAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While loading, the button is disabled and relabelled; showBadVew enables it
                    // again once requestData reports a failure.
                    if (!mLoading) {
                        mLoading = true;
                        btnAgain.setEnabled(false);
                        btnAgain.setText("加载中");
                        requestData();
                    }
                }
            });
    }

    /**
     * A non-empty tips value is placed between the <> separators, so ColorPhrase colours it with
     * innerColor and the rest of the sentence with outerColor; empty tips show a fixed text
     * instead.
     */
    protected void showEmptyVew(final String tips) {
        mLoading = false;
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (tvEmpty != null && !isDetached() && !isDetached() && mLayoutAdapter != null && mLayoutAdapter.getHolder().type != TYPE_EMPTY_DATA) {

                    if (!TextUtils.isEmpty(tips)) {
                        String s = "您还没有 <" + tips + "> 的监测数据～";
                        tvEmpty.setText(ColorPhrase.from(s).withSeparator("<>")
                                .innerColor(0xff0cb99c)
                                .outerColor(0xff6e665e)
                                .format());
                    } else {
                        tvEmpty.setText("暂无数据喔");
                    }
                    showView(TYPE_EMPTY_DATA);
                }
            }
        }, 300);
    }

    protected void showBadVew() {
        mLoading = false;

        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (btnAgain != null && !isDetached()) {
                    btnAgain.setEnabled(true);
                    btnAgain.setText("重新加载");
                    if (mLayoutAdapter != null && mLayoutAdapter.getHolder().type != TYPE_BAD_NETWORK_VIEW)
                        showView(TYPE_BAD_NETWORK_VIEW);
                }
            }
        }, 300);

    }

    protected void showDefaultVew() {
        mLoading = false;
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isDetached() && mLayoutAdapter != null && mLayoutAdapter.getHolder().type != TYPE_DEFAULT_VIEW)
                    showView(TYPE_DEFAULT_VIEW);
            }
        }, 300);

    }

    /**
     * Asks the adapter for the layout of this type; the adapter gets the view through the
     * LayoutHolder set in onCreateView.
     */
    private void showView(FLayoutAdapter.ViewType type) {
        if (mLayoutAdapter == null) return;
        mLayoutAdapter.getLayout(type);
    }


    @Override
    public void onResume() {
        presenter.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        presenter.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The presenter is destroyed before the base class cleans up the view.
        presenter.onDestroy();
        super.onDestroyView();
    }

    /**
     * Called once per onCreateView; the result must be non-null because bindView is called on it
     * immediately.
     */
    protected abstract T getPresenter();

    protected abstract void requestData();

    protected abstract void onEmptyRefresh();
}
