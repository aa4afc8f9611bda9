/*
 * JobInstance view of a queued job holding its name, group, principal, command and arguments. Both
 * constructors fill the same five fields, one from a JobDto and one from a QueuedJob entity, where
 * the arguments come from getArgv.
 */
package com.renlelia.job.scheduler.queue.impl;

import com.renlelia.job.scheduler.api.JobInstance;
import com.renlelia.job.scheduler.queue.entities.QueuedJob;

import java.util.Arrays;

class QueuedJobInstance implements JobInstance {

	private final String name;
	private final String group;
	private final String principal;
	private final String command;
	private final String[] arguments;

	QueuedJobInstance(JobDto job) {
		this.name = job.getName();
		this.group = job.getGroup();
		this.principal = job.getPrincipal();
		this.command = job.getCommand();
		// The arguments array is stored as the DTO returns it, not copied here.
		this.arguments = job.getArguments();
	}
	
	QueuedJobInstance(QueuedJob job) {
		this.name = job.getName();
		this.group = job.getGroup();
		this.principal = job.getPrincipal();
		this.command = job.getCommand();
		this.arguments = job.getArgv();
	}
	
	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getGroup() {
		return group;
	}

	@Override
	public String getPrinicipal() {
		return principal;
	}

	@Override
	public String getCommand() {
		return command;
	}

	@Override
	public String[] getArguments() {
		return arguments;
	}

	@Override
	public String toString() {
		return new StringBuilder("QueuedJobInstance [")
			.append("name=").append(name)
			.append(", group=").append(group)
			.append(", principal=").append(principal)
			.append(", command=").append(command)
			.append(", arguments=").append(Arrays.toString(arguments))
			.append("]")
			.toString();
	}
}
