/*
 * Lists devices from a scan so one can be picked and assigned to a user. addDevice fills the list
 * from outside and sorts it by signal strength. A tap hands the device to the activity and closes
 * the page, and leaving by back or save stops scanning through the activity. The user comes from
 * setUserId and is looked up in the database when the view is built, with the activity's current
 * user as the fallback.
 */
package com.zennetor.thermeeno.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zennetor.thermeeno.MainActivity;
import com.zennetor.thermeeno.R;
import com.zennetor.thermeeno.adapters.DevicesAdapter;
import com.zennetor.thermeeno.base.BaseFragment;
import com.zennetor.thermeeno.classes.Device;
import com.zennetor.thermeeno.classes.Status;
import com.zennetor.thermeeno.classes.User;
import com.zennetor.thermeeno.db.AppDatabase;
import com.zennetor.thermeeno.helpers.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * A fragment listing devices that can be assigned to a user.
 */
public class DevicesFragment extends BaseFragment {

    private MainActivity activity;
    /**
     * Time of the last accepted refresh in addDevice, in milliseconds since the epoch.
     */
    private long lastRefresh;
    private List<Device> devices = new ArrayList<>();
    private DevicesAdapter mAdapter;
    private User currentUser;
    /**
     * Set by setUserId before the view is built; 0 or less means the activity's current user.
     */
    private long userId;
    /**
     * Set when a device is tapped, so stopScanning knows the page was left by a choice.
     */
    private boolean isClicked;

    @BindView(R.id.recyclerViewDevices)
    RecyclerView recyclerView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_devices, container, false);
        ButterKnife.bind(this, view);
        activity = (MainActivity) getActivity();

        // A user id that is not found in the database also falls back to the current user.
        if (userId <= 0) {
            currentUser = activity.getCurrentThermUser();
        } else {
            currentUser = AppDatabase.getDatabase(getContext()).userDao().getById(userId);
        }

        if (currentUser == null) {
            currentUser = activity.getCurrentThermUser();
        }

        mAdapter = new DevicesAdapter(getContext(), devices, currentUser.getUid());

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Negative positions are ignored.
                if (position < 0) {
                    return;
                }

                isClicked = true;

                Device device = devices.get(position);
                // Tapping the user's own device only shows a toast; in both cases the page is
                // closed afterwards.
                if (device.getUserId() == currentUser.getUid()) {
                    Toast.makeText(activity, R.string.this_is_your_actual_device, Toast.LENGTH_SHORT).show();
                } else {
                    activity.changeDeviceForUser(device, currentUser);
                }

                activity.onBackPressed();
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));

        recyclerView.setAdapter(mAdapter);

        MainActivity.changeMainPageTitle(getActivity(), getString(R.string.devices_page_title) + " " + currentUser.getName());

        return view;
    }


    @Override
    public void onBackPressClicked() {
        stopScanning();
    }

    private void stopScanning() {
        if (!isClicked && activity.getCurrentThermUser().getConnectionState() != 2) {
            // Posted only when leaving without picking a device while the user's device is not
            // connected. Scanning always stops.
            EventBus.getDefault().post(new Status(10, currentUser.getUid()));
        }
        activity.stopScanning();
    }

    @Override
    public boolean onSaveClicked() {
        stopScanning();

        return true;
    }

    /**
     * Replaces the list with the latest scan and sorts it by ascending RSSI, e.g. -80 before -40.
     * Once the list holds more than one device, updates within 2500 ms of the last accepted one
     * are skipped: accepted at 1000, then 3000 is skipped (2000 ≤ 2500) and 3600 is taken. With 0
     * or 1 devices every update is taken and lastRefresh is not touched.
     */
    public void addDevice(List<Device> activeDevices) {
        if (devices.size() > 1) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastRefresh <= 2500) {
                return;
            }

            lastRefresh = currentTime;
        }

        devices.clear();
        devices.addAll(activeDevices);
        Collections.sort(devices, new Comparator<Device>() {
            @Override
            public int compare(Device obj1, Device obj2) {
                if (obj1.getRssi() < obj2.getRssi()) {
                    return -1;
                } else if (obj1.getRssi() > obj2.getRssi()) {
                    return 1;
                }

                return 0;
            }
        });

        // mAdapter is null until onCreateView runs; the list is still filled and is passed to the
        // adapter when the view is built.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setUserId(long uid) {
        userId = uid;
    }

    public long getUserId() {
        return userId;
    }
}
