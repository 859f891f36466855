/*
 * Modal dialog where the user types a four-character invite code into a PasswordInputEdt and
 * submits it through an InviteCodePresenter. The widget owns the dialog, the views and the
 * presenter. It acts as both the presenter's view and the input's listener. The input pushes its
 * current text into code, the confirm button checks for exactly four characters before submitting,
 * and the presenter answers through onInviteSuccess or showMessage. Nothing in the widget shows
 * the dialog; callers get it from getDialog.
 */
package com.ralreza.yywy.view;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreza.yywy.R;
import com.ralreza.yywy.presenter.invite.InviteCodePresenter;
import com.ralreza.yywy.presenter.invite.InviteCodePresenterImpl;
import com.ralreza.yywy.presenter.invite.InviteCodeView;
import com.ralreza.yywy.util.CacheUtils;

public class InviteCodeDialog extends Dialog {
    public InviteCodeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class InviteCodeWidget implements InviteCodeView, PasswordInputEdt.OnInputOverListener {
        private Context context;
        private InviteCodeDialog dialog;

        private TextView closeView, hintView;
        private TextView confirmView;
        private PasswordInputEdt codeInput;
        private InviteCodePresenter presenter;
        // 用户输入的code
        private String code = "";

        public InviteCodeWidget(Context context) {
            this.context = context;
            this.presenter = new InviteCodePresenterImpl(this);
            this.dialog = new InviteCodeDialog(context, R.style.AppDialog);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_invite_code, null);

            // bind views & click
            bindViews(view);

            dialog.setContentView(view);
            // Neither Back nor a touch outside closes the dialog. Only the close view, the hint
            // view or a successful submit dismisses it.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }

        /**
         * Suppresses lint's view-cast check for the casts made in this method.
         */
        @SuppressLint("WrongViewCast")
        private void bindViews(View view) {
            this.closeView = (TextView) view.findViewById(R.id.close);
            this.confirmView = (TextView) view.findViewById(R.id.confirm);
            this.codeInput = (PasswordInputEdt) view.findViewById(R.id.code);
            this.hintView = (TextView) view.findViewById(R.id.noHint);
            // Once registered, the input hands its current text to onInputOver each time it
            // redraws.
            codeInput.setOnInputOverListener(this);

            // 播放进场动画
            LinearLayout contentView = (LinearLayout) view.findViewById(R.id.contentView);
            playEnterAnimation(contentView);

            // 添加视图事件
            setupCloseClicks();
            setupConfirmClick();
        }

        private void playEnterAnimation(LinearLayout contentView) {
            // The three animators start together and grow the content view from zero scale and
            // full transparency to normal over 500 ms. They start while the dialog is being built,
            // before anything shows it.
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(contentView, "scaleY", 0, 1);
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(contentView, "scaleX", 0, 1);
            ObjectAnimator alpha = ObjectAnimator.ofFloat(contentView, "alpha", 0, 1);
            scaleX.setDuration(500);
            scaleY.setDuration(500);
            alpha.setDuration(500);
            scaleX.start();
            scaleY.start();
            alpha.start();
        }

        private void setupConfirmClick() {
            confirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only exactly four characters reach the presenter; three or five give the
                    // toast and send nothing.
                    if (code.length() != 4) {
                        Toast.makeText(context, "请输入四位邀请码", Toast.LENGTH_SHORT).show();
                    } else {
                        presenter.submitInviteCode(code);
                    }
                }
            });
        }

        private void setupCloseClicks() {
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            hintView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stores the yqm flag as 1 in the cache before closing; the close view above
                    // stores nothing.
                    CacheUtils.putCache("yqm", "1");
                    dialog.dismiss();
                }
            });
        }

        /**
         * The dialog is dismissed only on success. Failures arrive through showMessage and leave
         * it open.
         */
        @Override
        public void onInviteSuccess() {
            // 邀请码成功
            dialog.dismiss();
            Toast.makeText(context, "输入成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void showMessage(String msg) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }

        public InviteCodeDialog getDialog() {
            return dialog;
        }

        @Override
        public void onInputOver(String password) {
            this.code = password;
        }
    }
}
