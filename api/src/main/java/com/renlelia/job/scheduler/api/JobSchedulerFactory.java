package com.renlelia.job.scheduler.api;

/**
 * Job trigger factory methods.
 */
public interface JobSchedulerFactory
{
	/**
	 * Get a job scheduler.
	 *
	 * @param api job api
	 * @return scheduler instance
	 */
	JobScheduler jobScheduler(JobApi api);
	
	/**
	 * Create builder for creating <code>Job</code>s instances, which are then registered with
	 * a <code>Scheduler</code>.
	 * 
	 * @param targetPrincipal target principal
	 * @param command command to execute
	 * @param arguments command arguments
	 * 
	 * @return job instance builder
	 */
	JobInstanceBuilder newJob(String targetPrincipal, String command, String... arguments);
	
	/**
	 * Get a job trigger builder.
	 *
	 * @return new trigger builder
	 */
	JobTriggerBuilder<JobTrigger> newTrigger();
	
	/**
	 * Creates a simple schedule builder.
	 *
	 * @return a simple schedule builder
	 */
	SimpleJobScheduleBuilder simpleSchedule();
	
	/**
	 * Repeat the schedule indefinitely.
	 *
	 * @return simple trigger builder
	 * @see JobSchedulerFactory#simpleSchedule()
	 * @see SimpleJobScheduleBuilder#repeatForever()
	 */
	SimpleJobScheduleBuilder repeatHourlyForever();
	
	/**
	 * Repeat the schedule indefinitely.
	 *
	 * @param hours hours interval at which the job should be fired 
	 * @return simple trigger builder
	 * @see JobSchedulerFactory#simpleSchedule()
	 * @see SimpleJobScheduleBuilder#repeatForever()
	 */
	SimpleJobScheduleBuilder repeatHourlyForever(int hours);

	/**
	 * Repeat the schedule <code>repeatCount</code> times.
	 *
	 * @param repeatCount repeat count
	 * @return simple trigger builder
	 * @see JobSchedulerFactory#simpleSchedule()
	 * @see SimpleJobScheduleBuilder#withRepeatCount(int)
	 */
	SimpleJobScheduleBuilder repeatHourlyForTotalCount(int repeatCount);

	/**
	 * Repeat the schedule <code>repeatCount</code> times in given hours interval.
	 *
	 * @param repeatCount repeat count
	 * @param hours hours interval
	 * @return simple trigger builder
	 * @see JobSchedulerFactory#simpleSchedule()
	 * @see SimpleJobScheduleBuilder#withRepeatCount(int)
	 */
	SimpleJobScheduleBuilder repeatHourlyForTotalCount(int repeatCount, int hours);
	
	/**
	 * Repeat the schedule indefinitely.
	 *
	 * @return simple trigger builder
	 * @see JobSchedulerFactory#simpleSchedule()
	 * @see SimpleJobScheduleBuilder#repeatForever()
	 */
	SimpleJobScheduleBuilder repeatMinutelyForever();
	
	/**
	 * Repeat the schedule indefinitely.
	 *
	 * @param minutes minute interval at which the job should be fired 
	 * @return simple trigger builder
	 * @see JobSchedulerFactory#simpleSchedule()
	 * @see SimpleJobScheduleBuilder#repeatForever()
	 */
	SimpleJobScheduleBuilder repeatMinutelyForever(int minutes);

	/**
	 * Repeat the schedule <code>repeatCount</code> times.
	 *
	 * @param repeatCount repeat count
	 * @return simple trigger builder
	 * @see JobSchedulerFactory#simpleSchedule()
	 * @see SimpleJobScheduleBuilder#withRepeatCount(int)
	 */
	SimpleJobScheduleBuilder repeatMinutelyForTotalCount(int repeatCount);

	/**
	 * Repeat the schedule <code>repeatCount</code> times in given minute interval.
	 *
	 * @param repeatCount repeat count
	 * @param minutes minute interval at which the job should be fired 
	 * @return simple trigger builder
	 * @see JobSchedulerFactory#simpleSchedule()
	 * @see SimpleJobScheduleBuilder#withRepeatCount(int)
	 */
	SimpleJobScheduleBuilder repeatMinutelyForTotalCount(int repeatCount, int minutes);

	/**
	 * Repeat the schedule indefinitely.
	 *
	 * @return simple trigger builder
	 * @see JobSchedulerFactory#simpleSchedule()
	 * @see SimpleJobScheduleBuilder#repeatForever()
	 */
	SimpleJobScheduleBuilder repeatSecondlyForever();
	
	/**
	 * Repeat the schedule indefinitely.
	 *
	 * @param seconds second interval at which the job should be fired 
	 * @return simple trigger builder
	 * @see JobSchedulerFactory#simpleSchedule()
	 * @see SimpleJobScheduleBuilder#repeatForever()
	 */
	SimpleJobScheduleBuilder repeatSecondlyForever(int seconds);

	/**
	 * Repeat the schedule <code>repeatCount</code> times.
	 *
	 * @param repeatCount repeat count
	 * @return simple trigger builder
	 * @see JobSchedulerFactory#simpleSchedule()
	 * @see SimpleJobScheduleBuilder#withRepeatCount(int)
	 */
	SimpleJobScheduleBuilder repeatSecondlyForTotalCount(int repeatCount);

	/**
	 * Repeat the schedule <code>repeatCount</code> times in given seconds interval.
	 *
	 * @param repeatCount repeat count
	 * @param seconds seconds interval at which the job should be fired 
	 * @return simple trigger builder
	 * @see JobSchedulerFactory#simpleSchedule()
	 * @see SimpleJobScheduleBuilder#withRepeatCount(int)
	 */
	SimpleJobScheduleBuilder repeatSecondlyForTotalCount(int repeatCount, int seconds);
	
	/**
	 * Get a daily time interval schedule builder.
	 */
	DailyTimeIntervalJobScheduleBuilder dailyTimeIntervalSchedule();
	
	/**
	 * @param triggeredHour hour to schedule trigger on
	 * @param triggeredMinute minute to schedule trigger on
	 * @param onDaysOfWeek days of week to schedule trigger on
	 * 
	 * @return new instance of {@link CronJobScheduleBuilder}
	 * @see CronJobScheduleBuilder
	 */
	CronJobScheduleBuilder atHourAndMinuteOnGivenDaysOfWeek(int triggeredHour, int triggeredMinute, int... onDaysOfWeek);
	
	/**
	 * Get a <code>{@link CronJobScheduleBuilder}</code> expecting validated expression based on
	 * the given Cron expression.
	 *
	 * @param cronExpression cron expression to use
	 * @return the cron-schedule set based on the given cron expression
	 * @see #cronScheduleNonvalidatedExpression(String)
	 * @see CronJobScheduleBuilder
	 */
	CronJobScheduleBuilder cronSchedule(String cronExpression);
	
	/**
	 * @param cronExpression cron expression string to base schedule on
	 * 
	 * @return new instance of {@link CronJobScheduleBuilder}
	 * @see #cronSchedule(String)
	 * @see CronJobScheduleBuilder
	 */
	CronJobScheduleBuilder cronScheduleNonvalidatedExpression(String cronExpression);
	
	/**
	 * Schedule the trigger to fire daily at the given time (hour and minute).
	 *
	 * @param hour the hour at which the trigger should be fired.
	 * @param minute the minute at which the trigger should be fired.
	 * @return the new CronJobScheduleBuilder
	 * @see CronJobScheduleBuilder
	 */
	CronJobScheduleBuilder dailyAtHourAndMinute(int hour, int minute);
	
	/**
	 * Schedule the trigger to fire monthly on the given day (and hour and minute).
	 *
	 * @param dayOfMonth the day of month in which to schedule the trigger.
	 * @param hour the hour at which the trigger should be fired.
	 * @param minute the minute at which the trigger should be fired.
	 * @return the new JobScheduleBuilder
	 * @see CronJobScheduleBuilder
	 */
	CronJobScheduleBuilder monthlyOnDayAndHourAndMinute(int dayOfMonth, int hour, int minute);
	
	/**
	 * Schedule the trigger to fire weekly on the given day (and hour and minute).
	 *
	 * @param dayOfWeek the day of week in which to schedule the trigger.
	 * @param hour the hour at which the trigger should be fired.
	 * @param minute the minute at which the trigger should be fired.
	 * @return the new CronJobScheduleBuilder
	 * @see CronJobScheduleBuilder
	 */
	CronJobScheduleBuilder weeklyOnDayAndHourAndMinute(int dayOfWeek, int hour, int minute);
	
	/**
	 * Create an advanced trigger builder.
	 * 
	 * @param groupName group name (trigger key)
	 * @return configured advanced builder
	 */
	default AdvancedTriggerBuilder advancedTriggerBuilder(String groupName)
	{
		// Each call gives a new builder whose trigger has a fresh random name. groupName serves
		// both as the trigger group and as the group of the job named in forJob. All schedules it
		// produces come from this factory's own methods, so an implementation decides what
		// "hourly", "daily" or "weekly" actually mean.
		return new AdvancedTriggerBuilderImpl(this, groupName);
	}
}
