package com.calsalio.campus.bean;

/**
 * A dish of a meal in the daily recipes (Recipes.recipesList, DinnerSuggest.recipesList): its name and its
 * ingredients' names as one text.
 */
public class RecipeListBean {
    private String recipeName;
    private String ingredientNames;

    public String getRecipeName() {
        return recipeName;
    }

    public void setRecipeName(String recipeName) {
        this.recipeName = recipeName;
    }

    public String getIngredientNames() {
        return ingredientNames;
    }

    public void setIngredientNames(String ingredientNames) {
        this.ingredientNames = ingredientNames;
    }
}
