package com.calsalio.device.base;

/**
 * Base of the device screens' presenters: the model M that talks to the cloud and the view V it
 * drives. BaseDeviceActivity makes both and hands them over with setVM.
 */
public abstract class BaseDevicePresenter<M, V> {
    public M mModel;
    public V mView;

    public void setVM(M model, V view) {
        this.mModel = model;
        this.mView = view;
    }
}
