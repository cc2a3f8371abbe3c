package com.calsalio.campus.bean;

import java.util.List;

/**
 * A dish of a meal with its ingredients.
 */
public class RecipeBean {
    private String recipeName;
    private List<IngredienBean> list;

    public String getRecipeName() {
        return recipeName;
    }

    public void setRecipeName(String recipeName) {
        this.recipeName = recipeName;
    }

    public List<IngredienBean> getList() {
        return list;
    }

    public void setList(List<IngredienBean> list) {
        this.list = list;
    }
}
