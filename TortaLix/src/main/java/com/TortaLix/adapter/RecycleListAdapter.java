/*
 * Turns each ListModel into an item_video row, choosing per position between a thumbnail-and-name
 * view and a Facebook banner container. Because RecyclerView reuses holders, every bind sets the
 * visibility of all three views and clears the ad container before filling it.
 */
package com.TortaLix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.TortaLix.R;
import com.TortaLix.model.ListModel;
import com.bumptech.glide.Glide;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.util.ArrayList;

/**
 * One row per item of the list it is given, in order: thumbnail and name, or a banner for a blank
 * item (the ad slot). Callers append to that same list and notify.
 */
public class RecycleListAdapter extends RecyclerView.Adapter<RecycleListAdapter.ViewHolder> {

    Context context;
    ArrayList<ListModel> list;

    public RecycleListAdapter(Context context, ArrayList<ListModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_video, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ListModel listModel = list.get(position);
        // Placeholders are built with all four fields empty, so an empty url marks an ad slot. The
        // url must not be null here, because isEmpty is called on it.
        boolean blank = listModel.url.isEmpty();
        holder.ivThumb.setVisibility(blank ? View.GONE : View.VISIBLE);
        holder.tvName.setVisibility(blank ? View.GONE : View.VISIBLE);
        holder.adContainer.setVisibility(blank ? View.VISIBLE : View.GONE);
        // Clearing first keeps a reused ad row from stacking banners. A new AdView is created and
        // loaded on each bind of an ad slot, including rebinds while scrolling.
        holder.adContainer.removeAllViews();
        if (blank) {
            AdView adView = new AdView(context, context.getString(R.string.fbBanner), AdSize.BANNER_HEIGHT_50);
            holder.adContainer.addView(adView);
            adView.loadAd();
        } else {
            holder.tvName.setText(listModel.name);
            // The thumbnail address is built the same way as in AllAdapter, with url used as the
            // YouTube video id.
            Glide.with(context).load("http://img.youtube.com/vi/" + listModel.url + "/hqdefault.jpg").into(holder.ivThumb);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivThumb;
        TextView tvName;
        LinearLayout adContainer;

        public ViewHolder(View itemView) {
            super(itemView);
            ivThumb = itemView.findViewById(R.id.iv_thumb);
            tvName = itemView.findViewById(R.id.tv_name);
            adContainer = itemView.findViewById(R.id.ad_container);
        }
    }
}
