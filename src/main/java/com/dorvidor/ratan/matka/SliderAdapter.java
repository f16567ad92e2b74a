/*
 * Keeps a list of SliderItem entries and makes image views for them. onCreateViewHolder inflates
 * one slider item layout, and onBindViewHolder loads the item's image URL into it with Glide,
 * scaled to fit centered. The list can be replaced, added to or shortened, and getCount reports
 * its current size.
 */
package com.dorvidor.ratan.matka;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class SliderAdapter {

    private Context context;
    private List<SliderItem> mSliderItems = new ArrayList<>();


    public SliderAdapter(Context context) {
        this.context = context;
    }

    public void renewItems(List<SliderItem> sliderItems) {
        // The caller's list is stored as is, so later addItem and deleteItem calls change that
        // same list.
        this.mSliderItems = sliderItems;
    }

    public void deleteItem(int position) {
        // An index outside the list throws IndexOutOfBoundsException.
        this.mSliderItems.remove(position);
    }

    public void addItem(SliderItem sliderItem) {
        this.mSliderItems.add(sliderItem);
    }

    public SliderAdapterVH onCreateViewHolder(ViewGroup parent) {
        // Inflating with a null root means the item layout's own layout parameters are not applied
        // from a parent.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_slider_layout_item, null);
        return new SliderAdapterVH(itemView);
    }

    public void onBindViewHolder(SliderAdapterVH viewHolder, final int position) {

        final SliderItem sliderItem = mSliderItems.get(position);
        Log.e("sliderItem", sliderItem.getImageUrl());
        Glide.with(viewHolder.itemView)
                .load(sliderItem.getImageUrl())
                .fitCenter()
                .into(viewHolder.imageViewBackground);
    }

    public int getCount() {
        return mSliderItems.size();
    }

    class SliderAdapterVH {

        View itemView;
        ImageView imageViewBackground;

        public SliderAdapterVH(View itemView) {
            imageViewBackground = itemView.findViewById(R.id.iv_auto_image_slider);
            this.itemView = itemView;
        }
    }
}
