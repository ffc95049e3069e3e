/*
 * AlertDialog with a title, a message and two labelled buttons whose clicks go to a
 * ClickListenerInterface. The left text goes on the negative button and the right text on the
 * positive one.
 */
package com.solnelor.huishouuser.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 两个按钮的提示框
 */
public class UIAlertView extends AlertDialog {
    private ClickListenerInterface clickListenerInterface;

    public UIAlertView(Context context, String title, String message, String left, String right) {
        super(context);
        setTitle(title);
        setMessage(message);
        // One listener serves both buttons and reads clickListenerInterface at click time, so
        // setClickListener may be called after construction. With no listener set, a click only
        // closes the dialog.
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (clickListenerInterface == null) {
                    return;
                }
                // The positive (right) button calls doRight; any other button, which here can only
                // be the negative one, calls doLeft.
                if (which == BUTTON_POSITIVE) {
                    clickListenerInterface.doRight();
                } else {
                    clickListenerInterface.doLeft();
                }
            }
        };
        setButton(BUTTON_NEGATIVE, left, onClickListener);
        setButton(BUTTON_POSITIVE, right, onClickListener);
    }

    public void setClickListener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    public interface ClickListenerInterface {
        void doLeft();

        void doRight();
    }
}
