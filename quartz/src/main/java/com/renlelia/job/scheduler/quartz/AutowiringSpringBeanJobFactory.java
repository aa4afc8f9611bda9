/*
 * Lets Quartz jobs receive Spring beans. Spring passes the application context to
 * setApplicationContext, which keeps its autowire-capable bean factory. createJobInstance then
 * builds each job through SpringBeanJobFactory and autowires it before Quartz gets it.
 */
package com.renlelia.job.scheduler.quartz;

import org.quartz.spi.TriggerFiredBundle;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.scheduling.quartz.SpringBeanJobFactory;

/**
 * Job factory that autowires each job instance Quartz asks for with the beans of the application
 * context.
 */
public class AutowiringSpringBeanJobFactory extends SpringBeanJobFactory implements ApplicationContextAware {
	private AutowireCapableBeanFactory beanFactory;

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) {
		beanFactory = applicationContext.getAutowireCapableBeanFactory();
	}

	@Override
	protected Object createJobInstance(TriggerFiredBundle bundle) throws Exception {
		Object job = super.createJobInstance(bundle);
		// beanFactory is set only in setApplicationContext, so that call must come before Quartz
		// creates its first job.
		beanFactory.autowireBean(job);
		return job;
	}
}
