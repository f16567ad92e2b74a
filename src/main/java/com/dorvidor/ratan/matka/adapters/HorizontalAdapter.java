/*
 * RecyclerView adapter that turns a list of strings into a row of header cells, one
 * row_horizontal_header view per title, in list order.
 */
package com.dorvidor.ratan.matka.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvidor.ratan.matka.R;

import java.util.List;

/**
 * The passbook's column headings, one cell per title, as wide as a PassbookListAdapter column.
 */
public class HorizontalAdapter extends RecyclerView.Adapter<HorizontalAdapter.ViewHolder> {

    /**
     * The caller's list; its order sets the column order and its size the number of cells.
     */
    List<String> titles;

    public HorizontalAdapter(List<String> titles) {
        this.titles = titles;
    }

    @Override
    public HorizontalAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_horizontal_header, parent, false);
        return new HorizontalAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(HorizontalAdapter.ViewHolder holder, int position) {
        // Titles are set as given, so a passbook header and its rows line up only while both use
        // the same column order.
        holder.tvHeader.setText(titles.get(position));
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvHeader;

        public ViewHolder(View view) {
            super(view);
            tvHeader = view.findViewById(R.id.tvHeader);
        }
    }
}
