package com.calsalio.campus.bean;

import java.util.List;

/**
 * The ingredients already chosen for a recipe (C/recipe/ingredientDetail).
 */
public class IngredientDetailBean {
    private List<IngredientBean> ingredientList;

    public List<IngredientBean> getIngredientList() {
        return ingredientList;
    }

    public void setIngredientList(List<IngredientBean> ingredientList) {
        this.ingredientList = ingredientList;
    }
}
