package com.calsalio.campus.bean;

import java.util.List;

/**
 * A meal of the day's recipes (C/index/getRecipeData, C/record/getRecipeData); the meal "晚餐建议" is the
 * dinner suggestion.
 */
public class RecipeDataBean {
    private String mealName;
    private List<RecipeBean> list;

    public String getMealName() {
        return mealName;
    }

    public void setMealName(String mealName) {
        this.mealName = mealName;
    }

    public List<RecipeBean> getList() {
        return list;
    }

    public void setList(List<RecipeBean> list) {
        this.list = list;
    }
}
