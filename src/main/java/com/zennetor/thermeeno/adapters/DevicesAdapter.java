/*
 * Lists Device entries with their id, signal strength and name. The device whose owner id equals
 * the adapter's userId is marked as chosen and shown in bold. A device owned by some other user
 * gets that user's name appended, read through UserDao while the row is bound.
 */
package com.zennetor.thermeeno.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zennetor.thermeeno.R;
import com.zennetor.thermeeno.classes.Device;
import com.zennetor.thermeeno.classes.User;
import com.zennetor.thermeeno.dao.UserDao;
import com.zennetor.thermeeno.db.AppDatabase;

import java.util.List;

public class DevicesAdapter extends RecyclerView.Adapter<DevicesAdapter.MyViewHolder>  {

  private final Context mContext;
  /**
   * The user whose device counts as chosen; each bind compares Device.getUserId against it.
   */
  private final long userId;
  private List<Device> devicesList;
  private final UserDao userDao;
  private LayoutInflater inflater;
  private int position;

  public int getPosition() {
    return position;
  }

  public void setPosition(int position) {
    this.position = position;
  }

  public class MyViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.textViewDeviceAddress)
    public TextView textViewDeviceAddress;

    @BindView(R.id.textViewDeviceRssi)
    public TextView textViewDeviceRssi;

    @BindView(R.id.textViewDeviceName)
    public TextView textViewDeviceName;

    public MyViewHolder(View view) {
      super(view);
      ButterKnife.bind(this, view);
    }
  }

  public DevicesAdapter(Context con, List<Device> devicesList, long userId) {
    this.devicesList = devicesList;
    this.mContext = con;
    inflater = LayoutInflater.from(con);
    this.userId = userId;
    // The DAO is fetched once here and reused for every owner lookup in onBindViewHolder.
    userDao = AppDatabase.getDatabase(con).userDao();
  }

  @Override
  public DevicesAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = inflater.inflate(R.layout.device_row, parent, false);
    return new DevicesAdapter.MyViewHolder(view);
  }

  @Override
  public void onBindViewHolder(final MyViewHolder holder, int position) {
    final Device device = devicesList.get(position);

    holder.textViewDeviceAddress.setText(device.getId());
    // Concatenating with an empty string turns the number into text; passing an int straight to
    // setText would be read as a string resource id.
    holder.textViewDeviceRssi.setText(device.getRssi() + "");

    // Example: if userId is 5 and the device's owner id is 5, the row shows the device name
    // followed by the choosen_device string, in bold.
    if (device.getUserId() == userId) {
      holder.textViewDeviceName.setText(device.getDeviceName() + " " + mContext.getString(R.string.choosen_device));
      holder.textViewDeviceName.setTypeface(holder.textViewDeviceName.getTypeface(), Typeface.BOLD);
    } else {
      // The typeface is reset because a recycled holder may still be bold from a chosen device it
      // showed before.
      holder.textViewDeviceName.setTypeface(null, Typeface.NORMAL);
      String deviceName = device.getDeviceName();
      // Only positive owner ids are looked up. An owner id of 0 or less shows the bare device
      // name, and so does an id with no matching user.
      if(device.getUserId() > 0) {
        User user = userDao.getById(device.getUserId());
        if(user != null) {
          deviceName += " (" + user.getName() + ")";
        }
      }
      holder.textViewDeviceName.setText(deviceName);
    }

  }

  @Override
  public int getItemCount() {
    return devicesList.size();
  }
}
