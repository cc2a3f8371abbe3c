/*
 * Holds a category list and a level list. The accessors are named getCategorys/setCategorys and
 * getLevels/setLevels rather than after the fields, so bean tools see properties named categorys
 * and levels.
 */
package com.calsalio.campus.bean;

import java.util.List;

public class CategoryAndLevelBean {

  private List<CategoryBean> categoryList;
  private List<LevelBean> levelList;
  public List<CategoryBean> getCategorys() {
    return categoryList;
  }

  public void setCategorys(List<CategoryBean> categoryList) {
     this.categoryList = categoryList;
  }

  public List<LevelBean>  getLevels() {
    return levelList;
  }

  public void setLevels
      (List<LevelBean> levelList) {
    this.levelList = levelList;
  }


}
