/*
 * Int codes for User.state, which User.isDisconnected compares against DISCONNECTED.
 */
package com.zennetor.thermeeno.classes;

public class UserStatus {
    public static final int DISCONNECTED = 1;
    public static final int WAS_DISCONNECTED_NEW_CONNECTION = 2;

}
