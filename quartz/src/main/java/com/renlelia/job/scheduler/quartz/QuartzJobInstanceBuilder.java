/*
 * Builds QuartzJob details: the constructor stores principal, command and arguments in the shared
 * job data layout, the fluent setters adjust identity and durability, and build wraps the result
 * as a QuartzJobInstance.
 */
package com.renlelia.job.scheduler.quartz;

import com.renlelia.job.scheduler.api.JobInstance;
import com.renlelia.job.scheduler.api.JobInstanceBuilder;

import org.quartz.JobBuilder;
import org.quartz.JobDataMap;

/**
 * Implementation of {@code JobInstanceBuilder} using Quartz Scheduler.
 *
 */
class QuartzJobInstanceBuilder implements JobInstanceBuilder {
	private final JobBuilder jobBuilder;

	QuartzJobInstanceBuilder(String principal, String command, String... args) {
		JobDataMap dataMap = QuartzExecutionContext.argumentMap(principal, command, args);
		// The job is durable by default, so it can be added with addJob before any trigger exists;
		// Quartz refuses a non-durable job that has no triggers.
		jobBuilder = JobBuilder.newJob(QuartzJob.class)
				.storeDurably()
				.setJobData(dataMap);
	}

	@Override
	public JobInstance build() {
		return new QuartzJobInstance(jobBuilder.build());
	}

	@Override
	public JobInstanceBuilder withName(String name) {
		jobBuilder.withIdentity(name);
		return this;
	}

	@Override
	public JobInstanceBuilder withName(String name, String group) {
		jobBuilder.withIdentity(name, group);
		return this;
	}

	@Override
	public JobInstanceBuilder storeDurably(boolean b) {
		jobBuilder.storeDurably(b);
		return this;
	}
}
