/*
 * Shows one user's home page: a pager of temperature graph pages built from stored readings, the
 * latest reading and its age, battery and signal icons, a help or error bubble over the avatar,
 * and the user's logs listed under date headers. Graph pages come from ReadingDao through
 * processReadings, which splits readings into pages and line sets by time gaps and validity. The
 * first build runs in onCreateView, and later full rebuilds run in FullGraphRefreshTask. Status
 * and Reading events from EventBus, handled on the main thread, drive the icons, bubble,
 * disconnect timer and reading text through the shared last-reading fields. Scrolling snaps
 * between a top position, where linearLayoutBottom shows, and a bottom position, where the
 * interval buttons show, using a touch state machine, startAnimation and animateScrollY.
 */
package com.zennetor.thermeeno.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.zennetor.thermeeno.MainActivity;
import com.zennetor.thermeeno.MyApplication;
import com.zennetor.thermeeno.R;
import com.zennetor.thermeeno.adapters.GraphsPagerAdapter;
import com.zennetor.thermeeno.adapters.LogsAdapter;
import com.zennetor.thermeeno.classes.Reading;
import com.zennetor.thermeeno.classes.Status;
import com.zennetor.thermeeno.classes.User;
import com.zennetor.thermeeno.classes.UserLog;
import com.zennetor.thermeeno.dao.LogsDao;
import com.zennetor.thermeeno.dao.ReadingDao;
import com.zennetor.thermeeno.db.AppDatabase;
import com.zennetor.thermeeno.helpers.CustomNestedScrollView;
import com.zennetor.thermeeno.helpers.GraphViewPager;
import com.zennetor.thermeeno.helpers.ImageUtils;
import com.zennetor.thermeeno.helpers.LogsDividerItemDecoration;
import com.zennetor.thermeeno.helpers.NotificationsUtils;
import com.zennetor.thermeeno.helpers.PreferencesManager;
import com.zennetor.thermeeno.helpers.RecyclerItemClickListener;
import com.zennetor.thermeeno.helpers.SwipeHelper;
import com.zennetor.thermeeno.services.BluetoothLeService;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class HomeUserFragment extends Fragment {

    /**
     * Argument keys read back in onCreate. The position indexes the list from
     * MainActivity.getUsers() and is returned by getPosition.
     */
    private static final String ARG_USER_POSITION = "USER_POSITION";
    private static final String ARG_SCROLL_TO_END = "ARG_SCROLL_TO_END";
    /**
     * Milliseconds. Used for scroll animations, for the fades in startAnimation and for the
     * debounce delay in the scroll listener, so the debounced visibility reset lands about when a
     * fade finishes.
     */
    private static final int ANIMATION_DURATION = 500;

    private HomeFragment parentFragment;

    /**
     * Set on each finger lift in processOnTouch and cleared one second later or when a scroll
     * animation ends. While it is true, processOnTouch returns true and the scroll view's touches
     * are consumed.
     */
    public boolean isBlockedScrollView;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment HomeUserFragment.
     */
    public static HomeUserFragment newInstance(boolean scrollToEnd, int position) {
        HomeUserFragment fragment = new HomeUserFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_SCROLL_TO_END, scrollToEnd);
        args.putInt(ARG_USER_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.textViewUserName)
    TextView textViewUserName;
    @BindView(R.id.textViewTemperature)
    TextView textViewTemperature;
    @BindView(R.id.tvTemperatureUnit)
    TextView tvTemperatureUnit;
    @BindView(R.id.viewPagerGraphs)
    GraphViewPager viewPagerGraphs;
    @BindView(R.id.textViewMeasurementTime)
    TextView textViewMeasurementTime;
    @BindView(R.id.imageViewAvatar)
    ImageView imageViewAvatar;
    @BindView(R.id.imageViewBattery)
    ImageView imageViewBattery;
    @BindView(R.id.imageViewSignal)
    ImageView imageViewSignal;
    @BindView(R.id.linearLayoutProfile)
    LinearLayout linearLayoutProfile;
    @BindView(R.id.textViewBubbleAvatar)
    TextView textViewBubbleAvatar;
    @BindView(R.id.recyclerViewLogs)
    RecyclerView recyclerViewLogs;
    @BindView(R.id.segmentedGroup)
    SegmentedGroup segmentedGroup;
    @BindView(R.id.textviewValidMeasurement)
    TextView textviewValidMeasurement;
    @BindView(R.id.rbHour)
    RadioButton rbHour;
    @BindView(R.id.linearLayoutBottom)
    LinearLayout linearLayoutBottom;
    @BindView(R.id.flLogs)
    FrameLayout flLogs;
    @BindView(R.id.llGraph)
    ViewGroup llGraph;
    @BindView(R.id.nestedScrollView)
    CustomNestedScrollView nestedScrollView;

    // Time until new graph measurement is 1 hour (time is in seconds).
    public static final int TIME_UNTIL_NEW_GRAPH = 60 * 60;
    // Time until new dataset is 75 seconds (time is in seconds).
    public static final int TIME_UNTIL_NEW_DATA_SET = 75;
    /**
     * Readings at or above this temperature are left out of every graph page built by
     * processReadings.
     */
    public static final float DEVICE_BROKEN_TEMP = 98.76f;
    // Maximum number of measurements to display.
    public static final int MAX_LIMIT_READ = 30000;

    /**
     * Milliseconds from a disconnect status to the searching bubble, and between each repeat of
     * it.
     */
    private static final int DEVICE_DISCONNECTED = 15000;

    private MainActivity mainActivity;
    private View v;
    private User mCurrentUser;
    /**
     * lastMeasurement is the newest reading from the measurement characteristic, correct or not,
     * and lastCorrectMeasurement is the newest correct one. lastCorrectReading is the one whose
     * temperature is shown when correction is enabled; intermediate readings can also set it.
     */
    private Reading lastCorrectMeasurement, lastMeasurement, lastCorrectReading;
    private Menu mMenu;
    private LogsAdapter mAdapter;
    private List<UserLog> logs;
    private LogsDao mLogDao;
    GraphsPagerAdapter mGraphsPagerAdapter;
    private boolean batteryRead;
    /**
     * mScrollToEnd is the requested start position. mScrolledToBottom tracks the current one, is
     * set by startAnimation and decides which menu action shows.
     */
    private boolean mScrollToEnd;
    private boolean mScrolledToBottom;
    private int mUserPosition;
    // notification id for user
    private int notificationId;

    private final Handler mDisconnectedHandler = new Handler();
    /**
     * Re-posts itself every 15 s until a state-2 event or onDestroy removes it from the handler.
     * Passing null keeps the last correct value on screen but drops the current-reading suffix.
     */
    private final Runnable mDisconnectedRunnable = new Runnable() {
        @Override
        public void run() {
            updateLastReadingText(null);
            showSearchingDeviceBubble();
            mDisconnectedHandler.postDelayed(mDisconnectedRunnable, DEVICE_DISCONNECTED);
        }
    };

    public int getPosition() {
        return mUserPosition;
    }

    private MyApplication myApplication;
    /**
     * Setting value as of the last graph build. Line colors depend on it, so onCreateView rebuilds
     * the graphs when the live setting no longer matches.
     */
    private boolean isCorrectTempDisabled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mScrollToEnd = getArguments().getBoolean(ARG_SCROLL_TO_END);
            // Starting equal to the request keeps the menu and MainActivity.onScrollDown in line
            // with the first scroll position.
            mScrolledToBottom = mScrollToEnd;
            mUserPosition = getArguments().getInt(ARG_USER_POSITION);
        }
        myApplication = (MyApplication) getContext().getApplicationContext();
        isCorrectTempDisabled = myApplication.isCorrectTempDisabled();
        // Registration spans onCreate to onDestroy, not the view's life, so handlers can run while
        // the page is off screen. The cached view in v keeps the bound widgets in place for them.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept in v and reused, so binding, adapters and listeners are set up
        // only once. Later calls take the else branch and only refresh data.
        if (v == null) {
            v = inflater.inflate(R.layout.fragment_user_home, container, false);

            ButterKnife.bind(this, v);
            mainActivity = (MainActivity) getActivity();

            // This User object is compared by reference with MainActivity.getCurrentThermUser in
            // updateLastReadingText, so it must be the instance held in the activity's list.
            mCurrentUser = mainActivity.getUsers().get(mUserPosition);
            textViewUserName.setText(mCurrentUser.getName());

            // This first build runs on the main thread. With more than MAX_LIMIT_READ readings it
            // loads only part of them and starts a background full load.
            mDataList.addAll(loadGraphData(false));

            mGraphsPagerAdapter = new GraphsPagerAdapter(getChildFragmentManager(), mDataList.size(), viewPagerGraphs);
            viewPagerGraphs.setAdapter(mGraphsPagerAdapter);
            viewPagerGraphs.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            mLogDao = AppDatabase.getDatabase(getContext()).logDao();

            logs = new ArrayList<>();
            loadLogs();
            // The adapter gets the same list object that loadLogs clears and refills, so later
            // reloads need only notifyDataSetChanged.
            mAdapter = new LogsAdapter(getContext(), logs, mCurrentUser);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
            recyclerViewLogs.setLayoutManager(mLayoutManager);
            recyclerViewLogs.setItemAnimator(new DefaultItemAnimator());
            recyclerViewLogs.addItemDecoration(new LogsDividerItemDecoration(getContext()));
            recyclerViewLogs.setAdapter(mAdapter);
            recyclerViewLogs.addOnItemTouchListener(new RecyclerItemClickListener(getContext(),
                    recyclerViewLogs, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Positions count date header rows too, since they live in the same list.
                    UserLog userItem = logs.get(position);
                    // disable user log edit
                    if (!userItem.isFromNotif()) {
                        mainActivity.replaceFragment(AddLogFragment.newInstance(userItem));
                    }
                }

                @Override
                public void onLongItemClick(View view, int position) {
                }
            }));
            // Swipe On RecyclerView
            SwipeHelper swipeHelper = new SwipeHelper(getContext(), recyclerViewLogs, this) {

                @Override
                public void instantiateUnderlayButton(RecyclerView.ViewHolder viewHolder,
                                                      List<UnderlayButton> underlayButtons) {
                    UnderlayButton deleteButton = new UnderlayButton(
                            getString(R.string.delete_user_log),
                            0,
                            Color.RED,
                            new UnderlayButtonClickListener() {
                                @Override
                                public void onClick(int pos) {
                                    deleteUserLogItem(pos);
                                }
                            });

                    underlayButtons.add(deleteButton);
                }
            };

            nestedScrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true while the scroll view is blocked swallows the touch;
                    // otherwise the scroll view handles it as usual.
                    if (processOnTouch(event)) return true;
                    return false;
                }
            });

            final Handler handlerScroll = new Handler();
            nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(final NestedScrollView v, int scrollX, final int scrollY, int oldScrollX, int oldScrollY) {
                    detectVerticalScroll(scrollY, oldScrollY);

                    // Each scroll change cancels the pending check, so the check runs only once
                    // scrolling has been still for ANIMATION_DURATION ms, and it uses the last
                    // scrollY.
                    handlerScroll.removeCallbacksAndMessages(null);

                    // default values
                    handlerScroll.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // At the top, the bottom bar is forced fully shown and the interval
                            // buttons hidden, whatever state an interrupted fade left behind.
                            if (scrollY == 0) {
                                linearLayoutBottom.setVisibility(View.VISIBLE);
                                linearLayoutBottom.setAlpha(1.0f);
                                linearLayoutBottom.setTranslationY(0);

                                segmentedGroup.setVisibility(View.INVISIBLE);
                                segmentedGroup.setAlpha(0.0f);
                            }

                            // Maximum scroll is the child height minus the view height. For a 3000
                            // px child in an 1800 px view, reaching 1200 shows the interval
                            // buttons.
                            if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                                segmentedGroup.setVisibility(View.VISIBLE);
                                segmentedGroup.setAlpha(1.0f);
                            }
                        }
                    }, ANIMATION_DURATION);
                }
            });

            setHasOptionsMenu(true);

            linearLayoutProfile.post(new Runnable() {
                @Override
                public void run() {
                    setLayoutsHeights();

                    if (mScrollToEnd) {
                        nestedScrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                startAnimation(false);
                                nestedScrollView.fullScroll(View.FOCUS_DOWN);
                            }
                        });
                    }
                }
            });

            // startAnimation calls onScrollDown on it, so this page must sit inside a
            // HomeFragment.
            parentFragment = (HomeFragment) getParentFragment();

        } else {
            // Logs may have been added, edited or deleted while the page was away, so they are
            // reloaded each time the cached view is returned.
            loadLogs();
            mAdapter.notifyDataSetChanged();

            // The graph pages' formatters hold the unit they were made with.
            if (isCorrectTempDisabled != myApplication.isCorrectTempDisabled() || !tvTemperatureUnit.getText().toString()
                    .equals(PreferencesManager.getInstance(requireContext()).getString("fahrenheit", "°C"))) {
                // Stored before the background rebuild starts, so the next return of the view does
                // not trigger another rebuild.
                isCorrectTempDisabled = myApplication.isCorrectTempDisabled();
                fullGraphRefresh(false);
            }
        }

        // Cleared so that the next reading event asks for the battery level again.
        batteryRead = false;

        // temperature unit
        String temperatureUnit = PreferencesManager.getInstance(requireContext()).getString("fahrenheit", "°C");
        tvTemperatureUnit.setText(temperatureUnit);

        // Reset user - callback case
        textViewUserName.setText(mCurrentUser.getName());

        // Tells the activity which position the page is in, matching mScrolledToBottom.
        mainActivity.onScrollDown(mScrolledToBottom);

        if (mCurrentUser.getAvatar() != null) {
            ImageUtils.loadImage(getContext(), mCurrentUser.getAvatarFile(), imageViewAvatar);
        }
        // The last page holds the newest readings, so the pager opens there.
        int graphCurrentItem = mGraphsPagerAdapter.getCount() - 1;
        viewPagerGraphs.setCurrentItem(graphCurrentItem);

        // The connect-help bubble is offered when the user has no device id and the connection
        // state is not 6. setNeedConnectHelpBubble also limits it to once through the application
        // flag.
        if (TextUtils.isEmpty(mCurrentUser.getDeviceId()) && mCurrentUser.getConnectionState() != 6) {
            setNeedConnectHelpBubble();
        }

        return v;
    }

    /**
     * Needs pos of at least 1: loadLogs puts a date-only item before every log, so a real log is
     * never first. Date-only items are recognized by uid 0.
     */
    private void deleteUserLogItem(int pos) {
        UserLog item = logs.get(pos);
        mLogDao.delete(item);

        // Delete logs with only date
        UserLog previousItem = logs.get(pos - 1);
        UserLog nextItem = null;
        if (logs.size() > pos + 1) {
            nextItem = logs.get(pos + 1);
        }
        // The deleted item is removed before the header, so pos - 1 still points at the header
        // when it is removed.
        logs.remove(pos);

        if (previousItem.getUid() == 0 && (nextItem == null || nextItem.getUid() == 0)) {
            logs.remove(pos - 1);
        }

        mAdapter.notifyDataSetChanged();
    }

    Handler handler = new Handler();
    /**
     * Touch states: TAP at rest and SCROLLING once a scroll change arrives.
     * PROCESS_SCROLL_ACTION_UP means the finger lifted before any scroll, and SCROLL_ACTION_UP
     * lasts while the snap animation runs. The end of animateScrollY sets TAP again.
     */
    private static final int TAP = 0, SCROLLING = 1, SCROLL_ACTION_UP = 2, PROCESS_SCROLL_ACTION_UP = 3;

    private boolean scrollingDown;

    public int scrollingState = TAP;

    /**
     * Runs before the scroll view sees the touch. On lift it blocks touches for one second, then
     * snaps at once if a drag was scrolling. Otherwise it leaves PROCESS_SCROLL_ACTION_UP, so the
     * next scroll change, such as a fling, does the snap.
     */
    public boolean processOnTouch(MotionEvent event) {
        if (isBlockedScrollView) {
            return true;
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            isBlockedScrollView = true;

            // Only the newest unblock timer stays pending, so it fires one second after the last
            // lift.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isBlockedScrollView = false;
                }
            }, 1000);

            if (scrollingState == SCROLLING) {
                scrollActionUp();
            } else {
                scrollingState = PROCESS_SCROLL_ACTION_UP;
            }
        }

        return false;
    }

    private void refreshUserLogs() {
        loadLogs();
        mAdapter.notifyDataSetChanged();
    }

    private void setNeedConnectHelpBubble() {
        // Shown at most once while the application flag stays set. Its Status tag with state 951
        // later tells onBubbleClick which video to open and lets updateBubbleState hide it.
        if (myApplication.wasBubbleConnectShown()) {
            return;
        }

        Status s = new Status(951, mCurrentUser.getUid());
        myApplication.setWasBubbleConnectShown(true);
        textViewBubbleAvatar.setText(R.string.do_you_need_help_connect_bubble);
        textViewBubbleAvatar.setTag(s);
        textViewBubbleAvatar.setVisibility(View.VISIBLE);
    }

    private void showSearchingDeviceBubble() {
        // Unlike the help bubbles this one has no once-only flag, so mDisconnectedRunnable shows
        // it again on each run. Its state 953 tag makes a click open the search help dialog.
        Status s = new Status(953, mCurrentUser.getUid());
        textViewBubbleAvatar.setText(R.string.searching_device_bubble_text);
        textViewBubbleAvatar.setTag(s);
        textViewBubbleAvatar.setVisibility(View.VISIBLE);
    }

    private void setHowToPlaceHelpBubble() {
        if (myApplication.wasBubblePlaceShown()) {
            return;
        }

        // An error bubble, tagged by onStatusEvent with state 9, is not replaced by this help.
        Status currentStatus = (Status) textViewBubbleAvatar.getTag();
        if (currentStatus != null && currentStatus.getState() == 9) { // error
            return;
        }

        Status s = new Status(952, mCurrentUser.getUid());
        myApplication.setWasBubblePlaceShown(true);
        textViewBubbleAvatar.setText(R.string.how_to_place_bubble);
        textViewBubbleAvatar.setTag(s);
        textViewBubbleAvatar.setVisibility(View.VISIBLE);
    }

    public void changeGraphPage(boolean toLeft) {
        int item = viewPagerGraphs.getCurrentItem();
        item = toLeft ? item - 1 : item + 1;
        viewPagerGraphs.setCurrentItem(item);
    }

    public User getUser() {
        return mCurrentUser;
    }

    // Animation logic.
    private boolean isAnimating;

    /**
     * The bottom bar is animated only once per gesture. isAnimating is set by startAnimation and
     * cleared in scrollActionUp and when a scroll animation ends.
     */
    private void detectVerticalScroll(final int scrollY, int oldScrollY) {
        if (scrollingState == TAP) {
            scrollingState = SCROLLING;
        }

        // Equal positions keep the previous direction, which scrollActionUp uses to choose the top
        // or the bottom.
        if (scrollY > oldScrollY) {
            scrollingDown = true;
        } else if (scrollY < oldScrollY) {
            scrollingDown = false;
        }

        if (scrollY > oldScrollY) {
            if (!isAnimating) {
                startAnimation(true);
                Log.i("Animation", "Animation on, show bottom true");
            } else {
                Log.i("Animation", "Animation off, show bottom true");
            }

        } else if (scrollY < oldScrollY) {

            if (!isAnimating) {
                startAnimation(false);
                Log.i("Animation", "Animation on, show bottom false");
            } else {
                Log.i("Animation", "Animation off, show bottom false");
            }

        } else {
            Log.i("Animation", "Animation none");
        }

        // A lift seen before any scroll is handled here, on the first scroll change after it.
        if (scrollingState == PROCESS_SCROLL_ACTION_UP) {
            scrollActionUp();
        }
    }

    public void scrollTo(boolean scrollDown) {
        if (scrollDown) {
            scrollDown();
        } else {
            scrollUp();
        }
    }

    private void scrollActionUp() {
        // Clearing isAnimating lets the next gesture fade the bars again. After an upward move it
        // snaps to 0, otherwise to the scroll view's height; an 1800 px tall scroll view after a
        // downward move animates scrollY to 1800.
        isAnimating = false;
        scrollingState = SCROLL_ACTION_UP;
        if (scrollingDown) {
            animateScrollY(nestedScrollView.getHeight());
        } else {
            animateScrollY(0);
        }
    }

    /**
     * Loads the user's logs and inserts a date-only item before each new day.
     */
    private void loadLogs() {
        logs.clear();

        // A header is inserted whenever an item's calendar day differs from the one before it, so
        // the order returned by getAll decides the groups.
        logs.addAll(mLogDao.getAll(mCurrentUser.getUid()));

        ArrayList<UserLog> storedLogs = new ArrayList<>(logs);

        int pos = 0;
        Date currentDate = null;
        // Iterates a copy because logs grows as headers go in, and pos is each item's index in
        // logs. With A and B on day 1 and C on day 2, A inserts a header at 0, B follows, and C
        // inserts one at 3, giving [D1, A, B, D2, C].
        for (UserLog item : storedLogs) {
            if (currentDate == null) {
                currentDate = item.getCreateDate();
                // add date only
                UserLog dateItem = new UserLog();
                dateItem.setCreateDate(currentDate);
                logs.add(pos, dateItem);
                pos++;
            }

            // Day, month and year come from the deprecated Date getters, which use the default
            // time zone.
            if (currentDate.getDate() != item.getCreateDate().getDate() || currentDate.getMonth() != item.getCreateDate().getMonth()
                    || currentDate.getYear() != item.getCreateDate().getYear()) {
                currentDate = item.getCreateDate();
                // add date only
                UserLog dateItem = new UserLog();
                dateItem.setCreateDate(currentDate);
                logs.add(pos, dateItem);
                pos++;
            }

            pos++;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Cached readings 12 hours old or more are dropped, so they are no longer shown as the
        // latest once the page starts again.
        if (lastCorrectMeasurement != null) {
            if (isTooOld(lastCorrectMeasurement)) {
                lastCorrectMeasurement = null;
                lastMeasurement = null;
                lastCorrectReading = null;
            }
        }
        updateLastReadingText(lastMeasurement);
    }

    private void hideUserBubble() {
        // Stops this user's alarm sound and the avatar blink, then hides the bubble. The tag is
        // kept, so onBubbleClick can still read it.
        NotificationsUtils.disableAlarmSound(mCurrentUser.getUid(), getContext());
        stopBlinkingAvatar();

        textViewBubbleAvatar.setVisibility(View.GONE);
        mainActivity.onScreenClick();
    }

    @OnClick(R.id.imageViewBattery)
    public void onBatteryClick() {
        ManualsFragment.openVideoActivity(getContext(), R.raw.battery);
    }

    private void changeBatteryIcon(final int batteryLevel) {
        // Bands on the reported value: 2750 and up is full; 2600 and up is the next icon; 2450 and
        // up adds a long toast; anything lower gets the empty icon and another toast. The icon is
        // made opaque in every case.
        imageViewBattery.setAlpha(1f);
        if (batteryLevel >= 2750) {
            imageViewBattery.setImageResource(R.drawable.battery3);
        } else if (batteryLevel >= 2600) {
            imageViewBattery.setImageResource(R.drawable.battery2);
        } else if (batteryLevel >= 2450) {
            Toast.makeText(getContext(), R.string.battery_level_1, Toast.LENGTH_LONG).show();
            imageViewBattery.setImageResource(R.drawable.battery1);
        } else {
            Toast.makeText(getContext(), R.string.battery_level_2, Toast.LENGTH_LONG).show();
            imageViewBattery.setImageResource(R.drawable.battery0);
        }
    }

    private void changeRssiIcon(final int rssi) {
        // RSSI in dBm: -60 and above is high, -85 to -61 medium, lower values low. Each new value
        // restarts a 2.5 s timer that clears the icon, so it vanishes when updates stop.
        if (rssi >= -60) {
            imageViewSignal.setImageResource(R.drawable.signal_high);
        } else if (rssi >= -85) {
            imageViewSignal.setImageResource(R.drawable.signal_medium);
        } else {
            imageViewSignal.setImageResource(R.drawable.signal_low);
        }
        handlerRssi.removeCallbacksAndMessages(null);
        handlerRssi.postDelayed(new Runnable() {
            @Override
            public void run() {
                Timber.d("handlerRssi");
                hideRssiIcon();
            }
        }, 2500);
    }

    private void hideRssiIcon() {
        imageViewSignal.setImageResource(android.R.color.transparent);
    }

    @OnClick(R.id.textViewBubbleAvatar)
    public void onBubbleClick() {
        hideUserBubble();

        // Read after hiding, because hideUserBubble leaves the tag in place. Error bubbles scroll
        // down, 951 and 952 open the connection or patch video, and 953 opens the search help
        // dialog.
        Status currentStatus = (Status) textViewBubbleAvatar.getTag();
        if (currentStatus != null) {
            int state = currentStatus.getState();
            if (state == 9) { // error
                scrollDown();
            } else if (state == 951 || state == 952) {
                int rawId = R.raw.connection;
                if (state == 952) rawId = R.raw.patch;
                ManualsFragment.openVideoActivity(getContext(), rawId);
            } else if (state == 953) {
                showSearchHelpDialog();
            }
        }
    }


    private void showSearchHelpDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext(), R.style.AlertDialogTheme);
        alertDialogBuilder.setTitle(R.string.search_help_dialog_title);
        alertDialogBuilder.setMessage(R.string.search_help_dialog_text);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
            }

        });

        alertDialogBuilder.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStatusEvent(Status event) {
        // Events for other users are ignored. States 13 and 14 carry only battery and signal
        // values and return early, leaving the bubble and timers alone.
        if (mCurrentUser.getUid() == event.getUserId()) {

            if (event.getState() == 13) {
                changeBatteryIcon(event.getValue());
                return;
            } else if (event.getState() == 14) {
                changeRssiIcon(event.getValue());
                return;
            }

            if (event.getState() == 2) { // connected - reset disconnect counter
                // Cancels the pending searching bubble and its repeats.
                mDisconnectedHandler.removeCallbacksAndMessages(null);
            } else if (event.getState() == 3 || event.getState() == 10 || event.getState() == 6) { // disconnected
                // A disconnect cancels the battery unblock timer and clears batteryRead, so the
                // first reading after a reconnect asks for the battery again. The disconnect timer
                // restarts, so repeated disconnects push the bubble back 15 s each time.
                handlerBattery.removeCallbacksAndMessages(null);
                batteryRead = false;
                hideRssiIcon();
                mDisconnectedHandler.removeCallbacksAndMessages(null);
                mDisconnectedHandler.postDelayed(mDisconnectedRunnable, DEVICE_DISCONNECTED);

            }

            // Runs before the error branch, so a connect or searching bubble is cleared by any
            // state other than 1.
            updateBubbleState(event);

            if (event.getState() == 9) { // error
                // The event value is kept as notificationId. Value 362 opens the device error
                // dialog instead of a bubble. Any other value shows the event text and tags the
                // bubble with the event, and a positive value also starts the blink.
                notificationId = event.getValue();
                if (notificationId == 362) {
                    showDeviceErrorDialog();
                } else {
                    textViewBubbleAvatar.setText(event.getText());
                    textViewBubbleAvatar.setTag(event);
                    textViewBubbleAvatar.setVisibility(View.VISIBLE);

                    if (notificationId > 0) {
                        // Start blinking avatar
                        startBlinkingAvatar();
                    }
                }

                // Error events also reload the log list.
                refreshUserLogs();
            } else if (event.getState() == 11) {
                // State 11 rebuilds the graph pages in the background and keeps the current page.
                fullGraphRefresh(false);
            }
        }
    }

    private void showDeviceErrorDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext(), R.style.AlertDialogTheme);
        alertDialogBuilder.setTitle(R.string.device_fail_title);
        alertDialogBuilder.setMessage(R.string.device_fail_text);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
            }

        });

        alertDialogBuilder.show();
    }

    private ValueAnimator colorAnim;

    private void startBlinkingAvatar() {
        // The animator is made once and reused. It runs from 0 to 1 over 1.5 s and back, without
        // end, and tints the avatar only through updateListener, which stopBlinkingAvatar removes.
        if (colorAnim == null) {
            colorAnim = ObjectAnimator.ofFloat(0f, 1f);
            colorAnim.setDuration(1500);
            colorAnim.setRepeatMode(ValueAnimator.REVERSE);
            colorAnim.setRepeatCount(ValueAnimator.INFINITE);
        }

        colorAnim.addUpdateListener(updateListener);
        colorAnim.start();
    }

    private void stopBlinkingAvatar() {
        if (colorAnim != null) {
            // Listeners are removed before end and cancel, so no final update tints the avatar
            // again after the filter is cleared below.
            colorAnim.pause();
            colorAnim.removeUpdateListener(updateListener);
            colorAnim.removeAllUpdateListeners();
            colorAnim.removeAllListeners();
            colorAnim.end();
            colorAnim.cancel();
        }
        imageViewAvatar.setColorFilter(null);
    }

    ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            // Red at an alpha scaled by the fraction; 0.5 gives round(255 × 0.5) = 128. At exactly
            // 0 the filter is removed rather than set fully clear.
            float fraction = (Float) valueAnimator.getAnimatedValue();
            final int animatedValue = adjustAlpha(Color.RED, fraction);
            imageViewAvatar.setColorFilter(animatedValue, PorterDuff.Mode.SRC_ATOP);
            if (fraction == 0) {
                imageViewAvatar.setColorFilter(null);
            }
        }
    };

    private int adjustAlpha(int color, float factor) {
        final int alpha = Math.round(Color.alpha(color) * factor);
        final int red = Color.red(color);
        final int green = Color.green(color);
        final int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

    private void updateBubbleState(Status newStatus) {
        // Only 951 and 953 bubbles are hidden here, by any status other than 1. The tag is cleared
        // so that later checks see no bubble.
        Status currentStatus = (Status) textViewBubbleAvatar.getTag();
        if (currentStatus != null) {
            int currentState = currentStatus.getState();

            // Hide message, because is shown when connect / inform
            if ((currentState == 951 || currentState == 953) && newStatus.getState() != 1) {
                textViewBubbleAvatar.setTag(null);
                textViewBubbleAvatar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private ArrayList<LineData> mDataList = new ArrayList<>();
    private int countPastData;
    private Handler handlerRssi = new Handler();
    private Handler handlerBattery = new Handler();

    public static final long START_REFERENCE_TIMESTAMP = 1527631200;
    public static final long START_REFERENCE_TIMESTAMP_SECONDS = 1527631200;

    /**
     * doInBackground runs loadGraphData off the main thread, and onPostExecute applies the pages
     * on it. The task holds the fragment until it finishes.
     */
    private static class FullGraphRefreshTask extends AsyncTask<Void, Void, ArrayList<LineData>> {
        HomeUserFragment fragment;
        private boolean loadAll;

        public FullGraphRefreshTask(HomeUserFragment fragment, boolean loadAll) {
            this.fragment = fragment;
            this.loadAll = loadAll;
        }

        @Override
        protected ArrayList<LineData> doInBackground(Void... params) {
            return fragment.loadGraphData(loadAll);
        }

        @Override
        protected void onPostExecute(ArrayList<LineData> data) {
            fragment.doGraphFullRefresh(data, loadAll);
        }
    }

    private void fullGraphRefresh(boolean loadAllData) {
        // execute queues tasks on AsyncTask's serial executor, so rebuilds run one at a time in
        // call order.
        new FullGraphRefreshTask(this, loadAllData).execute((Void[]) null);
    }

    public void scrollToLastGraph() {
        // A jump of one page or less uses a plain setCurrentItem. Longer jumps tell the adapter
        // the target through setPositionBeforeRefresh and reset it to 0 after the pager has
        // handled the change, as doGraphFullRefresh does.
        int pos = mGraphsPagerAdapter.getCount() - 1;

        if (pos - viewPagerGraphs.getCurrentItem() <= 1) {
            viewPagerGraphs.setCurrentItem(pos);
        } else {
            mGraphsPagerAdapter.setPositionBeforeRefresh(pos);
            viewPagerGraphs.setCurrentItem(pos);
            viewPagerGraphs.post(new Runnable() {
                @Override
                public void run() {
                    mGraphsPagerAdapter.setPositionBeforeRefresh(0);
                }
            });
        }
    }

    private void doGraphFullRefresh(ArrayList<LineData> data, boolean loadAll) {
        // mDataList is refilled in place, so the list from getDataList stays the same object. The
        // page index is kept unless loadAll is set, which moves to the last page.
        mDataList.clear();
        mDataList.addAll(data);

        int pos = viewPagerGraphs.getCurrentItem();

        mGraphsPagerAdapter.setGraphCount(mDataList.size());

        if (loadAll) {
            pos = mDataList.size() - 1;
        }

        mGraphsPagerAdapter.setPositionBeforeRefresh(pos);
        viewPagerGraphs.getAdapter().notifyDataSetChanged();
        viewPagerGraphs.setCurrentItem(pos);

        viewPagerGraphs.post(new Runnable() {
            @Override
            public void run() {
                mGraphsPagerAdapter.setPositionBeforeRefresh(0);
            }
        });
    }

    /**
     * With more than MAX_LIMIT_READ readings and loadAllData false, only part is loaded and a
     * background load of all readings is started, whose result later replaces these pages. For
     * example, 45000 readings give countPastData 15000 and a query limited to 30000.
     */
    private ArrayList<LineData> loadGraphData(boolean loadAllData) {
        List<Reading> dataValues;

        ReadingDao readingDao = AppDatabase.getDatabase(getContext()).readingDao();
        int count = readingDao.getReadingsCount(mCurrentUser.getUid());
        Log.i("Thermeeno", "data count: " + count);

        if (loadAllData || count <= MAX_LIMIT_READ) {
            dataValues = readingDao.getAllForUserOptimized(mCurrentUser.getUid());
        } else {
            countPastData = count - MAX_LIMIT_READ;
            dataValues = readingDao.getLimitReadingsForUserOptimized(mCurrentUser.getUid(), MAX_LIMIT_READ, countPastData);
            fullGraphRefresh(true);
        }
        return processReadings(dataValues);
    }

    /**
     * Walks the readings in the order given. Consecutive readings build one line. A gap over
     * TIME_UNTIL_NEW_DATA_SET starts a new line on the same page, and a gap over
     * TIME_UNTIL_NEW_GRAPH starts a new page. A validity change within 75 s starts a new line that
     * repeats the last point, so the lines join. firstTimeInGraph holds the previous kept
     * reading's time, not the page start.
     */
    private ArrayList<LineData> processReadings(List<Reading> dataValues) {
        long firstTimeInGraph = 0, currTime;
        long lastTime = 0;
        boolean lastMeasurementCorrect = false;
        LineData tmpLineData;

        ArrayList<LineData> retData = new ArrayList<>();
        tmpLineData = new LineData();
        ArrayList<Reading> tempArray = new ArrayList<>();

        Context context = getContext();

        // Without a context no drawable or color can be loaded, and no pages are returned, not
        // even an empty one.
        if (context == null) {
            return retData;
        }
        Drawable gradientDrawable = ContextCompat.getDrawable(context, R.drawable.graph_gradient_line);
        int defaultColor = ContextCompat.getColor(context, R.color.white_graph_not_correct);

        if (!dataValues.isEmpty()) {
            // Wall-clock time in seconds, compared with the last reading's timestamp after the
            // loop.
            Long curTime = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());

            for (Reading item : dataValues) {

                if (item.getTemperature() >= DEVICE_BROKEN_TEMP) {
                    continue;
                }

                currTime = item.getReadTimeStamp();

                // Also taken after a validity switch has reset it to 0, so the next reading sets
                // the line's validity and time afresh.
                if (firstTimeInGraph == 0) {
                    lastMeasurementCorrect = item.isCorrect();
                    firstTimeInGraph = currTime;
                    lastTime = firstTimeInGraph;
                }

                boolean isDifferentMeasurementValidity = lastMeasurementCorrect != item.isCorrect();
                boolean addNewPoint = currTime > firstTimeInGraph + TIME_UNTIL_NEW_DATA_SET;

                // Prepinaj graf podla correct / nromal data, ak cas menej ako 75 sekund
                if (isDifferentMeasurementValidity && !addNewPoint) {
                    tmpLineData.addDataSet(createNewLineDataSet(tempArray, gradientDrawable, defaultColor, isCorrectTempDisabled || lastMeasurementCorrect));
                    Reading last = tempArray.get(tempArray.size() - 1);
                    tempArray.clear();
                    tempArray.add(last);
                    tempArray.add(item);
                    firstTimeInGraph = 0;
                    continue; // prepocet vsetkeho
                }

                // A gap of more than an hour closes the line and the whole page. The next check
                // then compares the reading with itself and so adds no empty line.
                if (currTime > firstTimeInGraph + TIME_UNTIL_NEW_GRAPH) {
                    tmpLineData.addDataSet(createNewLineDataSet(tempArray, gradientDrawable, defaultColor, isCorrectTempDisabled || lastMeasurementCorrect));

                    tempArray.clear();

                    retData.add(tmpLineData);
                    tmpLineData = new LineData();

                    // Example: readings at 0 and 4000 s close the line and the page, and 4000
                    // becomes the new start.
                    if (addNewPoint) {
                        firstTimeInGraph = currTime;
                    }
                }

                // Example: readings at 0 and 200 s. 200 is past 0 + 75 but not past 0 + 3600, so
                // the first line closes and the 200 s reading starts a second line on the same
                // page.
                if (currTime > firstTimeInGraph + TIME_UNTIL_NEW_DATA_SET) {
                    // add new line
                    tmpLineData.addDataSet(createNewLineDataSet(tempArray, gradientDrawable, defaultColor, isCorrectTempDisabled || lastMeasurementCorrect));
                    tempArray.clear();
                }

                lastMeasurementCorrect = item.isCorrect();
                tempArray.add(item);
                firstTimeInGraph = currTime;
                lastTime = firstTimeInGraph;
            }

            if (!tempArray.isEmpty()) {
                // If no correct measurement is cached, the newest correct reading in the final
                // line is taken, unless it is 12 hours old or more. The search stops at the first
                // correct one either way.
                if (lastCorrectMeasurement == null) {
                    for (int i = tempArray.size() - 1; i >= 0; i--) {
                        Reading reading = tempArray.get(i);

                        if (reading.isCorrect()) {
                            if (!isTooOld(reading)) {
                                lastCorrectMeasurement = reading;
                                lastCorrectReading = reading;

                                // Update the text only on the UI thread
                                if (Looper.myLooper() == Looper.getMainLooper()) {
                                    updateLastReadingText(reading);
                                }
                            }
                            break;
                        }
                    }
                }

                // The final line always goes onto the current page.
                tmpLineData.addDataSet(createNewLineDataSet(tempArray, gradientDrawable, defaultColor, isCorrectTempDisabled || lastMeasurementCorrect));
                Reading reading = tempArray.get(tempArray.size() - 1);

                // Add current point to last graph
                if (curTime - lastTime < 20) {
                    GraphFragment.addCurrentPoint(tmpLineData, reading);
                }

            }

            // When the newest kept reading is over 20 minutes old, the page is closed and a marker
            // page is started. It holds a flat set at y 0 spanning 600 s either side of now, on
            // the same x scale as the readings.
            if (curTime - lastTime > 60 * 20) { // 20 min
                retData.add(tmpLineData);

                tmpLineData = new LineData();

                ArrayList<Entry> actualTimeEntries = new ArrayList<>();

                float middle = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()) - START_REFERENCE_TIMESTAMP;
                float beforeX = middle - 600;
                float afterX = middle + 600;

                actualTimeEntries.add(new Entry(beforeX, 0));
                actualTimeEntries.add(new Entry(middle, 0));
                actualTimeEntries.add(new Entry(afterX, 0));

                tmpLineData.addDataSet(createBasicDataSet(actualTimeEntries, "actualTime"));
            }
        }
        // The last page is always appended, so when a context exists the result has at least one
        // page, even with no readings.
        retData.add(tmpLineData);

        return retData;
    }

    private boolean isTooOld(Reading value) {
        // Age in seconds. 12 h is 43200 s, so a reading 13 hours old counts as too old.
        long currTime = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - value.getReadTimestampInMillis());
        return currTime >= 12 * 60 * 60;

    }

    public static LineDataSet createBasicDataSet(List<Entry> entries, String label) {

        // Used for the current-time marker: a line with no points drawn, no values and no
        // highlight.
        LineDataSet actualSet = new LineDataSet(entries, label);
        actualSet.setDrawValues(false);
        actualSet.setDrawCircles(false);

        actualSet.setAxisDependency(YAxis.AxisDependency.RIGHT);

        actualSet.setDrawHorizontalHighlightIndicator(false);
        actualSet.setDrawVerticalHighlightIndicator(false);

        return actualSet;
    }

    public static LineDataSet createCurrentPointDataSet(List<Entry> entries, String label) {

        // Green line with circles of radius 4, sharing the default right-axis and highlight
        // settings.
        LineDataSet actualSet = new LineDataSet(entries, label);
        actualSet.setDrawValues(false);
        actualSet.setColor(Color.GREEN);
        actualSet.setCircleRadius(4.0f);

        actualSet.setCircleColor(Color.GREEN);
        setDefaultValues(actualSet);

        return actualSet;
    }

    private static void setDefaultValues(LineDataSet dataSet) {
        dataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);

        dataSet.setDrawHorizontalHighlightIndicator(false);
        dataSet.setDrawVerticalHighlightIndicator(true);
        dataSet.setHighlightLineWidth(3);
        dataSet.setHighLightColor(Color.WHITE);
    }

    public ArrayList<LineData> getDataList() {
        return mDataList;
    }

    public static LineDataSet createNewLineDataSet(List<Reading> dataValues, Drawable drawable, int defaultColor, boolean isValid) {
        ArrayList<Entry> values = new ArrayList<>();
        for (Reading item : dataValues) {
            long tempX = item.getReadTimeStamp();
            // Entry stores x as a float, which rounds a raw epoch-second value to steps of 128 s.
            // The offset from START_REFERENCE_TIMESTAMP keeps x much smaller; x is in seconds and
            // y is the temperature.
            tempX -= START_REFERENCE_TIMESTAMP;
            values.add(new Entry(tempX, item.getTemperature().floatValue()));
        }

        LineDataSet dataSet = new LineDataSet(values, "");
        dataSet.setFillDrawable(drawable);
        dataSet.setDrawFilled(true);
        dataSet.setDrawValues(false);
        dataSet.setDrawCircles(false);

        setDefaultValues(dataSet);

        dataSet.setLineWidth(2);
        // isValid is passed as isCorrectTempDisabled || the line's validity, so with correction
        // disabled every line is white.
        if (!isValid) {
            dataSet.setColor(defaultColor);
        } else {
            dataSet.setColor(Color.WHITE);
        }
        return dataSet;
    }

    /**
     * Pairs with the register call in onCreate. The disconnect timer and the blinking avatar end
     * with the page.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        handlerBattery.removeCallbacksAndMessages(null);
        mDisconnectedHandler.removeCallbacksAndMessages(null);
        if (colorAnim != null) {
            colorAnim.cancel();
        }
        v = null;
        super.onDestroy();
    }

    @OnClick(R.id.imageViewScrollBottom)
    public void onScrollDownClick(View view) {
        scrollDown();
    }


    private void scrollUp() {
        startAnimation(false);
        animateScrollY(0);
    }

    private void scrollDown() {
        startAnimation(true);
        animateScrollY(nestedScrollView.getHeight());
    }

    private void animateScrollY(int scrollDistance) {
        // Animates the scroll view's scrollY property to an absolute value. The end listener
        // returns the touch state to TAP after a snap and lifts the touch block.
        ObjectAnimator scrollAnimator = ObjectAnimator.ofInt(nestedScrollView, "scrollY", scrollDistance);
        scrollAnimator.setDuration(ANIMATION_DURATION);
        scrollAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (scrollingState == SCROLL_ACTION_UP) {
                    scrollingState = TAP;
                }
                isAnimating = false;
                isBlockedScrollView = false;
            }
        });
        scrollAnimator.start();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Cleared before inflating, so the menu holds only R.menu.main items each time. mMenu must
        // be set before showLogOption reads it.
        menu.clear();
        inflater.inflate(R.menu.main, menu);
        mMenu = menu;
        showLogOption(mScrolledToBottom);
        super.onCreateOptionsMenu(menu, inflater);
    }


    private void showLogOption(boolean scrolledToBottom) {
        // At the bottom the add action shows, at the top the share action. Both are looked up
        // afresh on each call.
        MenuItem action_add = mMenu.findItem(R.id.action_add);
        MenuItem action_share = mMenu.findItem(R.id.action_share);
        if (action_add == null) return;

        if (scrolledToBottom) {
            action_add.setVisible(true);
            action_share.setVisible(false);
        } else {
            action_add.setVisible(false);
            action_share.setVisible(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_add) {
            // add new log
            mainActivity.replaceFragment(AddLogFragment.newInstance(new UserLog()));
        } else if (id == R.id.action_share) {
            mainActivity.onExportClick(null);
        }

        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.rbHour)
    public void onHourGraphViewClick(View view) {
        // While the interval buttons are fully transparent, as at the top position, clicks do not
        // change the interval.
        if (segmentedGroup.getAlpha() != 0f) {
            changeInterval(0);
        }
    }

    @OnClick(R.id.rbDay)
    public void onDayGraphViewClick(View view) {
        if (segmentedGroup.getAlpha() != 0f) {
            changeInterval(1);
        }
    }

    @OnClick(R.id.rbweek)
    public void onWeekGraphViewClick(View view) {
        if (segmentedGroup.getAlpha() != 0f) {
            changeInterval(2);
        }
    }

    private void changeInterval(int scaleType) {
        // The adapter keeps the scale for pages it makes later; pages already made are updated
        // here one by one.
        mGraphsPagerAdapter.setScaleType(scaleType);
        SparseArray<GraphFragment> fragments = mGraphsPagerAdapter.getRegisteredFragments();
        for (int i = 0; i < fragments.size(); i++) {
            int key = fragments.keyAt(i);
            GraphFragment fragment = fragments.get(key);
            fragment.changeInterval(scaleType);
        }
    }

    @OnClick(R.id.imageViewAvatar)
    public void onAvatarClick(View view) {
        mainActivity.openProfileFragment();
    }


    private void insertTestDataDEBUG() {
        long uid = mCurrentUser.getUid();
        String deviceId = mCurrentUser.getDeviceId();
        long timeStamp = System.currentTimeMillis() / 1000 - TimeUnit.DAYS.toSeconds(35);

        ReadingDao dao = AppDatabase.getDatabase(getContext()).readingDao();
        ArrayList<Reading> in = new ArrayList<>();
        for (int i = 0; i < 200000; i++) {
            long time = timeStamp + i * 15;

            Reading r = new Reading();
            r.setSaveTimestamp(time);
            r.setTemperatureMain(35f);
            r.setReadTimeStamp(time);
            r.setDeviceId(deviceId);
            r.setUserId(uid);
            r.setRssi(111);
            r.setRaw("sadsdsdas");
            r.setCorrect(true);
            r.setCharacteristicType(BluetoothLeService.MEASUREMENT_CHARACTERISTIC);
            in.add(r);
        }

        dao.insertAll(in);
    }

    private Reading firstMeasurementBelow30;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReadingEvent(Reading event) {
        if (event.getUserId() == mCurrentUser.getUid()) {
            if (event.isOld()) {
                return;
            }
            if (event.getCharacteristicType() == BluetoothLeService.INTERMEDIATE_CHARACTERISTIC) {
                // Intermediate readings set lastCorrectReading to the event when there is no
                // history or the last measurement was correct. They set it to the last correct
                // measurement when that measurement was not correct, and leave it alone when only
                // lastCorrectReading exists.
                if (lastCorrectReading != null || lastMeasurement != null) {
                    if (lastMeasurement != null && lastMeasurement.isCorrect()) {
                        lastCorrectReading = event;
                    } else if (lastMeasurement != null && !lastMeasurement.isCorrect()) {
                        lastCorrectReading = lastCorrectMeasurement;
                    }
                } else {
                    lastCorrectReading = event;
                }
                updateLastReadingText(event);
            } else if (event.getCharacteristicType() == BluetoothLeService.MEASUREMENT_CHARACTERISTIC) {
                // Measurement readings always set lastMeasurement; only correct ones replace the
                // shown value.
                lastMeasurement = event;
                if (event.isCorrect()) {
                    lastCorrectReading = event;
                    lastCorrectMeasurement = event;
                }
                updateLastReadingText(event);

                // Tracks how long measurements stay at or below 30: the first such reading starts
                // the span and any reading above 30 ends it. Once 40 minutes pass since that first
                // reading's timestamp, the activity's hold-to-manage prompt shows and the span
                // restarts. Readings at or below 30 at minute 0 and minute 41 trigger it on the
                // second.
                if (lastMeasurement.getTemperature() > 30f) {
                    firstMeasurementBelow30 = null;
                } else {
                    if (firstMeasurementBelow30 == null) {
                        firstMeasurementBelow30 = event;
                    }
                    if (TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis() - firstMeasurementBelow30.getReadTimestampInMillis()) >= 40) {
                        firstMeasurementBelow30 = null;
                        mainActivity.showHoldToManageDevice();
                    }
                }
            }

            // Readings of either type at or below 30 can show the how-to-place bubble, subject to
            // the once-only flag in setHowToPlaceHelpBubble.
            if (event.getTemperature() <= 30f) {
                setHowToPlaceHelpBubble();
            }

            // The battery level is requested on the first reading and then at most once an hour. A
            // disconnect status clears the flag sooner.
            if (!batteryRead) {
                mainActivity.readBatteryLevel(mCurrentUser.getDeviceId());
                handlerBattery.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        batteryRead = false;
                    }
                }, TimeUnit.HOURS.toMillis(1));
                batteryRead = true;
            }
        }


    }

    private void updateLastReadingText(Reading reading) {

        // Two modes. With correction disabled, the given reading is shown as it is, and null
        // leaves the text alone. Otherwise lastCorrectReading is shown, and when the last
        // measurement was incorrect and a reading is given, its value follows the age as the
        // current reading.
        String unit = tvTemperatureUnit.getText().toString();

        if (myApplication.isCorrectTempDisabled()) {
            if (reading != null) {
                textViewTemperature.setText(reading.getTemperatureFormated(unit, false));
                if (mainActivity.getCurrentThermUser() == mCurrentUser)
                    mainActivity.updateToolbarTemperature(textViewTemperature.getText().toString() + " " + unit + " ");

                CharSequence timeText = DateUtils.getRelativeTimeSpanString(reading.getReadTimestampInMillis());
                textViewMeasurementTime.setText(timeText);
            }
            textviewValidMeasurement.setVisibility(View.INVISIBLE);
        } else {
            CharSequence timeText = "";
            if (lastCorrectReading != null) {
                textViewTemperature.setText(lastCorrectReading.getTemperatureFormated(unit, false));
                timeText = DateUtils.getRelativeTimeSpanString(lastCorrectReading.getReadTimestampInMillis());
            } else {
                textViewTemperature.setText(R.string.main_user_temp_empty);
            }

            if (lastMeasurement != null && !lastMeasurement.isCorrect()) {
                if (reading == null) {
                    textViewMeasurementTime.setText(timeText);
                } else {
                    // Example: with an age text and an incorrect last measurement, the line reads
                    // the age, a comma, then the current string and the reading's value. With no
                    // age text the comma is left out.
                    if (!TextUtils.isEmpty(timeText)) {
                        timeText = timeText + ", ";
                    }
                    textViewMeasurementTime.setText(timeText + getString(R.string.current) + " " + reading.getTemperatureFormated(unit, true));
                }

            } else {
                textViewMeasurementTime.setText(timeText);
            }

            textviewValidMeasurement.setVisibility(View.VISIBLE);

            timeText = textViewMeasurementTime.getText().toString();

            // Toolbar text is the temperature, the unit, and the time text after a comma when
            // there is one. Only the shown user's page writes it.
            if (mainActivity.getCurrentThermUser() == mCurrentUser) mainActivity.updateToolbarTemperature(
                    textViewTemperature.getText().toString() +
                            (TextUtils.isEmpty(timeText) ? " " + unit + " "
                                    : " " + unit + ", ") + timeText
            );
        }
    }

    /**
     * Must run after layout, hence the post in onCreateView, because heights are 0 before that.
     * The graph fills the screen below the profile, and the logs area gets the rest, which equals
     * the profile height. Example: 1800 px screen and 600 px profile give a 1200 px graph and
     * 600 px of logs.
     */
    private void setLayoutsHeights() {
        int upperLayoutHeight = linearLayoutProfile.getHeight();
        int screenHeight = nestedScrollView.getHeight();
        int lineChartDesiredHeight = screenHeight - upperLayoutHeight;

        // Set line chart height.
        ViewGroup.LayoutParams layoutParams = llGraph.getLayoutParams();
        layoutParams.height = lineChartDesiredHeight;
        llGraph.setLayoutParams(layoutParams);

        // Set logs container height.
        ViewGroup.LayoutParams logsLayoutParams = flLogs.getLayoutParams();
        logsLayoutParams.height = screenHeight - lineChartDesiredHeight;
        flLogs.setLayoutParams(logsLayoutParams);
    }

    public View getLineChart() {
        return viewPagerGraphs;
    }

    private void startAnimation(boolean bottom) {
        // Sets isAnimating and mScrolledToBottom, fades the bars and tells MainActivity and the
        // parent which side is shown. Going to the top also returns the graphs to the hour
        // interval; going to the bottom refreshes the reading text with lastMeasurement.
        isAnimating = true;
        mScrolledToBottom = bottom;

        if (!bottom) { // Show user components
            linearLayoutBottom.setVisibility(View.VISIBLE);
            linearLayoutBottom.setAlpha(0.0f);
            linearLayoutBottom.animate().translationY(0).alpha(1.0f)
                    .setDuration(ANIMATION_DURATION)
                    .setListener(null);

            segmentedGroup.animate().alpha(0.0f)
                    .setDuration(ANIMATION_DURATION)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                        }
                    });
            showLogOption(false);

            mainActivity.onScrollDown(false);
            parentFragment.onScrollDown(false);


            // callOnClick runs onHourGraphViewClick, which changes the interval only if
            // segmentedGroup's alpha is not 0 at this moment.
            if (!rbHour.isChecked()) {
                // force change interval
                rbHour.callOnClick();
                rbHour.setChecked(true);
            }

        } else { // Hide user components.
            // The bar slides down by its own height while fading, and it becomes INVISIBLE only
            // when the slide ends.
            linearLayoutBottom.animate().translationY(linearLayoutBottom.getHeight())
                    .setDuration(ANIMATION_DURATION)
                    .alpha(0.0f)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            linearLayoutBottom.setVisibility(View.INVISIBLE);
                        }
                    });

            showLogOption(true);
            updateLastReadingText(lastMeasurement);
            mainActivity.onScrollDown(true);
            parentFragment.onScrollDown(true);

            // Made visible at alpha 0 first, so the fade-in starts from fully clear.
            segmentedGroup.setVisibility(View.VISIBLE);
            segmentedGroup.setAlpha(0.0f);
            segmentedGroup.animate().alpha(1.0f)
                    .setDuration(ANIMATION_DURATION)
                    .setListener(null);

        }
    }

}
