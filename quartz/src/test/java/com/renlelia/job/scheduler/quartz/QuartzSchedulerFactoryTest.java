/*
 * Integration tests that start a Spring Boot host with auto-configuration and reach Quartz through
 * the quartzSchedulerFactory bean. Each test gets a JobScheduler bound to RECORDER. RECORDER puts
 * every execution, with a JobContextDto snapshot taken while the job runs, on the static
 * EXECUTIONS queue, and tests that fire jobs poll that queue. This is how executions pass from
 * Quartz worker threads to the test thread. dropQuartzLockTable removes a Quartz table beforehand.
 * The tests then cover stored jobs, first fire times, trigger listings, interrupting a sleeping
 * job and serializing a context snapshot.
 */
package com.renlelia.job.scheduler.quartz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.renlelia.job.dto.JobContextDto;
import com.renlelia.job.scheduler.api.JobApi;
import com.renlelia.job.scheduler.api.JobExecContext;
import com.renlelia.job.scheduler.api.JobInstance;
import com.renlelia.job.scheduler.api.JobScheduleBuilder;
import com.renlelia.job.scheduler.api.JobScheduler;
import com.renlelia.job.scheduler.api.JobSchedulerException;
import com.renlelia.job.scheduler.api.JobSchedulerFactory;
import com.renlelia.job.scheduler.api.JobTrigger;
import com.renlelia.util.DateUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.quartz.Scheduler;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.core.io.support.PropertiesLoaderUtils;
import org.springframework.test.context.junit4.SpringRunner;

/**
 * Start-up, stored jobs, schedules, fired and running jobs and context snapshots through the
 * quartzSchedulerFactory bean of an application that has the module on its classpath.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(classes = QuartzSchedulerFactoryTest.Host.class)
public class QuartzSchedulerFactoryTest {

	/**
	 * Empty on purpose: auto-configuration alone must supply the factory, Scheduler and DataSource
	 * beans that are autowired below.
	 */
	@SpringBootConfiguration
	@EnableAutoConfiguration
	static class Host {
	}

	/**
	 * Holds the arguments of one RECORDER call.
	 */
	static class Execution {
		final JobExecContext context;
		final String principal;
		final String command;
		final String[] args;
		final JobContextDto dto;

		Execution(JobExecContext context, String principal, String command, String[] args) {
			this.context = context;
			this.principal = principal;
			this.command = command;
			this.args = args;
			// The DTO is built inside the call, while the context still belongs to the running
			// job.
			this.dto = new JobContextDto(context);
		}
	}

	/**
	 * Static because RECORDER is static and runs on Quartz threads. The blocking queue lets a test
	 * wait with poll and a timeout.
	 */
	private static final BlockingQueue<Execution> EXECUTIONS = new LinkedBlockingQueue<>();
	private static final BlockingQueue<String> INTERRUPTED = new LinkedBlockingQueue<>();
	/** Records each execution; a "sleep" job then sleeps until it is interrupted. */
	private static final JobApi RECORDER = (context, principal, command, args) -> {
		EXECUTIONS.add(new Execution(context, principal, command, args));
		if ("sleep".equals(command)) {
			try {
				// The sixty-second sleep leaves the test time to interrupt. The catch hands the
				// instance id to INTERRUPTED, which shows the interrupt reached this thread.
				Thread.sleep(60_000);
			} catch (InterruptedException e) {
				INTERRUPTED.add(context.getInstanceId());
			}
		}
	};
	/** Monday 2030-01-07 08:00 local time. */
	private static final Date MONDAY_8 = at(7, 8, 0);

	@Autowired
	@Qualifier("quartzSchedulerFactory")
	private JobSchedulerFactory factory;
	@Autowired
	private Scheduler quartz;
	@Autowired
	private DataSource dataSource;
	private JobScheduler scheduler;

	/**
	 * Month 0 is January in GregorianCalendar, so at(7, 8, 0) is the seventh at 08:00 local time.
	 */
	private static Date at(int januaryDay, int hour, int minute) {
		return new GregorianCalendar(2030, 0, januaryDay, hour, minute).getTime();
	}

	/** Start-up must find the Quartz tables missing, so that it creates them. */
	@BeforeClass
	public static void dropQuartzLockTable() throws Exception {
		// Runs in a static method before any bean exists, so it reads the datasource settings from
		// application.properties itself.
		Properties settings = PropertiesLoaderUtils.loadAllProperties("application.properties");
		try (Connection connection = DriverManager.getConnection(settings.getProperty("spring.datasource.url"),
				settings.getProperty("spring.datasource.username"), settings.getProperty("spring.datasource.password"))) {
			// The startup test later looks for this very table, so finding it there shows that
			// start-up created it.
			connection.createStatement().execute("drop table if exists qrtz_locks");
		}
	}

	@Before
	public void setUp() {
		// A new scheduler for each test, bound to RECORDER, so every fired job lands on
		// EXECUTIONS.
		scheduler = factory.jobScheduler(RECORDER);
	}

	@Test
	public void startupCreatesMissingTablesAndKeepsExistingOnes() throws Exception {
		assertTrue(quartz.isStarted());
		assertEquals("TestScheduler", quartz.getSchedulerName());
		try (Connection connection = dataSource.getConnection();
				ResultSet tables = connection.getMetaData().getTables(null, null, "qrtz_locks", null)) {
			assertTrue(tables.next());
		}
		// the table check hands its connection back to the pool
		org.apache.tomcat.jdbc.pool.DataSource pool = (org.apache.tomcat.jdbc.pool.DataSource) dataSource;
		// Polls up to 100 times, 100 ms apart (10 s in all), so a connection that is still on its
		// way back does not fail the check.
		for (int wait = 0; pool.getActive() > 0 && wait < 100; wait++) {
			Thread.sleep(100);
		}
		assertEquals(0, pool.getActive());

		// Stored before a second context starts on the same configuration. Finding it afterwards
		// shows the second start kept the existing tables.
		scheduler.addJob(factory.newJob("dave", "keep", "it").withName("kept", "startup").build(), true);
		// A non-web second application in which only the Quartz instance name is overridden on the
		// command line. Try-with-resources closes it, which ends its scheduler before the check
		// below.
		try (ConfigurableApplicationContext second = new SpringApplicationBuilder(Host.class).web(false)
				.run("--job-scheduler-quartz.properties.org.quartz.scheduler.instanceName=SecondScheduler")) {
			assertEquals("SecondScheduler", second.getBean(Scheduler.class).getSchedulerName());
		}
		assertTrue("second start ran the table script", scheduler.checkJobExists("kept", "startup"));
	}

	@Test
	public void storedJobComesBackWithItsCommand() {
		// storeDurably(true) keeps the job stored although no trigger points at it.
		JobInstance job = factory.newJob("alice", "copy", "from", "to").withName("stored", "store").storeDurably(true)
				.build();
		scheduler.addJob(job, true);

		assertTrue(scheduler.checkJobExists("stored", "store"));
		// The name alone does not find it, because the group is part of the job's key.
		assertFalse(scheduler.checkJobExists("stored"));
		JobInstance found = scheduler.getJobInstance("stored", "store");
		assertEquals("alice", found.getPrinicipal());
		assertEquals("copy", found.getCommand());
		assertArrayEquals(new String[] { "from", "to" }, found.getArguments());
		assertTrue(scheduler.getJobGroupNames().contains("store"));
		assertEquals(new HashSet<>(Arrays.asList("stored")), scheduler.getJobNames("store"));
	}

	@Test
	public void factorySchedulesGiveFirstFireTimesAndTriggersAreListed() {
		JobInstance job = factory.newJob("carol", "report", "daily").withName("scheduled", "schedule").build();

		// scheduleJob returns the first fire time, and an hourly schedule starting at MONDAY_8
		// first fires at its start.
		assertEquals(MONDAY_8, scheduler.scheduleJob(job, factory.newTrigger().withName("hourly", "schedule")
				.forJob(job).startAt(MONDAY_8).withSchedule(factory.repeatHourlyForTotalCount(3)).build()));
		assertEquals(at(7, 9, 30), schedule(job, "cron", factory.cronScheduleNonvalidatedExpression("0 30 9 ? * MON-FRI")));
		// The expected Wednesday the 9th shows that 4 stands for Wednesday, counting from Sunday
		// as 1, as java.util.Calendar does.
		assertEquals(at(9, 10, 0), schedule(job, "interval", factory.dailyTimeIntervalSchedule()
				.startingDailyAt(10, 0, 0).onDaysOfTheWeek(4).withIntervalInHours(2)));
		// Days 1 and 7 are Sunday and Saturday, so the first firing after Monday is Saturday the
		// 12th at 07:45.
		assertEquals(at(12, 7, 45), schedule(job, "weekend", factory.atHourAndMinuteOnGivenDaysOfWeek(7, 45, 1, 7)));
		assertEquals(at(20, 6, 0), schedule(job, "monthly", factory.monthlyOnDayAndHourAndMinute(20, 6, 0)));

		assertTrue(scheduler.checkTriggerExists("cron", "schedule"));
		// The stored trigger reports the same next fire time that scheduleJob returned when it was
		// scheduled.
		assertEquals(at(7, 9, 30), scheduler.getJobTrigger("cron", "schedule").getNextFireTime());
		assertEquals(new HashSet<>(Arrays.asList("hourly", "cron", "interval", "weekend", "monthly")),
				scheduler.getTriggersOfJob("scheduled", "schedule").stream().map(JobTrigger::getName).collect(Collectors.toSet()));
		assertEquals(new HashSet<>(Arrays.asList("hourly", "cron", "interval", "weekend", "monthly")), scheduler.getTriggerNames("schedule"));
		assertTrue(scheduler.getTriggerGroupNames().contains("schedule"));

		// Malformed cron text is refused with JobSchedulerException while the schedule is built,
		// before any trigger exists.
		try {
			factory.cronScheduleNonvalidatedExpression("every day at nine");
			fail("bad cron expression accepted");
		} catch (JobSchedulerException e) {
			// refused
		}
	}

	/**
	 * Builds a trigger in group "schedule" that starts at MONDAY_8, so each caller compares the
	 * first fire time that scheduleJob returns.
	 */
	private Date schedule(JobInstance job, String name, JobScheduleBuilder<JobTrigger> schedule) {
		return scheduler.scheduleJob(factory.newTrigger().withName(name, "schedule").forJob(job).startAt(MONDAY_8)
				.withSchedule(schedule).build());
	}

	/**
	 * Schedules a one-shot trigger named name-now that fires at once, then waits up to 60 s for
	 * RECORDER. If nothing arrives, the poll returns null and the test fails instead of hanging.
	 */
	private Execution fire(String name, String principal, String command, String... args) throws InterruptedException {
		JobInstance job = factory.newJob(principal, command, args).withName(name, "fire").build();
		scheduler.scheduleJob(job, factory.newTrigger().withName(name + "-now", "fire").startNow().build());
		Execution execution = EXECUTIONS.poll(60, TimeUnit.SECONDS);
		assertNotNull("job did not fire", execution);
		return execution;
	}

	@Test
	public void firedJobReachesTheApiWithItsContext() throws Exception {
		Execution execution = fire("fired", "alice", "echo", "hello", "world");

		assertEquals("alice", execution.principal);
		assertEquals("echo", execution.command);
		assertArrayEquals(new String[] { "hello", "world" }, execution.args);
		assertNotNull(execution.context.getInstanceId());
		assertNotNull(execution.context.getFireTime());
		assertEquals("fired", execution.context.getInstance().getName());
		assertEquals("fire", execution.context.getInstance().getGroup());
		assertEquals("fired-now", execution.context.getTrigger().getName());
		assertEquals("fired", execution.context.getTrigger().getJobName());

		Execution bare = fire("bare", "alice", "date");
		assertEquals("date", bare.command);
		// A job built without arguments arrives with an empty array, not null, both as the API
		// argument and through the context's instance.
		assertArrayEquals(new String[0], bare.args);
		assertArrayEquals(new String[0], bare.context.getInstance().getArguments());
	}

	@Test
	public void runningJobIsListedAndInterrupted() throws Exception {
		// fire returns once RECORDER has recorded the call. The sleep job is then still in
		// Thread.sleep, so it is executing at this point.
		String instanceId = fire("sleeper", "erin", "sleep", "60").context.getInstanceId();

		assertTrue(scheduler.getExecutingJobs().stream().anyMatch(c -> instanceId.equals(c.getInstanceId())));
		// An instance id that is not running gives false rather than an exception.
		assertFalse(scheduler.interrupt("not-running"));
		assertTrue(scheduler.interrupt(instanceId));
		// The sleeper's catch block supplies this id, so it arrives only if the running thread was
		// interrupted.
		assertEquals(instanceId, INTERRUPTED.poll(60, TimeUnit.SECONDS));
	}

	@Test
	public void contextSnapshotKeepsAndShowsTheRunningJob() throws Exception {
		Execution execution = fire("snapshot", "bob", "report", "a", "b");
		// The DTO was taken inside the running job, so it is checked against that live context.
		JobContextDto dto = execution.dto;

		assertEquals(execution.context.getInstanceId(), dto.getInstanceId());
		assertEquals(execution.context.getFireTime().getTime(), (long) dto.getFireTime());
		assertEquals("report", dto.getCommand());
		assertArrayEquals(new String[] { "a", "b" }, dto.getArguments());
		assertEquals("snapshot", dto.getJobInstance().getName());
		assertEquals("bob", dto.getJobInstance().getPrincipal());
		assertEquals("snapshot-now", dto.getTrigger().getName());
		assertEquals("fire", dto.getTrigger().getJobGroup());

		// Round-trips the DTO through Java serialization. Equal toString output shows that the
		// nested instance and trigger DTOs survived it.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(dto);
		Object copy = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		String text = copy.toString();
		assertEquals(dto.toString(), text);
		assertTrue(text, text.startsWith("JobContextDto [instanceId=" + dto.getInstanceId()
				+ ", scheduledFireTime=" + DateUtil.showTimestamp(dto.getScheduledFireTime())));
		assertTrue(text, text.contains("jobInstance=JobInstanceDto [name=snapshot, group=fire, principal=bob, command=report, arguments=[a, b]]"));
		// The trigger shows priority 5, Quartz's default, because fire never calls withPriority.
		assertTrue(text, text.contains(", command=report, arguments=[a, b], trigger=JobTriggerDto [priority=5, name=snapshot-now, group=fire, jobName=snapshot, jobGroup=fire"));
	}
}
