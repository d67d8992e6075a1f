/*
 * Connects an AlertsFragment to its inflated alert layout. The constructor finds each of the
 * thirteen widgets by id, checks its type and assigns it to the matching fragment field, and
 * unbind() sets all of those fields back to null. No listeners are attached here, because
 * AlertsFragment adds them itself after binding.
 */
package com.zennetor.thermeeno.fragments.tabs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennetor.thermeeno.R;

public class AlertsFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind(), where the null check uses it to reject a second
     * call.
     */
    private AlertsFragment target;

    public AlertsFragment_ViewBinding(AlertsFragment target, View source) {
        this.target = target;

        // Every lookup is required: a missing id or a view of another type throws at bind time
        // with the quoted field description instead of leaving a null field.
        target.seekBarFever = Utils.findRequiredViewAsType(source, R.id.seekBarFever, "field 'seekBarFever'", SeekBar.class);
        target.textViewTempFever = Utils.findRequiredViewAsType(source, R.id.textViewTempFever, "field 'textViewTempFever'", TextView.class);
        target.switchHypoNotif = Utils.findRequiredViewAsType(source, R.id.switchHypoNotif, "field 'switchHypoNotif'", SwitchCompat.class);
        target.switchFeverNotif = Utils.findRequiredViewAsType(source, R.id.switchFeverNotif, "field 'switchFeverNotif'", SwitchCompat.class);
        target.switchHypoAlarm = Utils.findRequiredViewAsType(source, R.id.switchHypoAlarm, "field 'switchHypoAlarm'", SwitchCompat.class);
        target.switchFeverAlarm = Utils.findRequiredViewAsType(source, R.id.switchFeverAlarm, "field 'switchFeverAlarm'", SwitchCompat.class);
        // The two alarm rows are bound as plain ViewGroup; the fragment only changes their
        // visibility.
        target.llFeverAlarm = Utils.findRequiredViewAsType(source, R.id.llFeverAlarm, "field 'llFeverAlarm'", ViewGroup.class);
        target.llHypoAlarm = Utils.findRequiredViewAsType(source, R.id.llHypoAlarm, "field 'llHypoAlarm'", ViewGroup.class);
        target.seekBarHypno = Utils.findRequiredViewAsType(source, R.id.seekBarHypno, "field 'seekBarHypno'", SeekBar.class);
        target.textViewTempHypno = Utils.findRequiredViewAsType(source, R.id.textViewTempHypno, "field 'textViewTempHypno'", TextView.class);
        target.switchAppTurnedOff = Utils.findRequiredViewAsType(source, R.id.switchAppTurnedOff, "field 'switchAppTurnedOff'", SwitchCompat.class);
        target.switchSignalLoss = Utils.findRequiredViewAsType(source, R.id.switchSignalLoss, "field 'switchSignalLoss'", SwitchCompat.class);
        target.switchCorrectTemperatureLoss = Utils.findRequiredViewAsType(source, R.id.switchCorrectTemperatureLoss, "field 'switchCorrectTemperatureLoss'", SwitchCompat.class);
    }

    @Override
    public void unbind() {
        // After this call the fragment's widget fields stay null until it is bound again, so any
        // fragment code that touches them must not run in between.
        AlertsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.seekBarFever = null;
        target.textViewTempFever = null;
        target.switchHypoNotif = null;
        target.switchFeverNotif = null;
        target.switchHypoAlarm = null;
        target.switchFeverAlarm = null;
        target.llFeverAlarm = null;
        target.llHypoAlarm = null;
        target.seekBarHypno = null;
        target.textViewTempHypno = null;
        target.switchAppTurnedOff = null;
        target.switchSignalLoss = null;
        target.switchCorrectTemperatureLoss = null;
    }
}
