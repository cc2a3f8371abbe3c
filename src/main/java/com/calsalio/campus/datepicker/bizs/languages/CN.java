package com.calsalio.campus.datepicker.bizs.languages;

/**
 * Chinese titles of the date picker.
 */
public class CN extends DPLManager {
    @Override
    public String[] titleMonth() {
        return new String[]{"1月", "2月", "3月", "4月", "5月", "6月", "7月", "8月", "9月", "10月", "11月", "12月"};
    }

    @Override
    public String[] titleWeek() {
        return new String[]{"日", "一", "二", "三", "四", "五", "六"};
    }

    @Override
    public String titleBC() {
        return "公元前";
    }

    @Override
    public String titleEnsure() {
        return "确定";
    }
}
