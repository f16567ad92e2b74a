/*
 * Feeds a list of BankHistoryModel entries to a RecyclerView. It inflates one
 * row_bank_change_history row per entry and copies the holder name, account number and IFSC into
 * that row's three text views. The list passed in is read directly, so the row count follows its
 * current size.
 */
package com.dorvidor.ratan.matka;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvidor.ratan.matka.models.BankHistoryModel;

import java.util.ArrayList;

/**
 * Binds bank-detail rows: holder name, account number and IFSC (any of them may be empty).
 */
public class BankChangeHistoryListAdapter extends RecyclerView.Adapter<BankChangeHistoryListAdapter.ViewHolder> {

    Context context;
    /**
     * The constructor replaces this empty list with the caller's list, which the adapter reads
     * directly rather than copying.
     */
    ArrayList<BankHistoryModel> BankHistoryData = new ArrayList<>();

    public BankChangeHistoryListAdapter(Context context, ArrayList<BankHistoryModel> BankHistoryData) {
        this.context = context;
        this.BankHistoryData = BankHistoryData;
    }

    @Override
    public BankChangeHistoryListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_bank_change_history, parent, false);
        return new BankChangeHistoryListAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(BankChangeHistoryListAdapter.ViewHolder holder, int position) {
        // All three fields are set on every bind, so a recycled holder never keeps a previous
        // row's text.
        holder.tvAccountHolderName.setText(BankHistoryData.get(position).accountHolderName);
        holder.tvAccountNumber.setText(BankHistoryData.get(position).accountNumber);
        holder.tvIfsc.setText(BankHistoryData.get(position).ifsc);
    }

    @Override
    public int getItemCount() {
        return BankHistoryData.size();
    }

    /**
     * Looks up the three text views once per inflated row, so each bind only has to set text.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvAccountHolderName, tvAccountNumber, tvIfsc;

        public ViewHolder(View view) {
            super(view);
            tvAccountHolderName = view.findViewById(R.id.tvAccountHolderName);
            tvAccountNumber = view.findViewById(R.id.tvAccountNumber);
            tvIfsc = view.findViewById(R.id.tvIfsc);
        }
    }
}
