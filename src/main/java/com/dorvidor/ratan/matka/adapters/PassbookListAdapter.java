/*
 * RecyclerView adapter that draws one row_passbook row per transaction from the caller's list,
 * copying five string fields of each item into five text views.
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
 * Binds passbook rows in the header's column order: date, remark, previous balance, amount and
 * current balance.
 */
public class PassbookListAdapter extends RecyclerView.Adapter<PassbookListAdapter.ViewHolder> {

    Context context;
    /**
     * The initial empty list is replaced by the constructor argument, so rows come from the
     * caller's own list.
     */
    ArrayList<TransactionsResponseData> PassbookData = new ArrayList<>();

    public PassbookListAdapter(Context context, ArrayList<TransactionsResponseData> PassbookData) {
        this.context = context;
        this.PassbookData = PassbookData;
    }

    @Override
    public PassbookListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_passbook, parent, false);
        return new PassbookListAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PassbookListAdapter.ViewHolder holder, int position) {
        // Values are shown exactly as the server sent them, with no currency sign or number
        // formatting; unlike the withdraw history, amount gets no rupee prefix here.
        holder.tvDate.setText(PassbookData.get(position).date);
        holder.tvRemark.setText(PassbookData.get(position).remark);
        // Previous balance, amount and current balance are separate server strings, and the
        // adapter computes none of them from the others.
        holder.tvPreviousBalance.setText(PassbookData.get(position).previousBalance);
        holder.tvAmount.setText(PassbookData.get(position).amount);
        holder.tvCurrentBalance.setText(PassbookData.get(position).currentBalance);
    }

    @Override
    public int getItemCount() {
        return PassbookData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvDate, tvRemark, tvPreviousBalance, tvAmount, tvCurrentBalance;

        public ViewHolder(View view) {
            super(view);
            tvDate = view.findViewById(R.id.tvDate);
            tvRemark = view.findViewById(R.id.tvRemark);
            tvPreviousBalance = view.findViewById(R.id.tvPreviousBalance);
            tvAmount = view.findViewById(R.id.tvAmount);
            tvCurrentBalance = view.findViewById(R.id.tvCurrentBalance);
        }
    }
}
