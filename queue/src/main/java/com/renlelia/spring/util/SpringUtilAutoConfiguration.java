/*
 * Registers ApplicationContextProvider as a bean, so Spring calls its setApplicationContext and
 * fills the static context at start-up.
 */
package com.renlelia.spring.util;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Registers the shared Spring utilities.
 */
@Configuration
public class SpringUtilAutoConfiguration {

	@Bean
	public ApplicationContextProvider applicationContextProvider() {
		return new ApplicationContextProvider();
	}
}
