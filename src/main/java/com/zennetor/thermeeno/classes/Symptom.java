/*
 * Immutable once built: all four fields are final and set only by the constructor.
 */
package com.zennetor.thermeeno.classes;

/**
 * One entry of the symptom catalogue: id as stored in a log, label and its two icons.
 */
public class Symptom {
    private final String id;
    private final int nameResId;
    private final int imageResId;
    private final int imageWhiteResId;

    /**
     * An id that holds a comma would come back as two entries from UserLog.getSymptomsList, which
     * splits the stored list on commas.
     */
    public Symptom(String id, int nameResId, int imageResId, int imageWhiteResId) {
        this.id = id;
        this.nameResId = nameResId;
        this.imageResId = imageResId;
        this.imageWhiteResId = imageWhiteResId;
    }

    public String getId() {
        return id;
    }

    public int getNameResId() {
        return nameResId;
    }

    public int getImageResId() {
        return imageResId;
    }

    public int getImageWhiteResId() {
        return imageWhiteResId;
    }
}
