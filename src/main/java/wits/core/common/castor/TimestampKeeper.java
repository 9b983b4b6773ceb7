package wits.core.common.castor;

import java.sql.Timestamp;

/**
 * The one-column result of the database's <code>NOW()</code>, read by
 * <code>JDOAutoSyncThread</code> through a JDO "CALL SQL" query.  Mapped in
 * <code>/wits/core/common/castor/TimestampKeeper.xml</code>.
 */
public class TimestampKeeper {

    private static final String cvsid =
        "$Id: TimestampKeeper.java,v 1.1 2004/01/01 00:00:00 Exp $";

    /** the database's current time */
    Timestamp ts;

    public TimestampKeeper() {
    }

    public Timestamp getTs() {
        return ts;
    }

    public void setTs(Timestamp ts) {
        this.ts = ts;
    }
}
