/*
 * Binds a list of NationSupportEntity to RecyclerView rows that hold one text view each.
 * onCreateViewHolder inflates a row and Holder finds its text view once. onBindViewHolder fills
 * the text and sends clicks to OnItemClickListener, which receives only a position. The caller
 * must look that position up in its own list.
 */
package com.rm.bus100.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ecx.ln.bus.R;
import com.zalbetix.entity.response.NationSupportEntity;

import java.util.List;

/**
 * Nations in the nation picker, shown as name and code; a tap hands the row's position to the listener.
 * The list is the caller's: it refills it and calls notifyDataSetChanged().
 */
public class NationAdapter extends RecyclerView.Adapter<NationAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final List<NationSupportEntity> nations;
    private final OnItemClickListener listener;

    public NationAdapter(List<NationSupportEntity> nations, OnItemClickListener listener) {
        this.nations = nations;
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dialog_text, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        NationSupportEntity nation = nations.get(position);
        // Two spaces separate the name from the code in the single text view.
        holder.name.setText(nation.name + "  " + nation.code);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position at click time, so a row that moved after binding still
                // reports where it is now. During an adapter update this can be
                // RecyclerView.NO_POSITION (-1).
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return nations.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            // Looked up once per holder instead of on every bind.
            name = (TextView) itemView.findViewById(R.id.tv_item_text);
        }
    }
}
