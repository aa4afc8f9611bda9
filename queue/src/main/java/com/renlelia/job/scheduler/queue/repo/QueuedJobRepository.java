/*
 * Spring Data JPA repository for QueuedJob rows with Long ids, where a null startedAt marks a
 * waiting entry and a null finishedAt an unfinished one.
 */
package com.renlelia.job.scheduler.queue.repo;

import com.renlelia.job.scheduler.queue.entities.QueuedJob;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;

public interface QueuedJobRepository extends JpaRepository<QueuedJob, Long> {

    @Modifying
    @Query("update QueuedJob j set j.startedAt = null where j.startedAt is not null and j.finishedAt is null")
    public int resetPendingJobs();

    public int deleteByFinishedAtIsNotNull();

    /**
     * Removes entries whose expiresAt is at or before the given time.
     */
    public int deleteByExpiresAtLessThanEqual(final long now);

    public boolean existsByNameAndGroupAndFinishedAtIsNull(final String jobName, final String jobGroup);

    /**
     * Only waiting entries are removed, so a running job of that name stays.
     */
    public int deleteByNameAndGroupAndStartedAtIsNull(final String jobName, final String jobGroup);

    public QueuedJob findOneByNameAndGroupAndFinishedAtIsNull(final String jobName, final String jobGroup);

    /**
     * Picks the next waiting entry by highest priority, then earliest entry time, e.g. priority 5
     * entered at 10 wins over priority 3 entered at 1.
     */
    public QueuedJob findFirstByStartedAtIsNullOrderByPriorityDescEnteredAtAsc();

    @Query("select distinct(j.group) from QueuedJob j where j.finishedAt is null")
    public List<String> findJobGroupNames();

    @Query("select j.name from QueuedJob j where j.group = ?1 and j.finishedAt is null")
    public List<String> findJobNames(final String group);

    /**
     * Like the name-based delete, this touches only entries not yet started.
     */
    public int deleteByTriggerNameAndTriggerGroupAndStartedAtIsNull(final String triggerName, final String triggerGroup);

}
