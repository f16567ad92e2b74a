/*
 * Feeds BidHistoryResponseData entries to row_bid_history rows in a RecyclerView. Each bind fills
 * six text views from one entry. It turns underscores in the market name into spaces and fills the
 * type column from either the type or the timing.
 */
package com.dorvidor.ratan.matka;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvidor.ratan.matka.models.BidHistoryResponseData;

import java.util.ArrayList;

/**
 * Binds bid rows: date, market, game, OPEN/CLOSE (or the starline time), number and amount.
 */
public class BidHistoryListAdapter extends RecyclerView.Adapter<BidHistoryListAdapter.ViewHolder> {

    Context context;
    /**
     * The constructor replaces this empty list with the caller's list, which is read directly, so
     * the row count follows its size.
     */
    ArrayList<BidHistoryResponseData> BidHistoryData = new ArrayList<>();

    public BidHistoryListAdapter(Context context, ArrayList<BidHistoryResponseData> BidHistoryData) {
        this.context = context;
        this.BidHistoryData = BidHistoryData;
    }

    @Override
    public BidHistoryListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_bid_history, parent, false);
        return new BidHistoryListAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(BidHistoryListAdapter.ViewHolder holder, int position) {
        BidHistoryResponseData bid = BidHistoryData.get(position);
        holder.tvDate.setText(bid.date);
        // Underscores show as spaces, so "CITY_DAY" becomes "CITY DAY". The bazar value must not
        // be null here.
        holder.tvBazar.setText(bid.bazar.replace("_", " "));
        holder.tvGame.setText(bid.game);
        // Starline bids have no OPEN/CLOSE type, they carry a time instead.
        holder.tvType.setText(bid.type == null || bid.type.isEmpty() ? bid.timing : bid.type);
        holder.tvNumber.setText(bid.number);
        // The amount is shown as sent, after a rupee sign, with no number formatting: "50" shows
        // as "₹ 50".
        holder.tvAmount.setText("₹ " + bid.amount);
    }

    @Override
    public int getItemCount() {
        return BidHistoryData.size();
    }

    /**
     * Finds the six text views once per inflated row, so each bind only sets text.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvDate, tvBazar, tvGame, tvType, tvNumber, tvAmount;

        public ViewHolder(View view) {
            super(view);
            tvDate = view.findViewById(R.id.tvDate);
            tvBazar = view.findViewById(R.id.tvBazar);
            tvGame = view.findViewById(R.id.tvGame);
            tvType = view.findViewById(R.id.tvType);
            tvNumber = view.findViewById(R.id.tvNumber);
            tvAmount = view.findViewById(R.id.tvAmount);
        }
    }
}
