/*
 * Renders LikeModel entries as toggle rows, each with an image, a title and a select icon. The
 * icon is selected when gz is nonzero. A tap hands the entry, its position and a flag to the
 * LikeClickListener, and the flag is true only when gz is 0. The adapter never changes gz itself,
 * so the listener must update the data and rebind for the icon to change. Both setLikes and
 * setListener must be called before rows are bound or tapped.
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

public class LikeItemAdapter extends RecyclerView.Adapter{
    private Context context;

    private List<LikeModel> likes;

    private LikeClickListener listener;

    public LikeItemAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return likes.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(context).inflate(R.layout.item_like_item, null);
        item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new LikeItemViewHolder(item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        LikeItemViewHolder viewHolder = (LikeItemViewHolder) holder;
        final LikeModel like = likes.get(position);
        if(position == 0){
            viewHolder.placeView.setVisibility(View.VISIBLE);
        }else {
            viewHolder.placeView.setVisibility(View.GONE);
        }
        // When gz is 0 the icon is shown unselected and a tap reports true. Any other gz value
        // shows it selected and a tap reports false.
        if(like.gz==0){
            viewHolder.selectView.setSelected(false);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // There is no null check on the listener, so setListener is required before
                    // any tap.
                    listener.onLikeChanged(like,position,true);
                }
            });
        }else{
            viewHolder.selectView.setSelected(true);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onLikeChanged(like,position,false);
                }
            });
        }
        Glide.with(context)
                .load(like.pic)
                .placeholder(R.drawable.bg_img_noweb1)
                .into(viewHolder.iconView);
        // Here tit fills the title view, whereas LikeAdapter shows tit as the tag.
        viewHolder.titleView.setText(like.tit);
    }

    public void setListener(LikeClickListener listener) {
        this.listener = listener;
    }

    public void setLikes(List<LikeModel> likes) {
        this.likes = likes;
    }

    private class LikeItemViewHolder extends RecyclerView.ViewHolder{
        private TextView placeView;
        private TextView titleView;
        private ImageView selectView;
        private ImageView iconView;

        public LikeItemViewHolder(View itemView) {
            super(itemView);
            placeView = (TextView) itemView.findViewById(R.id.place);
            titleView = (TextView) itemView.findViewById(R.id.title);
            iconView = (ImageView)itemView.findViewById(R.id.icon);
            selectView = (ImageView) itemView.findViewById(R.id.select);
        }
    }

}
