/*
 * RecyclerView adapter that shows one withdrawal per row from the list passed in, reading each
 * item's fields directly into one row_fund_withdraw_history view per entry.
 */
package com.dorvidor.ratan.matka.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvidor.ratan.matka.R;
import com.dorvidor.ratan.matka.models.TransactionsResponseData;

import java.util.ArrayList;

/**
 * Binds withdrawal rows: date, amount with a rupee prefix, remark and sn.
 */
public class FundsWithdrawHistoryListAdapter extends RecyclerView.Adapter<FundsWithdrawHistoryListAdapter.ViewHolder> {

    Context context;
    /**
     * The empty list set here is replaced by the constructor argument, so rows show whatever the
     * caller's list holds when they are bound.
     */
    ArrayList<TransactionsResponseData> FundsWithdrawHistoryData = new ArrayList<>();

    public FundsWithdrawHistoryListAdapter(Context context, ArrayList<TransactionsResponseData> FundsWithdrawHistoryData) {
        this.context = context;
        this.FundsWithdrawHistoryData = FundsWithdrawHistoryData;
    }

    @Override
    public FundsWithdrawHistoryListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_fund_withdraw_history, parent, false);
        return new FundsWithdrawHistoryListAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(FundsWithdrawHistoryListAdapter.ViewHolder holder, int position) {
        holder.tvDateTime.setText(FundsWithdrawHistoryData.get(position).date);
        // Only the amount is decorated: a value of "500" shows as "₹ 500", while date, remark and
        // sn appear as the server sent them.
        holder.tvAmount.setText("₹ " + FundsWithdrawHistoryData.get(position).amount);
        holder.tvRemark.setText(FundsWithdrawHistoryData.get(position).remark);
        // sn fills the view named for the transaction id.
        holder.tvTransactionId.setText(FundsWithdrawHistoryData.get(position).sn);
    }

    @Override
    public int getItemCount() {
        return FundsWithdrawHistoryData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvDateTime, tvAmount, tvRemark, tvTransactionId;

        public ViewHolder(View view) {
            super(view);
            tvDateTime = view.findViewById(R.id.tvDateTime);
            tvAmount = view.findViewById(R.id.tvAmount);
            tvRemark = view.findViewById(R.id.tvRemark);
            tvTransactionId = view.findViewById(R.id.tvTransactionId);
        }
    }
}
