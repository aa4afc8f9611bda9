/*
 * Adapts a Quartz SimpleScheduleBuilder to SimpleJobScheduleBuilder. Each setter changes the
 * wrapped builder in place and returns this for chaining. getScheduleBuilder hands the configured
 * builder to QuartzTriggerBuilder.withSchedule, so changes made through one adapter show up in any
 * trigger built from it.
 */
package com.renlelia.job.scheduler.quartz;

import com.renlelia.job.scheduler.api.JobTrigger;
import com.renlelia.job.scheduler.api.SimpleJobScheduleBuilder;

import org.quartz.ScheduleBuilder;
import org.quartz.SimpleScheduleBuilder;
import org.quartz.SimpleTrigger;

class QuartzSimpleScheduleBuilder extends QuartzScheduleBuilder<JobTrigger, SimpleTrigger> implements SimpleJobScheduleBuilder {

	/**
	 * Mutated by every setter below, never replaced.
	 */
	private final SimpleScheduleBuilder scheduleBuilder;


	QuartzSimpleScheduleBuilder(SimpleScheduleBuilder scheduleBuilder) {
		this.scheduleBuilder =scheduleBuilder;
	}


	/**
	 * Read by QuartzTriggerBuilder.withSchedule to pass the configured Quartz builder on.
	 */
	@Override
	ScheduleBuilder<SimpleTrigger> getScheduleBuilder() {

		return scheduleBuilder;
	}

	public SimpleJobScheduleBuilder repeatForever() {

		scheduleBuilder.repeatForever();

		return this;
	}

	public SimpleJobScheduleBuilder withIntervalInHours(int intervalInHours) {

		scheduleBuilder.withIntervalInHours(intervalInHours);

		return this;
	}

	public SimpleJobScheduleBuilder withIntervalInMilliseconds(long intervalInMilliseconds) {

		scheduleBuilder.withIntervalInMilliseconds(intervalInMilliseconds);

		return this;
	}

	public SimpleJobScheduleBuilder withIntervalInMinutes(int intervalInMinutes) {

		scheduleBuilder.withIntervalInMinutes(intervalInMinutes);

		return this;
	}

	public SimpleJobScheduleBuilder withIntervalInSeconds(int intervalInSeconds) {

		scheduleBuilder.withIntervalInSeconds(intervalInSeconds);

		return this;
	}

	/**
	 * In Quartz the count excludes the first firing, so a value of 3 gives four firings in all.
	 */
	public SimpleJobScheduleBuilder withRepeatCount(int triggerRepeatCount) {

		scheduleBuilder.withRepeatCount(triggerRepeatCount);

		return this;
	}
}
