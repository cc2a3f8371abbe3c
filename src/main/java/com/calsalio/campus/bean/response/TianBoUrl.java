/*
 * Carries five page URL strings whose field names are used as-is for their JSON keys.
 */
package com.calsalio.campus.bean.response;


public class TianBoUrl {
    public String home_url;
    public String habbit_and_character_url;
    public String science_and_safe_url;
    public String knowledge_learn_url;
    public String hot_resource_url;
}
