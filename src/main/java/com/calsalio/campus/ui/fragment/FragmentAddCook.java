/*
 * Lets the user choose ingredients for a student's meal on a given date and submit them through
 * the presenter. initData loads every category with its ingredients: category names fill the list
 * view, the tapped category's ingredients fill the upper grid, and a flattened copy of all
 * ingredients feeds the autocomplete box. Ingredients picked from the grid or the autocomplete box
 * go into selectList, which the lower grid shows; tapping an entry there removes it. isClick
 * tracks whether the selection is non-empty and gates the submit button. When the "id" argument is
 * not "0", an earlier selection is loaded through getIngredientDetail. A successful submit pops
 * the back stack and posts an UPDATE_DATA event.
 */
package com.calsalio.campus.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.campus.R;
import com.calsalio.campus.adapter.AddCookGridViewAdapter;
import com.calsalio.campus.adapter.AddCookListViewAdapter;
import com.calsalio.campus.adapter.MyActAdapter;
import com.calsalio.campus.adapter.SelectCookGridViewAdapter;
import com.calsalio.campus.bean.BaseEvent;
import com.calsalio.campus.bean.IngredientBean;
import com.calsalio.campus.bean.IngredientData;
import com.calsalio.campus.bean.IngredientDetailBean;
import com.calsalio.campus.presenter.iml.InputPresenterIml;
import com.calsalio.campus.ui.iView.BaseView;
import com.calsalio.campus.utils.EventUtils;
import com.calsalio.campus.utils.ToastUtils;
import com.calsalio.campus.widget.GuideBar;
import com.calsalio.campus.widget.WaittingDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

public class FragmentAddCook extends BasePresenterFragment<InputPresenterIml> implements BaseView {
    GridView add_cook_gridView;
    GridView select_gridview;
    ListView add_cook_listview;
    private LinearLayout add_cook_layout;
    private static final String[] TITLE = new String[]{
            "周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    private AddCookListViewAdapter adapter;
    private AddCookGridViewAdapter gridAdapter;
    private SelectCookGridViewAdapter selectAdapter;
    private GuideBar guideBar;
    /**
     * Ingredients chosen so far, shown in select_gridview; the submit handler sends these ids in
     * list order.
     */
    private List<IngredientBean> selectList = new ArrayList<>();
    /**
     * Ingredients of the currently tapped category; it is cleared and refilled in place by
     * setSelectList, so the grid adapter can keep the same list.
     */
    private List<IngredientBean> smallList = new ArrayList<>();
    private List<String> bigList = new ArrayList<>();
    private String date;
    private String studentId;
    private boolean isAllDay;
    private AutoCompleteTextView act;
    private TextView add_tv;
    private TextView baby_eat_tv;
    /**
     * Every ingredient from every category, each tagged with its category name, used as the
     * autocomplete source.
     */
    private List<IngredientBean> allDataList = new ArrayList<>();
    /**
     * Autocomplete pick waiting for the add button; it stays null until an item is chosen and is
     * reset to null after it is added.
     */
    private IngredientBean ingredientBean = null;
    /**
     * True only while selectList is non-empty; it is kept in step with the right-title colour by
     * setRightTextColor and getIngredientDetail.
     */
    private boolean isClick=false;
    /**
     * Stays null until initData's request succeeds; setSelectList indexes into it.
     */
    List<IngredientData> ingredientDataList;

    /**
     * Packs all values into the arguments bundle, so initView can read them back from
     * getArguments(); an id of "0" means there is no earlier selection to load.
     */
    public static FragmentAddCook newInstance(String id, String date, String dateString, boolean isAllDay, String studentId) {
        Bundle args = new Bundle();
        FragmentAddCook fragment = new FragmentAddCook();
        args.putString("id", id);
        args.putString("date", date);
        args.putString("title", dateString);
        args.putBoolean("isallday", isAllDay);
        args.putString("studentId", studentId);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onShowWait(String message) {
        WaittingDialog.showDialog(getActivity(), message, false, null);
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
    protected void initView(@NonNull LayoutInflater inflater, ViewGroup contentView, Bundle savedInstanceState) {
        add_cook_layout = (LinearLayout) contentView.findViewById(R.id.add_cook_layout);
        add_tv = (TextView) contentView.findViewById(R.id.add_tv);
        guideBar = (GuideBar) contentView.findViewById(R.id.guideBar);
        baby_eat_tv = (TextView) contentView.findViewById(R.id.baby_eat_tv);
        guideBar.setOnCenterTitle(getArguments().getString("title"));
        guideBar.setOnRightText("提交");
        date = getArguments().getString("date");
        isAllDay = getArguments().getBoolean("isallday");
        studentId = getArguments().getString("studentId");
        // isAllDay picks the label text: the all-day caption versus the evening caption.
        if (isAllDay) {
            baby_eat_tv.setText("宝贝今天吃的:");
        } else {
            baby_eat_tv.setText("宝贝今晚吃的:");
        }

        act = (AutoCompleteTextView) contentView.findViewById(R.id.select_edittext);
        // A threshold of 1 makes suggestions appear after the first typed character.
        act.setThreshold(1);
        add_cook_listview = (ListView) contentView.findViewById(R.id.add_cook_listview);
        add_cook_gridView = (GridView) contentView.findViewById(R.id.add_cook_gridView);
        select_gridview = (GridView) contentView.findViewById(R.id.select_gridview);


        adapter = new AddCookListViewAdapter(getActivity(), bigList);
        gridAdapter = new AddCookGridViewAdapter(getActivity(), smallList);
        selectAdapter = new SelectCookGridViewAdapter(getActivity(), selectList);
        select_gridview.setAdapter(selectAdapter);
        add_cook_gridView.setAdapter(gridAdapter);
        add_cook_listview.setAdapter(adapter);
        // A value other than "0" loads the stored ingredients; getString("id") must not be null
        // here or equals throws.
        if (!getArguments().getString("id").equals("0")){
            getIngredientDetail(getArguments().getString("id"));
        }

        add_cook_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tells the adapter which row is current, then swaps the ingredient grid to that
                // category.
                adapter.setPosition(position);
                setSelectList(position);
            }
        });
        add_cook_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Duplicates are detected by ingredient name, not id: tapping an ingredient
                // already in selectList only shows a toast.
                for (int i = 0; i < selectList.size(); i++) {
                    if (selectList.get(i).getIngredientName().equals(smallList.get(position).getIngredientName())) {
                        ToastUtils.show(getActivity(), "该食材已添加");
                        return;
                    }
                }

                selectList.add(smallList.get(position));
                selectAdapter.setData(selectList);
                setRightTextColor();
            }
        });
        select_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Removes by grid position, which matches selectList index because selectAdapter
                // shows the same list.
                selectList.remove(position);
                selectAdapter.setData(selectList);
                setRightTextColor();
            }
        });

    }

    @Override
    protected void initData() {
        onShowWait("正在加载");
        // Shows the wait dialog, then hides it in both the success and the error callback.
        presenter.ingredientList()
                .subscribe(new Action1<ApiResult<List<IngredientData>>>() {
                    @Override
                    public void call(ApiResult<List<IngredientData>> listApiResult) {
                        ingredientDataList = listApiResult.getData();
                        List<String> strings = new ArrayList<>();
                        for (int i = 0; i < ingredientDataList.size(); i++) {
                            strings.add(ingredientDataList.get(i).getCategoryName());
                        }
                        adapter.setData(strings);
                        // Shows the first category's ingredients by default; with an empty
                        // category list, index 0 does not exist.
                        setSelectList(0);

                        for (int i = 0; i < ingredientDataList.size(); i++) {
                            for (int j = 0; j < ingredientDataList.get(i).getIngredientList().size(); j++) {
                                IngredientBean ingredientBean = ingredientDataList.get(i).getIngredientList().get(j);
                                // Each bean is tagged with its category name before it joins
                                // allDataList.
                                ingredientBean.setCategoryName(ingredientDataList.get(i).getCategoryName());
                                allDataList.add(ingredientBean);
                            }
                        }
                        MyActAdapter actAdapter = new MyActAdapter(getActivity(), allDataList, 2);
                        act.setAdapter(actAdapter);
                        System.out.println("---"+ listApiResult.getData());
                        onHideWait();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onHideWait();
                        ToastUtils.show(getActivity(),throwable.getMessage());
                    }
                });

    }

    @Override
    protected void initListener() {
        add_cook_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        guideBar.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
        // Submitting does nothing until something has been selected (isClick false) or when
        // selectList is empty.
        if (!isClick){
            System.out.println("3333333333333333333333333");
            return;
        }
                System.out.println("1111111111111111111111111111111111");
                if (selectList.size() == 0) {
                    System.out.println("2222222222222222222222222222");
                    return;
                }

                // Builds a comma-separated id string, for example ids 3, 7 and 12 give "3,7,12";
                // the loop starts at 1 because the first id has no leading comma.
                String ids=selectList.get(0).getIngredientId()+"";
                for (int i = 1; i < selectList.size(); i++) {
                    ids= ids+","+ selectList.get(i).getIngredientId();
                }
                onShowWait("正在提交");
                presenter.manualImport(studentId, date, isAllDay, ids)
                        .subscribe(new Action1<ApiResult<String>>() {
                            @Override
                            public void call(ApiResult<String> stringApiResult) {
                                // Only code 0 counts as success; for any other code the wait
                                // dialog stays shown and nothing is popped.
                                if (stringApiResult.getCode() == 0) {
                                    onHideWait();
                                    Toast.makeText(getActivity(), "保存成功", Toast.LENGTH_SHORT).show();
                                    // Closes this screen and posts UPDATE_DATA so subscribers can
                                    // refresh their data.
                                    getFragmentManager().popBackStack();
                                    EventBus.getDefault().post(new BaseEvent(EventUtils.UPDATE_DATA, null));
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                onHideWait();
                                ToastUtils.show(getActivity(),throwable.getMessage());
                            }
                        });
            }
        });
        guideBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFragmentManager().popBackStack();
            }
        });
        act.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the chosen bean and shows its name; the add button performs the actual
                // addition.
                ingredientBean = (IngredientBean) parent.getItemAtPosition(position);
                act.setText(ingredientBean.getIngredientName());
            }
        });
        add_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Without a picked suggestion, text typed by hand is never added.
                if (ingredientBean==null){
                    return;
                }

                        // Duplicates are skipped silently here by name comparison, unlike the grid
                        // path, which shows a toast.
                        for (int i = 0; i < selectList.size(); i++) {
                            if (TextUtils.equals(selectList.get(i).getIngredientName(), ingredientBean.getIngredientName())){
                                return;
                            }
                        }
                selectList.add(ingredientBean);
                selectAdapter.setData(selectList);
                setRightTextColor();
                // Clears the box and the pending pick so the same bean cannot be added twice
                // through this button.
                act.setText("");
                ingredientBean=null;
            }
        });


    }

    /**
     * Copies the category's ingredients into smallList in place; position must be a valid index
     * into ingredientDataList, which must already be loaded.
     */
    private void setSelectList(int position) {
        smallList.clear();
        for (int j = 0; j < ingredientDataList.get(position).getIngredientList().size(); j++) {
            smallList.add(ingredientDataList.get(position).getIngredientList().get(j));
        }
        gridAdapter.setData(smallList);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.add_cook_fragment;
    }

    /**
     * Loads a stored selection for the given id and applies the same colour and isClick rule as
     * setRightTextColor; errors are ignored.
     */
    public void getIngredientDetail(String id) {
        presenter.ingredientDetail(id).subscribe(new Action1<ApiResult<IngredientDetailBean>>() {
            @Override
            public void call(ApiResult<IngredientDetailBean> ingredientDetailBeanApiResult) {
                // Replaces the selectList reference with the returned list, so later additions and
                // removals act on that list.
                selectList=ingredientDetailBeanApiResult.getData().getIngredientList();
                selectAdapter.setData(selectList);
                if (selectList.size()!=0){
                    guideBar.setOnRightTitleColor(R.color.C5W);
                    isClick=true;
                }else{
                    guideBar.setOnRightTitleColor(R.color.C5H);
                    isClick=false;
                }

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

            }
        });
    }

    /**
     * Non-empty selection: C5W colour and submit enabled; empty: C5H colour and submit disabled.
     */
    public void setRightTextColor(){
        if (selectList.size()>0){
            guideBar.setOnRightTitleColor(R.color.C5W);
            isClick=true;
        }else{
            guideBar.setOnRightTitleColor(R.color.C5H);
            isClick=false;
        }
    }
}
