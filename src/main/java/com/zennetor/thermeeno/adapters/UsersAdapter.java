/*
 * Lists users in a RecyclerView, one user_row per User, showing the name, the last temperature in
 * the chosen unit, when that reading was taken, and an avatar. The unit string is read from
 * preferences once in the constructor, so a changed setting reaches the rows only through a new
 * adapter. Binding reads the list passed in, not a copy.
 */
package com.zennetor.thermeeno.adapters;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zennetor.thermeeno.R;
import com.zennetor.thermeeno.classes.User;
import com.zennetor.thermeeno.helpers.ImageUtils;
import com.zennetor.thermeeno.helpers.PreferencesManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class UsersAdapter extends RecyclerView.Adapter<UsersAdapter.MyViewHolder> {

    private final String temperatureUnit;
    private final Context mContext;
    private List<User> usersList;
    private LayoutInflater inflater;

    public UsersAdapter(Context con, List<User> usersList) {
        this.usersList = usersList;
        this.mContext = con;
        this.inflater = LayoutInflater.from(con);
        // Reads the string stored under the key fahrenheit, falling back to the degree-Celsius
        // symbol when it is unset. The stored string is passed unchanged to getLastTempFormated
        // for every row.
        temperatureUnit = PreferencesManager.getInstance(con).getString("fahrenheit", "\u00b0C");
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.user_row, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final User user = usersList.get(position);

        holder.textViewUserName.setText(user.getName());
        holder.textViewTemperature.setText(user.getLastTempFormated(temperatureUnit));
        // Both branches set the time text, so a recycled row never keeps another user's time.
        // Users without a reading get the no_measurement string.
        if(user.getLastTemperatureReading() != null) {
            // Shown relative to now and computed at bind time: a reading taken 300000 ms ago
            // renders as 5 minutes ago in English. The text does not advance until the row is
            // bound again.
            holder.textViewTemperatureTime.setText(DateUtils.getRelativeTimeSpanString(user.getLastTemperatureReading().getReadTimestampInMillis()));
        } else {
            holder.textViewTemperatureTime.setText(R.string.no_measurement);
        }

        // The avatar is loaded only when getAvatar is non-null. getAvatarFile supplies the file.
        // Without one the placeholder is set, as a recycled row may still show another user's.
        if(user.getAvatar() != null) {
            ImageUtils.loadImage(mContext, user.getAvatarFile(), holder.imageViewAvatar);
        } else {
            holder.imageViewAvatar.setImageResource(R.drawable.avatar_default);
        }
    }

    @Override
    public int getItemCount() {
        return usersList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.textViewUserName)
        public TextView textViewUserName;
        @BindView(R.id.textViewTemperature)
        public TextView textViewTemperature;
        @BindView(R.id.textViewTemperatureTime)
        public TextView textViewTemperatureTime;
        @BindView(R.id.imageViewAvatar)
        public CircleImageView imageViewAvatar;

        public MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
