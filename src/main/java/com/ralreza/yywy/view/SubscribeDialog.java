/*
 * Dialog that shows one liked item with a button that either subscribes or unsubscribes, depending
 * on the isLike flag passed to showLike. The object built with a presenter only wraps a second,
 * themed instance made by its holder. That inner dialog holds the inflated layout and is the one
 * shown and dismissed. The holder binds the views and the close click, and showLike refills the
 * views and resets the button on every call.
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
import com.ralreza.yywy.presenter.like.LikePresenter;

/**
 * 订阅弹窗
 */

public class SubscribeDialog extends Dialog {
    private SubscribeDialog dialog;
    private SubscribeDialogHolder holder;
    private Context context;
    private LikePresenter listener;

    /**
     * Private, so only the nested holder can build the themed inner dialog. An instance made this
     * way has no holder or presenter of its own.
     */
    private SubscribeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public SubscribeDialog(Context context, LikePresenter listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.holder = new SubscribeDialogHolder(context);
        this.dialog = holder.getDialog();
    }

    public void closeDialog() {
        dialog.dismiss();
    }

    /**
     * isLike true gives a button labelled for subscribing that calls subscribe. False gives an
     * unsubscribe button that calls unsubscribe.
     */
    public void showLike(final LikeModel like, final int position, boolean isLike) {
        Glide.with(context).load(like.pic).placeholder(R.drawable.bg_img_noweb1).into(holder.iconView);
        holder.titleView.setText(like.tit);
        holder.explainView.setText(like.nr);

        if (isLike) {
            holder.subscribeButton.setText("订阅");
            // Each call replaces the click listener, so the button acts on the item and position
            // from the latest call. Neither branch dismisses the dialog; that is left to
            // closeDialog.
            holder.subscribeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.subscribe(like.id, position);
                }
            });
        } else {
            holder.subscribeButton.setText("取消订阅");
            holder.subscribeButton.setOnClickListener(new View.OnClickListener() {
                @Override

                public void onClick(View v) {
                    listener.unsubscribe(like.id, position);
                }
            });
        }

        dialog.show();
    }

    /**
     * 订阅弹窗的UI对象
     */
    public static class SubscribeDialogHolder {
        private SubscribeDialog dialog;
        private LinearLayout closeView;
        private TextView subscribeButton;
        private TextView titleView;
        private TextView explainView;
        private ImageView iconView;

        public SubscribeDialogHolder(Context context) {
            // Inflates the same layout as CancelSubscribeDialog, so both find their action button
            // under the subscribe id.
            this.dialog = new SubscribeDialog(context, R.style.AppDialog);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_like_item_select, null);

            // bind views & click
            bindViews(view);
            dialog.setContentView(view);
            dialog.setCancelable(true);
            // Back cancels the dialog, while touches outside it are ignored.
            dialog.setCanceledOnTouchOutside(false);
        }

        private void bindViews(View view) {
            closeView = view.findViewById(R.id.close);
            subscribeButton = view.findViewById(R.id.subscribe);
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

        public SubscribeDialog getDialog() {
            return dialog;
        }
    }
}
