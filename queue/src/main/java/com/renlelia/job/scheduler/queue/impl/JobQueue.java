/*
 * Stores queued jobs in the repository and hands them out one at a time to the executor service.
 * getNextJob takes the unstarted job with the highest priority, using the earliest entry time to
 * break ties, and marks it started in the same transaction. jobFinished records when a job ended
 * and whether it succeeded. The reset and delete methods are the cleanup that the executor service
 * runs at startup. interrupt and getExecutingJobs pass straight through to the executor service,
 * so they only see jobs that are running in this process.
 */
package com.renlelia.job.scheduler.queue.impl;

import com.renlelia.job.scheduler.api.JobExecContext;
import com.renlelia.job.scheduler.queue.entities.QueuedJob;
import com.renlelia.job.scheduler.queue.repo.QueuedJobRepository;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.context.annotation.ApplicationScope;

@Component
@ApplicationScope
public class JobQueue {
	
	@Autowired
	private QueuedJobRepository jobRepository;
	
	@Autowired
	private JobExecutorService executorService;
	
	JobQueue() {
		List<Sort.Order> sortColumns = new ArrayList<>();
		sortColumns.add(new Sort.Order(Sort.Direction.DESC, "priority"));
		sortColumns.add(new Sort.Order(Sort.Direction.ASC, "enteredAt"));
	}

	@Transactional
	void clear() {
		jobRepository.deleteAll();
	}
	
	public JobDto getJob(long id) {
		// A missing id gives null rather than an exception.
		QueuedJob job = jobRepository.findOne(id);
		return job != null ? new JobDto(job) : null;
	}
	
	@Transactional
	public void createJob(
			String name, 
			String group, 
			String triggerName, 
			String triggerGroup, 
			String triggerDescription, 
			String triggerString, 
			int priority, 
			String principal,
			String cmd, 
			String... args
	) {
		createJobInTransaction(
				name,
				group,
				triggerName,
				triggerGroup,
				triggerDescription,
				triggerString,
				priority,
				principal,
				cmd,
				args
		);
		
	}
	
	@Transactional
	private void createJobInTransaction(
			String name, 
			String group, 
			String triggerName, 
			String triggerGroup, 
			String triggerDescription, 
			String triggerString, 
			int priority, 
			String principal,
			String cmd, 
			String... args
	) {
		// enteredAt is the wall-clock creation time, used as the tie-breaker in queue order.
		QueuedJob job = new QueuedJob(
				name, 
				group, 
				triggerName, 
				triggerGroup, 
				triggerDescription, 
				principal,
				cmd,
				priority,
				System.currentTimeMillis()
		);
		// Both saves run in createJob's transaction, so the row is committed with its arguments.
		jobRepository.save(job);
		job.setArgv(args);
		jobRepository.save(job);
	}
	
	@Transactional
	public JobDto getNextJob() {
		// Only rows with no startedAt qualify. Priority 5 entered at 200 wins over priority 3
		// entered at 100, and of two priority-5 rows the one entered earlier wins.
		QueuedJob job = jobRepository.findFirstByStartedAtIsNullOrderByPriorityDescEnteredAtAsc();
		if (job == null) {
			return null;
		}
		// Setting startedAt claims the row, so the next call skips it. A failing save throws to
		// the dispatcher, which logs the error and tries again later.
		job.setStartedAt(System.currentTimeMillis());
		job = jobRepository.save(job);
		return new JobDto(job);
	}
	
	@Transactional
	public void jobFinished(long id, boolean succeeded) {
		QueuedJob job = jobRepository.findOne(id);
		// An id whose row has since been deleted is ignored, and nothing is recorded for it.
		if (job != null) {
			job.setFinishedAt(System.currentTimeMillis());
			job.setSucceeded(succeeded);
			jobRepository.save(job);
		}
	}
	
	@Transactional
	public int resetPendingJobs() {
		return jobRepository.resetPendingJobs();
	}
	
	@Transactional
	public int deleteFinishedJobs() {
		return jobRepository.deleteByFinishedAtIsNotNull();
	}
	
	@Transactional
	public int deleteExpiredJobs() {
		// The comparison is less-than-or-equal, so a job whose expiresAt equals the current
		// millisecond is deleted too.
		return jobRepository.deleteByExpiresAtLessThanEqual(System.currentTimeMillis());
	}

	/**
	 * Counts started but unfinished jobs as existing. deleteJob and deleteTrigger below remove
	 * only jobs that have not started.
	 */
	public boolean checkJobExists(String name, String group) {
		// A job that has finished no longer counts, so a new job with the same name and group may
		// then be queued.
		return jobRepository.existsByNameAndGroupAndFinishedAtIsNull(name, group);
	}

	@Transactional
	public int deleteJob(String name, String group) {
		return jobRepository.deleteByNameAndGroupAndStartedAtIsNull(name, group);
	}
	
	@Transactional
	public int deleteTrigger(String name, String group) {
		return jobRepository.deleteByTriggerNameAndTriggerGroupAndStartedAtIsNull(name, group);
	}
	
	public boolean interrupt(String instanceId) {
		return executorService.interrupt(instanceId);
	}
	
	public List<JobExecContext> getExecutingJobs() {
		return executorService.getExecutingJobs();
	}	
}
