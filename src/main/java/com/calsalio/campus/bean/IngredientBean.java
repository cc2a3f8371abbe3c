/*
 * One ingredient with an id, a category, a name, a pinyin spelling and an extra ingredientNames
 * text. The accessors store and return values without checks.
 */
package com.calsalio.campus.bean;

public class IngredientBean {
	/**
	 * Stays 0 when unset, so a missing id looks the same as an id of 0.
	 */
	private int ingredientId;// ingredientId":2466,
	private String categoryName;// categoryName": "五谷杂粮",
	private String ingredientName;// ingredientName": "花生",
	private String pinyin;// pinyin": "huasheng"
	/**
	 * Set separately from ingredientName; nothing in this class derives one from the other.
	 */
	private String ingredientNames;//剔除不需要项

	public String getIngredientNames() {
		return ingredientNames;
	}

	public void setIngredientNames(String ingredientNames) {
		this.ingredientNames = ingredientNames;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public int getIngredientId() {
		return ingredientId;
	}

	public void setIngredientId(int ingredientId) {
		this.ingredientId = ingredientId;
	}

	public String getIngredientName() {
		return ingredientName;
	}

	public void setIngredientName(String ingredientName) {
		this.ingredientName = ingredientName;
	}

}
