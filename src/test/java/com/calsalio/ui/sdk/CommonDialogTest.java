package com.calsalio.ui.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * DeviceRoomView adds the room named in an input dialog: confirm must close the dialog and hand
 * on the typed name as the first string.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonDialogTest {

    private String[] confirmed;

    @Test
    public void confirmOfAnInputDialogHandsOnTheTypedText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonDialog dialog = new CommonDialog(activity);
        dialog.setDialogType(CommonDialog.DialogType.OnlyEditText);
        dialog.setConfirmText("OK!");
        dialog.setCommonDialogCallBack(new BaseAbstractDialog.CommonDialogCallBack() {
            @Override
            public void onConfirmClick(String... content) {
                confirmed = content;
            }

            @Override
            public void onCancelClick() {
            }
        });
        dialog.show();

        View content = dialog.findViewById(android.R.id.content);
        find(content, EditText.class, null).setText("Kitchen");
        find(content, TextView.class, "OK!").performClick();

        assertArrayEquals(new String[]{"Kitchen"}, confirmed);
        assertFalse(dialog.isShowing());
    }

    private static <V extends View> V find(View view, Class<V> type, String text) {
        if (type.isInstance(view) && (text == null || text.contentEquals(((TextView) view).getText()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
