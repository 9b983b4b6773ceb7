package wits.core.common.time;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import wits.core.common.debug.Trace;

/**
 *  This calendar maps time on Mars to time on Earth.  The start of mission
 *  date passed into the constructor is day 0 and time 0 of Mars.  getTime()
 *  and setTime(Date) both assume the date passed in is on Earth.
 *
 *  One Mars second lasts EARTH_SECS_PER_MARS_SEC Earth seconds, the ratio
 *  of the Mars mean solar day (24 h 39 m 35.244 s) to the Earth day.
 *
 *  The only calendar fields supported are DAY_OF_YEAR, HOUR_OF_DAY, MINUTE,
 *  SECOND and MILLISECOND.
 */

public class MarsLocalSolarCalendar extends Calendar
{
	private static final String cvsid = 
		"$Id: MarsLocalSolarCalendar.java,v 1.2 2003/06/09 23:44:32 devuser Exp $";
	
	/**
	 * Ratio of the Mars solar day to the Earth day: 86400 s * 1.02749125 = 88775.244 s, which is
	 * 24 h 39 m 35.244 s.
	 */
	public static final double EARTH_SECS_PER_MARS_SEC = 1.02749125;

	private static final int ONE_SECOND = 1000;
	private static final int ONE_MINUTE = ONE_SECOND * 60;
	private static final int ONE_HOUR = ONE_MINUTE * 60;
	/**
	 * Long, so that day counts multiplied by it stay in long arithmetic.
	 */
	private static final long ONE_DAY = (long) ONE_HOUR * 24;

	protected long startOfMissionMillis;

	/**
	 * The given instant becomes Mars day 0, time 00:00:00.000. Only its millisecond value is kept.
	 */
	protected MarsLocalSolarCalendar(Date startOfMissionMillis)
	{
		// the time zone doesn't matter with our internal set up
		super(TimeZone.getTimeZone("GMT"), Locale.US);
		this.startOfMissionMillis = startOfMissionMillis.getTime();
	}

	/**
	 * Builds Mars milliseconds from the fields in long arithmetic, scales them to Earth
	 * milliseconds, then adds the start of mission. Example: DAY_OF_YEAR 1 with all other fields 0
	 * gives 86,400,000 * 1.02749125 = 88,775,244 ms after the start. The cast drops any fraction.
	 */
	protected void computeTime()
	{
		this.time = (long) (
			((((internalGet(DAY_OF_YEAR) * 24L 
				+ internalGet(HOUR_OF_DAY)) * 60L 
				+ internalGet(MINUTE)) * 60L 
				+ internalGet(SECOND)) * 1000L 
				+ internalGet(MILLISECOND))
				* EARTH_SECS_PER_MARS_SEC
		)
			+ startOfMissionMillis;
	}

	protected void computeFields()
	{
		// Inverse of computeTime: Earth milliseconds since the start are divided by the ratio and
		// truncated to Mars milliseconds.
		long diff = time - startOfMissionMillis;
		// convert Earth milliseconds to Mars milliseconds
		diff = (long) (diff / EARTH_SECS_PER_MARS_SEC);
		// Expects a time at or after the start of mission.
		Trace.assertTrue( diff >= 0 );
		// Java reads the left diff before the compound division runs. So this yields the
		// milliseconds into the day, while diff becomes the whole day count. Example: 90,000,000
		// gives day 1 and 3,600,000 ms, which is 01:00:00.000.
		int msecRem = (int) (diff - (( diff /= ONE_DAY ) * ONE_DAY));
		int secRem = msecRem / ONE_SECOND;
		msecRem = msecRem % ONE_SECOND;
		int minRem = secRem / 60;
		secRem = secRem % 60;
		int hourRem = minRem / 60;
		minRem = minRem % 60;
		set(DAY_OF_YEAR, (int) diff );
		set(MILLISECOND, msecRem);
		set(SECOND, secRem);
		set(MINUTE, minRem);
		set(HOUR_OF_DAY, hourRem );
	}

	/**
	 * Returns the maximum value that the specified
	 * calendar field could have; the same as <code>getMaximum</code>.
	 * @param field the calendar field.
	 * @return the maximum value that the specified calendar field.
	 * @see #getMaximum(int)
	 */
	public int getActualMaximum( int field )
	{
		return getMaximum( field );
	}

	/**
	 * Returns the minimum value that the specified
	 * calendar field could have; the same as <code>getMinimum</code>.
	 * @param field the calendar field.
	 * @return the minimum value that the specified calendar field.
	 * @see #getMinimum(int)
	 */
	public int getActualMinimum( int field )
	{
		return getMinimum( field );
	}

	/**
	 * Moves time by amount whole units of field, added as Mars milliseconds scaled by the Mars ratio.
	 * MILLISECOND matches no case and adds amount Mars ms. Unsupported fields throw, and indexes
	 * outside 0..16 fail on the array lookup.
	 */
	public void add( int field, int amount )
	{
		if (!IS_FIELD_SUPPORTED[field])
		{
			throw new IllegalArgumentException("Field "+field+" is not "
					+"supported.");
		}

		// Zero returns before any recomputation.
		if (amount == 0)
		{
			return;   // Do nothing!
		}
		
		
		long diff = amount;
		switch( field )
		{
			case DAY_OF_YEAR:
				diff *= ONE_DAY;
				break;
			case HOUR_OF_DAY:
				diff *= ONE_HOUR;
				break;
			case MINUTE:
				diff *= ONE_MINUTE;
				break;
			case SECOND:
				diff *= ONE_SECOND;
				break;
		}
		// Setting the time makes the fields be recomputed from it.
		setTimeInMillis( getTimeInMillis() + Math.round( diff * EARTH_SECS_PER_MARS_SEC ) );
	}
	
	
	/**
	 * Add to the given field a signed amount without
	 * changing larger fields.  A negative roll amount means to subtract
	 * from field without changing larger fields.
	 */
	public void roll(int field, boolean up)
	{
		roll(field, up ? +1 : -1);
	}

	/**
	 * Add to the given field a signed amount without
	 * changing larger fields.  A negative roll amount means to subtract
	 * from field without changing larger fields.
	 */
	public void roll(int field, int amount)
	{
		if (!IS_FIELD_SUPPORTED[field])
		{
			throw new IllegalArgumentException("Field "+field+" is not "
					+"supported.");
		}
		if (amount == 0)
		{
			return;   // Do nothing!
		}

		int min = 0;
		int max = 0;

		// Sanity check for field.
		if ((field >= 0) && (field < MIN_VALUES.length))
		{
			// Make sure the current time is up to date before attempting a
			// roll; we blow away all the fields when we set the new amount,
			// and if they're not computed, we'll do the wrong thing.
			complete();

			// Get the allowable range for this field.
			min = getMinimum(field);
			max = getMaximum(field);
		}

		// Wraps within [min, max] without carrying into larger fields. Example: MINUTE 58 rolled
		// by +3 gives 61 % 60 = 1. MINUTE 1 rolled by -3 gives -2, which is corrected to 58.
		int gap = max - min + 1;
		int value = internalGet(field) + amount - min;

		value %= gap;
		// Java's % keeps the sign of the dividend, so negative remainders are shifted into range.
		if (value < 0)
		{
			value += gap;
		}
		value += min;

		// Only the given field is changed; larger fields are left alone.
		set(field, value);
	}

	/**
	 * Returns the highest minimum value for the given calendar field.
	 * As this always returns the same value as <code>getMinimum</code>.
	 * @param field the calendar field.
	 * @return the highest minimum value for the specified calendar field.
	 * @see #getMinimum(int)
	 */
	public int getGreatestMinimum(int field)
	{
		if (!IS_FIELD_SUPPORTED[field])
		{
			throw new IllegalArgumentException("Field "+field+" is not "
					+"supported.");
		}
		// The tables are indexed by the Calendar field constants, ERA (0) through DST_OFFSET (16).
		return MIN_VALUES[field];
	}

	/**
	 * Returns the minimum value for the given calendar field.
	 * @param field the calendar field.
	 * @return the minimum value for the specified calendar field.
	 * @see #getActualMinimum(int)
	 */
	public int getMinimum(int field)
	{
		if (!IS_FIELD_SUPPORTED[field])
		{
			throw new IllegalArgumentException("Field "+field+" is not "
					+"supported.");
		}
		return MIN_VALUES[field];
	}

	/**
	 * Returns the maximum value that the specified calendar field
	 * could have.  This method only bases itself on the type of the
	 * field, not the actual time.
	 * @param field the calendar field.
	 * @return the maximum value for the specified calendar field.
	 * @see #getActualMaximum(int)
	 */
	public int getMaximum(int field)
	{
		if (!IS_FIELD_SUPPORTED[field])
		{
			throw new IllegalArgumentException("Field "+field+" is not "
					+"supported.");
		}
		return MAX_VALUES[field];
	}

	/**
	 * Returns the lowest maximum value for the given calendar field.
	 * @param field the calendar field
	 * @return the lowest maximum value for the given calendar field.
	 * @see #getActualMaximum(int)
	 */
	public int getLeastMaximum(int field)
	{
		if (!IS_FIELD_SUPPORTED[field])
		{
			throw new IllegalArgumentException("Field "+field+" is not "
					+"supported.");
		}
		return LEAST_MAX_VALUES[field];
	}

	/**
	 * The minimum value for each field
	 */
	private static final int[] MIN_VALUES=
	{
		0,		// [ERA]
		1,		// [YEAR]
		0,		// [MONTH]
		1,		// [WEEK_OF_YEAR]
		0,		// [WEEK_OF_MONTH]
		1,		// [DAY_OF_MONTH]
		0,		// [DAY_OF_YEAR]
		1,		// [DAY_OF_WEEK]
		-1,		// [DAY_OF_WEEK_IN_MONTH]
		0,		// [AM_PM]
		0,		// [HOUR]
		0,		// [HOUR_OF_DAY]
		0,		// [MINUTE]
		0,		// [SECOND]
		0,		// [MILLISECOND]
		-ONE_HOUR * 12,	// [ZONE_OFFSET]
		0		// [DST_OFFSET]
	};

	/**
	 * The maximum value for each field
	 * @internal
	 */
	private static final int[] MAX_VALUES=
	{
		1,		// [ERA]
		292278994,	// [YEAR]
		11,		// [MONTH]
		53,		// [WEEK_OF_YEAR]
		6,		// [WEEK_OF_MONTH]
		31,		// [DAY_OF_MONTH]
		Integer.MAX_VALUE, // [DAY_OF_YEAR]
		7,		// [DAY_OF_WEEK]
		6,		// [DAY_OF_WEEK_IN_MONTH]
		1,		// [AM_PM]
		11,		// [HOUR]
		23,		// [HOUR_OF_DAY]
		59,		// [MINUTE]
		59,		// [SECOND]
		999,	// [MILLISECOND]
		ONE_HOUR * 12,	// [ZONE_OFFSET]
		ONE_HOUR // [DST_OFFSET]
	};

	/**
	 * The least maximum value for each field.
	 * @internal
	 */
	private static final int[] LEAST_MAX_VALUES=
	{
		1,		// [ERA]
		292269054,	// [YEAR]
		11,		// [MONTH]
		52,		// [WEEK_OF_YEAR]
		4,		// [WEEK_OF_MONTH]
		28,		// [DAY_OF_MONTH]
		Integer.MAX_VALUE, // [DAY_OF_YEAR]
		7,		// [DAY_OF_WEEK]
		4,		// [DAY_OF_WEEK_IN_MONTH]
		1,		// [AM_PM]
		11,		// [HOUR]
		23,		// [HOUR_OF_DAY]
		59,		// [MINUTE]
		59,		// [SECOND]
		999,	// [MILLISECOND]
		ONE_HOUR * 12,	// [ZONE_OFFSET]
		ONE_HOUR // [DST_OFFSET]
	};

	/**
	 * Which fields does this class support?
	 */
	private static boolean[] IS_FIELD_SUPPORTED = new boolean[ 17 ];
	
	/**
	 * Only these five fields are usable. Any other field index makes add, roll and the range
	 * getters throw.
	 */
	static
	{
		for( int i = 0; i < IS_FIELD_SUPPORTED.length; i++ )
		{
			IS_FIELD_SUPPORTED[ i ] = false;
		}			
		IS_FIELD_SUPPORTED[ DAY_OF_YEAR ] = true;
		// Mars local solar time is implemented
		IS_FIELD_SUPPORTED[ HOUR_OF_DAY ] = true;		
		IS_FIELD_SUPPORTED[ MINUTE ] = true;		
		IS_FIELD_SUPPORTED[ SECOND ] = true;		
		IS_FIELD_SUPPORTED[ MILLISECOND ] = true;
	}
}
