/*
 * Lets the user edit the current user's temperature alerts: fever and hypothermia thresholds on
 * seek bars, a notification and an alarm switch for each, and three general alarm switches.
 * onCreateView copies the User from MainActivity.getUserUpdate() into the widgets, converting
 * Celsius to Fahrenheit when the "fahrenheit" preference contains "F". Only after that does it
 * attach listeners, so the initial values are not treated as edits. Each user change calls
 * mainActivity.changeBackHomeIcon(true) and refreshes the displayed value. The User itself changes
 * only when updateUserData copies the widgets back, converts the thresholds to Celsius and posts
 * the User on the default EventBus.
 */
package com.zennetor.thermeeno.fragments.tabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zennetor.thermeeno.MainActivity;
import com.zennetor.thermeeno.MyApplication;
import com.zennetor.thermeeno.R;
import com.zennetor.thermeeno.classes.User;
import com.zennetor.thermeeno.helpers.PreferencesManager;

import org.greenrobot.eventbus.EventBus;

public class AlertsFragment extends Fragment {

    @BindView(R.id.seekBarFever) SeekBar seekBarFever;
    @BindView(R.id.textViewTempFever) TextView textViewTempFever;
    @BindView(R.id.seekBarHypno) SeekBar seekBarHypno;
    @BindView(R.id.textViewTempHypno) TextView textViewTempHypno;

    @BindView(R.id.switchHypoNotif) SwitchCompat switchHypoNotif;
    @BindView(R.id.switchFeverNotif) SwitchCompat switchFeverNotif;

    @BindView(R.id.switchHypoAlarm) SwitchCompat switchHypoAlarm;
    @BindView(R.id.switchFeverAlarm) SwitchCompat switchFeverAlarm;
    @BindView(R.id.llFeverAlarm) ViewGroup llFeverAlarm;
    @BindView(R.id.llHypoAlarm) ViewGroup llHypoAlarm;

    @BindView(R.id.switchAppTurnedOff) SwitchCompat switchAppTurnedOff;
    @BindView(R.id.switchSignalLoss) SwitchCompat switchSignalLoss;
    @BindView(R.id.switchCorrectTemperatureLoss) SwitchCompat switchCorrectTemperatureLoss;

    private MyApplication myApp;

    /**
     * Seek bar range bounds, read as ints from preferences and then held in the display unit, so
     * in Fahrenheit they can be fractional, e.g. 34 becomes 93.2.
     */
    private float graphMaxTemp;
    private float graphMinTemp;

    private User mCurrentUser;
    private MainActivity mainActivity;
    /**
     * Last threshold shown for each bar, in the display unit and rounded to one decimal;
     * updateUserData reads these values, not the seek bar positions.
     */
    private float feverProgress;
    private float hypoProgress;

    public AlertsFragment() {

    }

    public static AlertsFragment newInstance() {
        AlertsFragment fragment = new AlertsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_alert, container, false);

        // The host activity must be a MainActivity, or this cast throws; both the user object and
        // changeBackHomeIcon come from it.
        mainActivity = (MainActivity) getActivity();
        mCurrentUser = mainActivity.getUserUpdate();
        setHasOptionsMenu(true);

        ButterKnife.bind(this, rootView);

        myApp = (MyApplication) getContext().getApplicationContext();

        final PreferencesManager preferencesManager = PreferencesManager.getInstance(getContext());

        // The stored value is the unit label itself, defaulting to the degree-Celsius sign;
        // conversion only checks whether it contains "F", and every displayed temperature gets the
        // label appended.
        final String unitTemp = preferencesManager.getString("fahrenheit", "\u00b0C");

        graphMaxTemp = preferencesManager.getInt("graph_max_temp");
        graphMinTemp = preferencesManager.getInt("graph_min_temp");

        float feverTemp = mCurrentUser.getFeverAlert().getTemperature();

        float hypoTemp = mCurrentUser.getHypothermiaAlert().getTemperature();

        // Converts with F = C × 1.8 + 32: bounds 34 and 42 become 93.2 and 107.6, and a fever
        // threshold of 38.0 becomes 100.4.
        if(unitTemp.contains("F")) {
            graphMaxTemp = (graphMaxTemp * 1.8f) + 32;
            graphMinTemp = (graphMinTemp * 1.8f) + 32;
            feverTemp = (feverTemp * 1.8f) + 32;
            hypoTemp = (hypoTemp * 1.8f) + 32;
        }

        // Seek bar steps are tenths of a degree above graphMinTemp
        float temp = (graphMaxTemp - graphMinTemp) * 10;
        // In Celsius with bounds 34 and 42 the max is 80 steps and a threshold of 38.0 sits at
        // progress 40; in Fahrenheit the same bounds give 144 steps and progress 72.
        float prog = ((feverTemp - graphMinTemp) * 10);
        seekBarFever.setMax(Math.round(temp));
        // Progress is set before the listener is attached, and the listener also ignores changes
        // where fromUser is false, so this does not count as an edit.
        seekBarFever.setProgress(Math.round(prog));
        updateFeverTemp(feverTemp, unitTemp);

        seekBarFever.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    mainActivity.changeBackHomeIcon(true);
                    // Maps the step back to a temperature: progress 40 above a minimum of 34 gives
                    // 38.0, and round() removes the float error that multiplying by a tenth adds
                    // before the value is displayed.
                    double temp = graphMinTemp + (progress * .1f);
                    updateFeverTemp((float) round(temp, 1), unitTemp);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        switchAppTurnedOff.setChecked(mCurrentUser.isAlarmAppTurnedOff());
        switchSignalLoss.setChecked(mCurrentUser.isAlarmSignalLoss());
        switchCorrectTemperatureLoss.setChecked(mCurrentUser.isAlarmCorrectTempLoss());

        switchFeverNotif.setChecked(mCurrentUser.getFeverAlert().isNotification());
        switchHypoNotif.setChecked(mCurrentUser.getHypothermiaAlert().isNotification());

        // An alarm row is visible only while its notification switch is on; the notification
        // listeners below keep the two in step after this.
        llFeverAlarm.setVisibility(switchFeverNotif.isChecked() ? View.VISIBLE : View.GONE);
        llHypoAlarm.setVisibility(switchHypoNotif.isChecked() ? View.VISIBLE : View.GONE);

        switchFeverAlarm.setChecked(mCurrentUser.getFeverAlert().isAlarm());
        switchHypoAlarm.setChecked(mCurrentUser.getHypothermiaAlert().isAlarm());

        switchFeverNotif.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                llFeverAlarm.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                // Switching the notification off also unchecks the fever alarm, so a hidden alarm
                // row is left off; that setChecked fires the fever alarm's own listener as well.
                if (!isChecked) switchFeverAlarm.setChecked(false);
                mainActivity.changeBackHomeIcon(true);
            }
        });

        switchFeverAlarm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mainActivity.changeBackHomeIcon(true);
            }
        });

        switchHypoAlarm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mainActivity.changeBackHomeIcon(true);
            }
        });

        switchHypoNotif.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                llHypoAlarm.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                if (!isChecked) switchHypoAlarm.setChecked(false);
                mainActivity.changeBackHomeIcon(true);
            }
        });

        // One listener shared by the three general switches, since each of them only needs to call
        // changeBackHomeIcon.
        CompoundButton.OnCheckedChangeListener alarmListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mainActivity.changeBackHomeIcon(true);
            }
        };
        switchAppTurnedOff.setOnCheckedChangeListener(alarmListener);
        switchSignalLoss.setOnCheckedChangeListener(alarmListener);
        switchCorrectTemperatureLoss.setOnCheckedChangeListener(alarmListener);

        float prog2 = ((hypoTemp - graphMinTemp) * 10);
        // Both bars reuse the same step count computed from graphMinTemp and graphMaxTemp, so a
        // given progress stands for the same temperature on either bar.
        seekBarHypno.setMax(Math.round(temp));
        seekBarHypno.setProgress(Math.round(prog2));
        updateHypnoTemp(hypoTemp, unitTemp);

        seekBarHypno.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    mainActivity.changeBackHomeIcon(true);
                    final double temp = graphMinTemp + (progress * .1);
                    updateHypnoTemp((float) round(temp, 1), unitTemp);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        // The correct-temperature-loss switch is greyed out whenever the application reports
        // isCorrectTempDisabled, but updateUserData still saves its checked state.
        switchCorrectTemperatureLoss.setEnabled(!myApp.isCorrectTempDisabled());

        return rootView;
    }

    /**
     * Shows the value followed by the unit label, e.g. "36.5 °C", and keeps it for updateUserData.
     */
    private void updateHypnoTemp(float hypoTemp, String unitTemp) {
        textViewTempHypno.setText(hypoTemp + " " + unitTemp);
        hypoProgress = hypoTemp;
    }

    private void updateFeverTemp(float feverTemp, String unitTemp) {
        textViewTempFever.setText(feverTemp + " " + unitTemp);
        feverProgress = feverTemp;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Rounds half up to the given number of decimal places by scaling: round(38.04, 1) becomes
     * 380.4, then 380, then 38.0.
     */
    private double round(double value, int places) {
        double scale = places;
        return Math.round(value * Math.pow(10.0, scale)) / Math.pow(10.0, scale);
    }

    /**
     * Must run after onCreateView, because it reads the bound widgets and mCurrentUser; it
     * overwrites every alert field of the User with the widget states and then posts that same
     * object.
     */
    public void updateUserData() {
        mCurrentUser.getFeverAlert().setNotification(switchFeverNotif.isChecked());
        mCurrentUser.getHypothermiaAlert().setNotification(switchHypoNotif.isChecked());
        mCurrentUser.getFeverAlert().setAlarm(switchFeverAlarm.isChecked());
        mCurrentUser.getHypothermiaAlert().setAlarm(switchHypoAlarm.isChecked());

        // The thresholds are shown in the chosen unit and stored in Celsius.
        boolean fahrenheit = PreferencesManager.getInstance(getContext()).getString("fahrenheit", "\u00b0C").contains("F");
        // Back to Celsius with C = (F − 32) / 1.8, rounded to one decimal, so 100.4 gives 38.0;
        // Celsius values are stored without rounding.
        mCurrentUser.getFeverAlert().setTemperature(fahrenheit ? (float) round((feverProgress - 32) / 1.8, 1) : feverProgress);
        mCurrentUser.getHypothermiaAlert().setTemperature(fahrenheit ? (float) round((hypoProgress - 32) / 1.8, 1) : hypoProgress);

        mCurrentUser.setAlarmAppTurnedOff(switchAppTurnedOff.isChecked());
        mCurrentUser.setAlarmSignalLoss(switchSignalLoss.isChecked());
        mCurrentUser.setAlarmCorrectTempLoss(switchCorrectTemperatureLoss.isChecked());

        EventBus.getDefault().post(mCurrentUser);
    }
}
