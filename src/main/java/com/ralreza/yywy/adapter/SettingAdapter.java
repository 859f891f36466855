/*
 * Drives a fixed five-row settings menu. Row text, arrow visibility and tap action are all chosen
 * by position. onBindViewHolder and SettingClickListener share the numbering 0–4, so the two
 * switches must stay in step. The last row opens a dialog built once in the constructor. Its
 * button clears the cache, nulls the uid in ApiUrls, broadcasts the "com.ralreza.yywy.exit"
 * action, dismisses itself and finishes the host activity.
 */
package com.ralreza.yywy.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreza.yywy.R;
import com.ralreza.yywy.http.ApiUrls;
import com.ralreza.yywy.util.CacheUtils;
import com.ralreza.yywy.presenter.dialog.DialogFactory;
import com.ralreza.yywy.presenter.dialog.DialogFactoryImpl;
import com.ralreza.yywy.ui.activity.setting.AboutWeActivity;
import com.ralreza.yywy.ui.activity.setting.HelperActivity;
import com.ralreza.yywy.ui.activity.setting.MyLikeItemActivity;
import com.ralreza.yywy.ui.activity.setting.BindPhoneActivity;

public class SettingAdapter extends RecyclerView.Adapter{
    private Activity activity;
    /**
     * Built once in the constructor and reused for every tap on the last row.
     */
    private Dialog exitDialog;
    private DialogFactory dialogProvider;

    public SettingAdapter(Activity activity) {
        this.activity = activity;
        this.dialogProvider = new DialogFactoryImpl();
        // Must run after dialogProvider is assigned on the line above, because createExitDialog
        // calls it.
        createExitDialog();
    }

    private void createExitDialog() {
        exitDialog = dialogProvider.createDialog(activity, "确定要退出吗？", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Local state is cleared before the broadcast is sent. The dialog is dismissed
                // before finish so it does not outlive the activity's window.
                CacheUtils.clearCache();
                ApiUrls.setUid(null);
                activity.sendBroadcast(new Intent("com.ralreza.yywy.exit"));
                exitDialog.dismiss();
                activity.finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Fixed at five to match cases 0–4 in both switches. A larger count would bind rows that
        // no case fills and that have no tap action.
        return 5;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(activity).inflate(R.layout.item_setting, null);
        item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new SettingViewHolder(item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SettingViewHolder viewHolder = (SettingViewHolder) holder;
        // Every case sets the select icon's visibility, because recycled holders would otherwise
        // keep the previous row's state. Only the logout row hides it.
        switch (position){
            case 0:
                viewHolder.nameView.setText("手机绑定");
                viewHolder.selectView.setVisibility(View.VISIBLE);
                break;
            case 1:
                viewHolder.nameView.setText("使用指南");
                viewHolder.selectView.setVisibility(View.VISIBLE);
                break;
            case 2:
                viewHolder.nameView.setText("关于我们");
                viewHolder.selectView.setVisibility(View.VISIBLE);
                break;
            case 3:
                viewHolder.nameView.setText("我的关注");
                viewHolder.selectView.setVisibility(View.VISIBLE);
                break;
            case 4:
                viewHolder.nameView.setText("退出登录");
                viewHolder.selectView.setVisibility(View.GONE);
                break;
        }
        // A new listener per bind stores this row's position for the tap switch.
        holder.itemView.setOnClickListener(new SettingClickListener(position));
    }

    private class SettingViewHolder extends RecyclerView.ViewHolder{
        private ImageView selectView;
        private TextView nameView;

        public SettingViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.name);
            selectView = (ImageView) itemView.findViewById(R.id.select);
        }
    }

    /**
     * Maps a row position to its action, using the same numbering as onBindViewHolder.
     */
    private class SettingClickListener implements View.OnClickListener {
        private int position;

        public SettingClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            switch (position){
                case 0:
                    activity.startActivity(new Intent(activity, BindPhoneActivity.class));
                    break;
                case 1:
                    activity.startActivity(new Intent(activity, HelperActivity.class));
                    break;
                case 2:
                    activity.startActivity(new Intent(activity, AboutWeActivity.class));
                    break;
                case 3:
                    activity.startActivity(new Intent(activity, MyLikeItemActivity.class));
                    break;
                case 4:
                    // Shows the dialog prepared in the constructor. Logging out happens only when
                    // its button is pressed.
                    exitDialog.show();
                    break;
            }
        }
    }
}
