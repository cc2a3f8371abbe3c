package com.calsalio.campus;

/** A grid of photos asks its owner to remove the photo at a position. */
public interface OnDeleteItemClick {
    void deleteItemClick(int position);
}
