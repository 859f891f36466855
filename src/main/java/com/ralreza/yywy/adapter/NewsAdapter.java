/*
 * Lists NewsModel items in a RecyclerView with an image, a title and the shijian text. Tapping a
 * row opens NewsItemActivity. The activity gets a detail URL built by ApiUrls.getMessageDetailUrl
 * from the item's id as "url", plus the title as "tit". setNews only stores the list reference, so
 * the caller handles any adapter notification.
 */
package com.ralreza.yywy.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralreza.yywy.R;
import com.ralreza.yywy.http.ApiUrls;
import com.ralreza.yywy.model.NewsModel;
import com.ralreza.yywy.ui.activity.main.NewsItemActivity;

import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter {
    private Context context;

    private List<NewsModel> newsList;

    public NewsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // newsList is dereferenced directly, so setNews must run before the RecyclerView queries
        // the count.
        return newsList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater gets no parent here, so the layout params on the next line decide the row
        // size instead of the XML root's params.
        View item = LayoutInflater.from(context).inflate(R.layout.item_news, null);
        item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new NewsViewHolder(item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NewsViewHolder viewHolder = (NewsViewHolder) holder;
        final NewsModel news = newsList.get(position);
        // Glide shows the placeholder drawable while news.pic loads, and also when it cannot be
        // loaded.
        Glide.with(context)
                .load(news.pic)
                .placeholder(R.drawable.bg_img_noweb1)
                .into(viewHolder.imageView);
        viewHolder.titleView.setText(news.tit);
        viewHolder.timeView.setText(news.shijian);
        // The place view is visible only on the first row. It is explicitly hidden elsewhere
        // because holders are reused across positions.
        if (position == 0) {
            viewHolder.placeView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.placeView.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail URL is built at tap time from the item's id, not stored in the model.
                context.startActivity(new Intent(context,NewsItemActivity.class)
                        .putExtra("url", ApiUrls.getMessageDetailUrl(news.id))
                        .putExtra("tit", news.tit));
            }
        });
    }

    public void setNews(List<NewsModel> newsList) {
        this.newsList = newsList;
    }

    private class NewsViewHolder extends RecyclerView.ViewHolder {
        private TextView placeView;
        private TextView titleView;
        private TextView timeView;
        private ImageView imageView;

        private NewsViewHolder(View itemView) {
            super(itemView);
            placeView = (TextView) itemView.findViewById(R.id.place);
            titleView = (TextView) itemView.findViewById(R.id.title);
            timeView = (TextView) itemView.findViewById(R.id.time);
            imageView = (ImageView) itemView.findViewById(R.id.image);

        }
    }

}
