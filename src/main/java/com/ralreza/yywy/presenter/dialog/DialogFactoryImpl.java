/*
 * Inflates the confirm layout into a Dialog with the app's dialog style and fills in the message.
 * The confirm button gets the caller's listener and the cancel button closes the dialog. The
 * shorter overload delegates with cancelable set to true.
 */
package com.ralreza.yywy.presenter.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralreza.yywy.R;

public class DialogFactoryImpl implements DialogFactory {

    @Override
    public Dialog createDialog(Context context, String message, View.OnClickListener onConfirm) {
        return createDialog(context, message, true, onConfirm);
    }

    @Override
    public Dialog createDialog(Context context, String message, boolean cancelable, View.OnClickListener onConfirm) {
        final Dialog dialog = new Dialog(context, R.style.AppDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm, null);
        ((TextView) view.findViewById(R.id.message)).setText(message);
        // Nothing here closes the dialog on confirm; only the cancel button dismisses it.
        view.findViewById(R.id.confirm).setOnClickListener(onConfirm);
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        // With false, a back press no longer closes the dialog, but the cancel button still does.
        dialog.setCancelable(cancelable);
        return dialog;
    }
}
