/*
 * Room interface for the Device table: look up one device by its id, count the stored devices, and
 * insert or update one row.
 */
package com.zennetor.thermeeno.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.zennetor.thermeeno.classes.Device;

@Dao
public interface DeviceDao {
    @Query("SELECT * FROM Device WHERE id = :deviceId")
    Device getDeviceById(String deviceId);

    @Query("SELECT COUNT(*) FROM Device")
    int getDeviceCount();

    @Insert
    void insert(Device device);

    @Update
    void update(Device device);
}
