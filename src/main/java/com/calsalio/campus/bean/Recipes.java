/*
 * One numbered meal: an index, a meal name and its RecipeListBean list. It has DinnerSuggest's
 * fields plus the index, and the accessors do no checks.
 */
package com.calsalio.campus.bean;

import java.util.List;

public class Recipes {
	private int index;// index":1,
	private String mealName;// mealName":"第一餐"
	private List<RecipeListBean> recipesList;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getMealName() {
		return mealName;
	}

	public void setMealName(String mealName) {
		this.mealName = mealName;
	}

	public List<RecipeListBean> getRecipesList() {
		return recipesList;
	}

	public void setRecipesList(List<RecipeListBean> recipesList) {
		this.recipesList = recipesList;
	}

}
