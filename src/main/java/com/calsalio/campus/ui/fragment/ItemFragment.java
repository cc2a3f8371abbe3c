/*
 * Shows one day's recipes for a student. The date, a position label and a student id arrive as
 * arguments, and getData asks the presenter for that day's recipes. Its subscriber fills the list
 * adapter and two lists of inflated rows: one built from the dinner suggestion and one from the
 * eaten-recipe ingredients. The response also sets isAllDay and recipeId, which the add button
 * passes to FragmentAddCook, so before the response arrives the button sends the starting values.
 * updateArguments replaces the date in both the field and the argument bundle, but it does not
 * fetch the data again.
 */
package com.calsalio.campus.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.campus.FragmentManagerHelper;
import com.calsalio.campus.R;
import com.calsalio.campus.adapter.ItemListViewAdapter;
import com.calsalio.campus.bean.DailyRecipesBean;
import com.calsalio.campus.presenter.iml.InputPresenterIml;
import com.calsalio.campus.ui.iView.BaseView;
import com.calsalio.campus.utils.EasyDateUtils;
import com.calsalio.campus.widget.WaittingDialog;

import rx.functions.Action1;

public class ItemFragment extends BasePresenterFragment<InputPresenterIml> implements BaseView {

    private LinearLayout food_layout;
    private Button add_cook_button;
    private String date;
    private String position;
    private TextView baby_tv;
    private TextView update_time_tv;
    //自己加的布局
    private LinearLayout dinner_add_layout_myself;
    /**
     * Hidden, together with both divider views, when the response has no dinner suggestion.
     */
    private LinearLayout dinner_layout;
    //晚餐建议增加的布局
    private LinearLayout dinner_add_layout;
    private ListView listView;
    private ItemListViewAdapter adapter;
    private TextView dinnerSuggestTv;
    private TextView dinnerSuggestTv1;
    private RelativeLayout dinner_relativelayout;
    private RelativeLayout dinnerSuggest_relativelayout;
    private RelativeLayout myself_relativelayout;
    private TextView empty_item_textview;
    private View listview_baseline;
    private TextView suggest_tv;
    private View dinnerSuggest_view1;
    private View dinnerSuggest_view2;

    /**
     * Starts true and becomes false only when the response has at least one recipe. The add button
     * forwards it to FragmentAddCook.
     */
    private boolean isAllDay = true;
    private String studentId;
    /**
     * Stays 0 until a response carries eaten recipes, so the add button sends "0" before then.
     */
    private int recipeId = 0;

    /**
     * Stores param1 as "date", param2 as "position" and param3 as "id". onCreate reads them back
     * under the same keys.
     */
    public static ItemFragment newInstance(String param1, String param2,String param3) {
        ItemFragment fragment = new ItemFragment();
        Bundle args = new Bundle();
        args.putString("date", param1);
        args.putString("position", param2);
        args.putString("id", param3);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fields are filled only from the bundle, so they stay null when the fragment was
        // built without arguments.
        Bundle bundle = getArguments();
        if (bundle != null) {
            date = bundle.getString("date");
            position = bundle.getString("position");
            studentId=bundle.getString("id");

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_item;
    }

    @Override
    protected void initView(@NonNull LayoutInflater inflater, ViewGroup view, Bundle savedInstanceState) {
        setEnableBarColor(false);
        food_layout = (LinearLayout) view.findViewById(R.id.food_layout);
        baby_tv = (TextView) view.findViewById(R.id.baby_tv);
        update_time_tv = (TextView) view.findViewById(R.id.update_time_tv);
        myself_relativelayout = (RelativeLayout) view.findViewById(R.id.myself_relativelayout);
        dinner_add_layout_myself = (LinearLayout) view.findViewById(R.id.dinner_add_layout_myself);
        listview_baseline = view.findViewById(R.id.listview_baseline);
        listView = (ListView) view.findViewById(R.id.item_listview);
        dinnerSuggest_relativelayout = (RelativeLayout) view.findViewById(R.id.dinnerSuggest_relativelayout);
        dinner_add_layout = (LinearLayout) view.findViewById(R.id.dinner_add_layout);
        // The adapter starts with no data, and getData supplies it later through setData.
        adapter = new ItemListViewAdapter(getActivity(), null);
        listView.setAdapter(adapter);
        dinnerSuggestTv1 = (TextView) view.findViewById(R.id.dinnerSuggestTv1);
        dinnerSuggestTv = (TextView) view.findViewById(R.id.dinnerSuggestTv);
        empty_item_textview = (TextView) view.findViewById(R.id.empty_item_textview);
        dinner_relativelayout = (RelativeLayout) view.findViewById(R.id.dinner_relativelayout);
        dinner_layout = (LinearLayout) view.findViewById(R.id.dinner_layout);
        suggest_tv = (TextView) view.findViewById(R.id.suggest_tv);
        dinnerSuggest_view1 = view.findViewById(R.id.dinnerSuggest_view1);
        dinnerSuggest_view2 = view.findViewById(R.id.dinnerSuggest_view2);
        add_cook_button = (Button) view.findViewById(R.id.add_cook_button);

    }

    @Override
    protected void initData() {
        // The data load starts here, after initView has bound every view that the response
        // callback touches.
        getData();
    }

    @Override
    protected void initListener() {
        add_cook_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id travels as text, and the third argument joins date and position with one
                // space, so date D and position P give "D P".
                FragmentAddCook fragmentAddCook = FragmentAddCook.newInstance(recipeId + "", date, date + " " + position, isAllDay,studentId);
                // Pushed on top of this fragment, using the canonical class name of
                // FragmentAddCook as its tag.
                FragmentManagerHelper.getInstance().addFragment(ItemFragment.this,fragmentAddCook, FragmentAddCook.class.getCanonicalName());
            }
        });
    }

    @Override
    protected InputPresenterIml getPresenter() {
        return new InputPresenterIml();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void getData() {
        System.out.println("-------------------->日期11 " + date);
        // All view updates happen in the success action. The error action ignores the throwable,
        // so on failure the views keep their earlier state.
        presenter.getDailyRecipes( studentId,date).subscribe(new Action1<ApiResult<DailyRecipesBean>>() {
            @Override
            public void call(ApiResult<DailyRecipesBean> result) {
                DailyRecipesBean dailyRecipesBean = result.getData();
                // Each recipe gets its list position as its index before the adapter sees it, so
                // three recipes get 0, 1 and 2.
                for (int i = 0; i < dailyRecipesBean.getRecipes().size(); i++) {
                    dailyRecipesBean.getRecipes().get(i).setIndex(i);
                }
                // With no recipes, the food block, the empty text and the baseline are all hidden,
                // and the suggestion title changes.
                if (dailyRecipesBean.getRecipes().size() == 0) {
                    food_layout.setVisibility(View.GONE);
                    empty_item_textview.setVisibility(View.GONE);
                    listview_baseline.setVisibility(View.GONE);
                    suggest_tv.setText("今日食材建议");
                    isAllDay = true;
                } else {
                    listview_baseline.setVisibility(View.VISIBLE);
                    empty_item_textview.setVisibility(View.GONE);
                    isAllDay = false;
                }
                adapter.setData(dailyRecipesBean);


                // A null assessment is replaced by a fixed fallback text.
                if (dailyRecipesBean.getIntakeAssessment() != null) {
                    dinnerSuggestTv1.setText(dailyRecipesBean.getIntakeAssessment());
                } else {
                    dinnerSuggestTv1.setText("当天没有提供膳食评估");
                }
                // The same null test comes twice. This first one sets the fallback text, and the
                // next one hides the dinner block and its two dividers.
                if (dailyRecipesBean.getDinnerSuggest() == null) {
                    dinnerSuggestTv.setText("没有提供食材建议");
                }
                if (dailyRecipesBean.getDinnerSuggest() == null) {
                    dinner_layout.setVisibility(View.GONE);
                    dinnerSuggest_view2.setVisibility(View.GONE);
                    dinnerSuggest_view1.setVisibility(View.GONE);
                } else {
                    // For a present suggestion, this shows the dinner area and appends one
                    // add_item_layout row per suggested recipe.
                    dinner_relativelayout.setVisibility(View.VISIBLE);
                    if (dailyRecipesBean.getDinnerSuggest() != null) {
                        baby_tv.setText("宝贝晚餐吃的");
                        for (int i = 0; i < dailyRecipesBean.getDinnerSuggest().getRecipesList().size(); i++) {
                            View dinnerSuggestView;
                            // The row is inflated against dinnerSuggest_relativelayout only for
                            // its layout params, with attachToRoot false. Rows are appended
                            // without clearing, so each completed getData adds further rows.
                            dinnerSuggestView = LayoutInflater.from(getActivity()).inflate(R.layout.add_item_layout, dinnerSuggest_relativelayout, false);
                            TextView recipeNameTV = (TextView) dinnerSuggestView.findViewById(R.id.recipeNameTV);
                            TextView ingredientNamesTv = (TextView) dinnerSuggestView.findViewById(R.id.ingredientNamesTv);
                            recipeNameTV.setText(dailyRecipesBean.getDinnerSuggest().getRecipesList().get(i).getRecipeName());
                            ingredientNamesTv.setText(dailyRecipesBean.getDinnerSuggest().getRecipesList().get(i).getIngredientNames());
                            // The last suggestion row loses its background only when there are no
                            // eaten recipes. With three suggestions and a null eaten record, row 2
                            // is cleared.
                            if (i == (dailyRecipesBean.getDinnerSuggest().getRecipesList().size() - 1) && dailyRecipesBean.getEatRecipes() == null) {
                                dinnerSuggestView.setBackground(null);
                            }
                            dinner_add_layout.addView(dinnerSuggestView);
                        }
                    }
                }
                if (dailyRecipesBean.getEatRecipes() != null) {
                    // The eaten record's id becomes the recipeId that the add button passes on.
                    recipeId = dailyRecipesBean.getEatRecipes().getRecipeId();
                    update_time_tv.setVisibility(View.VISIBLE);
                    // The update time is converted from UTC to local time, using the same pattern
                    // for input and output.
                    String time = EasyDateUtils.utc2Local(dailyRecipesBean.getEatRecipes().getUpdateTime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
                    update_time_tv.setText(time);
                    // The block for the student's own entries appears only when there is at least
                    // one ingredient.
                    if (dailyRecipesBean.getEatRecipes().getIngredientList().size() > 0) {
                        myself_relativelayout.setVisibility(View.VISIBLE);
                    }
                    for (int i = 0; i < dailyRecipesBean.getEatRecipes().getIngredientList().size(); i++) {
                        View myselfView;
                        myselfView = LayoutInflater.from(getActivity()).inflate(R.layout.add_item_layout, dinnerSuggest_relativelayout, false);
                        TextView recipeNameTV = (TextView) myselfView.findViewById(R.id.recipeNameTV);
                        TextView ingredientNamesTv = (TextView) myselfView.findViewById(R.id.ingredientNamesTv);
                        recipeNameTV.setText(dailyRecipesBean.getEatRecipes().getIngredientList().get(i).getCategoryName());
                        ingredientNamesTv.setText(dailyRecipesBean.getEatRecipes().getIngredientList().get(i).getIngredientNames());
                        // The last ingredient row always loses its background, so a single row is
                        // also cleared.
                        if (i == (dailyRecipesBean.getEatRecipes().getIngredientList().size() - 1)) {
                            myselfView.setBackground(null);
                        }
                        dinner_add_layout_myself.addView(myselfView);
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

            }
        });
    }

    @Override
    public void onShowWait(String message) {
        // The dialog is not cancelable and has no listener.
        WaittingDialog.showDialog(getActivity(), message, false, null);
    }

    @Override
    public void onHideWait() {
        WaittingDialog.dismiss();
    }


    // 更新Fragment参数的公共方法
    public void updateArguments(String date) {
        // The bundle is updated as well, so a later read of the arguments sees the new date.
        this.date = date;
        Bundle bundle = getArguments();
        if (bundle != null) {
            bundle.putString("date", date);
        }
    }
}
