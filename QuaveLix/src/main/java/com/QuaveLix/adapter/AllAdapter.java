/*
 * Binds each ListModel of the given list to an item_related row, showing its name and a YouTube
 * hqdefault thumbnail. Glide fetches the thumbnail using the url field as the video id. Unlike
 * RecycleListAdapter it has no blank-row case, so every item is drawn as a video.
 */
package com.QuaveLix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.QuaveLix.R;
import com.QuaveLix.model.ListModel;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * The horizontal row of related videos on the detail screen: thumbnail and title.
 */
public class AllAdapter extends RecyclerView.Adapter<AllAdapter.ViewHolder> {

    Context context;
    ArrayList<ListModel> list;

    public AllAdapter(Context context, ArrayList<ListModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_related, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ListModel listModel = list.get(position);
        holder.tvTitle.setText(listModel.name);
        Glide.with(context).load("http://img.youtube.com/vi/" + listModel.url + "/hqdefault.jpg").into(holder.ivThumb);
    }

    @Override
    public int getItemCount() {
        // Reads the caller's list each time, so items the caller appends show after it notifies.
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivThumb;
        TextView tvTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            ivThumb = itemView.findViewById(R.id.iv_thumb);
            tvTitle = itemView.findViewById(R.id.tv_title);
        }
    }
}
