package com.calsalio.campus.widget.SelectPhote;

/**
 * The photo selection of AddPhotoActivity as its callers see it: OnFinishSelect hears the path of
 * the picture chosen in the gallery, or that none was chosen.
 */
public class PhotoAddAdapter {

    public interface OnFinishSelect {
        /**
         * @param path     absolute path of the chosen (and, when asked, cropped) picture; null when
         *                 nothing was chosen
         * @param selected true when a picture was chosen
         */
        void finish(String path, boolean selected);
    }
}
