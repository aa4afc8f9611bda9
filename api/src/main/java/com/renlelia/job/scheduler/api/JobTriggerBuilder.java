package com.renlelia.job.scheduler.api;

import java.util.Date;

/**
 * <p>
 * A builder for  configuration into actual Trigger.
 *
 * @param <T>
 *          the type of trigger the builder produces
 */
public interface JobTriggerBuilder<T extends JobTrigger>
{	
	/**
	 * Produce the <code>{@link JobTrigger}</code>.
	 *
	 * @return new trigger
	 */
	
	T build();
	
	/**
	 * Use the given name to identify the JobInstance.
	 *
	 * @return the updated <code>TriggerBuilder</code>
	 */
	
	JobTriggerBuilder<T> forJob(String jobName);
	
	/**
	 * Use the given name and group to identify the JobInstance.
	 *
	 * @return the updated <code>TriggerBuilder</code>
	 */
	
	JobTriggerBuilder<T> forJob(String jobName, String groupName);
	
	/**
	 * Use the given <code>JobInstance</code> to identify the
	 * job that should be fired by the produced trigger.
	 *
	 * @param job job to fire
	 * @return the updated <code>TriggerBuilder</code>
	 */
	
	JobTriggerBuilder<T> forJob(JobInstance job);
	
	/**
	 * Set the <code>startTime</code> property of the <code>Trigger</code> to now.
	 * 
	 * @return the updated <code>TriggerBuilder</code>
	 */
	
	JobTriggerBuilder<T> startNow();
	
	/**
	 * <p>
	 * Set the <code>name</code> property of the <code>Trigger</code> to the given name.
	 * </p>
	 * 
	 * @param name new trigger name
	 * @return the updated <code>TriggerBuilder</code>
	 * @see JobTrigger#getName()
	 * @see #withName(String, String)
	 * @see #withDescription(String)
	 */
	
	JobTriggerBuilder<T> withName(String name);
	
	/**
	 * <p>
	 * Set the <code>name</code> and <code>group</code> properties of the <code>Trigger</code>.
	 * </p>
	 * 
	 * @param name trigger name
	 * @param group trigger group
	 * @return the updated <code>TriggerBuilder</code>
	 * @see JobTrigger#getGroup()
	 * @see #withDescription(String)
	 */
	
	JobTriggerBuilder<T> withName(String name, String group);
	
	/**
	 * <p>
	 * Set the <code>description</code> property of the <code>Trigger</code> to the given text.
	 * </p>
	 * 
	 * @param description trigger description
	 * @return the updated <code>TriggerBuilder</code>
	 * @see JobTrigger#getDescription()
	 * @see #withName(String)
	 * @see #withName(String, String)
	 */
	
	JobTriggerBuilder<T> withDescription(String description);
	
	/**
	 * <p>
	 * Set the <code>startTime</code> property of the <code>Trigger</code> to the given date.
	 * </p>
	 * 
	 * @param startTime trigger start time
	 * @return the updated <code>TriggerBuilder</code>
	 * @see #startNow()
	 * @see #endAt(Date)
	 */
	
	JobTriggerBuilder<T> startAt(Date startTime);
	
	/**
	 * <p>
	 * Set the <code>endTime</code> property of the <code>Trigger</code> to the given date.
	 * </p>
	 * 
	 * @param endTime trigger end time
	 * @return the updated <code>TriggerBuilder</code>
	 * @see #startAt(Date)
	 */
	
	JobTriggerBuilder<T> endAt(Date endTime);

	/**
	 * @param priority trigger execution priority
	 * @return the updated <code>TriggerBuilder</code>
	 * @see JobTrigger#getPriority()
	 */
	
	JobTriggerBuilder<T> withPriority(int priority);

	/**
	 * Use the given <code>ScheduleBuilder</code> to produce the scheduled trigger.
	 * 
	 * @param schedBuilder schedule factory
	 * @param <DMST> trigger type to build from the given schedule
	 *
	 * @return the updated <code>TriggerBuilder</code>
	 * @see SimpleJobScheduleBuilder
	 * @see CronJobScheduleBuilder
	 * @see JobScheduleBuilder
	 */
	
	<DMST extends T> JobTriggerBuilder<T> withSchedule(JobScheduleBuilder<DMST> schedBuilder);
}
