/*
 * Renders one BMI object, passed as a Serializable in the arguments, as a two-column comparison
 * table. The first standard of each sex fills the header row: left range, name, right range. Each
 * later standard adds an ItemBMI row with its name and the two ranges.
 */
package com.calsalio.campus.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.campus.R;
import com.calsalio.campus.bean.BMI;
import com.calsalio.campus.widget.ItemBMI;

import java.util.List;

public class FragmentBMIPage extends Fragment {

    /**
     * onCreateView reads "KEY_OBJECT" from the arguments, so pages are created through this
     * method.
     */
    public static FragmentBMIPage newInstance(BMI bmi){
        Bundle args = new Bundle();
        args.putSerializable("KEY_OBJECT", bmi);
        FragmentBMIPage fragment = new FragmentBMIPage();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bmi_std_view_pager_px, null);
        TextView tv_boy = (TextView) rootView.findViewById(R.id.tv_boy);
        TextView tv_center = (TextView) rootView.findViewById(R.id.tv_center);
        TextView tv_girl = (TextView) rootView.findViewById(R.id.tv_girl);

        BMI bmi = (BMI) getArguments().get("KEY_OBJECT");
        // Without a sex list, the page shows the bare layout.
        if(bmi != null && bmi.getSexList() != null) {
            List<BMI.StandardSex> list = bmi.getSexList();
            if (list != null && list.size() > 0) {
                // sex1 supplies the left column and the row names, and sex2 the right column, so
                // the list is expected to hold two entries.
                BMI.StandardSex sex1 = list.get(0);
                BMI.StandardSex sex2 = list.get(1);

                tv_boy.setText(sex1.getStandList().get(0).getStandardRange());
                tv_center.setText(sex1.getStandList().get(0).getStandardName());
                tv_girl.setText(sex2.getStandList().get(0).getStandardRange());

                LinearLayout container1 = (LinearLayout) rootView.findViewById(R.id.container);
                // Starts at 1 because index 0 already filled the header; for example, four
                // standards give a header and three rows. Rows pair the two sexes by index, so
                // sex2 needs at least as many standards as sex1.
                for (int i = 1; i < sex1.getStandList().size(); i++) {
                    ItemBMI view = ItemBMI.newInstance(inflater.getContext());
                    view.setup(sex1.getStandList().get(i).getStandardName(), sex1.getStandList().get(i)
                            .getStandardRange(), sex2.getStandList().get(i).getStandardRange());
                    container1.addView(view);
                }
            }
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
