/*
 * Lazily picks one language pack for the whole process, CN when the default locale's language is
 * zh and EN otherwise, and later locale changes don't switch it. Subclasses supply month, week,
 * era and confirm titles.
 */
package com.calsalio.campus.datepicker.bizs.languages;

import java.util.Locale;

public abstract class DPLManager {
    private static DPLManager sLanguage;
    public static DPLManager getInstance(){
        if(sLanguage == null){
            if(Locale.getDefault().getLanguage().toLowerCase().equals("zh")){
                sLanguage = new CN();
            }else {
                sLanguage = new EN();
            }
        }
        return sLanguage;
    }

    public abstract String[] titleMonth();
    public abstract String[] titleWeek();
    public abstract String titleBC();
    public abstract String titleEnsure();
}
