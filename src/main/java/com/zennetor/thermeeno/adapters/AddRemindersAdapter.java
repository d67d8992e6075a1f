/*
 * Shows one reminder row per User, each with a tap counter. Tapping the row adds one to the count
 * text and shows it. Tapping the count removes one and hides the count when it reaches zero. The
 * count lives only in each row's TextView, not in usersList, so a recycled row keeps whatever text
 * it last showed.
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
import com.zennetor.thermeeno.classes.User;

import java.util.List;

public class AddRemindersAdapter extends RecyclerView.Adapter<AddRemindersAdapter.MyViewHolder> {

  private List<User> usersList;
  private LayoutInflater inflater;
  private int mExpandedPosition = -1;

  public class MyViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.textViewPillName)
    public TextView textViewPillName;

    @BindView(R.id.textViewCount)
    public TextView textViewCount;

    public MyViewHolder(View view) {
      super(view);
      ButterKnife.bind(this, view);
    }
  }

  public AddRemindersAdapter(Context con, List<User> usersList) {
    this.usersList = usersList;
    inflater = LayoutInflater.from(con);
  }

  @Override
  public AddRemindersAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // attachToRoot is false because RecyclerView attaches the returned view itself.
    View view = inflater.inflate(R.layout.reminder_add_row, parent, false);
    return new AddRemindersAdapter.MyViewHolder(view);
  }

  @Override
  public void onBindViewHolder(final MyViewHolder holder, final int position) {
    final User user = usersList.get(position);

    final boolean isExpanded = position == mExpandedPosition;

    holder.itemView.setActivated(isExpanded);

    holder.itemView.setOnClickListener(v -> {
      // The count is parsed back from the displayed text, so that text must hold an integer. Empty
      // or non-numeric text makes parseInt throw NumberFormatException. For example, text "2"
      // becomes "3".
      int count = Integer.parseInt(holder.textViewCount.getText().toString());
      count++;
      holder.textViewCount.setVisibility(View.VISIBLE);
      holder.textViewCount.setText(count + "");
    });

    // For example, text "1" becomes "0" and the count turns INVISIBLE, which keeps its space in
    // the layout; below zero the count stays invisible.
    holder.textViewCount.setOnClickListener(v -> {
      int count = Integer.parseInt(holder.textViewCount.getText().toString());
      count--;
      if(count == 0) {
        holder.textViewCount.setVisibility(View.INVISIBLE);
      }
      holder.textViewCount.setText(count + "");
    });


  }

  @Override
  public int getItemCount() {
    return usersList.size();
  }
}
