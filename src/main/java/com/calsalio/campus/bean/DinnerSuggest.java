/*
 * One suggested meal: a meal name plus its RecipeListBean list, held by reference and null until
 * set. It has the same shape as Recipes but without the index.
 */
package com.calsalio.campus.bean;

import java.util.List;

public class DinnerSuggest {
	private String mealName;//mealName":"第一餐"
	private List<RecipeListBean> recipesList;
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
