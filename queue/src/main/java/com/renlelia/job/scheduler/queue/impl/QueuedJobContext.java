/*
 * Execution context handed to JobApi for one queued job; its times come from the moment it is
 * built, and its trigger is a QueuedJobTrigger that fires once at that moment.
 */
package com.renlelia.job.scheduler.queue.impl;

import com.renlelia.job.scheduler.api.JobExecContext;
import com.renlelia.job.scheduler.api.JobInstance;
import com.renlelia.job.scheduler.api.JobTrigger;

import java.util.Date;

class QueuedJobContext implements JobExecContext {

	private final JobInstance jobInstance;
	private final String instanceId;
	private final Date fireTime;
	private final JobTrigger trigger;
	
	QueuedJobContext(String instanceId, JobInstance jobInstance, String triggerName, String triggerGroup, int priority, String triggerDescription) {
		this.jobInstance = jobInstance;
		this.instanceId = instanceId;
		// Taken when the executor service hands the job over, so scheduled and actual fire time
		// are the same Date.
		this.fireTime = new Date();
		trigger = new QueuedJobTrigger(triggerName, triggerGroup, jobInstance.getName(), jobInstance.getGroup(), priority, fireTime, triggerDescription);
	}

	public String getInstanceId() {
		return instanceId;
	}

	public Date getScheduledFireTime() {
		return fireTime;
	}

	public Date getFireTime() {
		return fireTime;
	}

	/**
	 * QueuedJobTrigger returns null for both next and previous fire time.
	 */
	public Date getNextFireTime() {
		return trigger.getNextFireTime();
	}

	public Date getPreviousFireTime() {
		return trigger.getPreviousFireTime();
	}

	public int getRefireCount() {
		// Each dispatch builds a fresh context, so the count stays 0.
		return 0;
	}

	@Override
	public JobInstance getInstance() {
		return jobInstance;
	}

	public long getJobRunTime() {
		// Elapsed time since fireTime: fired at t and read at t + 2500 ms gives 2500.
		return System.currentTimeMillis() - fireTime.getTime();
	}

	public String getPrincipal() {
		return jobInstance.getPrinicipal();
	}

	public String getCommand() {
		return jobInstance.getCommand();
	}

	public String[] getArguments() {
		return jobInstance.getArguments();
	}

	@Override
	public JobTrigger getTrigger() {
		return trigger;
	}

	@Override
	public String toString() {
		return new StringBuilder("QueuedJobContext [instanceId=")
				.append(instanceId)
				.append(", jobInstance=")
				.append(jobInstance)
				.append(", fireTime=")
				.append(fireTime)
				.append(", trigger=")
				.append(trigger)
				.append("]")
				.toString();
	}
}
