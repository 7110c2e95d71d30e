package my.quasarex.org.betterlibrarians.restock;

/**
 * The villager restocking rules:
 *
 * <ul>
 *   <li><b>Work time</b>: ticks 2000..9000 of the day.
 *   <li><b>Cooldown</b>: one restock per 2400 game ticks.
 *   <li><b>Day</b>: the counter resets once 12000 ticks are gone since the
 *       last restock or a new day has started.
 *   <li><b>Per day</b>: at most two restocks.
 * </ul>
 */
public final class RestockRules {

	public static final long DAY = 24_000;
	public static final long WORK_START = 2_000;
	public static final long WORK_END = 9_000;
	public static final long COOLDOWN = 2_400;
	public static final long HALF_DAY = DAY / 2;
	public static final int MAX_PER_DAY = 2;

	private RestockRules() {
	}

	/**
	 * Whether the clock is within work time.
	 */
	public static boolean isWorkTime(long clock) {
		// floorMod keeps the time of day in 0..23999 even for a negative clock.
		long tod = Math.floorMod(clock, DAY);
		return tod >= WORK_START && tod < WORK_END;
	}

	/**
	 * Ticks until work time starts. Zero during work time.
	 */
	public static long untilWork(long clock) {
		long tod = Math.floorMod(clock, DAY);
		if (tod >= WORK_START && tod < WORK_END) {
			return 0;
		}
		// Past work time, this waits through the rest of the day plus the morning, e.g. a time of
		// day of 10000 gives 16000.
		return tod < WORK_START ? WORK_START - tod : DAY - tod + WORK_START;
	}

	/**
	 * Ticks until the next day starts.
	 */
	public static long untilNextDay(long clock) {
		return DAY - Math.floorMod(clock, DAY);
	}

	/**
	 * Ticks until a restock becomes possible: the cooldown or counter reset,
	 * then the wait for work time from that moment on.
	 *
	 * @param clock         villager level clock
	 * @param restocksToday counter
	 * @param sinceRestock  ticks since last restock
	 * @param newDayPending whether the counter is due for a reset
	 */
	public static long untilAllowed(long clock, int restocksToday, long sinceRestock, boolean newDayPending) {
		long cooldown = 0;
		if (!newDayPending && restocksToday > 0) {
			// Below the daily cap only the cooldown applies, e.g. since 400 gives 2001. At the cap
			// it waits for the half-day reset or the next day, whichever comes first.
			cooldown = restocksToday < MAX_PER_DAY
					? Math.max(0, COOLDOWN + 1 - sinceRestock)
					: Math.max(0, Math.min(HALF_DAY + 1 - sinceRestock, untilNextDay(clock)));
		}
		// The work-time wait is measured from the end of the cooldown, e.g. clock 8000 with
		// cooldown 2001 lands at 10001 and adds 15999.
		return cooldown + untilWork(clock + cooldown);
	}

}
