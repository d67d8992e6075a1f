/*
 * Plain holder pairing one Device with its list of Reading objects.
 */
package com.zennetor.thermeeno.classes;

import java.util.List;

public class DeviceWithReadings {
    public Device device;

    public List<Reading> readings;
}
