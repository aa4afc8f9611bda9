/*
 * One-shot JobTrigger: it fires only at startTime, has no end time, and reports no next or
 * previous fire time.
 */
package com.renlelia.job.scheduler.queue.impl;

import com.renlelia.job.scheduler.api.JobTrigger;

import java.util.Date;

class QueuedJobTrigger implements JobTrigger {

	private final String name;
	private final String group;
	private final String jobName;
	private final String jobGroup;
	private final int priority;
	private final Date startTime;
	private final String description;
	
	/**
	 * Values are stored as given; startTime must be non-null for getFireTimeAfter.
	 */
	QueuedJobTrigger(String name, String group, String jobName, String jobGroup, int priority, Date startTime, String description) {
		this.name = name;
		this.group = group;
		this.jobName = jobName;
		this.jobGroup = jobGroup;
		this.priority = priority;
		this.startTime = startTime;
		this.description = description;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getGroup() {
		return group;
	}

	public String getJobName() {
		return jobName;
	}

	public String getJobGroup() {
		return jobGroup;
	}

	@Override
	public int getPriority() {
		return priority;
	}

	public Date getEndTime() {
		return null;
	}

	public Date getFinalFireTime() {
		return startTime;
	}

	public Date getFireTimeAfter(Date afterTime) {
		// Returns startTime unless afterTime lies strictly after it: with afterTime equal to
		// startTime the result is startTime, one millisecond later it is null; a null afterTime
		// throws NullPointerException.
		return afterTime.getTime() > startTime.getTime() ? null : startTime;
	}

	@Override
	public Date getNextFireTime() {
		return null;
	}

	@Override
	public Date getPreviousFireTime() {
		return null;
	}

	public Date getStartTime() {
		return startTime;
	}

	@Override
	public String getDescription() {
		return description;
	}
}
