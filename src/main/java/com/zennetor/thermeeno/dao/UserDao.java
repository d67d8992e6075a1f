/*
 * Room queries for the user table: read all rows, find one by uid or deviceId, count rows, and
 * insert, update or delete a single User. Each call blocks the calling thread until SQLite
 * answers.
 */
package com.zennetor.thermeeno.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.zennetor.thermeeno.classes.User;

import java.util.List;

@Dao
public interface UserDao {
    @Query("SELECT * FROM user")
    List<User> getAll();

    @Query("SELECT * FROM user WHERE uid = :userIds")
    User getById(long userIds);

    @Query("SELECT * FROM user WHERE deviceId = :deviceId")
    User getByDeviceId(String deviceId);

    @Query("SELECT COUNT(*) FROM user")
    int getUsersCount();

    @Insert
    long insert(User users);

    @Update
    void update(User users);

    @Delete
    void delete(User user);
}
