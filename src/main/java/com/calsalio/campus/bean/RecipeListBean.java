package com.calsalio.campus.bean;

/**
 * A recipe of a meal (Recipes.recipesList, DinnerSuggest.recipesList). No member of it is read in this program.
 */
public class RecipeListBean {
}
