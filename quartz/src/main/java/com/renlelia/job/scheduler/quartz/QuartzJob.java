package com.renlelia.job.scheduler.quartz;

import com.renlelia.job.scheduler.api.JobApi;

import org.quartz.InterruptableJob;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * Quartz creates the instance itself; dmsJobApi is set by the job listener registered in
 * QuartzScheduler just before execute runs. Interrupting the job interrupts the thread that calls
 * the api.
 */
public class QuartzJob implements InterruptableJob {
	JobApi dmsJobApi;
	private Thread thread;

	@Override
	public final void execute(JobExecutionContext context) throws JobExecutionException {
		synchronized (this) {
			thread = Thread.currentThread();
		}
		try {
			JobDataMap map = context.getMergedJobDataMap();
			dmsJobApi.executeJob(new QuartzExecutionContext(context),
					QuartzExecutionContext.principal(map), QuartzExecutionContext.command(map), QuartzExecutionContext.arguments(map));
		} catch (Exception e) {
			// Any failure is wrapped so Quartz records it as a failed execution.
			throw new JobExecutionException(e);
		} finally {
			synchronized (this) {
				thread = null;
			}
		}
	}

	@Override
	public synchronized void interrupt() {
		if (thread != null) {
			thread.interrupt();
		}
	}
}
