/*
 * Exposes a Quartz JobExecutionContext through the JobExecContext API and defines the job data
 * layout shared by the job builder, the job instance and the running job: key "-1" holds the
 * principal, "0" holds the command, and "1" to "n" hold the arguments in order. argumentMap writes
 * that layout, and principal, command and arguments read it back from either a job's own map or
 * the merged map of a run.
 */
package com.renlelia.job.scheduler.quartz;

import com.renlelia.job.scheduler.api.JobExecContext;
import com.renlelia.job.scheduler.api.JobInstance;
import com.renlelia.job.scheduler.api.JobTrigger;

import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;

/**
 * Wrapper for Quartz implementation of {@code JobExecutionContext}.
 *
 */
class QuartzExecutionContext implements JobExecContext {
	private final JobExecutionContext context;

	QuartzExecutionContext(JobExecutionContext context) {
		this.context = context;
	}

	JobExecutionContext getContext() {
		return context;
	}

	@Override
	public String getInstanceId() {
		return context.getFireInstanceId();
	}

	@Override
	public Date getScheduledFireTime() {
		return context.getScheduledFireTime();
	}

	@Override
	public Date getFireTime() {
		return context.getFireTime();
	}

	@Override
	public Date getNextFireTime() {
		return context.getNextFireTime();
	}

	@Override
	public Date getPreviousFireTime() {
		return context.getPreviousFireTime();
	}

	@Override
	public int getRefireCount() {
		return context.getRefireCount();
	}

	@Override
	public JobInstance getInstance() {
		return new QuartzJobInstance(context.getJobDetail());
	}

	@Override
	public long getJobRunTime() {
		return context.getJobRunTime();
	}

	@Override
	public String getPrincipal() {
		// The merged map is Quartz's combination of the job's and the trigger's data, and trigger
		// values override job values under the same key.
		return principal(context.getMergedJobDataMap());
	}

	@Override
	public String getCommand() {
		return command(context.getMergedJobDataMap());
	}

	@Override
	public String[] getArguments() {
		return arguments(context.getMergedJobDataMap());
	}

	@Override
	public JobTrigger getTrigger() {
		return QuartzTrigger.of(context.getTrigger());
	}

	static String principal(JobDataMap map) {
		return map.getString(String.valueOf(-1));
	}

	static String command(JobDataMap map) {
		return map.getString(String.valueOf(0));
	}

	/**
	 * Sorting parses the keys as numbers, so "10" follows "9"; compared as strings it would follow
	 * "1".
	 */
	static String[] arguments(JobDataMap map) {
		// arguments are stored under the keys "1", "2", ... in their original order
		List<String> args = map.keySet().stream()
				.filter(key -> Integer.parseInt(key) > 0)
				.sorted(Comparator.comparingInt(s -> Integer.parseInt(s)))
				.map(key -> (String) map.get(key))
				.collect(Collectors.toList());
		return args.toArray(new String[args.size()]);
	}

	static JobDataMap argumentMap(String principal, String command, String... args) {
		// Worked example: argumentMap("u", "run", "a", "b") yields {"-1"="u", "0"="run", "1"="a",
		// "2"="b"}, and arguments on that map returns ["a", "b"].
		Map<String, String> dataMap = new HashMap<>(args.length + 1);
		dataMap.put(String.valueOf(-1), principal);
		dataMap.put(String.valueOf(0), command);
		for (int i = 0; i < args.length; i++) {
			dataMap.put(String.valueOf(i + 1), args[i]);
		}
		return new JobDataMap(dataMap);
	}
}
