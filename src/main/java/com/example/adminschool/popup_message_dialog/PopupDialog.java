/*
 * Wraps one Dialog whose content is an indeterminate ProgressBar. The setters chain, and
 * showDialog and dismissDialog show and close it. getInstance keeps one static instance and
 * replaces it only when it is called with a different context. Because of this, callers that pass
 * the same activity share one dialog, and one caller can dismiss what another showed.
 */
package com.example.adminschool.popup_message_dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.ProgressBar;

/**
 * A message dialog over a screen. getInstance hands back the same dialog for the same context, so
 * one caller can show it and another dismiss it.
 */
public class PopupDialog {
    private static PopupDialog instance;

    private final Context context;
    private final Dialog dialog;
    private final ProgressBar progressBar;

    private PopupDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context);
        progressBar = new ProgressBar(context);
    }

    public static synchronized PopupDialog getInstance(Context context) {
        // The context is compared by identity, not equals. A new activity object therefore gets a
        // fresh dialog even for the same screen class, and the earlier dialog can no longer be
        // reached through getInstance.
        if (instance == null || instance.context != context)
            instance = new PopupDialog(context);
        return instance;
    }

    public PopupDialog setStyle(Styles style) {
        // PROGRESS, the only style: a spinning bar alone
        dialog.setContentView(progressBar);
        return this;
    }

    /**
     * Colours the progress bar; 0 keeps the theme's colour.
     */
    public PopupDialog setProgressDialogTint(int color) {
        if (color != 0)
            progressBar.setIndeterminateTintList(ColorStateList.valueOf(color));
        return this;
    }

    public PopupDialog setCancelable(boolean cancelable) {
        // When false, neither the back key nor a tap outside closes the dialog; only dismissDialog
        // does.
        dialog.setCancelable(cancelable);
        return this;
    }

    public void showDialog() {
        dialog.show();
    }

    public void dismissDialog() {
        dialog.dismiss();
    }
}
