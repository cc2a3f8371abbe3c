/*
 * Serializable wrapper holding a Pager and a list of items of type T.
 */
package com.calsalio.campus.bean;

import java.io.Serializable;
import java.util.List;

public class BaseListData<T> implements Serializable {

    public Pager pager;
    public List<T> list;
}
