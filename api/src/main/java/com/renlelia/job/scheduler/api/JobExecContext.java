package com.renlelia.job.scheduler.api;

import java.util.Date;

/**
 * Job execution context.
 */
public interface JobExecContext
{	
    /**
     * Get the unique identifier for the running job.
     */
    String getInstanceId();
    
	/**
	 * Get the scheduled {@link JobTrigger#getNextFireTime() fire time} for the upcoming job.
	 */
	Date getScheduledFireTime();

	/**
	 * Get the actual {@link #getScheduledFireTime() fire time} for the job.
	 */
	Date getFireTime();

	/**
	 * Get the upcoming (fire time) job (trigger) scheduled for.
	 */
	Date getNextFireTime();

	/**
	 * Get the last (fire time) trigger of this job.
	 */
	Date getPreviousFireTime();

	/**
	 * Get the re-fire count for the job given job.
	 */
	int getRefireCount();
	
	/** 
	 * Get the executed job details.
	 */
	JobInstance getInstance();

	/** 
	 * Get the executed job trigger.
	 */
	JobTrigger getTrigger();
	
	/**
	 * The current running time of the job.
	 *
	 * @return job run time in milliseconds
	 */
	long getJobRunTime();
	
	/**
	 * Get the target principal.
	 */
	String getPrincipal();
	
	/**
	 * Get the command to execute.
	 */
	String getCommand();
	
	/**
	 * Get the command arguments.
	 */
	String[] getArguments();
}
