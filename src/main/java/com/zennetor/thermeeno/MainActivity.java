/*
 * Hosts every screen of the app and keeps the users shown in the drawer and toolbar in step with
 * the Bluetooth service. onCreate loads the users from the database, starts and binds
 * BluetoothLeService, and registers for EventBus. User, Reading and Status events from the service
 * or the screens then update the listed users in place and call updateDrawerUser to redraw. Drawer
 * clicks swap screens through replaceFragment and showHome, which keep a home screen at the base
 * of the back stack. mUserIndex picks the shown user, and mUserUpdate carries a user from
 * openProfile to saveUserUpdate.
 */
package com.zennetor.thermeeno;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.le.ScanSettings;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.zennetor.thermeeno.base.BaseFragment;
import com.zennetor.thermeeno.classes.Device;
import com.zennetor.thermeeno.classes.ExportData;
import com.zennetor.thermeeno.classes.FeverAlert;
import com.zennetor.thermeeno.classes.HypothermiaAlert;
import com.zennetor.thermeeno.classes.Reading;
import com.zennetor.thermeeno.classes.Status;
import com.zennetor.thermeeno.classes.User;
import com.zennetor.thermeeno.classes.UserLog;
import com.zennetor.thermeeno.classes.UserStatus;
import com.zennetor.thermeeno.dao.DeviceDao;
import com.zennetor.thermeeno.dao.UserDao;
import com.zennetor.thermeeno.db.AppDatabase;
import com.zennetor.thermeeno.fragments.AboutFragment;
import com.zennetor.thermeeno.fragments.AddLogFragment;
import com.zennetor.thermeeno.fragments.DevicesFragment;
import com.zennetor.thermeeno.fragments.HomeFragment;
import com.zennetor.thermeeno.fragments.ManualsFragment;
import com.zennetor.thermeeno.fragments.SettingsFragment;
import com.zennetor.thermeeno.fragments.UserProfileFragment;
import com.zennetor.thermeeno.fragments.UsersFragment;
import com.zennetor.thermeeno.fragments.addLog.SymptomsFragment;
import com.zennetor.thermeeno.helpers.ImageUtils;
import com.zennetor.thermeeno.helpers.PreferencesManager;
import com.zennetor.thermeeno.helpers.Utils;
import com.zennetor.thermeeno.services.BluetoothLeService;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * The single screen host: drawer, toolbar with the connection indicator, the users and the
 * bound BluetoothLeService. Screens are fragments swapped in frameLayoutMain.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Names of new devices, picked by the number of devices already stored.
     */
    public static final String[] GREEK_ALPHABET = {"Alpha", "Beta", "Gamma", "Delta", "Epsilon",
            "Zeta", "Eta", "Theta", "Iota", "Kappa", "Lambda", "Mu", "Nu", "Xi", "Omicron", "Pi",
            "Rho", "Sigma", "Tau", "Upsilon", "Phi", "Chi", "Psi", "Omega"};

    private static final int REQUEST_PERMISSIONS = 1;
    /**
     * Delay before the first refresh of the Find device list and between later ones.
     */
    private static final int DEVICES_REFRESH_MS = 1000;

    @BindView(R.id.textViewMenuHome)
    TextView textViewMenuHome;
    @BindView(R.id.frameLayoutMain)
    FrameLayout frameLayoutMain;
    @BindView(R.id.textViewPageTitle)
    TextView textViewPageTitle;
    @BindView(R.id.textViewFindDevice)
    TextView textViewFindDevice;
    @BindView(R.id.layoutIndicator)
    ViewGroup layoutIndicator;
    @BindView(R.id.viewDotIndicator)
    View viewDotIndicator;
    @BindView(R.id.viewConnectedIndicator)
    View viewConnectedIndicator;
    @BindView(R.id.linearLayoutToolbar)
    LinearLayout linearLayoutToolbar;
    @BindView(R.id.imageViewAvatar)
    CircleImageView imageViewAvatar;
    @BindView(R.id.textViewUserName)
    TextView textViewUserName;
    @BindView(R.id.textViewTemperature)
    TextView textViewTemperature;
    @BindView(R.id.textViewBubbleIndicator)
    TextView textViewBubbleIndicator;
    @BindView(R.id.textViewTemperatureTime)
    TextView textViewTemperatureTime;
    @BindView(R.id.textViewToolbarTemp)
    TextView textViewToolbarTemp;
    @BindView(R.id.textViewToolbarUsername)
    TextView textViewToolbarUsername;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;

    private UserDao mUserDao;
    /**
     * Every stored user, loaded once in onCreate and holding at least one user afterwards. Events
     * update these instances in place, and screens read them through getUsers.
     */
    private List<User> mUsers;
    /**
     * Index into mUsers of the shown user, set by updateUser. It must stay below mUsers.size(),
     * because getCurrentThermUser indexes the list with it.
     */
    private int mUserIndex;
    /**
     * The user the profile screen edits: a stored copy of the shown user, or a new user (uid 0).
     */
    private User mUserUpdate;
    /**
     * Set by changeBackHomeIcon. While true, the toolbar home button calls the shown screen's
     * onSaveClicked instead of going back.
     */
    private boolean mSaveMode;
    /**
     * Null until onServiceConnected and again after onServiceDisconnected, so every call on it is
     * guarded.
     */
    private BluetoothLeService mService;
    /**
     * Runs mDevicesRunnable on the main thread. Its queue is cleared by stopScanning and
     * onDestroy.
     */
    private final Handler mDevicesHandler = new Handler();

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = ((BluetoothLeService.LocalBinder) service).getService();
            // onResume may already have run while mService was null and skipped its call. The
            // subscription is therefore set here from the current lifecycle state: on when
            // resumed, off otherwise.
            mService.subscribeToIntermediate(getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
    };

    /**
     * Feeds the Find device screen with the scanned devices while it is shown.
     */
    private final Runnable mDevicesRunnable = new Runnable() {
        @Override
        public void run() {
            Fragment fragment = getCurrentFragment();
            // The loop ends itself: once another screen is shown, no further run is posted.
            if (fragment instanceof DevicesFragment) {
                if (mService != null) {
                    ((DevicesFragment) fragment).addDevice(mService.getActiveDevices());
                }
                // Reposted even while the service is unbound, so the list starts filling once it
                // binds.
                mDevicesHandler.postDelayed(this, DEVICES_REFRESH_MS);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // Runs after every push and pop. The home button shows the save icon only while an
                // AddLogFragment is on top.
                changeBackHomeIcon(getCurrentFragment() instanceof AddLogFragment);
                // Back at the base screen the title returns to the app name. On a pushed screen
                // the plain title is shown again, in case the home screen had switched the toolbar
                // to name and temperature.
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    changeMainPageTitle(MainActivity.this, getString(R.string.app_name));
                } else {
                    onScrollDown(false);
                }
                // The popped screen may have changed the shown user.
                updateDrawerUser();
            }
        });

        AppDatabase db = AppDatabase.getDatabase(this);
        mUserDao = db.userDao();
        mUsers = mUserDao.getAll();
        // A first start finds no users, so a default one is stored and its insert id becomes its
        // uid. This keeps the list non-empty for updateUser(0) below.
        if (mUsers.isEmpty()) {
            User user = newUser(getString(R.string.default_user_name));
            user.setUid(mUserDao.insert(user));
            mUsers.add(user);
        }
        // Each user's latest stored reading fills the drawer temperature before any Reading event
        // arrives.
        for (User user : mUsers) {
            user.setLastTemperatureReading(db.readingDao().getLastForUser(user.getUid()));
        }

        updateUser(0);
        changeBackHomeIcon(false);
        changeMainPageTitle(this, getString(R.string.app_name));
        // After a recreation the fragment manager restores the screens itself, so adding a
        // HomeFragment again would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.frameLayoutMain, new HomeFragment()).commit();
        }

        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);

        Intent serviceIntent = new Intent(this, BluetoothLeService.class);
        // The service is started as well as bound, so it keeps running after unbindService in
        // onDestroy.
        startService(serviceIntent);
        bindService(serviceIntent, mServiceConnection, BIND_AUTO_CREATE);

        // Both permissions are requested when either one is missing. Scanning then starts from
        // onRequestPermissionsResult once every requested permission is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.BLUETOOTH}, REQUEST_PERMISSIONS);
        }

        PreferencesManager preferences = PreferencesManager.getInstance(this);
        // The flag is set before the tutorial starts, so the tutorial opens only on the first
        // launch.
        if (!preferences.getBoolean("tutorial_shown")) {
            preferences.putBoolean("tutorial_shown", true);
            startActivity(new Intent(this, TutorialActivity.class).putExtra("isFirstShown", true));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int result : grantResults) {
            // A single denied permission ends here without scanning.
            if (result != PackageManager.PERMISSION_GRANTED) return;
        }
        if (mService != null) {
            // This scan gets an empty list of user ids, unlike the indicator and Find device
            // clicks, which pass the shown user's uid.
            mService.startScanning(new ArrayList<Long>(), ScanSettings.SCAN_MODE_LOW_LATENCY);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The subscription is on while the activity is resumed and off once it pauses. If the
        // service binds later, onServiceConnected sets the same value.
        if (mService != null) mService.subscribeToIntermediate(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mService != null) mService.subscribeToIntermediate(false);
    }

    @Override
    protected void onDestroy() {
        // Drops a pending mDevicesRunnable so it does not run after the activity is gone.
        mDevicesHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        unbindService(mServiceConnection);
        super.onDestroy();
    }

    private static User newUser(String name) {
        User user = new User();
        user.setName(name);
        // New users get fresh alert objects, so their alert settings start non-null.
        user.setFeverAlert(new FeverAlert());
        user.setHypothermiaAlert(new HypothermiaAlert());
        return user;
    }

    /**
     * Copies the stored fields, leaving the reading and connection state of the target as they are.
     */
    private static void copyUser(User from, User to) {
        to.setName(from.getName());
        to.setAvatar(from.getAvatar());
        to.setGender(from.getGender());
        to.setBirthDate(from.getBirthDate());
        to.setDeviceId(from.getDeviceId());
        to.setState(from.getState());
        to.setFeverAlert(from.getFeverAlert());
        to.setHypothermiaAlert(from.getHypothermiaAlert());
        to.setAlarmSignalLoss(from.isAlarmSignalLoss());
        to.setAlarmCorrectTempLoss(from.isAlarmCorrectTempLoss());
        to.setAlarmAppTurnedOff(from.isAlarmAppTurnedOff());
    }

    public List<User> getUsers() {
        return mUsers;
    }

    public User getCurrentThermUser() {
        return mUsers.get(mUserIndex);
    }

    public Reading getLastUserReading() {
        return getCurrentThermUser().getLastTemperatureReading();
    }

    public User getUserUpdate() {
        return mUserUpdate;
    }

    public void updateUser(int position) {
        // position is an index into getUsers(); the drawer and toolbar switch to that user at
        // once.
        mUserIndex = position;
        updateDrawerUser();
    }

    /**
     * Drawer header, toolbar name and connection indicator of the shown user.
     */
    private void updateDrawerUser() {
        User user = getCurrentThermUser();
        // The preference named fahrenheit holds the unit text itself, °C by default. The same text
        // is passed on to getLastTempFormated.
        String unit = PreferencesManager.getInstance(this).getString("fahrenheit", "\u00b0C");
        textViewUserName.setText(user.getName());
        textViewToolbarUsername.setText(user.getName());
        textViewTemperature.setText(user.getLastTempFormated(unit));
        Reading reading = user.getLastTemperatureReading();
        // With no reading the line says there is no measurement. Otherwise the time is shown
        // relative to now, for example as a few minutes ago.
        textViewTemperatureTime.setText(reading == null ? getString(R.string.no_measurement)
                : DateUtils.getRelativeTimeSpanString(reading.getReadTimestampInMillis()));
        if (user.getAvatar() != null) {
            ImageUtils.loadImage(this, user.getAvatarFile(), imageViewAvatar);
        } else {
            imageViewAvatar.setImageResource(R.drawable.avatar_default);
        }

        int state = user.getConnectionState();
        // State 2 swaps the dot for the connected indicator. State 6 tints the dot with the accent
        // color, and every other state resets the tint to null so an earlier tint does not linger.
        viewConnectedIndicator.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
        viewDotIndicator.setVisibility(state == 2 ? View.GONE : View.VISIBLE);
        ViewCompat.setBackgroundTintList(viewDotIndicator, state == 6
                ? ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorAccent)) : null);
    }

    /**
     * Stores the user the profile screen edited: inserted when new, otherwise updated.
     */
    public void saveUserUpdate() {
        // Uid 0 marks a user not stored yet, as built by openNewUserProfile. The insert id becomes
        // its uid and this same instance joins mUsers, so it can be picked at once.
        if (mUserUpdate.getUid() == 0) {
            mUserUpdate.setUid(mUserDao.insert(mUserUpdate));
            mUsers.add(mUserUpdate);
        } else {
            // For a stored user, mUserUpdate is a separate copy loaded in openProfile, so the
            // listed user changes only through the event posted below.
            mUserDao.update(mUserUpdate);
        }
        EventBus.getDefault().post(mUserUpdate);
    }

    /**
     * A user posted by the profile screen or the service updates the listed user of that uid.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(User event) {
        for (User user : mUsers) {
            // The identity check skips the instance that is already in the list, such as a user
            // just added by saveUserUpdate.
            if (user.getUid() == event.getUid() && user != event) copyUser(event, user);
        }
        updateDrawerUser();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReadingEvent(Reading reading) {
        // Readings flagged old do not replace the latest reading shown.
        if (reading.isOld()) return;
        for (User user : mUsers) {
            // Matching is by uid, so a reading for a user not in mUsers changes nothing but still
            // redraws.
            if (user.getUid() == reading.getUserId()) user.setLastTemperatureReading(reading);
        }
        updateDrawerUser();
    }

    /**
     * Connection states (1-6, 10) are kept on the user; alerts, battery, signal and bubbles are the
     * home page's.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStatusEvent(Status event) {
        int state = event.getState();
        // For example, state 8 returns at once, while state 3 or 10 is stored on every listed user
        // with the event's uid.
        if (state >= 7 && state != 10) return;
        for (User user : mUsers) {
            if (user.getUid() == event.getUserId()) {
                user.setConnectionState(state);
            }
        }
        updateDrawerUser();
    }

    /**
     * activity must be a MainActivity, or the cast throws ClassCastException.
     */
    public static void changeMainPageTitle(Activity activity, String title) {
        ((MainActivity) activity).textViewPageTitle.setText(title);
    }

    /**
     * true: the toolbar's home button saves the shown screen. false: it goes back, or opens the
     * drawer on the home screen.
     */
    public void changeBackHomeIcon(boolean save) {
        mSaveMode = save;
        // A new arrow is built on each call. Progress 1 draws a back arrow while the back stack
        // has entries; progress 0 draws the drawer icon on the home screen.
        DrawerArrowDrawable arrow = new DrawerArrowDrawable(getSupportActionBar().getThemedContext());
        arrow.setProgress(getSupportFragmentManager().getBackStackEntryCount() > 0 ? 1f : 0f);
        getSupportActionBar().setHomeAsUpIndicator(save
                ? ContextCompat.getDrawable(this, android.R.drawable.ic_menu_save) : arrow);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar home button is handled here; other items go to the default handling.
        if (item.getItemId() != android.R.id.home) return super.onOptionsItemSelected(item);

        if (mSaveMode) {
            // The shown screen must be a BaseFragment, or the cast throws. When onSaveClicked
            // returns true, the screen is left by popping to home; false keeps it open.
            if (((BaseFragment) getCurrentFragment()).onSaveClicked()) showHome();
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            onBackPressed();
        } else {
            // Passing false opens the drawer without the slide animation.
            drawerLayout.openDrawer(GravityCompat.START, false);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the back press alone, and the screen stays.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            closeDrawer();
            return;
        }
        // The top screen is told it is being left before the default handling pops the back stack,
        // or finishes the activity when the stack is empty.
        leaveCurrentFragment();
        super.onBackPressed();
    }

    /**
     * Without the slide: the drawer is shut before the next screen shows.
     */
    private void closeDrawer() {
        drawerLayout.closeDrawer(GravityCompat.START, false);
    }

    private Fragment getCurrentFragment() {
        // The newest screen added to frameLayoutMain: the top of the back stack, or the base home
        // screen when nothing is pushed.
        return getSupportFragmentManager().findFragmentById(R.id.frameLayoutMain);
    }

    private void leaveCurrentFragment() {
        Fragment current = getCurrentFragment();
        // Screens that are not BaseFragment get no notice.
        if (current instanceof BaseFragment) ((BaseFragment) current).onBackPressClicked();
    }

    /**
     * Shows fragment in frameLayoutMain. A HomeFragment replaces the whole back stack; any other
     * screen goes on top of it. The screen left is detached rather than removed: the home screens
     * reuse their views, and a removed parent would leave its pages' views in their pagers.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (fragment instanceof HomeFragment) {
            // Pops every pushed screen first, so the replace below swaps the base screen and
            // leaves an empty back stack.
            showHome();
            transaction.replace(R.id.frameLayoutMain, fragment);
        } else {
            leaveCurrentFragment();
            // The old screen hears it is being left before the detach. Pressing back later pops
            // this entry, which removes the new screen and reattaches the detached one.
            transaction.detach(getCurrentFragment()).add(R.id.frameLayoutMain, fragment).addToBackStack(null);
        }
        transaction.commit();
    }

    private HomeFragment showHome() {
        leaveCurrentFragment();
        // A null name with the INCLUSIVE flag pops every entry before returning, so the lookup
        // below already sees the base screen. The cast assumes that base is a HomeFragment.
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        return (HomeFragment) getCurrentFragment();
    }

    /**
     * Scrolled down to the logs, the toolbar shows the user's name and temperature instead of the
     * title.
     */
    public void onScrollDown(boolean down) {
        // Exactly one of the title and the name-with-temperature pair is visible. The back stack
        // listener calls this with false whenever a screen remains pushed.
        textViewPageTitle.setVisibility(down ? View.GONE : View.VISIBLE);
        textViewToolbarUsername.setVisibility(down ? View.VISIBLE : View.GONE);
        textViewToolbarTemp.setVisibility(down ? View.VISIBLE : View.GONE);
    }

    public void updateToolbarTemperature(String temperature) {
        textViewToolbarTemp.setText(temperature);
    }

    public void readBatteryLevel(String deviceId) {
        // Without a bound service the request is dropped.
        if (mService != null) mService.getBatteryLevel(deviceId);
    }

    public void stopScanning() {
        // Clears the handler first so the Find device list stops refreshing, then stops the scan
        // if the service is bound.
        mDevicesHandler.removeCallbacksAndMessages(null);
        if (mService != null) mService.stopScanning();
    }

    /**
     * Pairs device with user: a former owner of the device and the user's former device are
     * released, and the service connects the user to it.
     */
    public void changeDeviceForUser(Device device, User user) {
        DeviceDao deviceDao = AppDatabase.getDatabase(this).deviceDao();
        // The former owner comes from the database and is a separate instance. The event posted
        // below carries its cleared device id to the listed user.
        User formerOwner = mUserDao.getByDeviceId(device.getId());
        if (formerOwner != null) {
            if (mService != null) mService.disconnect(formerOwner);
            formerOwner.setDeviceId(null);
            mUserDao.update(formerOwner);
            EventBus.getDefault().post(formerOwner);
        }
        // The user's old device, if there is one, is disconnected and released by setting its
        // userId to 0.
        if (!TextUtils.isEmpty(user.getDeviceId())) {
            if (mService != null) mService.disconnect(user);
            Device formerDevice = deviceDao.getDeviceById(user.getDeviceId());
            if (formerDevice != null) {
                formerDevice.setUserId(0);
                deviceDao.update(formerDevice);
            }
        }

        // Both records are written after the releases above, so the new pairing overwrites any
        // release of those same rows.
        user.setDeviceId(device.getId());
        device.setUserId(user.getUid());
        mUserDao.update(user);
        deviceDao.update(device);
        EventBus.getDefault().post(user);
        // The connection uses the Bluetooth handle held on device.
        if (mService != null) mService.connectUserToDevice(device.getBleDevice(), device, user);
    }

    public void showHoldToManageDevice() {
        textViewBubbleIndicator.setText(R.string.hold_to_manage_device);
        textViewBubbleIndicator.setVisibility(View.VISIBLE);
    }

    public void onScreenClick() {
        textViewBubbleIndicator.setVisibility(View.GONE);
    }

    @OnClick(R.id.textViewBubbleIndicator)
    public void onBubbleIndicatorClick(View view) {
        onScreenClick();
    }

    /**
     * Connected: tells how to manage the device. Otherwise searches for the shown user's device,
     * also after a manual disconnect.
     */
    @OnClick(R.id.layoutIndicator)
    public void onIndicatorClick(View view) {
        User user = getCurrentThermUser();
        // State 2 counts as connected here, matching the connected indicator in updateDrawerUser.
        if (user.getConnectionState() == 2) {
            showHoldToManageDevice();
            return;
        }
        if (user.isDisconnected()) {
            user.setState(UserStatus.WAS_DISCONNECTED_NEW_CONNECTION);
            mUserDao.update(user);
        }
        if (mService != null) {
            // The scan is given a list holding only the shown user's uid.
            mService.startScanning(new ArrayList<>(Collections.singletonList(user.getUid())), ScanSettings.SCAN_MODE_LOW_LATENCY);
        }
    }

    /**
     * On a connected device: blink, turn off or disconnect it. A manual disconnect stops the
     * service from connecting the user again until the indicator is clicked.
     */
    @OnLongClick(R.id.layoutIndicator)
    public boolean onIndicatorLongClick(View view) {
        final User user = getCurrentThermUser();
        // Returning false leaves the long press unhandled, so Android then performs the normal
        // click and onIndicatorClick starts a search.
        if (user.getConnectionState() != 2 || mService == null) return false;

        onScreenClick();
        String[] actions = {getString(R.string.device_blink), getString(R.string.device_turn_off),
                getString(R.string.device_disconnect)};
        new AlertDialog.Builder(this, R.style.AlertDialogTheme)
                .setTitle(user.getName())
                .setItems(actions, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which follows the order of actions: 0 is blink, 1 is turn off, 2 is
                        // disconnect.
                        if (which == 0) {
                            mService.blinkDevice(user.getDeviceId());
                        } else if (which == 1) {
                            mService.turnOffDevice(user.getDeviceId());
                            // State 3 is below 7, so onStatusEvent stores it on the user and the
                            // indicator changes without waiting for the service.
                            EventBus.getDefault().post(new Status(3, user.getUid()));
                        } else {
                            // This stored state is the one onIndicatorClick later replaces when it
                            // starts a new search.
                            user.setState(UserStatus.DISCONNECTED);
                            mUserDao.update(user);
                            mService.disconnect(user);
                        }
                    }
                })
                .show();
        return true;
    }

    @OnClick(R.id.textViewMenuHome)
    public void onHomeClick(View view) {
        closeDrawer();
        // Pops to the home screen and calls scrollTo(false); the logs item passes true instead.
        showHome().scrollTo(false);
    }

    @OnClick(R.id.textViewMenuLogs)
    public void onLogsClick(View view) {
        closeDrawer();
        showHome().scrollTo(true);
    }

    @OnClick(R.id.textViewFindDevice)
    public void onFindDeviceClick(View view) {
        closeDrawer();
        User user = getCurrentThermUser();
        DevicesFragment fragment = new DevicesFragment();
        fragment.setUserId(user.getUid());
        // The screen is pushed before the runnable is posted, so once the commit has run, the
        // runnable's instanceof check finds a DevicesFragment.
        replaceFragment(fragment);
        if (mService != null) {
            mService.startScanning(new ArrayList<>(Collections.singletonList(user.getUid())), ScanSettings.SCAN_MODE_LOW_LATENCY);
        }
        // Starts the refresh loop; its first run comes after DEVICES_REFRESH_MS.
        mDevicesHandler.postDelayed(mDevicesRunnable, DEVICES_REFRESH_MS);
    }

    @OnClick(R.id.textViewMenuUsers)
    public void onUsersClick(View view) {
        closeDrawer();
        replaceFragment(new UsersFragment());
    }

    @OnClick(R.id.viewGroupUser)
    public void onUserProfileClick(View view) {
        openProfileFragment();
    }

    @OnClick(R.id.textViewMenuAlerts)
    public void onAlertsClick(View view) {
        // Opens the profile on page 1 with a fresh copy of the shown user from the database;
        // openProfileFragment uses page 0.
        openProfile(mUserDao.getById(getCurrentThermUser().getUid()), 1);
    }

    public void openProfileFragment() {
        openProfile(mUserDao.getById(getCurrentThermUser().getUid()), 0);
    }

    /**
     * The profile screen for a user not stored yet, with default alerts.
     */
    public void openNewUserProfile() {
        // An empty name and uid 0, so saveUserUpdate inserts this user rather than updating one.
        openProfile(newUser(""), 0);
    }

    private void openProfile(User user, int page) {
        closeDrawer();
        // Held for getUserUpdate and saveUserUpdate until the next openProfile replaces it.
        mUserUpdate = user;
        replaceFragment(UserProfileFragment.newInstance(page));
    }

    /**
     * Writes the shown user's readings and logs, oldest first, as CSV into the app's files and
     * hands the file to a share intent.
     */
    @OnClick(R.id.textViewExport)
    public void onExportClick(View view) {
        closeDrawer();
        User user = getCurrentThermUser();
        AppDatabase db = AppDatabase.getDatabase(this);

        List<ExportData> rows = new ArrayList<>();
        // Reading rows keep getReadTimeStamp as it is, in the seconds that log rows are converted
        // to below, and leave note and symptoms empty.
        for (Reading reading : db.readingDao().getAllForUserOptimized(user.getUid())) {
            rows.add(new ExportData(reading.getReadTimeStamp(), reading.getTemperature(),
                    String.valueOf(reading.isCorrect()), "", ""));
        }
        for (UserLog log : db.logDao().getAll(user.getUid())) {
            List<String> symptoms = new ArrayList<>();
            for (String id : log.getSymptomsList()) {
                // Symptom ids are 1-based text: id "3" maps to SYMPTOMS index 2, and that
                // symptom's name string goes into the row.
                symptoms.add(getString(SymptomsFragment.SYMPTOMS.get(Integer.valueOf(id) - 1).getNameResId()));
            }
            // A temperature the user typed in is used when it is above 0; otherwise the log's own
            // temperature is used.
            rows.add(new ExportData(TimeUnit.MILLISECONDS.toSeconds(log.getCreateDate().getTime()),
                    log.getUserTemperature() > 0 ? log.getUserTemperature() : log.getTemperature(),
                    "", log.getText(), TextUtils.join(", ", symptoms)));
        }
        // Merges readings and logs by time, oldest first. Collections.sort is stable, so at equal
        // timestamps readings stay ahead of logs.
        Collections.sort(rows, new Comparator<ExportData>() {
            @Override
            public int compare(ExportData row1, ExportData row2) {
                return Long.compare(row1.getTimestamp(), row2.getTimestamp());
            }
        });

        String unit = PreferencesManager.getInstance(this).getString("fahrenheit", "\u00b0C");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // One file per user id, overwritten by the next export for that user.
        File file = new File(getFilesDir(), "export_" + user.getUid() + ".csv");
        try (PrintWriter writer = new PrintWriter(file, "UTF-8")) {
            // The unit text goes into the header, for example "temperature °C".
            writer.println("time,temperature " + unit + ",correct,note,symptoms");
            for (ExportData row : rows) {
                // A temperature of 0 or less gives an empty cell. Log rows pass an empty correct
                // value, so that column stays empty for them.
                writer.println(dateFormat.format(new Date(TimeUnit.SECONDS.toMillis(row.getTimestamp()))) + ","
                        + (row.getTemperature() > 0 ? Reading.formatTemperature(row.getTemperature(), unit, false) : "") + ","
                        + row.getIsCorrect() + "," + csvText(row.getNote()) + "," + csvText(row.getActivities()));
            }
        } catch (IOException e) {
            // On a write failure nothing is shared.
            Timber.e(e, "export failed");
            return;
        }

        // The authority must match the FileProvider declared for the app, or getUriForFile throws.
        // The read grant below lets the chosen app open the file.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/csv");
        intent.putExtra(Intent.EXTRA_SUBJECT, user.getName());
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, getString(R.string.menu_export)));
    }

    private static String csvText(String text) {
        // Null gives an empty cell. Other text is quoted with its inner quotes doubled, so say
        // "hi" becomes "say ""hi""", and commas stay inside one cell.
        return text == null ? "" : "\"" + text.replace("\"", "\"\"") + "\"";
    }

    @OnClick(R.id.textViewMenuManuals)
    public void onManualsClick(View view) {
        closeDrawer();
        replaceFragment(new ManualsFragment());
    }

    @OnClick(R.id.textViewMenuSettings)
    public void onSettingsClick(View view) {
        closeDrawer();
        replaceFragment(new SettingsFragment());
    }

    @OnClick(R.id.textViewMenuBuy)
    public void onBuyClick(View view) {
        closeDrawer();
        Utils.openURL(this, getString(R.string.shop_url));
    }

    @OnClick(R.id.textViewMenuAbout)
    public void onAboutClick(View view) {
        closeDrawer();
        replaceFragment(new AboutFragment());
    }
}
