/*
 * Request body for adding an eyesight record with left and right vision and a date string.
 */
package com.calsalio.campus.bean.request;

public class AddEyeSightRequest {
    public String createDate;
    public double rightVision;
    public double leftVision;

    /**
     * Parameter order is left then right, unlike the field order.
     */
    public AddEyeSightRequest(double leftVision, double rightVision, String createDate) {
        this.createDate = createDate;
        this.leftVision = leftVision;
        this.rightVision = rightVision;
    }
}
