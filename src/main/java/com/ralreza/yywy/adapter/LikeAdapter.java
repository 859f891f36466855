/*
 * Shows a list of LikeModel entries in a RecyclerView, each row with an image, an optional tag, an
 * optional title and a zero-padded count. Tapping a row opens LikeItemActivity with the entry's id
 * as the "id" extra. The list comes from setLikes, which only stores the reference and does not
 * notify the adapter, so the caller must set it before the RecyclerView first asks for the item
 * count.
 */
package com.ralreza.yywy.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralreza.yywy.R;
import com.ralreza.yywy.model.LikeModel;
import com.ralreza.yywy.ui.activity.main.LikeItemActivity;

import java.util.List;

public class LikeAdapter extends RecyclerView.Adapter{
    private Context context;

    private List<LikeModel> likes;

    public LikeAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // The list is read directly, so setLikes must have been called before the adapter is
        // attached.
        return likes.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the base class's default, so every row uses the same view type and layout.
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the root's XML layout params, so the next line sets
        // full width and wrapped height explicitly.
        View item = LayoutInflater.from(context).inflate(R.layout.item_like, null);
        item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new LikeViewHolder(item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LikeViewHolder viewHolder = (LikeViewHolder) holder;
        final LikeModel like = likes.get(position);
        // The place view shows only on the first row. The else branch is needed because recycled
        // holders keep the visibility from their previous position.
        if(position == 0){
            viewHolder.placeView.setVisibility(View.VISIBLE);
        }else {
            viewHolder.placeView.setVisibility(View.GONE);
        }
        Glide.with(context)
                .load(like.pic)
                .placeholder(R.drawable.bg_img_noweb1)
                .into(viewHolder.iconView);
        // An empty or null tit hides the tag view. Both branches set visibility so a recycled
        // holder never keeps an old state.
        if(TextUtils.isEmpty(like.tit)){
            viewHolder.tagView.setVisibility(View.GONE);
        }else {
            viewHolder.tagView.setVisibility(View.VISIBLE);
            viewHolder.tagView.setText(like.tit);
        }
        if(TextUtils.isEmpty(like.tite)){
            viewHolder.titleView.setVisibility(View.GONE);
        }else {
            viewHolder.titleView.setVisibility(View.VISIBLE);
            viewHolder.titleView.setText(like.tite);
        }
        // Counts below ten get a leading zero, so 7 shows as "07" and 12 shows as "12".
        if(like.count<10){
            viewHolder.countView.setText("0"+like.count);
        }else{
            viewHolder.countView.setText(""+like.count);
        }
        // The listener is rebuilt on each bind so it captures the entry now bound to this holder.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, LikeItemActivity.class).putExtra("id",like.id));
            }
        });
    }

    public void setLikes(List<LikeModel> likes) {
        this.likes = likes;
    }

    private class LikeViewHolder extends RecyclerView.ViewHolder{
        private TextView placeView;
        private TextView tagView;
        private TextView titleView;
        private TextView countView;
        private ImageView iconView;

        public LikeViewHolder(View itemView) {
            super(itemView);
            placeView = (TextView) itemView.findViewById(R.id.place);
            tagView = (TextView) itemView.findViewById(R.id.tit);
            titleView = (TextView) itemView.findViewById(R.id.title);
            countView = (TextView) itemView.findViewById(R.id.count);
            iconView = (ImageView)itemView.findViewById(R.id.icon);
        }
    }

}
