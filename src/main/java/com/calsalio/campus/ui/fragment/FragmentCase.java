/*
 * Shows a multi-choice list of cases fetched from the presenter and returns the chosen ones to the
 * previous screen through EventBus. The caller passes the earlier selection as a parcelable list.
 * Once discaseList delivers the cases, each earlier item's number is used as a list position to
 * re-check it. The adapter draws a selected or unselected icon from the ListView's own checked
 * state, so item clicks only need to refresh it. Saving writes each checked item's position into
 * its number, posts the selection as event 1000 and pops the back stack.
 */
package com.calsalio.campus.ui.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.campus.R;
import com.calsalio.campus.bean.BaseEvent;
import com.calsalio.campus.bean.CaseBean;
import com.calsalio.campus.presenter.iml.InputPresenterIml;
import com.calsalio.campus.ui.iView.BaseView;
import com.calsalio.campus.utils.ToastUtils;
import com.calsalio.campus.widget.GuideBar;
import com.calsalio.campus.widget.WaittingDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

public class FragmentCase extends BasePresenterFragment<InputPresenterIml> implements BaseView {

    private GuideBar guideBar;
    ListViewAdapter adapter;
    ListView listView;
    /**
     * Cases shown in the list; the API result replaces this list as a whole, and the adapter reads
     * this field on every call, so it follows the replacement.
     */
    List<CaseBean> datas = new ArrayList<>();
    /**
     * Items collected on save and posted in the event.
     */
    List<CaseBean> selectList = new ArrayList<>();
    /**
     * Previous selection taken from the arguments; its number values are treated as list
     * positions.
     */
    List<CaseBean> list = new ArrayList<>();

    public static FragmentCase newInstance(List<CaseBean> list) {
        Bundle args = new Bundle();
        FragmentCase fragment = new FragmentCase();
        // The cast needs the caller to pass an ArrayList of Parcelable CaseBean; any other List
        // type throws ClassCastException here.
        args.putParcelableArrayList("list", (ArrayList<? extends Parcelable>) list);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onShowWait(String content) {
        WaittingDialog.showDialog(getActivity(), content, false, null);
    }

    @Override
    public void onHideWait() {
        WaittingDialog.dismiss();
    }

    @Override
    protected InputPresenterIml getPresenter() {
        return new InputPresenterIml();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_case;
    }

    @Override
    protected void initView(@NonNull LayoutInflater inflate, ViewGroup container, Bundle savedInstanceState) {
        list = getArguments().getParcelableArrayList("list");
        guideBar = (GuideBar) container.findViewById(R.id.guideBar);
        guideBar.setOnRightText("保存");
        listView = (ListView) container.findViewById(R.id.list);
        adapter = new ListViewAdapter();
        listView.setAdapter(adapter);
        // The ListView keeps the checked positions itself; the adapter and the save handler read
        // them with isItemChecked.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click has already toggled the check; redrawing lets getView swap the icon.
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void initData() {
        getData();
    }

    @Override
    protected void initListener() {
        guideBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
        guideBar.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < datas.size(); i++) {
                    if (listView.isItemChecked(i)) {
                        // Stores the position so that a later FragmentCase given this list can
                        // re-check the same rows; e.g. checking rows 0 and 2 posts two items with
                        // numbers 0 and 2.
                        datas.get(i).setNumber(i);
                        selectList.add(datas.get(i));
                    }
                }
                // With nothing checked the screen stays open and no event is posted.
                if (selectList.size() > 0) {
                    EventBus.getDefault().post(new BaseEvent(1000, selectList));
                    getFragmentManager().popBackStack();
                }
            }

        });
    }

    public void getData() {
        onShowWait("正在加载");
        presenter.discaseList().subscribe(new Action1<ApiResult<List<CaseBean>>>() {
            @Override
            public void call(ApiResult<List<CaseBean>> caseListApiResult) {
                onHideWait();
                 // Checks are restored only after the data arrives, so the positions refer to the
                 // fetched order.
                 datas = caseListApiResult.getData();
                for (CaseBean bean : list) {
                    listView.setItemChecked(bean.getNumber(), true);
                }
                adapter.notifyDataSetChanged();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                onHideWait();
                ToastUtils.show(getActivity(),throwable.getMessage());
            }
        });

    }

    class ListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_case_item, parent, false);
                holder.text = (TextView) convertView.findViewById(R.id.case_tv);
                holder.iv = (ImageView) convertView.findViewById(R.id.select_iv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.text.setText(datas.get(position).getName());
            // The icon follows the ListView's checked state, not any flag on the bean.
            if (listView.isItemChecked(position)) {
                holder.iv.setBackground(getResources().getDrawable(R.mipmap.iv_select));
            } else {
                holder.iv.setBackground(getResources().getDrawable(R.mipmap.iv_select_n));
            }
            return convertView;
        }

        class ViewHolder {
            TextView text;
            ImageView iv;
        }
    }
}
