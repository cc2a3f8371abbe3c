/*
 * Record of what was eaten: a recipe id, an update time kept as a String, and the IngredientBean
 * list. All three pass through plain accessors with no parsing.
 */
package com.calsalio.campus.bean;

import java.util.List;

public class EatRecipes {
	/**
	 * Stays 0 when unset.
	 */
	private int recipeId;// recipeId":2466,
	private String updateTime;// updateTime":1457599419000
	private List<IngredientBean> ingredientList;

	public int getRecipeId() {
		return recipeId;
	}

	public void setRecipeId(int recipeId) {
		this.recipeId = recipeId;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public List<IngredientBean> getIngredientList() {
		return ingredientList;
	}

	public void setIngredientList(List<IngredientBean> ingredientList) {
		this.ingredientList = ingredientList;
	}

}
