package com.calsalio.campus.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calsalio.campus.FragmentManagerHelper;
import com.calsalio.campus.R;
import com.calsalio.campus.adapter.PopViewDevice;
import com.calsalio.campus.ui.activity.BindDeviceActivity;
import com.calsalio.campus.widget.GuideBar;

/**
 * Adding a device: choose its kind. The bracelet (row 0) is bound by its code in
 * BindDeviceActivity, the sleep belt (row 1) over Wi-Fi from FragmentAddDevice.
 */
public class FragmentChoiceDevice extends BaseFragment {
    private GuideBar guideBar;
    private ListView listView;

    public static FragmentChoiceDevice newInstance() {
        Bundle bundle = new Bundle();
        FragmentChoiceDevice fragment = new FragmentChoiceDevice();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_choice_device;
    }

    @Override
    protected void initView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        guideBar = (GuideBar) container.findViewById(R.id.guideBar);
        listView = (ListView) container.findViewById(R.id.choice_device_list);
        listView.setAdapter(new PopViewDevice(getActivity()));
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        guideBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    Intent intent = new Intent(getActivity(), BindDeviceActivity.class);
                    intent.putExtra(BindDeviceActivity.FROM, BindDeviceActivity.FROM_ADD_DEVICE);
                    startActivity(intent);
                } else {
                    FragmentManagerHelper.getInstance().addFragment(FragmentChoiceDevice.this,
                            FragmentAddDevice.newInstance(), FragmentAddDevice.class.getCanonicalName());
                }
            }
        });
    }
}
