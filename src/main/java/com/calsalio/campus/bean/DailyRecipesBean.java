/*
 * Plain data holder for one day of diet data: an intake assessment text, a DinnerSuggest, a list
 * of Recipes meals and an EatRecipes record. The getters and setters only store and return
 * references, with no checks or copies, so every field stays null until it is set.
 */
package com.calsalio.campus.bean;

import java.util.List;

public class DailyRecipesBean {
	private String intakeAssessment;//intakeAssessment":"今日我摄入了较多的维生素，较多的膳食纤维，比较符合饮食要求。",
	private DinnerSuggest dinnerSuggest;
	private List<Recipes> recipes;
	private EatRecipes eatRecipes;

	public EatRecipes getEatRecipes() {
		return eatRecipes;
	}

	public void setEatRecipes(EatRecipes eatRecipes) {
		this.eatRecipes = eatRecipes;
	}

	public List<Recipes> getRecipes() {
		return recipes;
	}

	public void setRecipes(List<Recipes> recipes) {
		this.recipes = recipes;
	}

	public DinnerSuggest getDinnerSuggest() {
		return dinnerSuggest;
	}

	public void setDinnerSuggest(DinnerSuggest dinnerSuggest) {
		this.dinnerSuggest = dinnerSuggest;
	}

	public String getIntakeAssessment() {
		return intakeAssessment;
	}

	public void setIntakeAssessment(String intakeAssessment) {
		this.intakeAssessment = intakeAssessment;
	}
	
}
