package com.calsalio.campus.bean;

/**
 * A task category of C/task/getCategoryAndLevelList (categoryList).
 */
public class CategoryBean {
    private String categoryName;

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
