/*
 * Round-trips ISO 8601 text through ISO8601DateFormat, both in GMT and in a fixed −08:00 zone. It
 * also checks the year-and-day-of-year form through SFOCDateFormat and rejects text that is not a
 * date.
 */
package wits.core.common.time;

import java.text.ParseException;
import java.util.Date;
import java.util.TimeZone;

import junit.framework.TestCase;

public class ISO8601DateFormatTest extends TestCase
{
	public void testRoundTripInGMTAndOffsetZone() throws ParseException
	{
		ISO8601DateFormat gmt = new ISO8601DateFormat(ISO8601DateFormat.GMT_TIMEZONE);
		Date d = gmt.parse("2004-01-25T13:45:30Z");
		assertEquals("2004-01-25T13:45:30Z", gmt.format(d));
		ISO8601DateFormat pst = new ISO8601DateFormat(TimeZone.getTimeZone("GMT-08:00"));
		// 13:45:30Z minus 8 hours is 05:45:30 with a −08:00 designator. Parsing that text with the
		// GMT format gives back the same instant.
		assertEquals("2004-01-25T05:45:30-08:00", pst.format(d));
		assertEquals(d, gmt.parse(pst.format(d)));
		// without a designator the format's own zone is used
		assertEquals(new Date(d.getTime() + 250), pst.parse("2004-01-25T05:45:30.25"));
	}

	public void testDayOfYearForm() throws ParseException
	{
		SFOCDateFormat sfoc = new SFOCDateFormat();
		Date d = sfoc.parse("2004-025T13:45:30");
		// Day 025 of 2004 is January 25, so the zone-free ISO form reads 2004-01-25.
		assertEquals("2004-025T13:45:30", sfoc.format(d));
		assertEquals("2004-01-25T13:45:30", new ISO8601DateFormat(ISO8601DateFormat.GMT_TIMEZONE)
			.formatWithoutTimeZone(d, new StringBuffer(), null).toString());
		try {
			sfoc.parse("Sol 25");
			fail();
		} catch (ParseException e) {
		}
	}
}
