/*
 * Turns a short schedule text, or a cron string, into a JobTrigger by driving one
 * JobTriggerBuilder obtained from the factory. schedule() trims the text and hands it to the first
 * regex in a fixed list that matches it whole. That regex's processor calls one private method,
 * which parses the captured groups, passes a schedule builder to withSchedule, appends wording to
 * the description list and marks the trigger as scheduled. The setters for job, start, end and
 * priority feed the same builder and description list. build() comes last: it adds a default
 * simple schedule if nothing set one, stores the joined description and builds the trigger.
 */
package com.renlelia.job.scheduler.api;

import com.renlelia.util.DateUtil;

import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.IntConsumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class AdvancedTriggerBuilderImpl implements AdvancedTriggerBuilder
{
	private final JobSchedulerFactory schedulerFactory;
	private final JobTriggerBuilder<JobTrigger> builder;
	/**
	 * Description fragments in call order; getDescription joins them with single spaces, e.g.
	 * "daily at 08:00 on every day".
	 */
	private final List<String> desc;
	private String groupName;
	private String jobName;
	/**
	 * Set by every schedule-producing path; build() checks it to decide whether to add the default
	 * simple schedule.
	 */
	private boolean scheduled;
	
	/**
	 * Numbering runs from 1 for Sunday to 7 for Saturday, the same as java.util.Calendar's
	 * day-of-week constants. Names are looked up by upper-cased three-letter abbreviation, so an
	 * unknown one such as "Mox" makes valueOf throw IllegalArgumentException.
	 */
	private enum Weekday
	{
		SUN(1),
		MON(2),
		TUE(3),
		WED(4),
		THU(5),
		FRI(6),
		SAT(7)
		;
		
		final int index;
		
		Weekday(int ix)
		{
			this.index = ix;
		}
	}
	
	private interface ScheduleProcessor
	{
		void process(AdvancedTriggerBuilderImpl out, Matcher m);
	}

	private static class ScheduleManager 
	{
		private final Pattern pattern;
		private final ScheduleProcessor processor;
		
		private ScheduleManager(String patternStr, ScheduleProcessor processor)
		{
			this.pattern = Pattern.compile(patternStr);
			this.processor = processor;
		}

		private final static ScheduleManager sm(final String pattern, final ScheduleProcessor processor)
		{
			return new ScheduleManager(pattern, processor);
		}
				
		/**
		 * Uses matches(), so the pattern must cover the whole trimmed text; "daily at 08:00 now"
		 * fails the daily pattern. Exceptions from the processor, such as a bad weekday name,
		 * propagate and end the search.
		 */
		private boolean tryWith(final AdvancedTriggerBuilderImpl out, final String expression)
		{
			final Matcher m = pattern.matcher(expression);
			if (m.matches()) {
				processor.process(out, m);
			} else {
				return false;
			}

			return true;
		}
		
		/**
		 * Compiled once when the class loads and shared by all builders. Keywords and clause order
		 * are fixed and case-sensitive, and clauses are separated by whitespace runs, except for
		 * the literal single space in "weekly on". An absent optional group reaches the method as
		 * null.
		 */
		private static ScheduleManager[] managers = new ScheduleManager[] {
				// simple trigger builder
				sm("simple(?:\\s+repeat\\s+(?:(forever)|(\\d+)\\s+times))?(?:\\s+interval\\s+(\\d+)(h|min|sec))?"
						, (out, m) -> out.simple(m.group(1), m.group(2), m.group(3), m.group(4))),
				sm("hourly\\s+forever"
						, (out, m) -> out.hourly(null, null)),
				sm("hourly(?:\\s+for\\s+(\\d+)h)?(?:\\s+repeat\\s+(\\d+)\\s+times)?"
						, (out, m) -> out.hourly(m.group(1), m.group(2))),
				sm("minutely\\s+forever"
						, (out, m) -> out.minutely(null, null)),
				sm("minutely(?:\\s+for\\s+(\\d+)min)?(?:\\s+repeat\\s+(\\d+)\\s+times)?"
						, (out, m) -> out.minutely(m.group(1), m.group(2))),
				sm("daily(?:\\s+at\\s+(\\d\\d):(\\d\\d))?(?:\\s+repeat\\s+(\\d+)\\s+times)?"
						+ "(?:\\s+on\\s+(\\p{Alpha}{3}(?:-\\p{Alpha}{3})?(?:,\\p{Alpha}{3}(?:-\\p{Alpha}{3})?)*))?"
						+ "(?:\\s+until\\s+(\\d\\d):(\\d\\d)(?::(\\d\\d))?)?(?:\\s+interval\\s+(\\d+)(h|min|sec))?"
						, (out, m) -> out.daily(m.group(1), m.group(2), m.group(3), m.group(4), m.group(5), m.group(6)
								, m.group(7), m.group(8), m.group(9))),
				// schedule for a give day(s) and time(s)
				sm("on\\s+(\\p{Alpha}{3}(?:-\\p{Alpha}{3})?(?:,\\p{Alpha}{3}(?:-\\p{Alpha}{3})?)*)\\s+at\\s+(\\d\\d):(\\d\\d)"
						, (out, m) -> out.weekdays(m.group(1), m.group(2), m.group(3))),
				// monthly trigger builder
				sm("monthly\\s+on\\s+(\\d+)\\s+at\\s+(\\d\\d):(\\d\\d)"
						, (out, m) -> out.monthly(m.group(1), m.group(2), m.group(3))),
				// weekly trigger builder
				sm("weekly on (\\p{Alpha}{3})\\s+at\\s+(\\d\\d):(\\d\\d)"
						, (out, m) -> out.weekly(m.group(1),m.group(2),m.group(3))),
		};
		
		/**
		 * Returns this builder on the first whole match in array order, or throws
		 * IllegalArgumentException naming the trimmed text. A null expression fails at trim() with
		 * NullPointerException.
		 */
		public static AdvancedTriggerBuilder process(final AdvancedTriggerBuilderImpl out, String expression)
		{
			expression = expression.trim();

			for (final ScheduleManager mgr : managers) {
				if (mgr.tryWith(out, expression)) return out;
			}
			
			throw new IllegalArgumentException("no match for " + expression);
		}
	};

	/**
	 * The trigger is named with a random UUID in the given group, so each builder gets its own
	 * trigger name.
	 */
	public AdvancedTriggerBuilderImpl(final JobSchedulerFactory schedulerFactory, final String defaultGroupName)
	{
		this.schedulerFactory = schedulerFactory;
		this.builder = schedulerFactory.newTrigger().withName(UUID.randomUUID().toString(), defaultGroupName);
		this.desc = new LinkedList<>();
		this.groupName = defaultGroupName;
		this.scheduled = false;
	}
	
	/**
	 * "repeat N times" repeats after the first firing, so "simple repeat 2 times" fires three
	 * times. Omitted clauses arrive as null and keep the factory's simple defaults.
	 */
	private void simple(final String forever, final String repeat, final String interval, final String unit)
	{
		final SimpleJobScheduleBuilder jsb = schedulerFactory.simpleSchedule();
		
		desc.add("simple");
		
		if (forever != null) {
			jsb.repeatForever();
			desc.add("repeat forever");
		} else if (repeat != null) {
			jsb.withRepeatCount(Integer.parseInt(repeat));
			desc.add("repeat " + repeat + " times");
		}
		
		if (interval != null) {
			withInterval(interval, unit, jsb::withIntervalInHours, jsb::withIntervalInMinutes, jsb::withIntervalInSeconds);
		}
		
		builder.withSchedule(jsb);
				
		scheduled = true;
	}
	
	/**
	 * Shared by simple and daily, each passing its own builder's three interval setters. The unit
	 * picks one of them: "15min" calls the minutes setter with 15. The regexes let only h, min or
	 * sec through. A digit string beyond int range makes parseInt throw NumberFormatException.
	 */
	private void withInterval(final String interval, final String unit, final IntConsumer hours
			, final IntConsumer minutes, final IntConsumer seconds)
	{
		final int i = Integer.parseInt(interval);
		if ("h".equals(unit)) {
			hours.accept(i);
		} else if ("min".equals(unit)) {
			minutes.accept(i);
		} else if ("sec".equals(unit)) {
			seconds.accept(i);
		} else {
			throw new IllegalArgumentException("bad interval unit " + unit);
		}
		
		desc.add("interval " + interval + unit);
	}
	
	/**
	 * Picks one of four factory helpers depending on which of the for and repeat clauses are
	 * present. For example, "minutely for 5min repeat 3 times" calls
	 * repeatMinutelyForTotalCount(3, 5) and records "minutely for 5min repeat 3 times".
	 */
	private void minutely(final String min, final String repeat)
	{
		desc.add("minutely");
		if (min == null) {
			if (repeat == null) {
				builder.withSchedule(schedulerFactory.repeatMinutelyForever());
				desc.add("forever");				
			} else {
				builder.withSchedule(schedulerFactory.repeatMinutelyForTotalCount(Integer.parseInt(repeat)));
				desc.add("repeat " + repeat + " times");				
			}
		} else {
			desc.add("for " + min + "min");
			if (repeat == null) {
				builder.withSchedule(schedulerFactory.repeatMinutelyForever(Integer.parseInt(min)));
			} else {
				builder.withSchedule(schedulerFactory.repeatMinutelyForTotalCount(Integer.parseInt(repeat), Integer.parseInt(min)));
				desc.add("repeat " + repeat + " times");				
			}
		}
		
		scheduled = true;
	}
	
	/**
	 * Mirrors minutely with the hour helpers. "hourly forever" and a bare "hourly" both reach the
	 * branch where hrs and repeat are null, and both use repeatHourlyForever().
	 */
	private void hourly(final String hrs, final String repeat)
	{
		desc.add("hourly");
		
		if (hrs == null) {
			if (repeat == null) {
				builder.withSchedule(schedulerFactory.repeatHourlyForever());
				desc.add("forever");				
			} else {
				builder.withSchedule(schedulerFactory.repeatHourlyForTotalCount(Integer.parseInt(repeat)));
				desc.add("repeat " + repeat + " times");				
			}
		} else {
			desc.add("for " + hrs + "h");
			if (repeat == null) {
				builder.withSchedule(schedulerFactory.repeatHourlyForever(Integer.parseInt(hrs)));
			} else {
				builder.withSchedule(schedulerFactory.repeatHourlyForTotalCount(Integer.parseInt(repeat), Integer.parseInt(hrs)));
				desc.add("repeat " + repeat + " times");				
			}
		}
		
		scheduled = true;
	}
	
	private void daily(final String hr, final String min, final String repeat, final String wdays
			, final String thr, final String tmin, String tsec, final String interval, final String unit)
	{
		desc.add("daily");
		
		final DailyTimeIntervalJobScheduleBuilder jsb = schedulerFactory.dailyTimeIntervalSchedule();
		
		if (hr != null) {
			jsb.startingDailyAt(Integer.parseInt(hr),  Integer.parseInt(min), 0);
			desc.add("at " + hr + ":" + min);
		}
		
		if (repeat != null) {
			jsb.withRepeatCount(Integer.parseInt(repeat));
			desc.add("repeat " + repeat + " times");
		}
		
		if (wdays != null) {
			jsb.onDaysOfTheWeek(parseWeekdays(wdays));
			desc.add("on " + wdays);
		} else {
			jsb.onEveryDay();
			desc.add("on every day");
		}

		if (thr != null) {
			// Seconds are optional in the until clause: "until 18:30" becomes endingDailyAt(18,
			// 30, 0) and reads "until 18:30:00" in the description.
			if (tsec == null) tsec = "00";
			jsb.endingDailyAt(Integer.parseInt(thr),  Integer.parseInt(tmin), Integer.parseInt(tsec));
			desc.add("until " + thr + ":" + tmin + ":" + tsec);
		}
		
		if (interval != null) {
			withInterval(interval, unit, jsb::withIntervalInHours, jsb::withIntervalInMinutes, jsb::withIntervalInSeconds);
		}

		builder.withSchedule(jsb);
		
		scheduled = true;
	}

	/**
	 * Handles text such as "on Mon-Fri at 09:30": the parsed day numbers and the time go to
	 * atHourAndMinuteOnGivenDaysOfWeek.
	 */
	private void weekdays(final String wdays, final String hr, final String min)
	{
		final int[] dow = parseWeekdays(wdays);
		
		builder.withSchedule(schedulerFactory.atHourAndMinuteOnGivenDaysOfWeek(Integer.parseInt(hr), Integer.parseInt(min)
				, dow));
		
		desc.add("on " + wdays + " at " + hr + ":" + min);
		
		scheduled = true;
	}
	
	/**
	 * Accepts comma-separated day names or ranges in any letter case and returns each day number
	 * once. For example, "Mon,Mon-Wed" yields 2, 3 and 4, because a Set drops the repeat.
	 */
	private static int[] parseWeekdays(final String wdays)
	{
		final Pattern WEEKDAY_PATTERN = Pattern.compile("(\\p{Alpha}{3})(?:-(\\p{Alpha}{3}))?");		
		
		Set<Integer> weekdays = new HashSet<>();
		
		for (final String wpattern : wdays.toUpperCase().split(",")) {
			// parse weekday pattern Sun-Mon or Sun, Mon
			final Matcher matcher = WEEKDAY_PATTERN.matcher(wpattern);
			if (!matcher.matches()) throw new IllegalArgumentException("bad weekday format " + wpattern);
			int from = Weekday.valueOf(matcher.group(1)).index;
			int to = from;
			if (matcher.group(2) != null) to = Weekday.valueOf(matcher.group(2)).index;
			// A range that passes Saturday goes on from Sunday, so "Fri-Mon" gives 6,7,1,2.
			if (to < from) to += 7;
			// Maps the possibly extended range back into 1..7: for "Sat-Sun", from is 7 and to is
			// 1+7=8, giving days 7 and 1.
			for (int d = from; d <= to; ++d) weekdays.add((d - 1) % 7 + 1);
		}

		return weekdays.stream().mapToInt(i -> i).toArray();
	}
	
	private void monthly(final String dom, final String hr, final String min)
	{
		builder.withSchedule(schedulerFactory.monthlyOnDayAndHourAndMinute(Integer.parseInt(dom)
													, Integer.parseInt(hr), Integer.parseInt(min)));
		
		desc.add("monthly on " + dom + " at " + hr + ":" + min);
		
		scheduled = true;
	}
	
	private void weekly(final String wday, final String hr, final String min)
	{
		final int dow = Weekday.valueOf(wday.toUpperCase()).index;
		
		builder.withSchedule(schedulerFactory.weeklyOnDayAndHourAndMinute(dow, Integer.parseInt(hr)
													, Integer.parseInt(min)));		

		desc.add("weekly on " + wday + " at " + hr + ":" + min);

		scheduled = true;

	}
	
	@Override
	public JobTrigger build()
	{
		// Without a prior schedule() or cron() call, the trigger gets the factory's default simple
		// schedule and its description gains "simple".
		if (!scheduled) simple(null, null, null, null);
		
		// The description is attached only here, so fragments added after build() do not reach the
		// built trigger.
		builder.withDescription(getDescription());
		
		return builder.build();
	}

	@Override
	public String getDescription()
	{
		return String.join(" ", desc);
	}

	/**
	 * Joins the fixed group with the last forJob name; before any forJob call it yields the group
	 * followed by ".null".
	 */
	@Override
	public String getJobName()
	{
		return groupName + "." + jobName;
	}
	
	/**
	 * The job is always addressed in this builder's own group.
	 */
	@Override
	public AdvancedTriggerBuilder forJob(String jobName)
	{
		this.jobName = jobName;
		builder.forJob(jobName, groupName);
		return this;
	}

	@Override
	public AdvancedTriggerBuilder startNow()
	{
		builder.startNow();
		desc.add("start now");
		return this;
	}

	@Override
	public AdvancedTriggerBuilder startAt(long instant)
	{
		builder.startAt(new Date(instant));
		desc.add("start at " + DateUtil.showTimestamp(instant));
		return this;
	}

	@Override
	public AdvancedTriggerBuilder endAt(long instant)
	{
		builder.endAt(new Date(instant));
		desc.add("end at " + DateUtil.showTimestamp(instant));
		return this;
	}

	@Override
	public AdvancedTriggerBuilder withPriority(int priority)
	{
		builder.withPriority(priority);
		desc.add("priority " + priority);
		return this;
	}

	@Override
	public AdvancedTriggerBuilder cron(String cron)
	{
		builder.withSchedule(schedulerFactory.cronSchedule(cron));
		desc.add("Cron " + cron);
		scheduled = true;
		return this;
	}
	
	/**
	 * Can be called more than once: each match calls withSchedule again and appends another set of
	 * description fragments.
	 */
	@Override
	public AdvancedTriggerBuilder schedule(String scheduleDescription)
	{
		return ScheduleManager.process(this, scheduleDescription);
	}
}
