/*
 * Gives TOCML entries value semantics: equals compares site, position, sol and six object fields,
 * hashCode combines the same fields except the sequence ID and caches the result, and toString
 * joins the main fields into one comma-separated line.
 */
package wits.core.downlink.tocml;

import wits.core.downlink.tocml.gen.TOCEntry;

/** An entry element of a TOCML document. */
public class JTOCEntry extends TOCEntry {
    /** This file's version ID. */
    private static final String cvsid =
	"$Id: JTOCEntry.java,v 1.11 2003/04/25 23:06:52 jdoe Exp $";

    public String toString() {
	// The sequence ID is not printed, so two entries that differ only there produce the same text.
	String str = "Site " + this.getSite() + ",";
	str += "Position " + this.getPosition() + ",";
	str += "Sol " + this.getSol() + ",";
	str += "Instrument " + this.getInstrument() + ",";
	str += "Acq time " + this.getAcquisitionTime() + ",";
	str += "Set " + this.getSet() + ",";
	str += "ProductID " + this.getProductID() + ",";
	str += "DataStateFile: " + this.getDataStateFile();
	return str;
    }

    public boolean equals(Object o) {
	if (!(o instanceof JTOCEntry)) return false;
	JTOCEntry je = (JTOCEntry) o;
	// Site, position and sol are compared with != and the rest through objectsEqual, so a null
	// field matches only a null field.
	if (this.getSite() != je.getSite())
	    return false;
	if (this.getPosition() != je.getPosition())
	    return false;
	if (this.getSol() != je.getSol())
	    return false;
	if (!objectsEqual(this.getProductID(), je.getProductID()))
	    return false;
	if (!objectsEqual(this.getInstrument(), je.getInstrument()))
	    return false;
	if (!objectsEqual(this.getAcquisitionTime(), je.getAcquisitionTime()))
	    return false;
	if (!objectsEqual(this.getSet(), je.getSet()))
	    return false;
	if (!objectsEqual(this.getSequenceID(), je.getSequenceID()))
	    return false;
	if (!objectsEqual(this.getDataStateFile(), je.getDataStateFile()))
	    return false;
	return true;
    }

    /** Null-safe equality test. */
    protected static boolean objectsEqual(Object a, Object b) {
	// The same reference, including both null, is equal; a null a then asks b.equals(null), which
	// is false for any non-null b.
	return a==b ? true : a==null ? b.equals(a) : a.equals(b);
    }

    public int hashCode() {
	// Computed on the first call and kept afterwards. Leaving out the sequence ID still keeps
	// equal entries at equal hashes, since equals checks every hashed field. Every term uses the
	// factor 31, so position 1, sol 2 hashes like position 2, sol 1.
	if (mustRecomputeHashCode) {
	    hashCode = getSite();
	    hashCode ^= getPosition() * 31;
	    hashCode ^= getSol() * 31;
	    if (getProductID() != null)
		hashCode ^= getProductID().hashCode() * 31;
	    if (getInstrument() != null)
		hashCode ^= getInstrument().hashCode() * 31;
	    if (getAcquisitionTime() != null)
		hashCode ^= getAcquisitionTime().hashCode() * 31;
	    if (getSet() != null)
		hashCode ^= getSet().hashCode() * 31;
	    if (getDataStateFile() != null)
		hashCode ^= getDataStateFile().hashCode() * 31;
	    mustRecomputeHashCode = false;
	}
	return hashCode;
    }
    private boolean mustRecomputeHashCode = true;
    private int hashCode;

    protected void setCustomElementFlags() {
	// The first five elements get flag value 1280, the last four 256.
	setElementUserFlags("_sol",		1280);
	setElementUserFlags("_site",		1280);
	setElementUserFlags("_position",		1280);

	setElementUserFlags("_acquisitionTime",	1280);
	setElementUserFlags("_sequenceID",	1280);
	setElementUserFlags("_instrument",		256);
	setElementUserFlags("_productID",		256);
	setElementUserFlags("_set",		256);
	setElementUserFlags("_dataStateFile",	256);

    }
}
