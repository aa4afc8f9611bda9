/*
 * Wraps a Quartz TriggerBuilder behind JobTriggerBuilder. Each setter forwards to the wrapped
 * builder and returns this for chaining. withSchedule unwraps a Quartz schedule adapter, and build
 * wraps the Quartz result in a QuartzTrigger.
 */
package com.renlelia.job.scheduler.quartz;

import com.renlelia.job.scheduler.api.JobInstance;
import com.renlelia.job.scheduler.api.JobScheduleBuilder;
import com.renlelia.job.scheduler.api.JobTrigger;
import com.renlelia.job.scheduler.api.JobTriggerBuilder;

import java.util.Date;

import org.quartz.Trigger;
import org.quartz.TriggerBuilder;

class QuartzTriggerBuilder<T extends JobTrigger, QT extends Trigger> implements JobTriggerBuilder<T> {

	/**
	 * Created once per instance and never reset, so settings accumulate across calls, including
	 * calls made after build.
	 */
	private final TriggerBuilder<Trigger> builder;


	QuartzTriggerBuilder() {
		builder = TriggerBuilder.newTrigger();
	}


	TriggerBuilder<? extends Trigger> getTriggerBuilder() {

		return builder;
	}

	/**
	 * Unchecked because the built object is always a QuartzTrigger and T is erased at runtime.
	 */
	@SuppressWarnings("unchecked")
	public T build() {

		return (T) QuartzTrigger.of(builder.build());
	}

	/**
	 * The job must be a QuartzJobInstance, since its JobDetail is what Quartz binds to; any other
	 * JobInstance type fails with a ClassCastException.
	 */
	public JobTriggerBuilder<T> forJob(JobInstance job) {

		builder.forJob(((QuartzJobInstance)job).getJobDetail());

		return this;
	}

	public JobTriggerBuilder<T> forJob(String jobName) {

		builder.forJob(jobName);

		return this;
	}

	public JobTriggerBuilder<T> forJob(String jobName, String jobGroup) {

		builder.forJob(jobName, jobGroup);

		return this;
	}

	public JobTriggerBuilder<T> endAt(Date triggerEndTime) {

		builder.endAt(triggerEndTime);

		return this;
	}

	public JobTriggerBuilder<T> startAt(Date triggerStartTime) {

		builder.startAt(triggerStartTime);

		return this;
	}

	public JobTriggerBuilder<T> startNow() {

		builder.startNow();

		return this;
	}

	/**
	 * Only a name is given, so Quartz puts the trigger in its default group.
	 */
	public JobTriggerBuilder<T> withName(String identity) {

		builder.withIdentity(identity);

		return this;
	}

	public JobTriggerBuilder<T> withName(String name, String group) {

		builder.withIdentity(name, group);

		return this;
	}

	public JobTriggerBuilder<T> withDescription(String triggerDescription) {

		builder.withDescription(triggerDescription);

		return this;
	}

	public JobTriggerBuilder<T> withPriority(int triggerPriority) {

		builder.withPriority(triggerPriority);

		return this;
	}

	/**
	 * The argument must be one of the QuartzScheduleBuilder adapters, such as those returned by
	 * QuartzSchedulerFactory; Quartz uses the unwrapped builder at build time to choose the
	 * trigger's type and firing rules.
	 */
	@SuppressWarnings("unchecked")
	public <DMST extends T> JobTriggerBuilder<T> withSchedule(JobScheduleBuilder<DMST> scheduleBuilder) {

		builder.withSchedule(((QuartzScheduleBuilder)scheduleBuilder).getScheduleBuilder());

		return this;
	}
}
