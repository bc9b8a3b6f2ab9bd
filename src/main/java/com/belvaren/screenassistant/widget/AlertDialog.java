/*
 * Wraps the platform AlertDialog.Builder in a chain whose setters all return this. builder() must
 * come first, because every setter writes to the builder it creates. show() creates the platform
 * dialog only once and reuses it, so setters called after the first show() no longer change the
 * dialog. The negative listener is handed the pressed Button as its View, while the positive
 * listener is stored and attached directly to the button.
 */
package com.belvaren.screenassistant.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

/**
 * Chained builder over the platform AlertDialog: builder(), set*, then show(). The negative button
 * closes the dialog after its listener; the positive one leaves closing to its listener.
 */
public class AlertDialog {
    private final Context context;
    private android.app.AlertDialog.Builder builder;
    /**
     * Null until the first show(); dismiss() and isShowing() treat null as not shown.
     */
    private android.app.AlertDialog dialog;
    private EditText editText;
    private View.OnClickListener positiveListener;

    public AlertDialog(Context context) {
        this.context = context;
    }

    public AlertDialog builder() {
        builder = new android.app.AlertDialog.Builder(context);
        return this;
    }

    public AlertDialog setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        builder.setMessage(msg);
        return this;
    }

    public AlertDialog setEditContent(String content) {
        // Sets a single-line field holding content, with the caret at its end, as the dialog's
        // view; it must be called after builder().
        editText = new EditText(context);
        editText.setSingleLine();
        editText.setText(content);
        editText.setSelection(editText.length());
        builder.setView(editText);
        return this;
    }

    public String getEditContent() {
        // Empty string when no edit field was ever set.
        return editText == null ? "" : editText.getText().toString();
    }

    public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        positiveListener = listener;
        // Registered without a listener so the button exists; the stored listener is attached in
        // show().
        builder.setPositiveButton(text, null);
        return this;
    }

    public AlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        builder.setNegativeButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (listener != null) {
                    // dialog is set by now, since a button can only be clicked after show();
                    // getButton(which) returns the pressed negative button.
                    listener.onClick(dialog.getButton(which));
                }
            }
        });
        return this;
    }

    public AlertDialog setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    public void show() {
        if (dialog == null) {
            dialog = builder.create();
        }
        dialog.show();
        // Set after show(): the button exists only then, and this listener replaces the closing one.
        if (positiveListener != null) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(positiveListener);
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
