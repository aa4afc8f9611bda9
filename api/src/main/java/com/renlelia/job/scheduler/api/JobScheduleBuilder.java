package com.renlelia.job.scheduler.api;

/**
 * <p>
 * Base interface of schedule builders producing
 * <code>{@link JobTrigger}s</code>.
 */

public interface JobScheduleBuilder<T extends JobTrigger> { }
