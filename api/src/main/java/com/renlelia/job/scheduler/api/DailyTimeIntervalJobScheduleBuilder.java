package com.renlelia.job.scheduler.api;

import java.util.Set;

/**
 * <p>
 * A {@link JobScheduleBuilder} for building daily time interval schedules via a fluent api.
 * </p>
 */
public interface DailyTimeIntervalJobScheduleBuilder extends JobScheduleBuilder<JobTrigger> {
	

	/**
	 * Set the daily end of the schedule by the given count.
	 *
	 * @param endingCount ending count
	 * @return the fluent <code>DailyTimeIntervalJobScheduleBuilder</code>
	 */
	DailyTimeIntervalJobScheduleBuilder endingDailyAfterCount(int endingCount);

	/**
	 * Schedule the trigger to repeat on the days of week specified.
	 *
	 * @param daysOfWeek the set of days of week that the job should repeat on
	 * @return the fluent <code>DailyTimeIntervalJobScheduleBuilder</code>
	 */
	DailyTimeIntervalJobScheduleBuilder onDaysOfTheWeek(Set<Integer> daysOfWeek);

	/**
	 * Schedule the trigger to repeat on the days of week specified.
	 *
	 * @param daysOfWeek the days of week that the job should repeat on
	 * @return the fluent <code>DailyTimeIntervalJobScheduleBuilder</code>
	 */
	DailyTimeIntervalJobScheduleBuilder onDaysOfTheWeek(int... daysOfWeek);

	/**
	 * Schedule the trigger to repeat on every day of the week.
	 *
	 * @return the fluent <code>DailyTimeIntervalJobScheduleBuilder</code>
	 */
	DailyTimeIntervalJobScheduleBuilder onEveryDay();

	/**
	 * Schedule the trigger to repeat on the only the days of
	 * week Monday, Tuesday, Wednesday, Thursday and Friday.
	 *
	 * @return the fluent <code>DailyTimeIntervalJobScheduleBuilder</code>
	 */
	DailyTimeIntervalJobScheduleBuilder onMondayThroughFriday();

	/**
	 * Schedule the trigger to repeat on the only the days of
	 * week Saturday and Sunday.
	 *
	 * @return the fluent <code>DailyTimeIntervalJobScheduleBuilder</code>
	 */
	DailyTimeIntervalJobScheduleBuilder onSaturdayAndSunday();

	/**
	 * Set the daily time to stop repeating job.
	 *
	 * @param hour the hour to stop at
	 * @param minute the minute to stop at
	 * @param second the second to stop at
	 * @return the fluent <code>DailyTimeIntervalJobScheduleBuilder</code>
	 */
	DailyTimeIntervalJobScheduleBuilder endingDailyAt(int hour, int minute, int second);

	/**
	 * Set the daily time to begin firing the job.
	 *
	 * @param hour the hour to begin firing job on
	 * @param minute the minute to begin firing job on
	 * @param second the second to begin firing job on
	 * @return the fluent <code>DailyTimeIntervalJobScheduleBuilder</code>
	 */
	DailyTimeIntervalJobScheduleBuilder startingDailyAt(int hour, int minute, int second);

	/**
	 * Schedule the trigger to repeat the given number of times.
	 *
	 * @param repeatCount the repeat count to use
	 * @return the fluent <code>DailyTimeIntervalJobScheduleBuilder</code>
	 */
	DailyTimeIntervalJobScheduleBuilder withRepeatCount(int repeatCount);

	/**
	 * Schedule the trigger to repeat on the given hours interval.
	 *
	 * @param hours the hours to repeat initiating the job
	 * @return the fluent <code>DailyTimeIntervalJobScheduleBuilder</code>
	 */
	DailyTimeIntervalJobScheduleBuilder withIntervalInHours(int hours);

	/**
	 * Schedule the trigger to repeat on the given minutes interval.
	 *
	 * @param minutes the minutes interval at which the job should be initiated
	 * @return the fluent <code>DailyTimeIntervalJobScheduleBuilder</code>
	 */
	DailyTimeIntervalJobScheduleBuilder withIntervalInMinutes(int minutes);

	/**
	 * Schedule the trigger to repeat on the given seconds interval.
	 *
	 * @param seconds the seconds interval at which the job should be initiated
	 * @return the fluent <code>DailyTimeIntervalJobScheduleBuilder</code>
	 */
	DailyTimeIntervalJobScheduleBuilder withIntervalInSeconds(int seconds);

}
