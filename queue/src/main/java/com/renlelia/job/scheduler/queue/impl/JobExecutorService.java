/*
 * Runs queued jobs on a fixed pool of executor threads. A dispatcher thread fetches jobs from
 * JobQueue and passes each through dispatchExchanger to the service thread, which first takes an
 * idle executor from availableExecutors. The executor registers in jobMap, runs the job through
 * JobApi, records the outcome and rejoins the pool. start sets jobQueue and jobApi, so it must
 * precede any fetch; stop shuts the threads down in order.
 */
package com.renlelia.job.scheduler.queue.impl;

import com.renlelia.job.scheduler.api.JobApi;
import com.renlelia.job.scheduler.api.JobExecContext;
import com.renlelia.job.scheduler.queue.config.JobQueueProperties;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Exchanger;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.stereotype.Component;
import org.springframework.web.context.annotation.ApplicationScope;

@Component
@Qualifier("executorService")
@ApplicationScope
@EnableConfigurationProperties(JobQueueProperties.class)
public class JobExecutorService implements Runnable {

	private static final Logger LOG = LoggerFactory.getLogger(JobExecutorService.class);
	
	private JobQueue jobQueue;
	private JobApi jobApi;
	
	private final Thread thread;
	/**
	 * Lets terminate run only once, whether it is reached from stop or from the interrupted
	 * service thread.
	 */
	private final AtomicBoolean terminating = new AtomicBoolean(false);
	private final Exchanger<JobDto> dispatchExchanger = new Exchanger<>();
	private final JobExecutor[] executors;
	/**
	 * Holds idle executors; its capacity equals the executor count and an executor is in it at
	 * most once, so put always finds room.
	 */
	private final BlockingQueue<JobExecutor> availableExecutors;
	/**
	 * Maps a running job's id to its executor; read and written only while holding mutex.
	 */
	private final Map<Long, JobExecutor> jobMap;
	private final JobDispatcher dispatcher;
	private final Object mutex = new Object();

	/**
	 * Executor threads start here, inside each JobExecutor constructor, and wait idle on their
	 * exchangers until start and dispatch give them work.
	 */
	@Autowired
	public JobExecutorService(JobQueueProperties jobQueueProperties) {
		thread = new Thread(this, "JobExecutorService");
		thread.setDaemon(true);
		
		int executorCount = jobQueueProperties.getThreadCount();
		executors = new JobExecutor[executorCount];
		availableExecutors = new ArrayBlockingQueue<>(executorCount);
		for (int i = 0; i < executorCount; i++) {
			availableExecutors.add(executors[i] = new JobExecutor(i));
		}
		jobMap = new HashMap<>(executorCount);
		
		dispatcher = new JobDispatcher();
	}

	void start(JobApi jobApi, JobQueue jobQueue) {
		this.jobApi = jobApi;
		this.jobQueue = jobQueue;
		// Queue cleanup runs before the dispatcher starts, so its first fetch sees pending jobs
		// reset and finished and expired ones removed.
		int count = jobQueue.resetPendingJobs();
		LOG.info("{} pending job(s) reset", count);
		count = jobQueue.deleteFinishedJobs();
		LOG.info("{} finished job(s) deleted", count);
		count = jobQueue.deleteExpiredJobs();
		LOG.info("{} expired job(s) deleted", count);
		dispatcher.start();
		thread.start();		
		LOG.info("JobExecutorService started");
	}
	
	@Override
	public void run() {
		try {
			while (true) {
				LOG.debug("waiting for available executor");
				// Taking an executor before the exchange holds the dispatcher inside dispatch
				// until one is free, so at most one fetched job waits for capacity.
				JobExecutor executor = availableExecutors.take();
				LOG.debug("waiting for job to be executed");
				JobDto job = dispatchExchanger.exchange(null);
				LOG.debug("running job {}", job);
				executor.dispatch(job);
			}
		} catch (InterruptedException e) {
			terminate();
		}
	}

	void stop() {
		terminate();
	}
	
	private void terminate() {
		if (terminating.getAndSet(true)) return;
		LOG.info("JobExecutorService terminating");
		// Threads stop in order and each is joined: the service thread first, then the dispatcher,
		// whose interrupt also frees it if it is blocked handing over a job.
		thread.interrupt();
		try {
			thread.join();
		} catch (InterruptedException e) {}
		LOG.debug("{} terminated", thread.getName());
		try {
			dispatcher.terminate();
		} catch (InterruptedException e) {}
		// Each executor receives null through its exchanger, which it only reaches between jobs,
		// so this waits for running jobs to end.
		for (JobExecutor executor : executors) {
			try {
				executor.terminate();
			} catch (InterruptedException e) {}				
		}
		LOG.info("JobExecutorService terminated");
	}
	
	void dispatch(JobDto job) throws InterruptedException {
		LOG.debug("dispatching job {}", job);
		dispatchExchanger.exchange(job);
	}
	
	boolean interrupt(String instanceId) {
		synchronized (mutex) {
			// The instance id is the job id in decimal; a non-numeric value throws
			// NumberFormatException, and an id not currently running gives false.
			JobExecutor executor = jobMap.get(new Long(instanceId));
			if (executor == null) {
				return false;
			} else {
				executor.interrupt();
				return true;
			}
		}
	}
	
	List<JobExecContext> getExecutingJobs() {
		synchronized (mutex) {
			return jobMap.values().stream().map(e -> e.getCurrentJobContext()).filter(j -> j != null).collect(Collectors.toList());
		}
	}
	
	void trigger() {
		try {
			dispatcher.trigger();
		} catch (InterruptedException e) {}
	}

	private class JobDispatcher implements Runnable {
		private static final long QUEUE_DELAY = 20L;
		private static final long POLL_INTERVAL = 30L;
		
		private final Lock lock = new ReentrantLock();
		private final Condition jobAvailable = lock.newCondition();
		private final Thread thread;
		
		public JobDispatcher() {
			thread = new Thread(this, "JobDispatcher");
			thread.setDaemon(true);
		}

		public void start() {
			thread.start();
		}

		public void run() {
			try {
				JobDto job;
				while (true) {
					try {
						job = jobQueue.getNextJob();
					} catch (RuntimeException e) {
						// a failed query is tried again after the wait below
						LOG.error("fetching the next job failed:", e);
						job = null;
					}
					// With no job, waits up to 30 s for a trigger signal, pauses 20 ms if
					// signaled, then fetches again; the timeout also covers a signal sent while
					// this thread was not waiting.
					if (job == null) {
						LOG.debug("waiting for job to be queued");
						lock.lock();
						LOG.debug("locked waiting for job");
						boolean available = false;
						try {
							available = jobAvailable.await(POLL_INTERVAL, TimeUnit.SECONDS);
						} finally {
							lock.unlock();
							LOG.debug("unlocked waiting for job");
						}
						if (available) {
							Thread.sleep(QUEUE_DELAY);
						}
					} else {
						// Blocks until the service thread accepts the job, so the next fetch waits
						// for a free executor.
						dispatch(job);
					}
				}
			} catch (InterruptedException e) {}
		}
		
		public void trigger() throws InterruptedException {
			LOG.debug("lock in trigger");
			lock.lock();
			LOG.debug("locked in trigger");
			try {
				jobAvailable.signal();
			} finally {
				lock.unlock();
				LOG.debug("unlock in trigger");
			}
		}
		
		public void terminate() throws InterruptedException {
			// The interrupt ends whichever blocking call the loop is in: the await, the sleep or
			// the exchange.
			thread.interrupt();
			LOG.debug("waiting for termination of {}", thread.getName());
			thread.join();
			LOG.debug("{} terminated", thread.getName());
		}
	}
	
	private class JobExecutor implements Runnable {
		private final Thread thread;
		private final AtomicReference<JobExecContext> currentJobContext = new AtomicReference<>(null);
		private final Exchanger<JobDto> exchanger = new Exchanger<>();
		
		public JobExecutor(int index) {
			thread = new Thread(this, "JobExecutor-" + index);
			thread.setDaemon(true);
			thread.start();
		}

		public JobExecContext getCurrentJobContext() {
			return currentJobContext.get();
		}
		
		/**
		 * Runs on the service thread; the map entry and context are set under mutex before the
		 * hand-over, so interrupt and getExecutingJobs see the job at once.
		 */
		public void dispatch(final JobDto job) throws InterruptedException {
			synchronized (mutex) {
				jobMap.put(job.getId(), this);
				currentJobContext.set(new QueuedJobContext(
						String.valueOf(job.getId()), 
						new QueuedJobInstance(job),
						job.getTriggerName(), 
						job.getTriggerGroup(), 
						job.getPriority(),
						job.getTriggerDescription()
				));				
			}
			exchanger.exchange(job);
		}
		
		/**
		 * A running job sees the interrupt; if it ends without clearing the flag, the flag is
		 * cleared when the job ends. An idle executor's exchange throws instead, the exception is
		 * swallowed and the loop waits again.
		 */
		public void interrupt() {
			thread.interrupt();
		}
		
		public void terminate() throws InterruptedException {
			// Sends the null that ends run; this waits until the executor finishes any running job
			// and reaches its exchange.
			exchanger.exchange(null);
			LOG.debug("waiting for termination of {}", thread.getName());
			thread.join();
			LOG.debug("{} terminated", thread.getName());
		}
		
		public void run() {
			boolean succeeded;
			while (true) {
				try {
					// a null job is the termination signal
					JobDto job = exchanger.exchange(null);
					if (job == null) break;				
					succeeded = false;
					try {					
						jobApi.executeJob(
							currentJobContext.get(), 
							job.getPrincipal(), 
							job.getCommand(), 
							job.getArguments()
						);
						succeeded = true;
					} catch (Exception e) {
						LOG.error("job failed:", e);
					} finally {
						// Map entry, context, result and return to the pool all change under one
						// mutex hold, so readers never see the job half removed.
						synchronized (mutex) {
							jobMap.remove(job.getId());
							// a flag left set would make put throw and lose this executor
							Thread.interrupted();
							currentJobContext.set(null);
							try {
								// A failure here is logged so the executor still returns to the
								// pool.
								jobQueue.jobFinished(job.getId(), succeeded);
							} catch (RuntimeException e) {
								LOG.error("recording the end of job {} failed:", job.getId(), e);
							}
							availableExecutors.put(this);
						}
					}
				} catch (InterruptedException e) {}
			}
		}
	}
}
