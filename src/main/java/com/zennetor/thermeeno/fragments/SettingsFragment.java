/*
 * Builds the settings screen from stored values and writes each change back at once. The radio
 * group reflects the stored unit label, and the switch mirrors the application's flag. Each
 * listener is attached only after the initial state is set, so opening the screen writes nothing.
 */
package com.zennetor.thermeeno.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zennetor.thermeeno.MainActivity;
import com.zennetor.thermeeno.MyApplication;
import com.zennetor.thermeeno.R;
import com.zennetor.thermeeno.base.BaseFragment;
import com.zennetor.thermeeno.helpers.PreferencesManager;

/**
 * The temperature unit, stored as its label under "fahrenheit", and the switch that turns off the
 * correctness check. Both are written as soon as they change.
 */
public class SettingsFragment extends BaseFragment {

    @BindView(R.id.radioGroupUnit)
    RadioGroup radioGroupUnit;
    @BindView(R.id.switchCorrectTempDisabled)
    SwitchCompat switchCorrectTempDisabled;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_settings, container, false);
        ButterKnife.bind(this, v);

        MainActivity.changeMainPageTitle(getActivity(), getString(R.string.menu_settings));

        final PreferencesManager preferences = PreferencesManager.getInstance(getContext());
        // The cast requires the app's Application class to be MyApplication; the switch reads and
        // writes its flag there.
        final MyApplication application = (MyApplication) getActivity().getApplication();

        // With nothing stored, the default label has no F, so Celsius is checked; a stored
        // Fahrenheit label contains F and checks the Fahrenheit button.
        radioGroupUnit.check(preferences.getString("fahrenheit", "\u00b0C").contains("F")
                ? R.id.radioFahrenheit : R.id.radioCelsius);
        radioGroupUnit.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than the Fahrenheit button stores the Celsius label.
                preferences.putString("fahrenheit", checkedId == R.id.radioFahrenheit ? "\u00b0F" : "\u00b0C");
            }
        });

        // The initial state comes from the application and not from the stored preference, so the
        // two must be kept in step.
        switchCorrectTempDisabled.setChecked(application.isCorrectTempDisabled());
        switchCorrectTempDisabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Writing both keeps the stored value and the in-memory flag equal, so the next
                // visit to the screen shows the last choice.
                preferences.putBoolean("isCorrectTempDisabled", isChecked);
                application.setCorrectTempDisabled(isChecked);
            }
        });

        return v;
    }
}
