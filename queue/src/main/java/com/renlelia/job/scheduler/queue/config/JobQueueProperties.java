/*
 * Binds settings under the job-scheduler-queue prefix.
 */
package com.renlelia.job.scheduler.queue.config;

import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties("job-scheduler-queue")
public class JobQueueProperties {

	String qualifier = "quartzSchedulerFactory";
	/**
	 * Number of executor threads JobExecutorService creates; it also sizes the idle-executor
	 * queue, so it must be at least 1.
	 */
	int threadCount = 10;

	public String getQualifier() {
		return qualifier;
	}

	public void setQualifier(String qualifier) {
		this.qualifier = qualifier;
	}

	public int getThreadCount() {
		return threadCount;
	}

	public void setThreadCount(int threadCount) {
		this.threadCount = threadCount;
	}
}
