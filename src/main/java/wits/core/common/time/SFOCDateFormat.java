/*
 * Reads and writes GMT day-of-year ISO 8601 dates with no time zone designator by delegating to
 * ISO8601DateFormat: parsing appends "Z" so the parent reads the text as GMT, and formatting calls
 * the parent's writer that omits the zone.
 */
package wits.core.common.time;

import java.text.FieldPosition;
import java.text.ParsePosition;
import java.util.Date;

/**
 * Day-of-year ISO 8601 format in GMT, read and written without
 * a time zone designator.
 *
 */
public class SFOCDateFormat 
	extends ISO8601DateFormat 
{
	private static final String cvsid = 
		"$Id: SFOCDateFormat.java,v 1.2 2003/07/24 10:34:08 devuser Exp $";
	
	public SFOCDateFormat() 
	{
		super( GMT_TIMEZONE );
		this.doyFormatMode = true;
	}
	
	public Date parse( String sfocDateString, ParsePosition pp ) 
	{
		return super.parse( sfocDateString + "Z", pp );
	}
	
	public StringBuffer format
		( Date d, StringBuffer sb, FieldPosition fp ) 
	{
		return super.formatWithoutTimeZone( d, sb, fp );
	}
	
	
}
