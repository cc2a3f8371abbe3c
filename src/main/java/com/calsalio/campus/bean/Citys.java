/*
 * Lazily loads a nested province, city and area tree from a bundled asset with Gson and keeps it
 * as one shared instance. The first call to getInstance reads the asset. If that read throws an
 * IOException, the trace is printed and null is returned, so a later call tries again. A JSON
 * syntax error is not caught and reaches the caller.
 */
package com.calsalio.campus.bean;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calsalio.campus.MyApplication;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.List;

/**
 * 描述：城市实体类
 */
public class Citys implements Serializable{

    /**
     * Outside code cannot call this constructor. Instances come from getInstance, where Gson
     * builds one by reflection.
     */
    private Citys(){}
    private static Citys instacne;
    public List<CityItem> citylist;
    public static class CityItem implements Serializable{
        @Expose
        @SerializedName("p")
        public String province;
        @Expose
        @SerializedName("n")
        public String city;
        @Expose
        @SerializedName("s")
        public String area;
        @Expose
        @SerializedName("c")
        public List<CityItem> citys;
        @Expose
        @SerializedName("a")
        public List<CityItem> areas;
    }

    public static Citys getInstance(){
        if(instacne==null){
            MyApplication application = MyApplication.getApplication();
            InputStream stream =null;
            InputStreamReader reader = null;
            try {
                stream = application.getAssets().open("clife_city_utf");
                reader = new InputStreamReader(stream);
                // The asset's JSON must have a top-level citylist key; without it the parsed
                // instance has a null citylist.
                instacne = new Gson().fromJson(reader, Citys.class);
            } catch (IOException e) {
                e.printStackTrace();
            }finally {
                try {
                    // Closing the reader also closes the stream it wraps, so the stream is closed
                    // directly only when the reader was never created.
                    if(reader!=null){
                        reader.close();
                    }else if(stream != null){
                        stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return instacne;
    }

}
