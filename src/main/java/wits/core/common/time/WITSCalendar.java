package wits.core.common.time;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Holds the mission calendars and the date formats used to show them.
 *
 */
public class WITSCalendar
{
	private static final String cvsid = 
		"$Id: WITSCalendar.java,v 1.3 2003/02/01 02:22:48 devuser Exp $";
	
	/**
	 * All four calendars use UTC and the US locale, the same zone the formats below display in.
	 */
	private Calendar now = new GregorianCalendar( 
		TimeZone.getTimeZone( "UTC" ), Locale.US
	);
	private Calendar simNow = new GregorianCalendar( 
		TimeZone.getTimeZone( "UTC" ), Locale.US
	);
	private Calendar startOfMission =  new GregorianCalendar( 
		TimeZone.getTimeZone( "UTC" ), Locale.US
	);
	private Calendar endOfMission = new GregorianCalendar( 
		TimeZone.getTimeZone( "UTC" ), Locale.US
	);

	private DateFormat solDateFormat;
	private DateFormat shortTimeFormat;
	private static WITSCalendar instance;
	
	public WITSCalendar()
	{
		// set leaves MILLISECOND as it was at construction, so these instants keep the
		// construction time's milliseconds.
		getNow().set( 2003, Calendar.JANUARY, 30, 0, 0, 0 );
		getSimNow().set( 2003, Calendar.JANUARY, 30, 0, 0, 0 );
		// for now hardcode these two values
		getStartOfMission().set( 2003, Calendar.JANUARY, 1, 0, 0, 0 );
		// end of mission is 2 days after the start
		getEndOfMission().set( 2003, Calendar.JANUARY, 3, 0, 0, 0 );
		// This format prints "SolN " before the month and day.
		solDateFormat = 
			new WITSDateFormat( "MM/dd" );
		
			// SimpleDateFormat defaults to the local zone. UTC keeps the shown values consistent
			// with the UTC calendars.
			solDateFormat.setTimeZone( TimeZone.getTimeZone( "UTC" ) );
		// java uses localtime by default
		shortTimeFormat =
			new SimpleDateFormat( "HH:mm:ss" );
			shortTimeFormat.setTimeZone( TimeZone.getTimeZone( "UTC" ) );		
	}
	
	/**
	 * Created on first call with no locking. Every caller shares the same mutable calendars.
	 */
	public static WITSCalendar getInstance()
	{
		if( instance == null )
		{
			instance = new WITSCalendar();
		}
		return instance;
	}
	
	/**
	 * "now" is the current time on earth.
	 */
	public Calendar getNow() { return now; }

	/**
	 * simNow is the current time in the mars-local-solar clock,
	 * the current simulation time.
	 */
	public Calendar getSimNow() { return simNow; }
	
	/**
	 * returns the start of mission, here just constant
	 */
	public Calendar getStartOfMission() { return startOfMission; }
	/**
	 * returns the end of mission, here just constant
	 */
	public Calendar getEndOfMission() { return endOfMission; }

	/**
	 * returns the solDate Format to show sols
	 */
	public DateFormat getSolDateFormat() { return solDateFormat; }
	/**
	 * returns the HH:mm:ss time format in UTC
	 */
	public DateFormat getShortTimeFormat() { return shortTimeFormat; }
}
