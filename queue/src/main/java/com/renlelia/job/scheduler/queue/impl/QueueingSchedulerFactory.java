/*
 * A Spring bean, one per application, that builds a single QueueingScheduler the first time one is
 * requested and forwards every schedule builder call to another JobSchedulerFactory picked by
 * configuration. After injection it resolves that delegate factory by qualifier. On the first
 * jobScheduler call it starts the executor service on the shared queue. It then asks the delegate
 * for a scheduler whose job API records a queue entry instead of running the command. The executor
 * service later runs those entries with the real API. On shutdown it stops the executor only if a
 * scheduler was ever built.
 */
package com.renlelia.job.scheduler.queue.impl;

import com.renlelia.job.scheduler.api.CronJobScheduleBuilder;
import com.renlelia.job.scheduler.api.DailyTimeIntervalJobScheduleBuilder;
import com.renlelia.job.scheduler.api.JobApi;
import com.renlelia.job.scheduler.api.JobInstanceBuilder;
import com.renlelia.job.scheduler.api.JobScheduler;
import com.renlelia.job.scheduler.api.JobSchedulerFactory;
import com.renlelia.job.scheduler.api.JobTrigger;
import com.renlelia.job.scheduler.api.JobTriggerBuilder;
import com.renlelia.job.scheduler.api.SimpleJobScheduleBuilder;
import com.renlelia.job.scheduler.queue.config.JobQueueProperties;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.BeanFactoryAnnotationUtils;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;
import org.springframework.web.context.annotation.ApplicationScope;

@Component
@Qualifier("queueingSchedulerFactory")
@ApplicationScope
@EnableConfigurationProperties(JobQueueProperties.class)
public class QueueingSchedulerFactory implements JobSchedulerFactory {

    /**
     * Null until initDelegate runs after injection; every forwarding method relies on it being
     * set.
     */
    private JobSchedulerFactory delegate;
    /**
     * Non-null means the executor service has been started; written only inside the synchronized
     * jobScheduler.
     */
    private QueueingScheduler scheduler = null;
    @Autowired
    private JobQueueProperties jobQueueProperties;
    @Autowired
    private JobQueue jobQueue;
    @Autowired
    private ApplicationContext appContext;
    @Autowired
    private JobExecutorService executorService;


    @PostConstruct
    private void  initDelegate() {
        // The qualifier comes from JobQueueProperties, and the "scopedTarget." prefix names the
        // bean Spring keeps behind a scoped proxy, e.g. qualifier x resolves bean scopedTarget.x.
        this.delegate = BeanFactoryAnnotationUtils.qualifiedBeanOfType(appContext.getAutowireCapableBeanFactory(),
                JobSchedulerFactory.class, "scopedTarget." + jobQueueProperties.getQualifier());
    }

    @PreDestroy
    private void terminate() {
        // The executor is started only when the scheduler is built, so nothing is stopped if
        // jobScheduler was never called.
        if (scheduler != null) {
            executorService.stop();
        }
    }

    @Override
    public synchronized JobScheduler jobScheduler(final JobApi api) {
        if (scheduler == null) {
            // The real api goes to the executor, which runs queue entries; the delegate never gets
            // it.
            executorService.start(api, jobQueue);
            // Each firing of the delegate's scheduler calls this lambda, which copies the job name
            // and group, trigger name, group, description, text form and priority, plus principal,
            // command and arguments, into a new queue entry. For example, trigger t in group g
            // with priority 5 adds an entry with those values and nothing runs yet.
            scheduler = new QueueingScheduler(delegate.jobScheduler(
                    (context, principal, command, arguments) -> jobQueue.createJob(
                            context.getInstance().getName(), context.getInstance().getGroup(),
                            context.getTrigger().getName(), context.getTrigger().getGroup(),
                            context.getTrigger().getDescription(), context.getTrigger().toString(),
                            context.getTrigger().getPriority(), principal, command, arguments)), jobQueue);
        }
        return scheduler;
    }

    @Override
    public JobInstanceBuilder newJob(String ownerPrincipal, String commandName, String... args) {
        // Job and trigger builders come from the delegate, so what they build is in the delegate's
        // own types and can be passed to the scheduler.
        return delegate.newJob(ownerPrincipal, commandName, args);
    }

    @Override
    public JobTriggerBuilder<JobTrigger> newTrigger() {
        return delegate.newTrigger();
    }

    @Override
    public SimpleJobScheduleBuilder simpleSchedule() {
        // The schedule builders below all forward unchanged; queueing only alters what happens
        // when a trigger fires, not how schedules are described.
        return delegate.simpleSchedule();
    }

    @Override
    public SimpleJobScheduleBuilder repeatHourlyForever() {
        return delegate.repeatHourlyForever();
    }

    @Override
    public SimpleJobScheduleBuilder repeatHourlyForever(final int hours) {
        return delegate.repeatHourlyForever(hours);
    }

    @Override
    public SimpleJobScheduleBuilder repeatHourlyForTotalCount(final int count) {
        return delegate.repeatHourlyForTotalCount(count);
    }

    @Override
    public SimpleJobScheduleBuilder repeatHourlyForTotalCount(final int count, final int hours) {
        return delegate.repeatHourlyForTotalCount(count, hours);
    }

    @Override
    public SimpleJobScheduleBuilder repeatMinutelyForever() {
        return delegate.repeatMinutelyForever();
    }

    @Override
    public SimpleJobScheduleBuilder repeatMinutelyForever(final int minutes) {
        return delegate.repeatMinutelyForever(minutes);
    }

    @Override
    public SimpleJobScheduleBuilder repeatMinutelyForTotalCount(final int count) {
        return delegate.repeatMinutelyForTotalCount(count);
    }

    @Override
    public SimpleJobScheduleBuilder repeatMinutelyForTotalCount(final int count, final int minutes) {
        return delegate.repeatMinutelyForTotalCount(count, minutes);
    }

    @Override
    public SimpleJobScheduleBuilder repeatSecondlyForever() {
        return delegate.repeatSecondlyForever();
    }

    @Override
    public SimpleJobScheduleBuilder repeatSecondlyForever(final int seconds) {
        return delegate.repeatSecondlyForever(seconds);
    }

    @Override
    public SimpleJobScheduleBuilder repeatSecondlyForTotalCount(final int count) {
        return delegate.repeatSecondlyForTotalCount(count);
    }

    @Override
    public SimpleJobScheduleBuilder repeatSecondlyForTotalCount(final int count, final int seconds) {
        return delegate.repeatSecondlyForTotalCount(count, seconds);
    }

    @Override
    public DailyTimeIntervalJobScheduleBuilder dailyTimeIntervalSchedule() {
        return delegate.dailyTimeIntervalSchedule();
    }

    @Override
    public CronJobScheduleBuilder atHourAndMinuteOnGivenDaysOfWeek(final int hour, final int minute,
                                                                   final int... daysOfWeek) {
        return delegate.atHourAndMinuteOnGivenDaysOfWeek(hour, minute, daysOfWeek);
    }

    @Override
    public CronJobScheduleBuilder cronSchedule(final String cronExpression) {
        return delegate.cronSchedule(cronExpression);
    }

    @Override
    public CronJobScheduleBuilder cronScheduleNonvalidatedExpression(final String cronExpression) {
        // Whatever checking the delegate does or skips on the expression applies unchanged here.
        return delegate.cronScheduleNonvalidatedExpression(cronExpression);
    }

    @Override
    public CronJobScheduleBuilder dailyAtHourAndMinute(final int hour, final int minute) {
        return delegate.dailyAtHourAndMinute(hour, minute);
    }

    @Override
    public CronJobScheduleBuilder monthlyOnDayAndHourAndMinute(final int dayOfMonth, final int hour, final int minute) {
        return delegate.monthlyOnDayAndHourAndMinute(dayOfMonth, hour, minute);
    }

    @Override
    public CronJobScheduleBuilder weeklyOnDayAndHourAndMinute(final int dayOfWeek, final int hour, final int minute) {
        return delegate.weeklyOnDayAndHourAndMinute(dayOfWeek, hour, minute);
    }

}
