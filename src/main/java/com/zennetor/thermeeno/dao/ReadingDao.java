/*
 * Room interface for each user's stored temperature readings: single and batch inserts, a batch
 * update by uid, a count, the newest reading, and time-ordered lists over several windows.
 */
package com.zennetor.thermeeno.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.zennetor.thermeeno.classes.Reading;

import java.util.List;

/**
 * The "Optimized" queries read only the columns the graph and the checks use.
 */
@Dao
public interface ReadingDao {
    @Insert
    void insert(Reading reading);

    @Insert
    void insertAll(List<Reading> readings);

    /**
     * Readings are matched by uid; a reading with no stored row is skipped without error.
     */
    @Update
    void updateAll(List<Reading> readings);

    @Query("SELECT COUNT(*) FROM Reading WHERE userId = :userId")
    int getReadingsCount(long userId);

    /**
     * Returns null when the user has no readings.
     */
    @Query("SELECT * FROM Reading WHERE userId = :userId ORDER BY readTimeStamp DESC LIMIT 1")
    Reading getLastForUser(long userId);

    /**
     * from is inclusive: with from set to 1000, a reading stamped 1000 is returned.
     */
    @Query("SELECT * FROM Reading WHERE userId = :userId AND readTimeStamp >= :from ORDER BY readTimeStamp")
    List<Reading> getAllForUserFrom(long userId, long from);

    @Query("SELECT readTimeStamp, temperatureMain, temperatureAux, isCorrect FROM Reading WHERE userId = :userId ORDER BY readTimeStamp")
    List<Reading> getAllForUserOptimized(long userId);

    /**
     * Pages through readings oldest first: limit 100 with offset 200 returns the 201st to the
     * 300th reading.
     */
    @Query("SELECT readTimeStamp, temperatureMain, temperatureAux, isCorrect FROM Reading WHERE userId = :userId ORDER BY readTimeStamp LIMIT :limit OFFSET :offset")
    List<Reading> getLimitReadingsForUserOptimized(long userId, int limit, int offset);

    /**
     * Half-open window, with from inclusive and to exclusive, so adjacent windows [0,1000) and
     * [1000,2000) never share a reading; isCorrect is not selected.
     */
    @Query("SELECT readTimeStamp, temperatureMain, temperatureAux FROM Reading WHERE userId = :userId AND readTimeStamp >= :from AND readTimeStamp < :to ORDER BY readTimeStamp")
    List<Reading> getForUserBetweenOptimized(long userId, long from, long to);
}
