/*
 * Event value whose state and userId are fixed by the constructor, since neither has a setter,
 * while value and text are optional extras that stay 0 and null until set.
 */
package com.zennetor.thermeeno.classes;

/**
 * Connection or alert state of one user, posted on EventBus (state codes: see the service).
 */
public class Status {
    private int state;
    private long userId;
    private int value;
    private String text;

    /**
     * Both arguments are stored as given; no state code is checked here.
     */
    public Status(int state, long userId) {
        this.state = state;
        this.userId = userId;
    }

    public int getState() {
        return state;
    }

    public long getUserId() {
        return userId;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
