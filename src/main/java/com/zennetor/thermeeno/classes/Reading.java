/*
 * A single temperature reading. It stores nullable boxed fields, but most getters substitute 0 or
 * false for null, and it formats temperatures in Celsius or Fahrenheit for display.
 */
package com.zennetor.thermeeno.classes;

import java.io.Serializable;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Serializable so a Reading can be passed through Java serialization, which User also relies on
 * because it keeps Reading fields.
 */
public class Reading implements Serializable {

    private Integer uid;
    private String deviceId;
    private Long userId;
    /**
     * Both temperatures are taken to be in Celsius by formatTemperature, which converts only when
     * the unit contains "F".
     */
    private Float temperatureMain;
    private Float temperatureAux;
    private String raw;
    private Integer rssi;
    private Long readTimeStamp;
    /**
     * Unlike the other timestamps, getSaveTimestamp returns null when unset instead of 0.
     */
    private Long saveTimestamp;
    private Boolean isCorrect;
    private Integer correctType;
    /**
     * This field is public as well as reachable through its getter, and direct reads see null
     * where the getter returns 0.
     */
    public Integer fastDecreaseIncrease;
    private int characteristicType;
    private boolean isOld;

    public Integer getUid() {
        return uid;
    }

    public void setUid(Integer uid) {
        this.uid = uid;
    }

    public Float getTemperatureMain() {
        if (temperatureMain == null)
            return 0f;
        else
            return temperatureMain;
    }

    /**
     * Returns the larger of the two sensor values: main 36.4 and aux 37.1 give 37.1. A null main
     * counts as 0, so any positive aux wins.
     */
    public Float getTemperature() {
        float temperature;
        if (getTemperatureMain() >= getTemperatureAux())
            temperature = getTemperatureMain();
        else
            temperature = getTemperatureAux();
        return temperature;
    }

    public void setTemperatureMain(Float temperatureMain) {
        this.temperatureMain = temperatureMain;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public Long getUserId() {
        if (userId == null)
            return 0L;
        else
            return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Float getTemperatureAux() {
        if (temperatureAux == null)
            return 0f;
        else
            return temperatureAux;
    }

    public void setTemperatureAux(Float temperatureAux) {
        this.temperatureAux = temperatureAux;
    }

    public String getRaw() {
        return raw;
    }

    public void setRaw(String raw) {
        this.raw = raw;
    }

    public Integer getRssi() {
        if (rssi == null)
            return 0;
        else
            return rssi;
    }

    public void setRssi(Integer rssi) {
        this.rssi = rssi;
    }

    public Long getReadTimeStamp() {
        if (readTimeStamp == null)
            return 0L;
        else
            return readTimeStamp;
    }

    public void setReadTimeStamp(Long readTimeStamp) {
        this.readTimeStamp = readTimeStamp;
    }

    public Long getSaveTimestamp() {
        return saveTimestamp;
    }

    public void setSaveTimestamp(Long saveTimestamp) {
        this.saveTimestamp = saveTimestamp;
    }

    /**
     * A null flag reads as false.
     */
    public Boolean isCorrect() {
        if (isCorrect == null)
            return false;
        else
            return isCorrect;
    }

    public void setCorrect(Boolean correct) {
        isCorrect = correct;
    }

    public Integer getCorrectType() {
        if (correctType == null)
            return 0;
        else
            return correctType;
    }

    public void setCorrectType(Integer correctType) {
        this.correctType = correctType;
    }

    public Integer getFastDecreaseIncrease() {
        if (fastDecreaseIncrease == null)
            return 0;
        else
            return fastDecreaseIncrease;
    }

    public void setFastDecreaseIncrease(Integer fastDecreaseIncrease) {
        this.fastDecreaseIncrease = fastDecreaseIncrease;
    }

    public int getCharacteristicType() {
        return characteristicType;
    }

    public void setCharacteristicType(int characteristicType) {
        this.characteristicType = characteristicType;
    }

    public boolean isOld() {
        return isOld;
    }

    public void setOld(boolean old) {
        isOld = old;
    }

    public String getTemperatureFormated(String unit, boolean unitInString) {
        return formatTemperature(getTemperature(), unit, unitInString);
    }

    /**
     * Converts Celsius to Fahrenheit when the unit contains "F" and rounds to one decimal.
     * Locale.UK forces a dot as the decimal separator whatever the device locale. For example,
     * 37.0 with "°F" gives 98.6 and then "98.6°F"; the unit is appended with no space.
     */
    public static String formatTemperature(float tempC, String unit, boolean unitInString) {
        float temp = tempC;
        if (unit.contains("F"))
            temp = tempC * 1.8f + 32;

        String temperatureString = String.format(Locale.UK, "%.1f", temp);

        if (unitInString)
            temperatureString += unit;
        return temperatureString;
    }

    public long getReadTimestampInMillis() {
        // Reads the field directly rather than through its getter, so readTimeStamp must be set
        // first, because unboxing a null throws a NullPointerException. It treats the stored value
        // as seconds, so 1,000 becomes 1,000,000 ms.
        return TimeUnit.SECONDS.toMillis(readTimeStamp);
    }

}
