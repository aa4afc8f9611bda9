package com.renlelia.job.scheduler.api;

import java.util.Date;

/**
 * Job trigger.
 *
 * @see JobInstance
 * @see JobTriggerBuilder
 */
public interface JobTrigger
{
	/**
	 * Get the job trigger priority.
	 *
	 * @return job trigger priority
	 */
	int getPriority();
	
	/**
	 * Get the job trigger name.
	 *
	 * @return trigger name
	 */
	String getName();
	
	/**
	 * Get the job trigger group.
	 *
	 * @return trigger group
	 */
	String getGroup();
	
	/**
	 * Get the job name to execute.
	 *
	 * @return job name
	 */
	String getJobName();
	
	/**
	 * Get the job group.
	 *
	 * @return job group
	 */
	String getJobGroup();
	
	/**
	 * Get the time at which the <code>Trigger</code> should quit repeating.
	 *
	 * @return end of job trigger validity
	 * @see #getFinalFireTime()
	 */
	Date getEndTime();
	
	/**
	 * Get the final time at which the <code>Trigger</code> will fire.
	 */
	Date getFinalFireTime();
	
	/**
	 * Get the next time at which the <code>Trigger</code> is scheduled to fire, after the
	 * given time.
	 *
	 * @return next trigger fire time after given instance
	 */
	Date getFireTimeAfter(Date when);
	
	/**
	 * Get the next time at which the <code>Trigger</code> will fire.
	 */
	Date getNextFireTime();
	
	/**
	 * Get the previous time at which the <code>Trigger</code> fired.
	 */
	Date getPreviousFireTime();
	
	/**
	 * Get the start time of the <code>Trigger</code>.
	 */
	Date getStartTime();
	
	/**
	 * Human-readable trigger description.
	 */
	
	String getDescription();
}
