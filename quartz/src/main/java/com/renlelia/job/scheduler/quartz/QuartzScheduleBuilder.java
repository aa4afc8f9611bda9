/*
 * Common base for the Quartz schedule builder adapters, pairing an API trigger type T with a
 * Quartz trigger type QT; getScheduleBuilder exposes the wrapped Quartz builder to code in this
 * package.
 */
package com.renlelia.job.scheduler.quartz;

import com.renlelia.job.scheduler.api.JobScheduleBuilder;
import com.renlelia.job.scheduler.api.JobTrigger;

import org.quartz.ScheduleBuilder;
import org.quartz.Trigger;

/**
 * Base Quartz implementation of {@code JobScheduleBuilder}.
 *
 */
public abstract class QuartzScheduleBuilder<T extends JobTrigger, QT extends Trigger> implements JobScheduleBuilder<T> {
	protected QuartzScheduleBuilder() {
	}

	abstract ScheduleBuilder<QT> getScheduleBuilder();

}
