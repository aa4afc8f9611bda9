/*
 * JPA callback run after a QueuedJob is persisted: it wakes the executor service's dispatcher so
 * the new job is fetched without waiting out the poll interval.
 */
package com.renlelia.job.scheduler.queue.impl;

import com.renlelia.job.scheduler.queue.entities.QueuedJob;
import com.renlelia.spring.util.ApplicationContextProvider;

import java.util.concurrent.atomic.AtomicReference;

import javax.persistence.PostPersist;

public class JobQueueListener {

	private AtomicReference<JobExecutorService> executorService = new AtomicReference<>();
	
	@PostPersist
	public void triggerExecutor(QueuedJob job) {
		JobExecutorService es = executorService.get();
		if (es == null) {
			// The bean is looked up once and cached.
			executorService.set(es = ApplicationContextProvider.getApplicationContext().getBean(JobExecutorService.class));
		}
		if (es != null) {
			es.trigger();
		}
	}
}
