package wits.core.common.time;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * ISO 8601 dates: <code>yyyy-MM-ddTHH:mm:ss</code>, or in day-of-year
 * mode <code>yyyy-DDDTHH:mm:ss</code>, followed by the time zone
 * designator ("Z" for GMT, else <code>+hh:mm</code> or <code>-hh:mm</code>).
 * Parsing accepts either form, with or without fraction and designator; a
 * string without designator is read in this format's time zone.
 *
 */
public class ISO8601DateFormat
	extends DateFormat
{
	private static final String cvsid =
		"$Id: ISO8601DateFormat.java,v 1.1 2004/01/01 00:00:00 Exp $";

	public static final TimeZone GMT_TIMEZONE = TimeZone.getTimeZone( "GMT" );

	/**
	 * If true, dates are written with the day of the year instead of month
	 * and day.
	 */
	protected boolean doyFormatMode = false;

	private static final Pattern PATTERN = Pattern.compile(
		"(\\d{4})-(?:(\\d{3})|(\\d{2})-(\\d{2}))T(\\d{2}):(\\d{2}):(\\d{2})(?:\\.(\\d+))?(Z|[+-]\\d{2}:?\\d{2})?" );

	public ISO8601DateFormat( TimeZone timeZone )
	{
		setCalendar( new GregorianCalendar( timeZone, Locale.US ) );
		setNumberFormat( NumberFormat.getIntegerInstance( Locale.US ) );
	}

	/**
	 * Writes the date in this format's time zone, followed by the zone
	 * designator.
	 */
	public StringBuffer format( Date date, StringBuffer sb, FieldPosition fp )
	{
		formatWithoutTimeZone( date, sb, fp );
		int offset = calendar.getTimeZone().getOffset( date.getTime() ) / 60000;
		if ( offset == 0 )
		{
			return sb.append( 'Z' );
		}
		sb.append( offset < 0 ? '-' : '+' );
		offset = Math.abs( offset );
		append( sb, offset / 60, 2 ).append( ':' );
		return append( sb, offset % 60, 2 );
	}

	/**
	 * Writes the date in this format's time zone with no zone designator.
	 *
	 * @param fp ignored; may be null
	 */
	public StringBuffer formatWithoutTimeZone( Date date, StringBuffer sb, FieldPosition fp )
	{
		Calendar cal = (Calendar) calendar.clone();
		cal.setTime( date );
		append( sb, cal.get( Calendar.YEAR ), 4 ).append( '-' );
		if ( doyFormatMode )
		{
			append( sb, cal.get( Calendar.DAY_OF_YEAR ), 3 );
		}
		else
		{
			append( sb, cal.get( Calendar.MONTH ) + 1, 2 ).append( '-' );
			append( sb, cal.get( Calendar.DAY_OF_MONTH ), 2 );
		}
		sb.append( 'T' );
		append( sb, cal.get( Calendar.HOUR_OF_DAY ), 2 ).append( ':' );
		append( sb, cal.get( Calendar.MINUTE ), 2 ).append( ':' );
		// Whole seconds: the creation dates written with it go into varchar(20) columns.
		return append( sb, cal.get( Calendar.SECOND ), 2 );
	}

	/**
	 * Reads a date at the parse position.  On failure the error index is
	 * set and null is returned.
	 */
	public Date parse( String text, ParsePosition pp )
	{
		Matcher m = PATTERN.matcher( text );
		m.region( pp.getIndex(), text.length() );
		if ( !m.lookingAt() )
		{
			pp.setErrorIndex( pp.getIndex() );
			return null;
		}
		TimeZone zone = calendar.getTimeZone();
		String designator = m.group( 9 );
		if ( designator != null )
		{
			zone = designator.equals( "Z" ) ? GMT_TIMEZONE
				: TimeZone.getTimeZone( "GMT" + designator );
		}
		Calendar cal = new GregorianCalendar( zone, Locale.US );
		cal.clear();
		cal.set( Calendar.YEAR, Integer.parseInt( m.group( 1 ) ) );
		if ( m.group( 2 ) != null )
		{
			cal.set( Calendar.DAY_OF_YEAR, Integer.parseInt( m.group( 2 ) ) );
		}
		else
		{
			cal.set( Calendar.MONTH, Integer.parseInt( m.group( 3 ) ) - 1 );
			cal.set( Calendar.DAY_OF_MONTH, Integer.parseInt( m.group( 4 ) ) );
		}
		cal.set( Calendar.HOUR_OF_DAY, Integer.parseInt( m.group( 5 ) ) );
		cal.set( Calendar.MINUTE, Integer.parseInt( m.group( 6 ) ) );
		cal.set( Calendar.SECOND, Integer.parseInt( m.group( 7 ) ) );
		if ( m.group( 8 ) != null )
		{
			// the fraction of a second, to the millisecond
			String fraction = ( m.group( 8 ) + "00" ).substring( 0, 3 );
			cal.set( Calendar.MILLISECOND, Integer.parseInt( fraction ) );
		}
		pp.setIndex( m.end() );
		return cal.getTime();
	}

	private static StringBuffer append( StringBuffer sb, int value, int digits )
	{
		String s = String.valueOf( value );
		for ( int i = s.length(); i < digits; i++ )
		{
			sb.append( '0' );
		}
		return sb.append( s );
	}
}
