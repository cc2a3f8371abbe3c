package com.calsalio.campus.bean;

/**
 * An ingredient shown as a name and a round picture.
 */
public class IngredienBean {
    private String ingredientName;
    private String url;

    public String getIngredientName() {
        return ingredientName;
    }

    public void setIngredientName(String ingredientName) {
        this.ingredientName = ingredientName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
