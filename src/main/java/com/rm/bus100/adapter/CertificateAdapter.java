/*
 * Binds a list of certificate types to RecyclerView rows that show each type's name. Taps are
 * reported to an OnItemClickListener by position, and the caller maps that position back to its
 * own list.
 */
package com.rm.bus100.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ecx.ln.bus.R;
import com.zalbetix.entity.response.CertSupportEntity;

import java.util.List;

/**
 * Certificate types in the type picker; a tap hands the row's position to the listener.
 */
public class CertificateAdapter extends RecyclerView.Adapter<CertificateAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final List<CertSupportEntity> certs;
    private final OnItemClickListener listener;

    public CertificateAdapter(List<CertSupportEntity> certs, OnItemClickListener listener) {
        this.certs = certs;
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dialog_text, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        // The click listener reports the position this row was bound at, which indexes certs.
        holder.name.setText(certs.get(position).getIdcardTypeName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return certs == null ? 0 : certs.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_item_text);
        }
    }
}
