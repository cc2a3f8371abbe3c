/*
 * Groups IngredientBean entries under one category name. Each IngredientBean also carries its own
 * categoryName, and nothing here keeps the two in step.
 */
package com.calsalio.campus.bean;

import java.util.List;

public class IngredientData {
	private String categoryName;// categoryName": "五谷杂粮",
	private List<IngredientBean> ingredientList;

	public List<IngredientBean> getIngredientList() {
		return ingredientList;
	}

	public void setIngredientList(List<IngredientBean> ingredientList) {
		this.ingredientList = ingredientList;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

}
