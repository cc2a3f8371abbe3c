package com.calsalio.campus.bean;

/**
 * A knowledge category (C/category/getCategoryList). selected is screen state, not sent by the server.
 */
public class KnowledgeCategory {
    private int categoryId;
    private String categoryName;
    private boolean selected;

    public KnowledgeCategory() {
    }

    public KnowledgeCategory(int categoryId, String categoryName, boolean selected) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.selected = selected;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
