/*
 * Renders a list of UserLog entries as a mix of date header rows and log rows, choosing the kind
 * by each log's uid. A uid of 0 becomes a header showing the medium date. Any other uid becomes a
 * row with time, text, an optional photo or video, a temperature coloured against the current
 * user's alert thresholds, and symptom icons. Formats, colours and the temperature unit are
 * resolved once in the constructor, so later changes to those settings appear only in a new
 * adapter.
 */
package com.zennetor.thermeeno.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zennetor.thermeeno.R;
import com.zennetor.thermeeno.classes.User;
import com.zennetor.thermeeno.classes.UserLog;
import com.zennetor.thermeeno.fragments.addLog.SymptomsFragment;
import com.zennetor.thermeeno.helpers.ImageUtils;
import com.zennetor.thermeeno.helpers.PreferencesManager;

import java.text.DateFormat;
import java.util.List;

public class LogsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private final Context mContext;
  private List<UserLog> logs;
  private LayoutInflater inflater;
  private final User user;
  private final DateFormat timeFormat;
  private final DateFormat dateFormat;
  private final int blueGraph;
  private final int redGraph;
  private final int whiteAlpha;
  private final String temperatureUnit;
  private final int greenGraph;

  @Override
  public void onViewRecycled(RecyclerView.ViewHolder holder) {
    // Drops any long-click listener before the view is reused, so it cannot act on the item the
    // view showed earlier.
    holder.itemView.setOnLongClickListener(null);
    super.onViewRecycled(holder);
  }

  @Override
  public int getItemViewType(int position) {
    // The uid doubles as the view type. 0 selects a date header in onCreateViewHolder and
    // onBindViewHolder, and every other value selects a log row. RecyclerView pools holders by
    // view type, so each distinct uid forms its own pool.
    return logs.get(position).getUid();
  }

  public class LogViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.textViewDesc)
    public TextView textViewDesc;

    @BindView(R.id.linearLayoutSymptoms)
    public LinearLayout linearLayoutSymptoms;

    @BindView(R.id.linearLayoutRoot)
    public LinearLayout linearLayoutRoot;

    @BindView(R.id.imageViewPhoto)
    public ImageView imageViewPhoto;

    @BindView(R.id.textViewTemperature)
    public TextView textViewTemperature;

    @BindView(R.id.textViewTime)
    public TextView textViewTime;

    public LogViewHolder(View view) {
      super(view);
      ButterKnife.bind(this, view);
    }
  }

  public class DateViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.textViewDate)
    public TextView textViewDate;

    public DateViewHolder(View view) {
      super(view);
      ButterKnife.bind(this, view);
    }
  }

  public LogsAdapter(Context context, List<UserLog> logs, User mCurrentUser) {
    this.logs = logs;
    inflater = LayoutInflater.from(context);
    this.mContext = context;
    this.user = mCurrentUser;
    dateFormat = android.text.format.DateFormat.getMediumDateFormat(context);
    timeFormat = android.text.format.DateFormat.getTimeFormat(context);
    blueGraph = ContextCompat.getColor(context, R.color.blue_graph);
    redGraph = ContextCompat.getColor(context, R.color.red_graph);
    greenGraph = ContextCompat.getColor(context, R.color.user_log_ok_color);
    whiteAlpha = ContextCompat.getColor(context, R.color.white_30_alpha);
    // The string stored under the "fahrenheit" key is used directly as the unit text in every
    // temperature; the default is used when nothing is stored.
    temperatureUnit = PreferencesManager.getInstance(context).getString("fahrenheit", "\u00B0C");
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    if (viewType != 0) {
      View view = inflater.inflate(R.layout.log_row, parent, false);
      return new LogViewHolder(view);
    } else {
      View view = inflater.inflate(R.layout.log_date_row, parent, false);
      return new DateViewHolder(view);
    }
  }

  @Override
  public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
    // The holder's type is the same uid-based value it was created with, so a type of 0 is always
    // a DateViewHolder here.
    if (holder.getItemViewType() == 0) {
      DateViewHolder dH = ((DateViewHolder) holder);
      UserLog log = logs.get(position);
      dH.textViewDate.setText(dateFormat.format(log.getCreateDate()));
    } else {

      LogViewHolder h = ((LogViewHolder) holder);

      final UserLog log = logs.get(position);

      h.textViewDesc.setText(log.getText());
      h.textViewTime.setText(timeFormat.format(log.getCreateDate()));
      // A temperature of zero or less counts as no reading and takes the placeholder branch below.
      if (log.getTemperature() > 0) {
        h.textViewTemperature.setText(log.getTemperatureMainFormated(temperatureUnit));
        // The hypothermia check runs before the fever check. Example: with alerts at 35.0 and
        // 38.0, a reading of 34.9 is blue, 38.0 is red because the test is inclusive, and 36.6 is
        // green.
        if (log.getTemperature() <= user.getHypothermiaAlert().getTemperature()) {
          h.textViewTemperature.setTextColor(blueGraph);
        } else if (log.getTemperature() >= user.getFeverAlert().getTemperature()) {
          h.textViewTemperature.setTextColor(redGraph);
        } else {
          h.textViewTemperature.setTextColor(greenGraph);
        }
      } else {
        // empty_temperature is used as a format pattern, with the unit as its single argument.
        h.textViewTemperature.setText(String.format(mContext.getString(R.string.empty_temperature), temperatureUnit));
        h.textViewTemperature.setTextColor(whiteAlpha);
      }

      // A null or empty file path hides the image; a recycled row must have it hidden explicitly
      // or it would keep showing the previous photo.
      if (TextUtils.isEmpty(log.getFile())) {
        h.imageViewPhoto.setVisibility(View.GONE);
      } else {
        h.imageViewPhoto.setVisibility(View.VISIBLE);
        ImageUtils.loadImageOrVideo(mContext, log.getFileFile(), h.imageViewPhoto);
      }

      // The strip is cleared first because a recycled holder still holds the icons of its previous
      // log.
      h.linearLayoutSymptoms.removeAllViews();
      for(String symptom: log.getSymptomsList()) {
        // Inflating against linearLayoutRoot without attaching gives the icon that parent's layout
        // params; it is then added to the symptom strip instead.
        ImageView imageViewSymptom = (ImageView) inflater.inflate(R.layout.log_row_symptom, h.linearLayoutRoot, false);
        // Each symptom string is a 1-based index into SymptomsFragment.SYMPTOMS; for example, "3"
        // selects index 2. A non-numeric string throws NumberFormatException, and an index outside
        // the list throws IndexOutOfBoundsException.
        imageViewSymptom.setImageResource(SymptomsFragment.SYMPTOMS.get(Integer.valueOf(symptom) - 1).getImageWhiteResId());
        h.linearLayoutSymptoms.addView(imageViewSymptom);
      }
    }
  }

  @Override
  public int getItemCount() {
    return logs.size();
  }

}
