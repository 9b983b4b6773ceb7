/*
 * Keeps a TOCML entry list and a LinkedHashSet mirror of it in step, so membership tests are fast
 * and refresh can merge a newer version by dropping entries absent from it and appending the ones
 * it adds. Each overridden mutator changes the list through the superclass, then the set, and
 * marks the cached hash for recomputation. Equality and hashing follow the corresponding JDB file
 * when there is one, otherwise the entry set. A lazily built static Castor mapping joins the TOCML
 * mapping with the utility mapping.
 */
package wits.core.downlink.tocml;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;

import org.exolab.castor.mapping.Mapping;

import wits.core.common.content.Content;
import wits.core.common.content.Refreshable;
import wits.core.common.debug.Trace;
import wits.core.common.xmlutil.JDBFile;
import wits.core.downlink.tocml.gen.TOCEntry;
import wits.core.downlink.tocml.gen.TOCML;

/** Root element holder for the contained list of TOCEntries. */
public class JTOCML extends TOCML
    implements Refreshable
{
    /** This file's version ID. */
    private static final String cvsid =
	"$Id: JTOCML.java,v 1.7 2003/04/24 22:18:01 asmith Exp $";

    /**
     * Built on the first call and reused; if adding the utility mapping throws, the error is
     * traced and the TOCML mapping is still cached and returned.
     */
    public static Mapping getTOCMLMapping() {
	if (tocmlMapping == null) {
	    tocmlMapping = Content.loadMappingSafely((tocmlClass == null) ?
	        (tocmlClass = classForName("wits.core.downlink.tocml.JTOCML")) : tocmlClass,
						      "/wits/core/downlink/tocml/TOCMLMapping.xml");
	    try {
		Content.addToMapping(tocmlMapping,
		    (jdbFileClass == null) ? 
	                (jdbFileClass = classForName("wits.core.common.xmlutil.JDBFile"))
			     : jdbFileClass,
						      "/wits/core/common/" +
						      "xmlutil/UtilMapping.xml");
	    } catch (Exception e) {
		Trace.error(e);
	    }
	}
	return tocmlMapping;
    }

    public void addTOCEntry(TOCEntry tocEntry) {
	// Appending goes through the indexed overload so the set and the hash flag are updated in one
	// place.
	addTOCEntry(getTOCEntryCount(), tocEntry);
    }
    public void addTOCEntry(int index, TOCEntry tocEntry) {
	super.addTOCEntry(index, tocEntry);
	// The list takes the entry even when an equal one is present; the set keeps a single copy and
	// only a warning is logged.
	if (!entrySet.add(tocEntry))
	    Trace.warning(
		"TOCEntry already contained in this TOCML: " + tocEntry);
	mustRecomputeHashCode = true;
    }

    public void clearTOCEntry()
    {
	entrySet.clear();
	super.clearTOCEntry();
	mustRecomputeHashCode = true;
    }
    public boolean removeTOCEntry(TOCEntry tocEntry)
    {
	boolean retval = super.removeTOCEntry(tocEntry);
	// A mismatch between the list and set results is logged, but the list's result is what the
	// caller gets.
	if (entrySet.remove(tocEntry) != retval)
	    Trace.warning("inconsistent TOCML entrySet detected!");
	mustRecomputeHashCode = true;
	return retval;
    }

    public void setTOCEntry(int index, TOCEntry tocEntry)
        {
	// If looking up the index throws IndexOutOfBoundsException, neither list nor set changes and
	// the exception is passed on to the caller.
	try {
	    TOCEntry previousTOCEntry = super.getTOCEntry(index);
	    super.setTOCEntry(index, tocEntry);
	    // The replaced entry leaves the set before the new one enters it; if the new entry equals
	    // another entry still in the list, the set keeps one copy.
	    if (previousTOCEntry != null) {
		if (!entrySet.remove(previousTOCEntry))
		    Trace.warning("inconsistent TOCML entrySet detected!");
	    }
	    entrySet.add(tocEntry);
	} catch (IndexOutOfBoundsException e) {
	    throw e;
	}
	mustRecomputeHashCode = true;
    }
    public void setTOCEntry(TOCEntry[] tocEntryArray) {
	super.setTOCEntry(tocEntryArray);
	entrySet.clear();
	// Equal array elements collapse into one set member.
	entrySet.addAll(Arrays.asList(tocEntryArray));
	mustRecomputeHashCode = true;
    }

    // from interface Refreshable
    protected boolean refresh(Content newValue) {
	System.currentTimeMillis();
	Trace.assertTrue(newValue instanceof JTOCML);
	JTOCML jnewValue = (JTOCML)newValue;
	JTOCEntry entry, newEntry;
	int removedCount = 0;
	LinkedHashSet entrySet = getTOCEntrySet();
	LinkedHashSet newEntrySet = jnewValue.getTOCEntrySet();
	// the iterator lets us remove elements during traversal
	Iterator iter = entrySet.iterator();
	while (iter.hasNext()) {
	    entry = (JTOCEntry)iter.next();
	    // Removal uses super.removeTOCEntry, not this class's method, because changing the set
	    // outside iter.remove during the loop would throw ConcurrentModificationException; the
	    // call sits in assertTrue's argument, so it runs regardless.
	    if (!newEntrySet.contains(entry)) {
		// remove from the superclass list only; the iterator removes
		// the entry from the set
		Trace.assertTrue(super.removeTOCEntry(entry));
		iter.remove();
		removedCount++;
	    }
	}
	int addedCount = 0;
	iter = newEntrySet.iterator();
	// New entries are appended, so survivors keep their order: current [A, B, C] and new [B, D]
	// give [B, D].
	while (iter.hasNext()) {
	    newEntry = (JTOCEntry)iter.next();
	    if (!entrySet.contains(newEntry)) {
		addTOCEntry(newEntry);
		addedCount++;
	    }
	}
	mustRecomputeHashCode = true;
	return true;
    }

    protected LinkedHashSet getTOCEntrySet() {
	// Returns the field itself, so callers see and change the live set.
	return entrySet;
    }

    public String toString()
    {
	StringBuffer result = new StringBuffer();
	result.append("JTOCML:\n");
	for(int i = 0;i < getTOCEntryCount();i++)
	{
	    result.append("\nJTOCEntry " + i + ": ");
	    result.append(getTOCEntry(i).toString());
	}
	return result.toString();
    }

    public boolean equals(Object obj)
    {
	if(obj == null)
	{
	    return false;
	}
	if(this == obj)
	{
	    return true;
	}
	if(!(obj instanceof JTOCML))
	{
	    return false;
	}
	boolean bool = true;
	JTOCML jtocml = (JTOCML)obj;
	// TOCMLs of different files differ, as hashCode uses the file's hash.
	JDBFile jdb = getCorrespondingJDBFile();
	if(jdb == null ? jtocml.getCorrespondingJDBFile() != null
	   : !jdb.equals(jtocml.getCorrespondingJDBFile()))
	{
	    return false;
	}
	// Counts are checked first because a list holding duplicates can share its set with a shorter
	// list; set equality ignores order, so [A, B] equals [B, A].
	if(getTOCEntryCount() != jtocml.getTOCEntryCount())
	{
	    bool = false;
	} else
	    if(!getTOCEntrySet().equals(jtocml.getTOCEntrySet()))
	    {
		bool = false;
	    }
	return bool;
    }

    public int hashCode() {
	// Cached until a mutator sets the flag again. Without a JDB file the entry hashes times 31 are
	// XORed, which ignores order just like the set comparison in equals.
	if (mustRecomputeHashCode) {
	    JDBFile jdb = this.getCorrespondingJDBFile();
	    if (jdb == null) {
		LinkedHashSet entries = getTOCEntrySet();
		hashCode = 0;
		Iterator iter = entries.iterator();
		while (iter.hasNext())
		    hashCode ^= ((JTOCEntry)iter.next()).hashCode() * 31;
	    } else {
		hashCode = jdb.hashCode();
	    }
	    mustRecomputeHashCode = false;
	}
	return hashCode;
    }
    private boolean mustRecomputeHashCode = true;
    private int hashCode;

    /* Mirrors the TOC entries for membership tests, mainly used by
     *  the refresh() method. */
    private LinkedHashSet entrySet = new LinkedHashSet();

    /** cached mapping objects. */
    private static Mapping tocmlMapping = null;

    // cached Class objects used by getTOCMLMapping
    static Class tocmlClass;
    static Class jdbFileClass;

    /** Loads a class by name, rethrowing a missing class as NoClassDefFoundError. */
    static Class classForName(String className) {
	try {
	    return Class.forName(className);
	} catch (ClassNotFoundException c) {
	    // Turns the checked lookup failure into an Error so getTOCMLMapping needs no throws
	    // clause.
	    throw new NoClassDefFoundError(c.getMessage());
	}
    }
}
