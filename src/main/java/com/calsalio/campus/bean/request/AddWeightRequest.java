/*
 * Request body for a new weight record; its package-private fields are set only through the
 * constructor here.
 */
package com.calsalio.campus.bean.request;

public class AddWeightRequest {
    double height;
    double weight;
    double bmi;
    String createDate;

    /**
     * bmi is stored as given; nothing here derives it from height and weight.
     */
    public AddWeightRequest(double height, double weight, double bmi, String createDate) {
        this.bmi = bmi;
        this.createDate = createDate;
        this.height = height;
        this.weight = weight;
    }
}
