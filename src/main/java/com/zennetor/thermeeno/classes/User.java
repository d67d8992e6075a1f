/*
 * Holds one monitored person's profile, alert settings, connection state and latest readings,
 * together with a list of raw byte arrays appended over time. Most members are plain accessors;
 * the few derived ones format the last reading and check the disconnected state.
 */
package com.zennetor.thermeeno.classes;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Java serialization of a User also writes its Reading, FeverAlert and HypothermiaAlert fields, so
 * any non-null value of those types must itself be Serializable.
 */
public class User implements Serializable {
    private long uid;
    private String name;
    private String avatar;
    private String deviceId;
    private int gender;
    public long birthDate;
    public FeverAlert feverAlert;
    public HypothermiaAlert hypothermiaAlert;
    private int connectionState;
    private int state;
    private Reading lastTemperatureReading;
    private Reading lastCorrectReading;
    /**
     * All three alarm flags start cleared and change only through their setters.
     */
    private boolean alarmSignalLoss = false;
    private boolean alarmCorrectTempLoss = false;
    private boolean alarmAppTurnedOff = false;
    private int rssi;
    private int deviceBaseSyncTimestamp;
    /**
     * Starts empty and only grows: addCachedDataToList appends without any limit or duplicate
     * check, and the getter returns this same list, so changes made by callers alter the user's
     * cache.
     */
    private ArrayList<byte[]> cachedDataList = new ArrayList<>();
    private long baseTime;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * avatar must be set first, because new File(null) throws a NullPointerException.
     */
    public File getAvatarFile() {
        return new File(avatar);
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public long getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(long birthDate) {
        this.birthDate = birthDate;
    }

    public int getConnectionState() {
        return connectionState;
    }

    /**
     * Any int is stored unchanged.
     */
    public void setConnectionState(int connectionState) {
        this.connectionState = connectionState;
    }

    public FeverAlert getFeverAlert() {
        return feverAlert;
    }

    public void setFeverAlert(FeverAlert feverAlert) {
        this.feverAlert = feverAlert;
    }

    public HypothermiaAlert getHypothermiaAlert() {
        return hypothermiaAlert;
    }

    public void setHypothermiaAlert(HypothermiaAlert hypothermiaAlert) {
        this.hypothermiaAlert = hypothermiaAlert;
    }

    public int getState() {
        return state;
    }

    /**
     * The default state of 0 does not equal UserStatus.DISCONNECTED (1), so a new User reports not
     * disconnected.
     */
    public boolean isDisconnected() {
        return state == UserStatus.DISCONNECTED;
    }

    public void setState(int state) {
        this.state = state;
    }

    public Reading getLastTemperatureReading() {
        return lastTemperatureReading;
    }

    /**
     * With no reading it returns a placeholder with a space before the unit, "--.- °C"; otherwise
     * the unit follows the number directly, as in "37.0°C". It formats the higher of the two
     * sensor values.
     */
    public String getLastTempFormated(String unit) {
        if (lastTemperatureReading == null)
            return "--.- " + unit;
        else
            return Reading.formatTemperature(lastTemperatureReading.getTemperature(), unit, true);
    }

    public void setLastTemperatureReading(Reading lastTemperatureReading) {
        this.lastTemperatureReading = lastTemperatureReading;
    }

    public Reading getLastCorrectReading() {
        return lastCorrectReading;
    }

    public void setLastCorrectReading(Reading lastCorrectReading) {
        this.lastCorrectReading = lastCorrectReading;
    }

    public boolean isAlarmSignalLoss() {
        return alarmSignalLoss;
    }

    public void setAlarmSignalLoss(boolean alarmSignalLoss) {
        this.alarmSignalLoss = alarmSignalLoss;
    }

    public boolean isAlarmCorrectTempLoss() {
        return alarmCorrectTempLoss;
    }

    public void setAlarmCorrectTempLoss(boolean alarmCorrectTempLoss) {
        this.alarmCorrectTempLoss = alarmCorrectTempLoss;
    }

    public boolean isAlarmAppTurnedOff() {
        return alarmAppTurnedOff;
    }

    public void setAlarmAppTurnedOff(boolean alarmAppTurnedOff) {
        this.alarmAppTurnedOff = alarmAppTurnedOff;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public int getRssi() {
        return rssi;
    }

    public void setDeviceBaseSyncTimestamp(int deviceBaseSyncTimestamp) {
        this.deviceBaseSyncTimestamp = deviceBaseSyncTimestamp;
    }

    public int getDeviceBaseSyncTimestamp() {
        return deviceBaseSyncTimestamp;
    }

    public void addCachedDataToList(byte[] data) {
        cachedDataList.add(data);
    }

    public ArrayList<byte[]> getCachedDataList() {
        return cachedDataList;
    }

    public void setBaseTime(long currentSeconds) {
        baseTime = currentSeconds;
    }

    public long getBaseTime() {
        return baseTime;
    }
}
