/*
 * Shows a list of Manual items in a RecyclerView, one manual_row per item, with each row's text
 * set from the manual's name string resource. The adapter keeps a reference to the list it was
 * given, not a copy, so getItemCount and onBindViewHolder read it as it is now. ManualViewHolder
 * binds its TextView through ButterKnife as it is created.
 */
package com.zennetor.thermeeno.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zennetor.thermeeno.R;
import com.zennetor.thermeeno.classes.Manual;

import java.util.List;

public class ManualsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;
    private List<Manual> manuals;
    private LayoutInflater inflater;

    public ManualsAdapter(Context context, List<Manual> models) {
        manuals = models;
        inflater = LayoutInflater.from(context);
        mContext = context;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Removes any long-click listener before the holder is reused, so a recycled row does not
        // keep a handler from its previous item.
        holder.itemView.setOnLongClickListener(null);
        super.onViewRecycled(holder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.manual_row, parent, false);
        return new ManualViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates ManualViewHolder instances.
        ManualViewHolder manualViewHolder = (ManualViewHolder) holder;

        final Manual m = manuals.get(position);

        manualViewHolder.textViewText.setText(m.getNameResId());

     }

    @Override
    public int getItemCount() {
        return manuals.size();
    }

    public class ManualViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.textViewText)
        public TextView textViewText;

        public ManualViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
