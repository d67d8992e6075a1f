/*
 * Pairs a name resource id with an optional data id; the one-argument constructor leaves dataId at
 * its default of 0.
 */
package com.zennetor.thermeeno.classes;

public class Manual {
    private int dataId;
    private int nameResId;

    public Manual(int nameResId) {
        this.nameResId = nameResId;
    }

    public Manual(int nameResId, int dataId) {
        this.dataId = dataId;
        this.nameResId = nameResId;
    }

    public int getDataId() {
        return dataId;
    }

    public void setDataId(int dataId) {
        this.dataId = dataId;
    }

    public int getNameResId() {
        return nameResId;
    }

    public void setNameResId(int nameResId) {
        this.nameResId = nameResId;
    }

}
