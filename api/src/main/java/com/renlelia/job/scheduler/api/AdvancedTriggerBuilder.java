package com.renlelia.job.scheduler.api;

/**
 * Each method except build returns this same builder, and each setter appends a phrase to the
 * description in call order. For example, startNow, then schedule("hourly forever"), then
 * withPriority(5) gives "start now hourly forever priority 5". Schedule keywords are
 * case-sensitive, clauses must follow the order shown below, and text matching no form throws
 * IllegalArgumentException.
 */
public interface AdvancedTriggerBuilder
{
	/**
	 * Build the configured {@link JobTrigger} instance.
	 * @return built trigger
	 */
	JobTrigger build();

	/**
	 * Get human-readable trigger(s) description.
	 * @return trigger description
	 */
	String getDescription();

	/**
	 * Get the fully qualified job name (group.job) configured via {@link #forJob(String)}.
	 */
	String getJobName();

	/**
	 * Set the name of the associated job for this trigger instance.
	 * @param jobName job name
	 * @return fluent builder
	 */
	AdvancedTriggerBuilder forJob(String jobName);

	/**
	 * Set the start time for this trigger to <em>now</em>.
	 * @return fluent builder
	 */
	AdvancedTriggerBuilder startNow();

	/**
	 * Set the start time for this trigger to given time.
	 * @param instant trigger start instant
	 * @return fluent builder
	 */
	AdvancedTriggerBuilder startAt(long instant);

	/**
	 * Set the end time for this trigger to given time.
	 * @param instant trigger end instant
	 * @return fluent builder
	 */
	AdvancedTriggerBuilder endAt(long instant);

	/**
	 * Set this trigger priority
	 * @param priority priority
	 * @return fluent builder
	 */
	AdvancedTriggerBuilder withPriority(int priority);

	/**
	 * Use given cron expression as the trigger schedule.
	 * @param cronExpression cron expression
	 * @return fluent builder
	 */
	AdvancedTriggerBuilder cron(String cronExpression);

	/**
	 * Configure the trigger schedule from the given schedule description.
	 * <p>
	 * <b>Simple interval processing</b>
	 * <pre>
	 * simple [repeat forever | repeat &lt;int&gt; times] [interval &lt;int&gt;h|min|sec]
	 * </pre>
	 * <b>Repeated processing</b>
	 * <pre>
	 * hourly forever
	 * hourly [for &lt;int&gt;h] [repeat &lt;int&gt; times]
	 * minutely forever
	 * minutely [for &lt;int&gt;min] [repeat &lt;int&gt; times]
	 * </pre>
	 * <b>Weekly scheduling</b>
	 * <pre>
	 * weekly on wday at hh:mm
	 * </pre>
	 * <b>Monthly scheduling</b>
	 * <pre>
	 * monthly on dom at hh:mm
	 * </pre>
	 * <b>Daily scheduling</b>
	 * <pre>
	 * daily [at hh:mm] [repeat &lt;int&gt; times] [on &lt;weekdays&gt;]
	 *      [until hh:mm[:ss]] [interval &lt;int&gt;h|min|sec]
	 * </pre>
	 * <b>Schedule for a give day(s) and time(s)</b>
	 * <pre>
	 * on &lt;weekdays&gt; at hh:mm
	 * </pre>
	 *
	 * @param scheduleDescription schedule description
	 * @return fluent builder
	 */
	AdvancedTriggerBuilder schedule(String scheduleDescription);
}
