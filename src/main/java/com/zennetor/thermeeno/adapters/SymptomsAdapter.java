/*
 * Shows a list of Symptom rows, marking a row's image as selected when the symptom's id is in a
 * list of selected ids. The adapter starts from a copy of the ids it is given. Tapping a row adds
 * or removes that id and refreshes every row. getSymptomsSelected then hands back the current
 * selection.
 */
package com.zennetor.thermeeno.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zennetor.thermeeno.R;
import com.zennetor.thermeeno.classes.Symptom;

import java.util.ArrayList;

public class SymptomsAdapter extends RecyclerView.Adapter<SymptomsAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    /**
     * Selected symptom ids. contains and remove compare by equals, scanning the list. If the
     * starting ids hold a duplicate, one tap removes only one copy and the row still shows as
     * selected.
     */
    private ArrayList<String> mDataSelected = new ArrayList<>();
    private ArrayList<Symptom> mData;

    // data is passed into the constructor
    public SymptomsAdapter(Context context, ArrayList<Symptom> data, ArrayList<String> mSelected) {
        this.mInflater = LayoutInflater.from(context);
        // Copies the caller's ids, so taps change only this adapter's list and never mSelected.
        this.mDataSelected.addAll(mSelected);
        this.mData = data;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.symptom_row, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the views in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final Symptom symptom = mData.get(position);

        // Selection is shown only through the image's selected state. It is recomputed from
        // mDataSelected on every bind, so recycled rows pick up the right state.
        holder.imageViewAvatar.setSelected(mDataSelected.contains(symptom.getId()));

        holder.textViewText.setText(symptom.getNameResId());

        holder.imageViewAvatar.setImageResource(symptom.getImageResId());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getId must return a String, since it is added to this list, so remove here is
                // the by-value overload: it drops the first equal id, not an index.
                if(mDataSelected.contains(symptom.getId())){
                    mDataSelected.remove(symptom.getId());
                } else {
                    mDataSelected.add(symptom.getId());
                }

                // Rebinds every row rather than just this one; the tapped row's image then
                // reflects the toggled state.
                notifyDataSetChanged();
            }
        });
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Returns the live list, not a copy. Later taps change what the caller holds, and changes the
     * caller makes show up in rows at the next bind.
     */
    public ArrayList<String> getSymptomsSelected() {
        return mDataSelected;
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.textViewText)
        TextView textViewText;

        @BindView(R.id.imageViewAvatar)
        ImageView imageViewAvatar;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
