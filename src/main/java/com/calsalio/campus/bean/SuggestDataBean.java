package com.calsalio.campus.bean;

import java.util.List;

/**
 * A group of suggested ingredients (C/index/getRecipeSuggestData).
 */
public class SuggestDataBean {
    private List<SuggestData> list;

    public List<SuggestData> getList() {
        return list;
    }

    public void setList(List<SuggestData> list) {
        this.list = list;
    }

    /**
     * A suggested ingredient; an IngredienBean so the ingredient adapters show it.
     */
    public static class SuggestData extends IngredienBean {
    }
}
