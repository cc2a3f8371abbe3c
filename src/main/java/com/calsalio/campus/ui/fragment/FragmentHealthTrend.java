/*
 * Runs the health trend screen: a header chart with week, month and year tabs sits above a
 * pull-to-refresh, paged list of trend records. onCreateView inflates the header and its
 * ViewHolder. initView attaches the header to the list, creates the adapter, sets up the chart and
 * asks for tab 0's chart data. initData marks the selected tab and posts the first page request.
 * List results come back through updateList and updateRefreshView, and chart results come back
 * through the listener in getHealthChart. The page counter is shared by the refresh runnable,
 * initData and updateList.
 */
package com.calsalio.campus.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.data.Entry;
import com.calsalio.campus.R;
import com.calsalio.campus.adapter.DateAdatoer;
import com.calsalio.campus.adapter.TrendAdapter;
import com.calsalio.campus.bean.BaseEvent;
import com.calsalio.campus.bean.HealthChartBean;
import com.calsalio.campus.bean.TrendBean;
import com.calsalio.campus.bean.interfaces.OnItemClickListener;
import com.calsalio.campus.http.FailureHandle;
import com.calsalio.campus.model.listener.onBaseResultListener;
import com.calsalio.campus.presenter.ListPresenter;
import com.calsalio.campus.presenter.iml.ListPresenterIml;
import com.calsalio.campus.ui.iView.ListView;
import com.calsalio.campus.utils.DeviceUtils;
import com.calsalio.campus.utils.EventUtils;
import com.calsalio.campus.utils.GradientUtils;
import com.calsalio.campus.utils.ToastUtils;
import com.calsalio.campus.widget.ExpandListView;
import com.calsalio.campus.widget.GuideBar;
import com.calsalio.campus.widget.WaittingDialog;

import java.util.ArrayList;
import java.util.List;

import org.garlania.charts.EasyEntry;
import org.garlania.charts.GradientLineChart;
import org.garlania.charts.MarkerCenter;
import org.garlania.refreshview.PullToRefreshView;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentHealthTrend extends BaseStatusPresenterFragment<ListPresenter>
		implements OnItemClickListener, ListView<List<TrendBean>> {

	GuideBar guideBar;

	PullToRefreshView refreshLayout;
	ExpandListView listView;
	/**
	 * Next list page to request. rReflesh resets it to 1, and updateList adds one after each
	 * non-empty page, so after page 1 loads it is 2.
	 */
	int page = 1;
	/**
	 * Posted with a delay on pull-to-refresh. onDestroyView removes it so a pending reload does
	 * not run after the view is gone.
	 */
	Runnable rReflesh = new Runnable() {
		@Override
		public void run() {
			page = 1;
			presenter.getHealthGrowth(page);
		}
	};
	boolean isFirst = true;

	private TrendAdapter adapter;

	/**
	 * Gradient colours built in initChart and applied again each time chart data arrives.
	 */
	int[] colors;

	private ViewHolder viewHolder;
	private ArrayList<View> views;
	private View mHeaderView;

	private LinearLayout trend_empty_layout;

	/**
	 * Holds the header chart views and sends each time tab click to its curIndex handler.
	 */
	class ViewHolder {
		View view;

		View minTimeView;
		View middleTimeView;
		View maxTimeView;

		GradientLineChart mtemperatureChart;
		RelativeLayout mChartLayout;

		public ViewHolder(View view) {
			this.view = view;

			minTimeView = view.findViewById(R.id.minTimeView);
			minTimeView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onClickminTimeTab();
				}
			});
			middleTimeView = view.findViewById(R.id.middleTimeView);
			middleTimeView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onClickmiddleTimeTab();
				}
			});
			maxTimeView = view.findViewById(R.id.maxTimeView);
			maxTimeView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onClickMaxTimeTab();
				}
			});

			mtemperatureChart = (GradientLineChart) view.findViewById(R.id.temperatureChart);

			mChartLayout = (RelativeLayout) view.findViewById(R.id.chart_layout);

		}
	}

	public static FragmentHealthTrend newInstance() {

		Bundle bundle = new Bundle();

		FragmentHealthTrend fragment = new FragmentHealthTrend();

		fragment.setArguments(bundle);

		return fragment;

	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// Inflated with no parent because the view is added to listView as a header rather than to
		// a container.
		mHeaderView = inflater.inflate(R.layout.fragment_temperature_header_chart, null);
		viewHolder = new ViewHolder(mHeaderView);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void initView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		EventBus.getDefault().register(this);
		refreshLayout = (PullToRefreshView) container.findViewById(R.id.refresh);
		guideBar = (GuideBar) (container.findViewById(R.id.guideBar));
		listView = (ExpandListView) container.findViewById(R.id.listView);
		adapter = new TrendAdapter(getActivity(), null);
		trend_empty_layout = (LinearLayout) container.findViewById(R.id.trend_empty_layout);
		// Removing the header before adding it means a recreated view never carries the same
		// header twice.
		listView.removeHeaderView(mHeaderView);
		listView.addHeaderView(mHeaderView);
		listView.setAdapter(adapter);

		initChart();
		// The first chart request uses index 0, the week tab, which matches the default curIndex.
		getHealthChart(0);

	}

	private void initChart() {
		colors = new int[] { getResources().getColor(R.color.chart_line_t0), getResources().getColor(R.color.chart_line_t1), getResources().getColor(R.color.chart_line_t2), getResources().getColor(R.color.chart_line_t3) };

		viewHolder.mtemperatureChart.setGradientColorList(colors);
		// The chart's fixed left axis runs from 0 to 5 with a count of 4; getHealthChart sets the
		// same range again on every update.
		viewHolder.mtemperatureChart.setLeftAxisMin(0);
		viewHolder.mtemperatureChart.setLeftAxisMax(5);
		viewHolder.mtemperatureChart.setLeftCount(4);
		viewHolder.mtemperatureChart.setEnable(false);
		viewHolder.mtemperatureChart.setupMarkerView(new MarkerCenter.Formatter() {
			@Override public CharSequence format(Entry entry) {
				return String.valueOf(entry.getY());
			}
		});
		viewHolder.mtemperatureChart.setScaleCount(7);
		// Shows placeholder data until real data arrives. The first flag is true only when
		// curIndex is 2, the year tab; here curIndex is still 0, so it is false.
		viewHolder.mtemperatureChart.setupSingle(
				DateAdatoer.noneChartDatas(curIndex + 1 == 3 ? true : false, false));
		viewHolder.mtemperatureChart.setDrawLineDisable();

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(BaseEvent event) {
		// Only the token-refresh error event is handled: it hides the wait dialog and ends an
		// active pull refresh with the failure text.
		if (EventUtils.REF_TOKEN_ERROR == event.eId) {
			onHideWait();
			if (refreshLayout != null && refreshLayout.isRefreshing() && !isDetached()) {
				refreshLayout.setRefreshing(false);
				refreshLayout.setTextEndOfRefreshing("刷新失败");
			}
		}
	}

	@Override
	protected void initData() {
		// The order 0, 1, 2 must match mImageViewArray and mTextViewArray, because initTab indexes
		// all three lists with the same i.
		views = new ArrayList<>();
		if (views.size() == 0) {
			views.add(viewHolder.minTimeView);
			views.add(viewHolder.middleTimeView);
			views.add(viewHolder.maxTimeView);
		}
		initTab(curIndex);
		if (DeviceUtils.isNetworkAvailable(getActivity())) {
			// The first page request is posted 200 ms later instead of being made at once.
			isLoading = true;
			getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					presenter.getHealthGrowth(page);
				}
			}, 200);
		} else {
			ToastUtils.show(getActivity(), getString(R.string.badnetwork));
		}

	}

	@Override
	protected void onEmptyRefresh() {
		presenter.getHealthGrowth(1);
	}

	@Override
	protected void requestData() {
		presenter.getHealthGrowth(1);
	}

	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		getHandler().removeCallbacks(rReflesh);
		super.onDestroyView();
	}

	@Override
	protected void initListener() {
		refreshLayout.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (presenter instanceof ListPresenterIml) {
					if (!presenter.isLoading()) {
						// A reload is queued 1500 ms later only when a ListPresenterIml is idle;
						// in every other case the spinner is stopped at once.
						getHandler().postDelayed(rReflesh, 1500);
					} else {
						refreshLayout.setRefreshing(false);
					}
				} else {
					refreshLayout.setRefreshing(false);
				}

			}
		});
		guideBar.setOnLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getFragmentManager().popBackStack();
			}
		});

	}

	/**
	 * Returns true when extent plus offset reaches the scroll range. For example, extent 500 plus
	 * offset 1500 against range 2000 gives true. A null view returns false.
	 */
	protected boolean isSlideToBottom(RecyclerView recyclerView) {
		if (recyclerView == null) {
			return false;
		}
		if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView
				.computeVerticalScrollRange()) {
			return true;
		}
		return false;
	}

	@Override
	public void onShowWait(String msg) {
		WaittingDialog.showDialog(getActivity(), msg, false, null);
	}

	@Override
	public void onHideWait() {
		WaittingDialog.dismiss();
	}

	@Override
	public void updateList(int pageNo, List<TrendBean> list) {
		// Page 1 replaces the adapter data and later pages append to it. An empty page 1 hides the
		// list and shows the empty layout, while an empty later page changes nothing and leaves
		// page as it was.
		if (listView != null && !isDetached()) {
			if (list != null && list.size() > 0) {
				showDefaultVew();
				if (1 == pageNo) {
					adapter.setData(list);
				} else {
					adapter.addData(list);
				}
				page++;
			} else {
				if (1 == pageNo) {
					refreshLayout.setVisibility(View.GONE);
					trend_empty_layout.setVisibility(View.VISIBLE);
				}
			}

		}
	}

	@Override
	public void updateRefreshView(boolean idSuccess) {
		// Passes the result to the base empty-state handling, then ends any active pull refresh
		// with success or failure text.
		onEmptyRefreshResult(idSuccess);
		if (refreshLayout != null && refreshLayout.isRefreshing() && !isDetached()) {
			refreshLayout.setTextEndOfRefreshing(idSuccess ? "刷新成功" : "刷新失败");
			refreshLayout.setRefreshing(false);
		}
	}

	@Override
	public void onItemClick(ViewGroup parent, View view, int position, Object o) {

	}

	@Override
	public boolean onItemLongClick(ViewGroup parent, View view, int position, Object o) {
		return false;
	}

	@Override
	public void onItemMoreClick(ViewGroup parent, View view, int position, Object o) {

	}

	@Override
	public void updateBadRequest(int code, String msg) {
		showBadVew();
	}

	@Override
	protected ListPresenter getPresenter() {

		return new ListPresenterIml();
	}

	@Override protected int getLayoutId() {
		return R.layout.fragment_health_trend;
	}

	/*=================================以下时间切换============================*/
	private int curIndex = 0;// 当前选取的 内部切换

	/**
	 * Restyles all three tabs so only the one at curIndex appears selected.
	 */
	private void initTab(int curIndex) {
		for (int i = 0; i < views.size(); i++) {
			setTabItemView(i, views.get(i), i == curIndex);
		}
	}

	private void setTabItemView(int index, View tabView, boolean isCur) {
		// The background drawable depends on the tab's position, giving left, centre and right tab
		// shapes.
		tabView.setBackgroundResource(mImageViewArray[index]);
		tabView.setSelected(isCur);
		TextView title = ((TextView) tabView.findViewById(R.id.tv_time));
		if (isCur) {
			title.setTextColor(getResources().getColor(R.color.C5W));

		} else {
			title.setTextColor(getResources().getColor(R.color.C4));
		}
		title.setText(mTextViewArray[index]);

	}

	private int[] mImageViewArray = { R.drawable.tab_time_left, R.drawable.tab_time_center, R.drawable.tab_time_right };
	private String[] mTextViewArray = { "周", "月", "年" };

	/**
	 * Each tab handler ignores a click on the tab that is already selected, so it does not repeat
	 * the chart request.
	 */
	public void onClickminTimeTab() {
		if (curIndex != 0) {
			curIndex = 0;
			initTab(curIndex);

			getHealthChart(curIndex);
		}
	}

	public void onClickmiddleTimeTab() {
		if (curIndex != 1) {
			curIndex = 1;
			initTab(curIndex);
			getHealthChart(curIndex);

		}

	}

	public void onClickMaxTimeTab() {
		if (curIndex != 2) {
			curIndex = 2;
			initTab(curIndex);
			getHealthChart(curIndex);

		}

	}

	volatile boolean isLoading = false;

	/**
	 * The curIndex parameter hides the field of the same name; its final value is captured by the
	 * callbacks below.
	 */
	private void getHealthChart(final int curIndex) {
		presenter.getHealthChart(curIndex, new onBaseResultListener<List<HealthChartBean>>() {
			@Override
			public void onSuccess(final List<HealthChartBean> data) {
				// The result is dropped when the chart view is missing or the fragment is
				// detached.
				if (viewHolder.mtemperatureChart == null || isDetached()) { return; }
				// Chart updates are posted to the fragment's handler instead of running on the
				// callback's thread.
				getHandler().post(new Runnable() {
					@Override
					public void run() {
						List<EasyEntry> datas = DateAdatoer
								.transHealthChartDatas(false, curIndex + 1 == 3 ? true : false, curIndex + 1, 2, data);
						if (datas != null && datas.size() > 0) {
							viewHolder.mtemperatureChart.setLeftAxisMin(0);
							viewHolder.mtemperatureChart.setLeftAxisMax(5);
							viewHolder.mtemperatureChart.setGradientColorList(colors);
							// With a single point, the circle colour comes from a 0 to 40 gradient
							// at that point's raw Y, read before the halving below.
							if (datas.size() == 1) {
								viewHolder.mtemperatureChart.setCircleColor(GradientUtils.getGradient(getActivity(),false,0, 40, datas.get(0).getY()));
							}
							// Each non-zero Y is halved before plotting against the 0 to 5 axis,
							// so a value of 6.0 is drawn at 3.0.
							for (int i = 0; i < datas.size(); i++) {
								if (datas.get(i).getY() != 0) {
									datas.get(i).setY(datas.get(i).getY() / 2);
								}
							}
							viewHolder.mtemperatureChart.setupSingle(datas);
							viewHolder.mtemperatureChart.getLineData().setHighlightEnabled(true);
						} else {
							viewHolder.mtemperatureChart.setLeftAxisMin(0);
							viewHolder.mtemperatureChart.setLeftAxisMax(5);
							viewHolder.mtemperatureChart.setupSingle(
									DateAdatoer.noneChartDatas(curIndex + 1 == 3 ? true : false, false));
							viewHolder.mtemperatureChart.setDrawLineDisable();
						}

					}
				});
			}

			@Override public void onError(final int code, final String error) {
				getHandler().post(new Runnable() {
					@Override
					public void run() {
						// FailureHandle.intercept gets the error code first, and the toast is
						// shown only when it returns false.
						if (!FailureHandle.intercept(getActivity(), code)) {
							ToastUtils.show(getActivity(), code, error);
						}
					}
				});
			}
		});

	}

	/*=================================以上时间切换============================*/

}
