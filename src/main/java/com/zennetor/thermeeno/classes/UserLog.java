/*
 * Room entity for diary entries, read and written through LogsDao; the database fills uid on
 * insert, getSymptomsList unpacks the symptoms string on demand, and getTemperatureMainFormated
 * chooses between the typed and the measured value.
 */
package com.zennetor.thermeeno.classes;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * A diary entry of a user: note, symptom ids joined with commas, attached file and temperature.
 * uid 0 marks a row not stored yet (the home list also uses it for date headers).
 */
@Entity
public class UserLog implements Serializable {
    /**
     * The insert statement turns uid 0 into NULL so that SQLite assigns the next key; a nonzero
     * uid is inserted as given.
     */
    @PrimaryKey(autoGenerate = true)
    private int uid;
    private long userId;
    private String text;
    private String symptoms;
    private String file;
    /**
     * Stored as a number by way of AppDatabase.Converters, in both directions.
     */
    private Date createDate;
    private float temperature;
    private float userTemperature;
    private boolean fromNotif;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getSymptoms() {
        return symptoms;
    }

    public void setSymptoms(String symptoms) {
        this.symptoms = symptoms;
    }

    /**
     * Returns a new list on every call, so editing it leaves symptoms unchanged. The empty check
     * is needed because "".split(",") gives one empty string, not an empty list. For example,
     * "a,b,c" gives [a, b, c], "a,,b" keeps an empty middle entry, and trailing commas add
     * nothing.
     */
    public ArrayList<String> getSymptomsList() {
        ArrayList<String> list = new ArrayList<>();
        if (symptoms != null && !symptoms.isEmpty()) {
            list.addAll(Arrays.asList(symptoms.split(",")));
        }
        return list;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    /**
     * file must be set; java.io.File throws NullPointerException for a null path.
     */
    public File getFileFile() {
        return new File(file);
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public float getTemperature() {
        return temperature;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    public float getUserTemperature() {
        return userTemperature;
    }

    public void setUserTemperature(float userTemperature) {
        this.userTemperature = userTemperature;
    }

    /**
     * A temperature typed by the user wins over the measured one, as on the edit screen.
     */
    public String getTemperatureMainFormated(String unit) {
        // A value of 0 or below counts as not typed. For example, userTemperature 0 with
        // temperature 37.4 formats 37.4, while userTemperature 38.1 formats 38.1.
        return Reading.formatTemperature(userTemperature > 0 ? userTemperature : temperature, unit, true);
    }

    public boolean isFromNotif() {
        return fromNotif;
    }

    public void setFromNotif(boolean fromNotif) {
        this.fromNotif = fromNotif;
    }
}
