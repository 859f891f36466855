package com.ralreza.yywy.presenter.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * Builds confirmation dialogs: the message, a confirm button running onConfirm and a cancel
 * button that closes the dialog.
 */
public interface DialogFactory {

    Dialog createDialog(Context context, String message, View.OnClickListener onConfirm);

    /**
     * The three-argument form passes cancelable as true.
     */
    Dialog createDialog(Context context, String message, boolean cancelable, View.OnClickListener onConfirm);

}
