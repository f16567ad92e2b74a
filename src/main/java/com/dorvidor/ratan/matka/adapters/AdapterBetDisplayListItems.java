/*
 * RecyclerView adapter over a list of BetModel that it shares with its caller rather than copying,
 * so deletions made here change the caller's list directly. Each row binds digit and point as text
 * and shows or hides the type label and delete icon by the two flags.
 */
package com.dorvidor.ratan.matka.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvidor.ratan.matka.R;
import com.dorvidor.ratan.matka.interfaces.DoSomeOperationInterface;
import com.dorvidor.ratan.matka.models.BetModel;

import java.util.List;

/**
 * Shows pending bets: digit or pana, points and, when showType is set, OPEN/CLOSE. Removable rows
 * have a delete control that removes the bet from the caller's own list and then tells the
 * callback, so the caller can recompute its totals from that list.
 */
public class AdapterBetDisplayListItems extends RecyclerView.Adapter<AdapterBetDisplayListItems.ViewHolder> {

    Context context;
    /**
     * Same list object the caller passed in; getItemCount reads its current size.
     */
    List<BetModel> liBets;
    boolean showType, removable;
    DoSomeOperationInterface callback;

    public AdapterBetDisplayListItems(Context context, List<BetModel> liBets, boolean showType, boolean removable, DoSomeOperationInterface callback) {
        this.context = context;
        this.liBets = liBets;
        this.showType = showType;
        this.removable = removable;
        this.callback = callback;
    }

    @Override
    public AdapterBetDisplayListItems.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_bet_display, parent, false);
        return new AdapterBetDisplayListItems.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(AdapterBetDisplayListItems.ViewHolder holder, int position) {
        holder.tvDigit.setText(String.valueOf(liBets.get(position).digit));
        holder.tvPoints.setText(String.valueOf(liBets.get(position).point));
        holder.tvType.setText(liBets.get(position).type);
        holder.tvType.setVisibility(showType ? View.VISIBLE : View.GONE);
        holder.ivDelete.setVisibility(removable ? View.VISIBLE : View.GONE);
        // A new listener replaces the old one on every bind, so a recycled row never deletes
        // through a stale binding.
        holder.ivDelete.setOnClickListener(v -> {
            // The position is read at click time because the bind-time position goes stale after
            // earlier deletions. NO_POSITION means the row is no longer bound to an item, so
            // nothing is removed.
            int iPosition = holder.getAdapterPosition();
            if (iPosition == RecyclerView.NO_POSITION) {
                return;
            }
            liBets.remove(iPosition);
            // Rebinds every row so later rows pick up their shifted positions.
            notifyDataSetChanged();
            if (callback != null) {
                // The callback gets the index the bet had: deleting the middle of three bets
                // leaves two in the list and passes 1.
                callback.doSomeOperation("", iPosition, true);
            }
        });
    }

    @Override
    public int getItemCount() {
        return liBets.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvDigit, tvPoints, tvType;
        ImageView ivDelete;

        public ViewHolder(View view) {
            super(view);
            tvDigit = view.findViewById(R.id.tvBetDigit);
            tvPoints = view.findViewById(R.id.tvBetPoints);
            tvType = view.findViewById(R.id.tvBetType);
            ivDelete = view.findViewById(R.id.ivBetDelete);
        }
    }
}
