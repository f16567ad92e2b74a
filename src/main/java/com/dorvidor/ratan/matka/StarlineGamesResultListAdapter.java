/*
 * Feeds StarlineGameData entries to row_starline_result rows, filling each row's time and result
 * views from one entry. Unlike the bank and bid adapters, it accepts a null list and then shows no
 * rows.
 */
package com.dorvidor.ratan.matka;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvidor.ratan.matka.models.StarlineGameData;

import java.util.ArrayList;

/**
 * Binds Starline result rows: draw time and result.
 */
public class StarlineGamesResultListAdapter extends RecyclerView.Adapter<StarlineGamesResultListAdapter.ViewHolder> {

    Context context;
    /**
     * There is no default list here; the constructor argument may be null, and getItemCount
     * handles that case.
     */
    ArrayList<StarlineGameData> StarlineGamesData;

    public StarlineGamesResultListAdapter(Context context, ArrayList<StarlineGameData> StarlineGamesData) {
        this.context = context;
        this.StarlineGamesData = StarlineGamesData;
    }

    @Override
    public StarlineGamesResultListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_starline_result, parent, false);
        return new StarlineGamesResultListAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(StarlineGamesResultListAdapter.ViewHolder holder, int position) {
        // RecyclerView binds only positions below getItemCount, so a null list reports 0 rows and
        // is never indexed here.
        holder.tvTime.setText(StarlineGamesData.get(position).time);
        holder.tvResult.setText(StarlineGamesData.get(position).result);
    }

    @Override
    public int getItemCount() {
        // The list is null when the response had no "data".
        return StarlineGamesData == null ? 0 : StarlineGamesData.size();
    }

    /**
     * Finds the two text views once per inflated row, so each bind only sets text.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTime, tvResult;

        public ViewHolder(View view) {
            super(view);
            tvTime = view.findViewById(R.id.tvTime);
            tvResult = view.findViewById(R.id.tvResult);
        }
    }
}
