/*
 * Makes RangeMap usable wherever a Refreshable is expected, inheriting all of its behaviour and
 * adding none.
 */
package wits.core.downlink.content;

import wits.core.common.content.Refreshable;
import wits.core.downlink.wdml.gen.RangeMap;

public class JRangeMap
        extends RangeMap
        implements Refreshable
{
    private final static String cvsid = "$Id: JRangeMap.java,v 1.3 2003/09/26 18:59:30 devtwo Exp $";
}
