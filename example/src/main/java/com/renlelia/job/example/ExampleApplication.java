package com.renlelia.job.example;

import com.renlelia.job.dto.JobContextDto;
import com.renlelia.job.scheduler.api.AdvancedTriggerBuilder;
import com.renlelia.job.scheduler.api.JobExecContext;
import com.renlelia.job.scheduler.api.JobScheduler;
import com.renlelia.job.scheduler.api.JobSchedulerFactory;
import com.renlelia.job.scheduler.api.JobTrigger;

import java.util.Arrays;
import java.util.Date;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;

/**
 * Host application: schedules one job from its command line through the queueing scheduler and
 * prints each execution.
 * <p>
 * Arguments: schedule text, principal, command and the command's arguments, for example
 * {@code "simple repeat 2 times interval 1sec" alice echo hello world}.
 */
@SpringBootApplication
public class ExampleApplication {
	private static final String GROUP = "example";
	private static final String JOB = "example";

	public static void main(String[] args) {
		SpringApplication.run(ExampleApplication.class, args);
	}

	static void execute(JobExecContext context, String principal, String command, String... args) {
		System.out.println("execute " + command + " for " + principal + " with " + Arrays.toString(args) + ": "
				+ new JobContextDto(context));
	}

	@Bean
	CommandLineRunner scheduleFromCommandLine(@Qualifier("queueingSchedulerFactory") JobSchedulerFactory factory) {
		return args -> {
			if (args.length < 3) {
				System.out.println("arguments: <schedule text> <principal> <command> [argument...]");
				return;
			}
			JobScheduler scheduler = factory.jobScheduler(ExampleApplication::execute);
			AdvancedTriggerBuilder triggerBuilder = factory.advancedTriggerBuilder(GROUP).forJob(JOB).startNow()
					.schedule(args[0]);
			JobTrigger trigger = triggerBuilder.build();
			// replaces the job of an earlier start, with its triggers and waiting executions
			scheduler.deleteJob(JOB, GROUP);
			scheduler.addJob(factory.newJob(args[1], args[2], Arrays.copyOfRange(args, 3, args.length))
					.withName(JOB, GROUP).storeDurably(true).build(), true);
			Date firstFireTime = scheduler.scheduleJob(trigger);
			System.out.println("trigger: " + triggerBuilder.getDescription());
			System.out.println("first fire time: " + firstFireTime);
		};
	}
}
