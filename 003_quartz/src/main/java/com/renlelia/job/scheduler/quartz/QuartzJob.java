package com.renlelia.job.scheduler.quartz;

import com.renlelia.job.scheduler.api.JobApi;

import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * Quartz creates the instance itself; dmsJobApi is set by the job listener registered in
 * QuartzScheduler just before execute runs.
 */
public class QuartzJob implements Job {
	JobApi dmsJobApi;

	@Override
	public final void execute(JobExecutionContext context) throws JobExecutionException {
		try {
			JobDataMap map = context.getMergedJobDataMap();
			dmsJobApi.executeJob(new QuartzExecutionContext(context),
					QuartzExecutionContext.principal(map), QuartzExecutionContext.command(map), QuartzExecutionContext.arguments(map));
		} catch (Exception e) {
			// Any failure is wrapped so Quartz records it as a failed execution.
			throw new JobExecutionException(e);
		}
	}
}
