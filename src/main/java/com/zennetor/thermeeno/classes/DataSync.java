/*
 * Request body for the sync upload: each field is sent as a JSON key of the same name, and
 * setValues fills most of them from a Reading plus device and locale data in one step.
 */
package com.zennetor.thermeeno.classes;

import android.os.Build;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Locale;

public class DataSync {

    @SerializedName("username")
    @Expose
    private String username;
    @SerializedName("dataTimestamp")
    @Expose
    private String dataTimestamp;
    @SerializedName("deviceLang")
    @Expose
    private String deviceLang;
    @SerializedName("deviceType")
    @Expose
    private String deviceType;
    @SerializedName("deviceId")
    @Expose
    private String deviceId;
    /**
     * rssi is the only non-String field, so Gson writes it as a JSON number, while both
     * temperatures travel as strings.
     */
    @SerializedName("rssi")
    @Expose
    private Integer rssi;
    @SerializedName("countryCode")
    @Expose
    private String countryCode;
    @SerializedName("os")
    @Expose
    private String os;
    @SerializedName("temperature")
    @Expose
    private String temperature;
    @SerializedName("sensorId")
    @Expose
    private String sensorId;
    @SerializedName("saveTimestamp")
    @Expose
    private String saveTimestamp;
    @SerializedName("raw")
    @Expose
    private String raw;
    @SerializedName("aux")
    @Expose
    private String aux;

    public String getDataTimestamp() {
        return dataTimestamp;
    }

    public void setDataTimestamp(String dataTimestamp) {
        this.dataTimestamp = dataTimestamp;
    }

    public String getDeviceLang() {
        return deviceLang;
    }

    public void setDeviceLang(String deviceLang) {
        this.deviceLang = deviceLang;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public Integer getRssi() {
        return rssi;
    }

    public void setRssi(Integer rssi) {
        this.rssi = rssi;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getAux() {
        return aux;
    }

    public void setAux(String aux) {
        this.aux = aux;
    }

    public String getSensorId() {
        return sensorId;
    }

    public void setSensorId(String sensorId) {
        this.sensorId = sensorId;
    }

    public String getSaveTimestamp() {
        return saveTimestamp;
    }

    public void setSaveTimestamp(String saveTimestamp) {
        this.saveTimestamp = saveTimestamp;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getRaw() {
        return raw;
    }

    public void setRaw(String raw) {
        this.raw = raw;
    }

    /**
     * Copies reading values and device facts into this object. It leaves dataTimestamp and
     * saveTimestamp untouched, so callers must set those separately before sending.
     */
    public void setValues(Reading reading, String username, String id, Locale locale) {
        // Reading.getRssi returns 0 for a null value, so rssi is never null after this call.
        this.rssi = reading.getRssi();
        this.raw = reading.getRaw();
        this.username = username;
        // The getters return 0f for a missing value, so a missing aux temperature becomes "0.0"
        // rather than "null"; concatenation uses Float.toString, so 36.6f becomes "36.6".
        this.aux = reading.getTemperatureAux() + "";
        this.temperature = reading.getTemperatureMain() + "";
        // Gives values such as "Android 30" for API level 30.
        this.os = "Android " + Build.VERSION.SDK_INT;
        // For a Locale of language "cs" and country "CZ", countryCode becomes "CZ" and deviceLang
        // becomes "cs_CZ"; a locale without a country yields an empty countryCode.
        this.countryCode = locale.getCountry();
        this.deviceLang = locale.toString();
        this.sensorId = "MAC adresa TODO - mela by jit ziskat";
        // Joins the device and model build fields with a single space.
        this.deviceType = Build.DEVICE + " " + Build.MODEL;
        this.deviceId = id;
    }
}
