package com.renlelia.job.scheduler.api;

import java.util.TimeZone;

/**
 * Methods for cron schedule building.
 */
public interface CronJobScheduleBuilder extends JobScheduleBuilder<JobTrigger> {

	/**
	 * Set the time zone in which to base the schedule.
	 * 
	 * @param timezone describing the timezone
	 * @return fluent interface
	 */
	public CronJobScheduleBuilder inTimeZone(TimeZone timezone);

}
