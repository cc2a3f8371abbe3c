package com.calsalio.campus.bean;

import java.io.Serializable;

public class Pager implements Serializable{
    public int pageIndex;             //": [int]页码(0始)
    public int pageRows;              // ": [int]每页实际显示记录数
    public int defaultPageRows;        //": [int]默认分页尺寸
    public int pageStartRowl;           //": [int]结果集开始行索引
    public int pageEndRow;            //": [int]结果集结束行索引
    public int totalRows;              //": [int]总记录数
    public int currPageRows;          //": [int]当前页记录实际数量
    public int totalPages;             //": [int] 总页码数
    /**
     * Boxed Booleans are null when not set, and unboxing null throws NullPointerException. Test
     * them with Boolean.TRUE.equals.
     */
    public Boolean hasPrevPage;           //": [boolean] 是否有前一页
    public Boolean hasNextPage;           //": [boolean] 是否有下一页
    public Boolean paged;                ///": [boolean] 是否开启分页查询
}
