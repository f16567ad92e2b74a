/*
 * Binds transaction records to fund_deposit_history_list_item rows inside a RecyclerView. It keeps
 * a reference to the list the constructor receives, so getItemCount and every bind read its
 * current contents. onBindViewHolder fills the date, amount, remark and serial number for one
 * position and hides the status icon.
 */
package com.dorvidor.ratan.matka;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvidor.ratan.matka.models.TransactionsResponseData;

import java.util.ArrayList;

class FundsDepositHistoryListAdapter extends RecyclerView.Adapter<FundsDepositHistoryListAdapter.ViewHolder> {

    Context context;
    ArrayList<TransactionsResponseData> FundsDepositHistoryData = new ArrayList<>();

    public FundsDepositHistoryListAdapter(Context context, ArrayList<TransactionsResponseData> FundsDepositHistoryData) {
        this.context = context;
        // Stores the caller's list itself, not a copy, so changes to that list show up after a
        // notify call.
        this.FundsDepositHistoryData = FundsDepositHistoryData;
    }

    @Override
    public FundsDepositHistoryListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fund_deposit_history_list_item, parent, false);
        return new FundsDepositHistoryListAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(FundsDepositHistoryListAdapter.ViewHolder holder, int position) {
        holder.tvDateTime.setText(FundsDepositHistoryData.get(position).date);
            // The status icon is hidden on every bind, so a recycled row never shows it.
            holder.ivStatus.setVisibility(View.GONE);
        // The amount gets a rupee prefix: an amount of 500 shows as ₹ 500.
        holder.tvAmmount.setText("₹ " + FundsDepositHistoryData.get(position).amount);
        holder.tvRequestType.setText(FundsDepositHistoryData.get(position).remark);
        holder.tvTransactionId.setText(FundsDepositHistoryData.get(position).sn);
    }

    @Override
    public int getItemCount() {
        return FundsDepositHistoryData.size();
    }


    /**
     * Looks up the row's views once, when the row is inflated, so a recycled row binds without
     * searching the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvDateTime,  tvStatus, tvAmmount, tvOrderId, tvRequestType, tvDepositMode, tvTransactionId;
        ImageView ivStatus;

        public ViewHolder(View view) {
            super(view);
            tvDateTime = view.findViewById(R.id.tvDateTime);
            ivStatus = view.findViewById(R.id.ivStatus);
            tvStatus = view.findViewById(R.id.tvStatus);

            tvAmmount = view.findViewById(R.id.tvAmmount);

            tvOrderId = view.findViewById(R.id.tvOrderId);
            tvRequestType = view.findViewById(R.id.tvRequestType);
            tvDepositMode = view.findViewById(R.id.tvDepositMode);
           tvTransactionId = view.findViewById(R.id.tvTransactionId);

        }
    }

}
