package wits.core.common.time;

import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

class WITSDateFormat extends SimpleDateFormat
{
	public WITSDateFormat( String formatString )
	{
		super( formatString );
	}
	
	public StringBuffer format( Date date, StringBuffer toAppendTo,
			FieldPosition pos )
	{
		Calendar cal = new GregorianCalendar(
			TimeZone.getTimeZone( "UTC" ), Locale.US
		);
		// A fresh UTC calendar is used, not this format's zone. Example: start Jan 1 (day 1) and
		// date Jan 30 (day 30) give Sol30.
		cal.setTime( date );
		// sol number counted from the start of mission day, starting at 1
		String doy = String.valueOf( cal.get( Calendar.DAY_OF_YEAR ) - 
			WITSCalendar.getInstance().getStartOfMission().get( 
				Calendar.DAY_OF_YEAR 
			) + 1
		); 
		// The prefix goes before the text formatted here, after any text the buffer already held.
		int start = toAppendTo.length();
		String prefix = "Sol" + doy + " ";
		super.format( date, toAppendTo, pos ).insert( start, prefix );
		if ( pos.getEndIndex() != 0 )
		{
			pos.setBeginIndex( pos.getBeginIndex() + prefix.length() );
			pos.setEndIndex( pos.getEndIndex() + prefix.length() );
		}
		return toAppendTo;
	}
}
