/*
 * Adapts a Quartz CronScheduleBuilder to the CronJobScheduleBuilder API: setters change the
 * wrapped builder in place and return this for chaining, and getScheduleBuilder hands that same
 * configured builder to the Quartz side.
 */
package com.renlelia.job.scheduler.quartz;

import com.renlelia.job.scheduler.api.CronJobScheduleBuilder;
import com.renlelia.job.scheduler.api.JobTrigger;

import java.util.TimeZone;

import org.quartz.CronScheduleBuilder;
import org.quartz.CronTrigger;
import org.quartz.ScheduleBuilder;

/**
 * Implementation of {@code CronJobScheduleBuilder} using Quartz Scheduler.
 *
 */
class QuartzCronScheduleBuilder extends QuartzScheduleBuilder<JobTrigger, CronTrigger> implements CronJobScheduleBuilder {
	private final CronScheduleBuilder builder;

	QuartzCronScheduleBuilder(CronScheduleBuilder builder) {
		this.builder = builder;
	}

	@Override
	ScheduleBuilder<CronTrigger> getScheduleBuilder() {
		return builder;
	}

	@Override
	public CronJobScheduleBuilder inTimeZone(TimeZone timeZone) {
		builder.inTimeZone(timeZone);
		return this;
	}
}
