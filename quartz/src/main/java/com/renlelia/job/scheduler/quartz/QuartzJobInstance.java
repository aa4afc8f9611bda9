/*
 * Wraps a Quartz JobDetail as a JobInstance. Name and group come from the detail's key, and
 * principal, command and arguments come from its own job data map through the
 * QuartzExecutionContext helpers.
 */
package com.renlelia.job.scheduler.quartz;

import com.renlelia.job.scheduler.api.JobInstance;

import org.quartz.JobDetail;
import org.quartz.JobKey;

/**
 * Wrapper for Quartz implementation of {@code JobInstance}.
 *
 */
class QuartzJobInstance implements JobInstance {
	private final JobDetail jobDetail;

	QuartzJobInstance(JobDetail jobDetail) {
		this.jobDetail = jobDetail;
	}

	JobDetail getJobDetail() {
		return jobDetail;
	}

	@Override
	public String getName() {
		JobKey key = jobDetail.getKey();
		// A detail without a key yields null for both name and group rather than failing.
		return key != null ? key.getName() : null;
	}

	@Override
	public String getGroup() {
		JobKey key = jobDetail.getKey();
		return key != null ? key.getGroup() : null;
	}

	@Override
	public String getPrinicipal() {
		return QuartzExecutionContext.principal(jobDetail.getJobDataMap());
	}

	@Override
	public String getCommand() {
		return QuartzExecutionContext.command(jobDetail.getJobDataMap());
	}

	@Override
	public String[] getArguments() {
		return QuartzExecutionContext.arguments(jobDetail.getJobDataMap());
	}
}
