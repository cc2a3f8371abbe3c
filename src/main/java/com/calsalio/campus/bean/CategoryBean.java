package com.calsalio.campus.bean;

/**
 * A task category of C/task/getCategoryAndLevelList (categoryList).
 */
public class CategoryBean {
    private int categoryId;
    private String categoryName;

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
