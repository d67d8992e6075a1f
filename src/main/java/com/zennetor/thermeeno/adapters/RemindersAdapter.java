/*
 * Shows one expandable reminder row per User, with at most one row expanded at a time. Each bind
 * sets the row's visibility from mExpandedPosition and attaches listeners. Tapping a row toggles
 * its expansion and rebinds all rows, with a transition on the RecyclerView given by
 * setRecyclerView. The repeat and exactly switches exclude each other and reveal their own
 * controls. The two date rows open a DatePickerDialog and write the chosen date into their
 * EditText. One Calendar is shared by every row and both pickers.
 */
package com.zennetor.thermeeno.adapters;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.TransitionManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zennetor.thermeeno.R;
import com.zennetor.thermeeno.classes.User;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.List;

public class RemindersAdapter extends RecyclerView.Adapter<RemindersAdapter.MyViewHolder> {

    private List<User> usersList;
    /**
     * Adapter position of the single expanded row, or -1 when none is expanded. Because it is one
     * int, expanding a row collapses any other.
     */
    private int mExpandedPosition = -1;
    /**
     * Stays null until setRecyclerView is called. The row click handler passes it to
     * TransitionManager as the scene root.
     */
    private RecyclerView recyclerView;
    private LayoutInflater inflater;
    private Context mContext;
    private final DateFormat dateFormat;
    /**
     * One Calendar for the whole adapter, starting at the current date and time. Every picker
     * opens on the last date picked in any row or field, and each pick overwrites it.
     */
    Calendar myCalendar = Calendar.getInstance();

    public RemindersAdapter(Context con, List<User> usersList) {
        this.usersList = usersList;
        this.inflater = LayoutInflater.from(con);
        mContext = con;
        dateFormat = android.text.format.DateFormat.getMediumDateFormat(con);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.reminder_row, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final User user = usersList.get(position);

        // Computed once per bind and captured by the click listener below, so a tap toggles
        // against the state the row was bound with.
        final boolean isExpanded = position == mExpandedPosition;

        holder.linearLayoutButtons.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
        holder.textViewNotSet.setVisibility(isExpanded ? View.GONE : View.VISIBLE);
        holder.itemView.setActivated(isExpanded);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the expanded row sets -1, which collapses it. Tapping any other row
                // makes it the only expanded one. Example: with rows 0 to 3 and row 1 expanded, a
                // tap on row 3 sets 3, and the rebind collapses row 1.
                mExpandedPosition = isExpanded ? -1 : position;
                // Must run before the data change, so the transition records the layout before the
                // rebind and animates to the layout after it.
                TransitionManager.beginDelayedTransition(recyclerView);
                // A full refresh rebinds every visible row. That is how the previously expanded
                // row collapses without this code holding its view holder.
                notifyDataSetChanged();
            }
        });

        // Repeat and exactly are kept mutually exclusive: checking either one unchecks the other.
        holder.switchRepeatEvery.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    // setChecked(false) fires switchExactly's listener only if its state actually
                    // changes, which hides relativeLayoutExactly. Since that listener acts only
                    // when a switch is checked, the two switches cannot keep toggling each other.
                    holder.switchExactly.setChecked(false);
                }

                // The repeat row and the seek bar follow this switch: shown when it is checked,
                // removed from the layout when it is not.
                holder.relativeLayoutRepeat.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                holder.seekBarStarting.setVisibility(isChecked ? View.VISIBLE : View.GONE);

            }
        });

        holder.switchNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The alarm switch is offered only while notifications are on. Turning
                // notifications off hides the alarm switch but leaves its checked state unchanged.
                holder.switchAlarm.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });

        holder.switchExactly.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Mirror of the repeat switch: checking exactly unchecks repeat, whose own
                // listener then hides the repeat row and the seek bar.
                if(isChecked){
                    holder.switchRepeatEvery.setChecked(false);
                }

                holder.relativeLayoutExactly.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });

        // Opens a date picker set to the shared calendar's date and writes the chosen date into
        // editTextStartingFrom.
        holder.relativeLayoutRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // Only year, month and day are replaced; the time of day held in
                        // myCalendar is kept. monthOfYear is zero-based, as Calendar.MONTH
                        // expects, so March arrives as 2.
                        myCalendar.set(Calendar.YEAR, year);
                        myCalendar.set(Calendar.MONTH, monthOfYear);
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        // Formatted in the locale's medium date style fixed at construction; no
                        // time is shown.
                        holder.editTextStartingFrom.setText(dateFormat.format(myCalendar.getTime()));
                    }

                };

                new DatePickerDialog(mContext, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        // Same flow as the repeat row, but the result goes to editTextExactly. This picker shares
        // myCalendar with the other one.
        holder.relativeLayoutExactly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        myCalendar.set(Calendar.YEAR, year);
                        myCalendar.set(Calendar.MONTH, monthOfYear);
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        holder.editTextExactly.setText(dateFormat.format(myCalendar.getTime()));
                    }

                };

                new DatePickerDialog(mContext, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
    }

    /**
     * Supplies the scene root for the expand and collapse transition. Call it before any row can
     * be tapped.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        return usersList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.switchExactly)
        public Switch switchExactly;
        @BindView(R.id.editTextStartingFrom)
        public EditText editTextStartingFrom;
        @BindView(R.id.relativeLayoutExactly)
        public RelativeLayout relativeLayoutExactly;

        @BindView(R.id.editTextExactly)
        public EditText editTextExactly;

        @BindView(R.id.linearLayoutMain)
        public LinearLayout linearLayoutMain;
        @BindView(R.id.switchNotification)
        public Switch switchNotification;
        @BindView(R.id.switchAlarm)
        public Switch switchAlarm;
        @BindView(R.id.switchRepeatEvery)
        public Switch switchRepeatEvery;
        @BindView(R.id.textViewNotSet)
        public TextView textViewNotSet;
        @BindView(R.id.textViewPillName)
        public TextView textViewPillName;
        @BindView(R.id.linearLayoutButtons)
        public ViewGroup linearLayoutButtons;
        @BindView(R.id.relativeLayoutRepeat)
        public RelativeLayout relativeLayoutRepeat;
        @BindView(R.id.seekBarStarting)
        public SeekBar seekBarStarting;


        public MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
