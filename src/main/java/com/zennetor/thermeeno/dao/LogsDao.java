/*
 * Room interface for diary entries: list one user's entries newest first, insert several at once,
 * and update or delete one entry matched by uid.
 */
package com.zennetor.thermeeno.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.zennetor.thermeeno.classes.UserLog;

import java.util.List;

@Dao
public interface LogsDao {
    @Query("SELECT * FROM UserLog WHERE userId = :userId ORDER BY createDate DESC")
    List<UserLog> getAll(long userId);

    @Insert
    void insertAll(UserLog... logs);

    @Update
    void update(UserLog log);

    @Delete
    void delete(UserLog log);
}
