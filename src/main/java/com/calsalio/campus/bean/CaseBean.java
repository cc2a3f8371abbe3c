package com.calsalio.campus.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A disease of C/attendance/disease/list. number is not sent by the server: it is the row the case
 * had when it was picked, kept so the pick screen can check the same rows again. Parcelable: the
 * picked cases travel in a fragment's arguments.
 */
public class CaseBean implements Parcelable {
    private int id;
    private String name;
    private int number;

    public CaseBean() {
    }

    protected CaseBean(Parcel in) {
        id = in.readInt();
        name = in.readString();
        number = in.readInt();
    }

    public static final Creator<CaseBean> CREATOR = new Creator<CaseBean>() {
        @Override
        public CaseBean createFromParcel(Parcel in) {
            return new CaseBean(in);
        }

        @Override
        public CaseBean[] newArray(int size) {
            return new CaseBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(number);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
