/*
 * Binds LikeModel entries to rows with an image, a title and a select icon. Unlike
 * LikeItemAdapter, it ignores gz: every row is drawn selected and every tap reports true to the
 * LikeClickListener, along with the entry and its bound position. The list and the listener are
 * supplied through setters, and both must be set before binding and tapping.
 */
package com.ralreza.yywy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralreza.yywy.R;
import com.ralreza.yywy.e.loadmore.LikeClickListener;
import com.ralreza.yywy.model.LikeModel;

import java.util.List;

public class MyLikeAdapter extends RecyclerView.Adapter{
    private Context context;

    private List<LikeModel> likes;

    private LikeClickListener listener;

    public MyLikeAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // Reads the list without a null check, so setLikes is a precondition.
        return likes.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is not passed to the inflater, so the width and height params are set by hand
        // on the next line.
        View item = LayoutInflater.from(context).inflate(R.layout.item_my_like_item, null);
        item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new MyLikeViewHolder(item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MyLikeViewHolder viewHolder = (MyLikeViewHolder) holder;
        final LikeModel like = likes.get(position);
        // Only position 0 shows the place view, and other positions reset it to GONE for recycled
        // holders.
        if(position == 0){
            viewHolder.placeView.setVisibility(View.VISIBLE);
        }else {
            viewHolder.placeView.setVisibility(View.GONE);
        }
        Glide.with(context)
                .load(like.pic)
                .placeholder(R.drawable.bg_img_noweb1)
                .into(viewHolder.iconView);
        viewHolder.titleView.setText(like.tit);
        // Every row is selected whatever its gz value, so the icon never reflects the model here.
        viewHolder.selectView.setSelected(true);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is always true here, and the position is the one captured at bind time.
                listener.onLikeChanged(like,position,true);
            }
        });
    }

    public void setListener(LikeClickListener listener) {
        this.listener = listener;
    }

    public void setLikes(List<LikeModel> likes) {
        this.likes = likes;
    }

    private class MyLikeViewHolder extends RecyclerView.ViewHolder{
        private TextView placeView;
        private TextView titleView;
        private ImageView selectView;
        private ImageView iconView;

        public MyLikeViewHolder(View itemView) {
            super(itemView);
            selectView = (ImageView) itemView.findViewById(R.id.select);
            placeView = (TextView) itemView.findViewById(R.id.place);
            titleView = (TextView) itemView.findViewById(R.id.title);
            iconView = (ImageView)itemView.findViewById(R.id.icon);
        }
    }

}
