/*
 * Dialog that shows one liked item's picture, title and text, with a button that asks the
 * presenter to cancel it. The object built with a presenter is only a wrapper. Its holder creates
 * a second instance with the AppDialog theme and inflates the layout into it, and that inner
 * instance is the one showLike shows and closeDialog dismisses. The holder's close view dismisses
 * the same inner dialog.
 */
package com.ralreza.yywy.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralreza.yywy.R;
import com.ralreza.yywy.model.LikeModel;
import com.ralreza.yywy.presenter.info.LikePresenter;

public class CancelSubscribeDialog extends Dialog {
    /**
     * This is the holder's inner dialog, not this instance; all show and dismiss calls go through
     * it.
     */
    private CancelSubscribeDialog dialog;
    private CancelSubscribeDialogHolder holder;
    private Context context;
    private LikePresenter listener;

    /**
     * The holder uses this to build the themed inner dialog. It leaves context, presenter, holder
     * and dialog unset on the new instance.
     */
    public CancelSubscribeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public CancelSubscribeDialog(Context context, LikePresenter listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.holder = new CancelSubscribeDialogHolder(context);
        this.dialog = holder.getDialog();
    }

    public void closeDialog() {
        dialog.dismiss();
    }

    public void showLike(final LikeModel like, final int position) {
        // Glide shows the placeholder drawable until the picture has loaded.
        Glide.with(context).load(like.pic).placeholder(R.drawable.bg_img_noweb1).into(holder.iconView);
        holder.titleView.setText(like.tit);
        holder.explainView.setText(like.nr);

        holder.cancelButton.setText("取消订阅");
        // Each call replaces the listener, so a click acts on the item and position from the
        // latest showLike. The dialog is not dismissed here; that is left to closeDialog.
        holder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                listener.cancelLike(like.id, position);
            }
        });

        dialog.show();
    }

    /**
     * 订阅弹窗的UI对象
     */
    public static class CancelSubscribeDialogHolder {
        private CancelSubscribeDialog dialog;
        private LinearLayout closeView;
        private TextView cancelButton;
        private TextView titleView;
        private TextView explainView;
        private ImageView iconView;

        public CancelSubscribeDialogHolder(Context context) {
            this.dialog = new CancelSubscribeDialog(context, R.style.AppDialog);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_like_item_select, null);

            // bind views & click
            bindViews(view);
            dialog.setContentView(view);
            // Back cancels the dialog, but a touch outside does not; the close view is the other
            // way out.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
        }

        private void bindViews(View view) {
            closeView = view.findViewById(R.id.close);
            cancelButton = view.findViewById(R.id.subscribe);
            titleView = view.findViewById(R.id.title);
            explainView = view.findViewById(R.id.explain);
            iconView = view.findViewById(R.id.icon);

            // bind clicks
            setupCloseClick();
        }

        private void setupCloseClick() {
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        public CancelSubscribeDialog getDialog() {
            return dialog;
        }
    }
}
