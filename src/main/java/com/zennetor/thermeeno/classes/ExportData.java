/*
 * Mutable row of values for export: a timestamp, a float temperature and three strings for the
 * correctness flag, note and activities, all given at construction and changeable through setters.
 */
package com.zennetor.thermeeno.classes;

public class ExportData {
    /**
     * The fields are package-private, so classes in this package can read them directly without
     * the getters.
     */
    long timestamp;
    float temperature;
    /**
     * Correctness is kept as text here, and nothing in this class converts Reading's Boolean into
     * it.
     */
    String isCorrect;
    String note;
    String activities;

    public ExportData(long timestamp, float temperature, String isCorrect, String note, String activities) {
        this.timestamp = timestamp;
        this.temperature = temperature;
        this.isCorrect = isCorrect;
        this.note = note;
        this.activities = activities;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public float getTemperature() {
        return temperature;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    public String getIsCorrect() {
        return isCorrect;
    }

    public void setIsCorrect(String isCorrect) {
        this.isCorrect = isCorrect;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getActivities() {
        return activities;
    }

    public void setActivities(String activities) {
        this.activities = activities;
    }
}
