/*
 * Shows a table of standards in a ListView for one category `type`, with four tab TextViews that
 * choose which entry of the fetched list feeds the adapter. `newInstance` stores `type` in the
 * arguments, and `initView` reads it and preselects `boy3`. `initData` calls
 * `presenter.getBmi(type)` behind a wait dialog, caches the result in `bmiList` and builds the
 * adapter for the preselected tab. Each tab's click listener rebuilds the adapter from that cached
 * list without refetching, so the tabs only take effect once the request has succeeded.
 */
package com.calsalio.campus.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalio.campus.R;
import com.calsalio.campus.adapter.TableHeightAdapter;
import com.calsalio.campus.bean.BMI;
import com.calsalio.campus.bean.BmiStandardBean;
import com.calsalio.campus.model.listener.onBaseResultListener;
import com.calsalio.campus.presenter.ListPresenter;
import com.calsalio.campus.presenter.iml.ListPresenterIml;
import com.calsalio.campus.widget.WaittingDialog;

import java.util.ArrayList;
import java.util.List;

public class FragmentWeiHetBMI extends BaseStatusPresenterFragment<ListPresenter> {


    /**
     * Displays whichever standard list the selected tab maps to; its adapter is swapped, not
     * updated.
     */
    ListView list;
    /**
     * Tab views; each click handler leaves exactly one selected and colored `C5W`, with the other
     * three set to `C5H`.
     */
    TextView boy3, girl3,  girl6, boy6;
    /**
     * Result of `getBmi`, kept so tab clicks can pick another entry; null until `onSuccess` runs.
     */
    List<BmiStandardBean> bmiList;
    /**
     * Category code from the arguments; only the values 2, 3 and 4 have a branch that builds an
     * adapter.
     */
    int type = 1;
    /**
     * Set to 0, 1, 2 or 3 by the `boy3`, `boy6`, `girl3` and `girl6` clicks respectively.
     */
    int ageType = 0;
    private TableHeightAdapter adapter;
    private List<BMI> mBMIList = new ArrayList<>();

    /**
     * Packs `type` into the arguments bundle under "type", which `initView` reads back, so the
     * fragment should be created through this method.
     */
    public static FragmentWeiHetBMI newInstance(int type) {
        Bundle bundle = new Bundle();
        FragmentWeiHetBMI fragment = new FragmentWeiHetBMI();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        list = (ListView) viewGroup.findViewById(R.id.list);
        boy3 = (TextView) viewGroup.findViewById(R.id.boy_3);
        girl3 = (TextView) viewGroup.findViewById(R.id.girl_3);
        girl6 = (TextView) viewGroup.findViewById(R.id.girl_6);
        boy6 = (TextView) viewGroup.findViewById(R.id.boy_6);
        setEnableBarColor(false);
        // `type` must be read here, before `initData` passes it to the presenter and branches on
        // it.
        type = getArguments().getInt("type");
        // Preselecting `boy3` matches `initData`, which builds the adapter from the same index the
        // `boy3` handler uses.
        boy3.setSelected(true);
        boy3.setTextColor(getResources().getColor(R.color.C5W));
    }


    @Override
    protected void initData() {
        // Both callbacks below dismiss this dialog, so it is closed on success and on error.
        onShowWait("正在加载");
        presenter.getBmi(type, new onBaseResultListener<List<BmiStandardBean>>() {
            @Override
            public void onSuccess(List<BmiStandardBean> t) {
                bmiList = t;
                // The preselected `boy3` tab uses index 1 for type 4 and index 0 for types 3 and
                // 2, e.g. type 4 shows `t.get(1).getStandList()`.
                if (type == 4) {
                    adapter = new TableHeightAdapter(getActivity(), t.get(1).getStandList());
                } else if (type == 3) {
                    adapter = new TableHeightAdapter(getActivity(), t.get(0).getStandList());
                } else if (type == 2) {
                    adapter = new TableHeightAdapter(getActivity(), t.get(0).getStandList());
                }
                list.setAdapter(adapter);
                onHideWait();
            }

            @Override
            public void onError(int code, String msg) {
                // On error `bmiList` stays null, so the tab handlers below change only the tab
                // styling, not the list.
                onHideWait();
            }
        });

    }

    @Override
    protected void initListener() {
        // All four handlers follow one pattern: select their own tab, recolor all four, set
        // `ageType`, then map `type` to an index into `bmiList`. The mapping is: `boy3` → 1/0/0,
        // `boy6` → 3/2/3, `girl3` → 0/1/1, `girl6` → 2/3/2, for type 4/3/2.
        boy3.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View v) {
                boy3.setSelected(true);
                boy6.setSelected(false);
                girl3.setSelected(false);
                girl6.setSelected(false);
                boy3.setTextColor(getResources().getColor(R.color.C5W));
                boy6.setTextColor(getResources().getColor(R.color.C5H));
                girl3.setTextColor(getResources().getColor(R.color.C5H));
                girl6.setTextColor(getResources().getColor(R.color.C5H));
                ageType = 0;
                // Guards clicks that arrive before `onSuccess` has stored the fetched list.
                if (null != bmiList) {
                    if (type == 4) {
                        adapter = new TableHeightAdapter(getActivity(), bmiList.get(1).getStandList());
                    } else if (type == 3) {
                        adapter = new TableHeightAdapter(getActivity(), bmiList.get(0).getStandList());
                    } else if (type == 2) {
                        adapter = new TableHeightAdapter(getActivity(), bmiList.get(0).getStandList());
                    }
                    list.setAdapter(adapter);
                }
            }
        });

        boy6.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View v) {
                boy3.setSelected(false);
                boy6.setSelected(true);
                girl3.setSelected(false);
                girl6.setSelected(false);
                boy3.setTextColor(getResources().getColor(R.color.C5H));
                boy6.setTextColor(getResources().getColor(R.color.C5W));
                girl3.setTextColor(getResources().getColor(R.color.C5H));
                girl6.setTextColor(getResources().getColor(R.color.C5H));
                ageType = 1;
                if (null != bmiList) {
                    if (type == 4) {
                        // For `boy6` the entry order differs by type; e.g. type 3 reads index 2
                        // while types 4 and 2 read index 3.
                        adapter = new TableHeightAdapter(getActivity(), bmiList.get(3).getStandList());
                    } else if (type == 3) {
                        adapter = new TableHeightAdapter(getActivity(), bmiList.get(2).getStandList());
                    } else if (type == 2) {
                        adapter = new TableHeightAdapter(getActivity(), bmiList.get(3).getStandList());
                    }
                    list.setAdapter(adapter);
                }
            }
        });

        girl3.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View v) {
                boy3.setSelected(false);
                boy6.setSelected(false);
                girl3.setSelected(true);
                girl6.setSelected(false);
                boy3.setTextColor(getResources().getColor(R.color.C5H));
                boy6.setTextColor(getResources().getColor(R.color.C5H));
                girl3.setTextColor(getResources().getColor(R.color.C5W));
                girl6.setTextColor(getResources().getColor(R.color.C5H));
                ageType = 2;
                if (null != bmiList) {
                    if (type == 4) {
                        adapter = new TableHeightAdapter(getActivity(), bmiList.get(0).getStandList());
                    } else if (type == 3) {
                        adapter = new TableHeightAdapter(getActivity(), bmiList.get(1).getStandList());
                    } else if (type == 2) {
                        adapter = new TableHeightAdapter(getActivity(), bmiList.get(1).getStandList());
                    }
                    list.setAdapter(adapter);
                }
            }
        });

        girl6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boy3.setSelected(false);
                boy6.setSelected(false);
                girl3.setSelected(false);
                girl6.setSelected(true);
                boy3.setTextColor(getResources().getColor(R.color.C5H));
                boy6.setTextColor(getResources().getColor(R.color.C5H));
                girl3.setTextColor(getResources().getColor(R.color.C5H));
                girl6.setTextColor(getResources().getColor(R.color.C5W));
                ageType = 3;
                if (null != bmiList) {
                    if (type == 4) {
                        adapter = new TableHeightAdapter(getActivity(), bmiList.get(2).getStandList());
                    } else if (type == 3) {
                        // Index 3 here means `bmiList` must hold at least four entries for every
                        // tab to work with type 3.
                        adapter = new TableHeightAdapter(getActivity(), bmiList.get(3).getStandList());
                    } else if (type == 2) {
                        adapter = new TableHeightAdapter(getActivity(), bmiList.get(2).getStandList());
                    }
                    list.setAdapter(adapter);
                }
            }
        });

    }

    @Override
    public void onShowWait(String message) {
        // Shows the shared `WaittingDialog` (not cancelable, with no listener); `onHideWait`
        // closes it through the same static helper.
        WaittingDialog.showDialog(getActivity(), message, false, null);
    }

    /**
     * Nothing to do on an empty-state refresh; loading happens only in `initData`.
     */
    @Override
    protected void onEmptyRefresh() {

    }

    @Override
    public void onHideWait() {
        WaittingDialog.dismiss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bmi_weihei_std;
    }

    /**
     * Left empty because the only request is made from `initData`.
     */
    @Override
    protected void requestData() {

    }

    @Override
    protected ListPresenter getPresenter() {
        // Supplies the `ListPresenterIml` whose `getBmi` method `initData` calls.
        return new ListPresenterIml();
    }

}
