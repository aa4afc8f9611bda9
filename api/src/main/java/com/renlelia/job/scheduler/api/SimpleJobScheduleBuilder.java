package com.renlelia.job.scheduler.api;

/**
 * A builder for configuration into repeating trigger schedules.
 */

public interface SimpleJobScheduleBuilder extends JobScheduleBuilder<JobTrigger>
{
	/**
	 * Schedule the trigger to repeat indefinitely.
	 *
	 * @return the simple trigger scheduler instance
	 */
	
	SimpleJobScheduleBuilder repeatForever();
	
	/**
	 * Schedule the trigger to repeat in the given hours interval.
	 *
	 * @param hours repeat interval in hours
	 * @return the simple trigger scheduler instance
	 */
	
	SimpleJobScheduleBuilder withIntervalInHours(int hours);
	
	/**
	 * Schedule the trigger to repeat in the given milliseconds interval.
	 *
	 * @param intervalInMillis repeat interval in miliseconds
	 * @return the simple trigger scheduler instance
	 * @see SimpleJobScheduleBuilder#withIntervalInSeconds(int)
	 */
	
	SimpleJobScheduleBuilder withIntervalInMilliseconds(long intervalInMillis);
	
	/**
	 * Schedule the trigger to repeat in the given minutes interval.
	 * 
	 * @param minutes repeat interval in minutes
	 * @return the simple trigger scheduler instance
	 */
	
	SimpleJobScheduleBuilder withIntervalInMinutes(int minutes);
	
	/**
	 * Schedule the trigger to repeat in the given seconds interval.
	 *
	 * @param seconds repeat interval in seconds
	 * @return the simple trigger scheduler instance
	 */
	
	SimpleJobScheduleBuilder withIntervalInSeconds(int seconds);
	
	/**
	 * Schedule the trigger to repeat the given number of times.
	 *
	 * @param triggerRepeatCount desired repeat count
	 * @return the simple trigger scheduler instance
	 */
	
	SimpleJobScheduleBuilder withRepeatCount(int triggerRepeatCount);
}
