/*
 * Integration tests for the queueing scheduler behind the queueingSchedulerFactory bean, with the
 * queue table read through QueuedJobRepository and JdbcTemplate. The static API records every run
 * in RUNS. Depending on its command, a run blocks on BLOCKER, sleeps, spins until interrupted or
 * fails, so a test can hold a job running or produce each outcome. The first setUp seeds rows
 * before any jobScheduler call and keeps what start-up leaves in the table. Every setUp then waits
 * until nothing runs and every row is finished, so each test starts from an idle queue.
 */
package com.renlelia.job.scheduler.queue;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.renlelia.job.scheduler.api.JobApi;
import com.renlelia.job.scheduler.api.JobExecContext;
import com.renlelia.job.scheduler.api.JobInstance;
import com.renlelia.job.scheduler.api.JobScheduler;
import com.renlelia.job.scheduler.api.JobSchedulerFactory;
import com.renlelia.job.scheduler.queue.entities.QueuedJob;
import com.renlelia.job.scheduler.queue.impl.JobQueueListener;
import com.renlelia.job.scheduler.queue.repo.QueuedJobRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.quartz.Scheduler;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.junit4.SpringRunner;

/**
 * The queue's start-up, queued and running jobs and deletes through the queueingSchedulerFactory
 * bean of an application that has the queue and Quartz modules on its classpath.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(classes = QueueingSchedulerFactoryTest.Host.class)
public class QueueingSchedulerFactoryTest {

	@SpringBootConfiguration
	@EnableAutoConfiguration
	static class Host {
	}

	/** "command:principal:[arguments]" of each execution, in the order they ran. */
	private static final List<String> RUNS = Collections.synchronizedList(new ArrayList<>());
	/**
	 * Starts with no permits, so a "block" job waits until the test calls release.
	 */
	private static final Semaphore BLOCKER = new Semaphore(0);
	private static final JobApi API = (context, principal, command, args) -> {
		RUNS.add(command + ":" + principal + ":" + Arrays.toString(args));
		if ("block".equals(command)) {
			BLOCKER.acquire();
		} else if ("sleep".equals(command)) {
			Thread.sleep(600_000);
		} else if ("spin".equals(command)) {
			// ends on its interrupt flag without clearing it
			while (!Thread.currentThread().isInterrupted()) {
				Thread.yield();
			}
		} else if ("fail".equals(command)) {
			// Thrown out of the API, and the row then records succeeded as false.
			throw new IllegalStateException("failed on purpose");
		}
	};
	/**
	 * Static and null until the first setUp runs, so seeding and the snapshot happen once per
	 * class run, in whichever test comes first.
	 */
	private static List<QueuedJob> rowsAfterStart;

	@Autowired
	@Qualifier("queueingSchedulerFactory")
	private JobSchedulerFactory factory;
	@Autowired
	private QueuedJobRepository repository;
	@Autowired
	private Scheduler quartz;
	@Autowired
	private JdbcTemplate jdbc;
	private JobScheduler scheduler;

	/**
	 * Before the first jobScheduler call starts the executor, the table holds a row that started
	 * and never finished, a finished one, an expired one and three waiting ones.
	 */
	@Before
	public void setUp() throws Exception {
		if (rowsAfterStart == null) {
			// Removes jobs and triggers left in the Quartz store before the rows are seeded.
			quartz.clear();
			// "reset" has started but not finished, and "done" has both times set.
			seed("reset", 5, 1000L, 2000L, null);
			seed("done", 5, 1000L, 2000L, 3000L);
			long expired = seed("expired", 9, 1000L, null, null);
			// expires_at has no setter, so it is set with SQL; 1 ms after the epoch is long past.
			jdbc.update("update queued_job set expires_at = ? where id = ?", 1L, expired);
			seed("low", 1, 1000L, null, null);
			// high-late and high-early share priority 9 and differ only in enteredAt, 2000 against
			// 1000.
			seed("high-late", 9, 2000L, null, null);
			seed("high-early", 9, 1000L, null, null);
			scheduler = factory.jobScheduler(API);
			awaitIdle();
			// Taken once the seeded rows have run, for the start-up test to inspect.
			rowsAfterStart = repository.findAll();
		}
		// Runs again in every test, the first included, so each test holds a scheduler bound to
		// API.
		scheduler = factory.jobScheduler(API);
		awaitIdle();
	}

	private long seed(String name, int priority, long enteredAt, Long startedAt, Long finishedAt) {
		QueuedJob job = new QueuedJob(name, "seed", name + "-trigger", "seed", "seeded", "eve", name, priority, enteredAt);
		job.setArgv(new String[] { "seeded" });
		job.setStartedAt(startedAt);
		job.setFinishedAt(finishedAt);
		return repository.save(job).getId();
	}

	/**
	 * Idle means no executing jobs and finishedAt set on every row, so a waiting or running row
	 * keeps the wait going.
	 */
	private void awaitIdle() {
		await("idle executor", () -> scheduler.getExecutingJobs().isEmpty()
				&& repository.findAll().stream().allMatch(j -> j.getFinishedAt() != null));
	}

	private static void await(String what, BooleanSupplier condition) {
		// Polls every 100 ms for up to 60 s, then fails the test.
		long end = System.currentTimeMillis() + 60_000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private QueuedJob row(String name) {
		// The first row with that name, or null if there is none.
		return repository.findAll().stream().filter(j -> name.equals(j.getName())).findFirst().orElse(null);
	}

	private QueuedJob awaitFinished(String name) {
		await(name + " to finish", () -> row(name) != null && row(name).getFinishedAt() != null);
		return row(name);
	}

	private void fire(String name, String command, String... args) {
		JobInstance job = factory.newJob("bob", command, args).withName(name, "queue").build();
		// Priority 3 is checked later on the queued row.
		scheduler.scheduleJob(job, factory.newTrigger().withName(name + "-now", "queue").startNow().withPriority(3).build());
	}

	@Test
	public void startResetsUnfinishedRowsDropsFinishedAndExpiredAndRunsByPriority() {
		// Priority 9 runs first, and within it the earlier entry first; then reset at 5 and low at
		// 1. reset had started but not finished, yet it still runs, while done and expired never
		// run.
		assertEquals(Arrays.asList("high-early:eve:[seeded]", "high-late:eve:[seeded]", "reset:eve:[seeded]",
				"low:eve:[seeded]"), RUNS.subList(0, 4));
		// done and expired are gone from the table after start-up, and the four rows that ran
		// remain.
		assertEquals(Arrays.asList("high-early", "high-late", "low", "reset"),
				rowsAfterStart.stream().map(QueuedJob::getName).sorted().collect(Collectors.toList()));
		assertTrue(rowsAfterStart.stream().allMatch(QueuedJob::getSucceeded));
	}

	@Test
	public void firedJobIsQueuedAndRunAndItsRowRecordsTheOutcome() {
		fire("run", "run", "x", "y");
		QueuedJob run = awaitFinished("run");
		assertTrue(RUNS.contains("run:bob:[x, y]"));
		assertTrue(run.getSucceeded());
		assertEquals("run-now", run.getTriggerName());
		assertEquals(3, run.getPriority());
		assertArrayEquals(new String[] { "x", "y" }, run.getArgv());

		fire("failing", "fail", "z");
		// An exception from the API still finishes the row, with succeeded false.
		assertFalse(awaitFinished("failing").getSucceeded());
	}

	@Test
	public void runningJobIsListedAndCanBeInterrupted() {
		fire("sleeper", "sleep", "long");
		await("sleeper to run", () -> RUNS.contains("sleep:bob:[long]"));
		List<JobExecContext> running = scheduler.getExecutingJobs();
		assertEquals(1, running.size());
		assertEquals("sleeper", running.get(0).getInstance().getName());
		assertArrayEquals(new String[] { "long" }, running.get(0).getArguments());

		// An id that no running job has gives false.
		assertFalse(scheduler.interrupt(String.valueOf(Long.MAX_VALUE)));
		assertTrue(scheduler.interrupt(running.get(0).getInstanceId()));
		// The interrupted sleep ends in InterruptedException, so the run counts as failed.
		assertFalse(awaitFinished("sleeper").getSucceeded());

		// spin returns normally once interrupted, so its row records success even though the
		// thread's interrupt flag stays set.
		fire("spinner", "spin", "s");
		await("spinner to run", () -> RUNS.contains("spin:bob:[s]"));
		assertTrue(scheduler.interrupt(scheduler.getExecutingJobs().get(0).getInstanceId()));
		assertTrue(awaitFinished("spinner").getSucceeded());
		// A job after spin must still succeed, so the executor thread whose flag was left set goes
		// on taking work.
		fire("next", "next", "n");
		assertTrue("the executor is back in the pool", awaitFinished("next").getSucceeded());
	}

	/**
	 * While the table is away the dispatcher's query and the executor's record of a job's end fail;
	 * both threads must still run the next job.
	 */
	@Test
	public void queueRunsOnAfterDatabaseErrors() throws Exception {
		fire("unrecorded", "block", "u");
		await("unrecorded to run", () -> RUNS.contains("block:bob:[u]"));
		// Until the finally block renames the table back, every query on queued_job fails.
		jdbc.execute("alter table queued_job rename to queued_job_away");
		try {
			// Called directly, with null, so the dispatcher queries while the table is missing.
			new JobQueueListener().triggerExecutor(null);
			Thread.sleep(500);
			// Releasing the blocked job now makes the executor record its end while the table is
			// missing.
			BLOCKER.release();
			Thread.sleep(500);
		} finally {
			jdbc.execute("alter table queued_job_away rename to queued_job");
		}
		// The unrecorded row never got finishedAt, so it is deleted; otherwise later awaitIdle
		// calls would wait on it.
		jdbc.update("delete from queued_job where name = ?", "unrecorded");
		fire("after", "after", "a");
		assertTrue(awaitFinished("after").getSucceeded());
	}

	@Test
	public void deletesRemoveWaitingRowsAndClearEmptiesBothStores() {
		// The blocker keeps a job running while the rows fired after it are checked and deleted.
		fire("blocker", "block", "b");
		await("blocker to run", () -> RUNS.contains("block:bob:[b]"));
		try {
			deleteWaitingRowsAndClear();
		} finally {
			// Released in finally, so a failed assertion does not leave a job blocked for the next
			// test.
			BLOCKER.release();
		}
		await("held job to run", () -> RUNS.contains("hold:bob:[h]"));
	}

	private void deleteWaitingRowsAndClear() {
		fire("held", "hold", "h");
		// held has been taken (startedAt set) while the blocker still runs, so it no longer counts
		// as waiting.
		await("held row to be taken", () -> row("held") != null && row("held").getStartedAt() != null);
		fire("doomed", "doom", "d");
		JobInstance kept = factory.newJob("bob", "keep", "k").withName("kept", "queue").build();
		scheduler.scheduleJob(kept, factory.newTrigger().withName("hourly", "queue").startNow()
				.withSchedule(factory.repeatHourlyForever()).build());
		await("waiting rows", () -> row("doomed") != null && row("kept") != null);

		// Deleting the job removes its waiting row as well as the job.
		assertTrue(scheduler.deleteJob("doomed", "queue"));
		assertNull(row("doomed"));
		assertFalse(scheduler.checkJobExists("doomed", "queue"));
		// Deleting the trigger removes the waiting row it fired, while the job "kept" stays
		// stored.
		assertTrue(scheduler.deleteTrigger("hourly", "queue"));
		assertNull(row("kept"));
		assertFalse(scheduler.checkTriggerExists("hourly", "queue"));
		assertTrue(scheduler.checkJobExists("kept", "queue"));
		// The deletes leave held, already taken, unfinished and in place.
		assertNull(row("held").getFinishedAt());

		// clear empties both the queue table and the Quartz store.
		scheduler.clear();
		assertEquals(0, repository.count());
		assertTrue(scheduler.getJobGroupNames().isEmpty());
	}
}
