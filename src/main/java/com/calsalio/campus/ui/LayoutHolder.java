/*
 * Stores one view for each display state (refreshing, loaded, default, empty, bad network) along
 * with a host frame. The type field chooses which of them getCurrentView returns. Subclasses
 * provide inflation through inflaterView.
 */
package com.calsalio.campus.ui;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public abstract class LayoutHolder {
    public View refreshingView;
    public View loadedView;
    public View defaultView;
    public View emptyView;
    public View badNetworkView;
    public FrameLayout frame;
    public FLayoutAdapter.ViewType type = FLayoutAdapter.ViewType.TYPE_NONE;
    public FLayoutAdapter.UpdateType updateType = FLayoutAdapter.UpdateType.UPDATE_NONE;

    public abstract View inflaterView(FLayoutAdapter.ViewType type, Context context, View view);

    /**
     * Does nothing by default. Subclasses override it to refresh a view for an UpdateType.
     */
    public void update(FLayoutAdapter.UpdateType type, View view, Context context) {

    }

    public View getCurrentView() {
        // TYPE_NONE returns the host frame. Null is returned only when the type matches no case.
        switch (type) {
            case TYPE_DEFAULT_VIEW:
                return defaultView;
            case TYPE_BAD_NETWORK_VIEW:
                return badNetworkView;
            case TYPE_REFRESHING_DATA_VIEW:
                return refreshingView;
            case TYPE_LOADED_DATA_VIEW:
                return loadedView;
            case TYPE_EMPTY_DATA:
                return emptyView;
            case TYPE_NONE:
                return frame;
        }
        return null;
    }

    public void setFrame(FrameLayout frame) {
        this.frame = frame;
    }
}
