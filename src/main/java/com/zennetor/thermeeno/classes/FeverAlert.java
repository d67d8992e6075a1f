/*
 * Serializable holder of the fever alert settings, so the whole group can travel as one value; a
 * new instance has alarm and notification off and the threshold at DEFAULT_TEMPERATURE.
 */
package com.zennetor.thermeeno.classes;

import java.io.Serializable;

/**
 * Fever alert settings: the threshold (°C) and whether it notifies and sounds an alarm.
 */
public class FeverAlert implements Serializable {
    public static final float DEFAULT_TEMPERATURE = 38.0f;

    private boolean alarm;
    private boolean notification;
    private float temperature = DEFAULT_TEMPERATURE;

    public boolean isAlarm() {
        return alarm;
    }

    public void setAlarm(boolean alarm) {
        this.alarm = alarm;
    }

    public boolean isNotification() {
        return notification;
    }

    public void setNotification(boolean notification) {
        this.notification = notification;
    }

    public float getTemperature() {
        return temperature;
    }

    /**
     * Stores any float as given, with no range check, so negative values or NaN are kept too.
     */
    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }
}
