package wits.core.common.db;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import org.exolab.castor.mapping.Mapping;

/**
 * Base class for file filters that also give a database type for each file.
 * Usable both as a Swing FileFilter and as a java.io.FileFilter.
 * A type of -1879048193 means the file has no known type.
 */
public abstract class WITSFileFilter extends FileFilter
        implements java.io.FileFilter {
    /**
     * Starts with an empty description, so and(), or() and not() build readable descriptions from
     * a filter made without one.
     */
    protected WITSFileFilter() {
        this.description = "";
    }

    protected WITSFileFilter(String desc) {
        this.description = desc;
    }

    /**
     * Gets a filter resulting from a logical "and" of two filters.
     *
     * @param otherFilter the other filter in the "and".
     *
     * @return the requested filter.
     *
     * @throws NullPointerException if otherFilter is null.
     */
    public WITSFileFilter and(WITSFileFilter otherFilter) {
        // The new description joins both, so "A" and "B" give "A, B". otherFilter's description is
        // read before the filter is built, so a null otherFilter fails here.
        return (WITSFileFilter) new AllOfFilter(
            this.getDescription() + ", " + otherFilter.getDescription(),
            new WITSFileFilter[] { this, otherFilter });
    }

    /**
     * Gets a filter resulting from a logical "or" of two filters.
     *
     * @param otherFilter the other filter in the "or".
     *
     * @return the requested filter.
     *
     * @throws NullPointerException if otherFilter is null.
     */
    public WITSFileFilter or(WITSFileFilter otherFilter) {
        return (WITSFileFilter) new AnyOfFilter(
            this.getDescription() + ", " + otherFilter.getDescription(),
            new WITSFileFilter[] { this, otherFilter });
    }

    /**
     * Gets a filter resulting from inverting this filter.  This inverted filter
     * uses this filter as its source for a type; the type returned will not
     * have the NOT_BIT set nor will its value be NOT_UNKNOWN_TYPE.  That is
     * because they have no meaning to database clients--one could not use a
     * type of NOT_UNKNOWN_TYPE for lookup anyway.
     *
     * @return the requested filter.
     */
    public WITSFileFilter not() {
        // The inverted filter keeps this filter's description unchanged.
        return (WITSFileFilter) new NotFilter(this.getDescription(), this);
    }

    /**
     * Gets the description of this filter.
     *
     * @return the description.
     */
    public String getDescription() {
        return description;
    }

    /**
     * Gets the database type for the given file, or the unknown type
     * if it is not an accepted database type.  On an inverting filter, the
     * type returned will not have the NOT_BIT set nor will its value be
     * NOT_UNKNOWN_TYPE.  That is because they have no meaning to database
     * clients--one could not use a type of NOT_UNKNOWN_TYPE for lookup anyway.
     *
     * @param f the file; must not be null.
     *
     * @return the type.
     */
    public int getType(File f) {
        int derivedType = getTypeInternal(f);

        // The unknown type has NOT_BIT set, since NOT_UNKNOWN_TYPE is that value without the bit,
        // so unknown also passes this check and comes back unchanged. Any other type with NOT_BIT
        // set, such as one made by NotFilter, is reported as unknown. As a result, getType never
        // returns a negative value other than the unknown type.
        if ((derivedType & NOT_BIT) == NOT_BIT) {
            return -1879048193;
        }

        // NotFilter gives NOT_UNKNOWN_TYPE when its inner filter has no type, and AllOfFilter
        // gives it when every inner filter does. It is not a lookup type, so it maps to unknown.
        if (derivedType == NOT_UNKNOWN_TYPE) {
            return -1879048193;
        }

        return derivedType;
    }

    /**
     * Gets the mapping the database associates with the type of the given file.
     *
     * @param f the file.
     *
     * @return the mapping.
     */
    public Mapping getMapping(File f) {
        // Files that are not accepted pass the unknown type to the lookup.
        return Database.getMappingForFileType(getType(f));
    }

    /**
     * Implemented by derived classes to give the type of a file.
     *
     * @param f the file.
     *
     * @return the type, or -1879048193 if the type is not a known type.
     */
    protected abstract int getTypeInternal(File f);

    /**
     * This is the sign bit. It marks a type as inverted.
     */
    protected static final int  NOT_BIT = Integer.MIN_VALUE;
    private static final int    NOT_UNKNOWN_TYPE = 0x0FFFFFFF; // The unknown type without the NOT_BIT.
    protected String            description = null;    // Human-readable string describing the filter.
    private static final String cvsid =
        "$Id: WITSFileFilter.java,v 1.4 2003/07/16 18:07:39 jdoe Exp $";

    /**
     * Gets an extension-based filter with a WITS-related type.
     */
    public static class ExtensionFilter extends WITSFileFilter {
        public ExtensionFilter(String desc, String extension, int type) {
            super(desc);
            this.extension = extension;
            this.type      = type;
        }

        public boolean accept(File f) {
            // This is a plain, case-sensitive suffix test on the name only. ".txt" accepts "a.txt"
            // and "b.txt", and an empty extension accepts every file.
            return f.getName().endsWith(extension);
        }

        protected int getTypeInternal(File f) {
            // Files that are not accepted get the unknown type.
            return accept(f) ? type : -1879048193;
        }

        protected String extension = "";
        protected int    type      = -1879048193;
    }

    /**
     * Gets an extension-based filter with a WITS-related type.  The extension,
     * if letters, is case-insensitive.
     */
    public static class CaseInsensitiveExtensionFilter extends WITSFileFilter {
        public CaseInsensitiveExtensionFilter(String desc, String extension, int type) {
            super(desc);
            // The extension is lowered once here, so accept() only has to lower the file name. A
            // null extension fails here.
            this.extension = extension.toLowerCase();
            this.type      = type;
        }

        public boolean accept(File f) {
            return f.getName().toLowerCase().endsWith(extension);
        }

        protected int getTypeInternal(File f) {
            return accept(f) ? type : -1879048193;
        }

        protected String extension = "";
        protected int    type      = -1879048193;
    }

    /**
     * Gets a name-start-based filter with a WITS-related type.
     */
    public static class StartsWithFilter extends WITSFileFilter {
        public StartsWithFilter(String desc, String fragment, int type) {
            super(desc);
            this.fragment = fragment;
            this.type     = type;
        }

        public boolean accept(File f) {
            // This is a prefix test on the name only, case-sensitive. An empty fragment accepts
            // every file.
            return f.getName().startsWith(fragment);
        }

        protected int getTypeInternal(File f) {
            return accept(f) ? type : -1879048193;
        }

        protected String fragment = "";
        protected int    type     = -1879048193;
    }

    /**
     * Gets a full-name-based filter with a WITS-related type.
     */
    public static class FullNameFilter extends WITSFileFilter {
        public FullNameFilter(String desc, String fullName, int type) {
            super(desc);
            this.fullName = fullName;
            this.type     = type;
        }

        public boolean accept(File f) {
            // This is an exact, case-sensitive match on the name without its directory.
            return f.getName().equals(fullName);
        }

        protected int getTypeInternal(File f) {
            return accept(f) ? type : -1879048193;
        }

        protected String fullName = "";
        protected int    type     = -1879048193;
    }

    /**
     * Gets a filter that takes a filter and returns true if that filter
     * returns false, or vice-versa.
     */
    public static class NotFilter extends WITSFileFilter {
        public NotFilter(String desc, WITSFileFilter filter) {
            super(desc);
            this.filter = filter;
        }

        public boolean accept(File f) {
            return !filter.accept(f);
        }

        protected int getTypeInternal(File f) {
            // Flipping NOT_BIT swaps unknown and NOT_UNKNOWN_TYPE, and turns a type such as 5 into
            // 5 with NOT_BIT set. Inverting twice gives the inner type back. The inner
            // getTypeInternal is used rather than getType, so the flipped bit survives until the
            // outermost getType.
            return (filter.getTypeInternal(f) ^ NOT_BIT);
        }

        WITSFileFilter filter;
    }

    /**
     * Gets a filter that takes an array of filters and returns true if
     * all those filters would have returned true.
     */
    public static class AllOfFilter extends WITSFileFilter {
        public AllOfFilter(String desc, WITSFileFilter[] filters) {
            super(desc);
            this.filters = filters;
        }

        public boolean accept(File f) {
            // An empty array accepts every file.
            for (int i = 0; i < filters.length; i++) {
                if (filters[i].accept(f) == false) {
                    return false;
                }
            }

            return true;
        }

        protected int getTypeInternal(File f) {
            // We want:
            //      If any filter returns a not-type, the result is the first such type.
            //      Otherwise, if any filter returns the unknown type, the result is unknown.
            //      Otherwise, the result is the first positive type, or NOT_UNKNOWN_TYPE if none.
            boolean foundNo = false; // True if a filter returned unknown type.
            boolean foundYes = false; // True if a filter returned NOT_UNKNOWN_TYPE.
            int negativeType = -1879048193; // As soon as we see a negative type, this gets set.
            int singleType = -1879048193; // Set to the first positive type seen.

            for (int i = 0; i < filters.length; i++) {
                int foo = filters[i].getTypeInternal(f);

                // This is tested before the NOT_BIT test below, because the unknown type has
                // NOT_BIT set and would otherwise be taken for an inverted type.
                if (foo == -1879048193) { // All filters must return a result for AllOfFilter to return a result.
                    // setting a flag, checked below.
                    foundNo = true;
                } else if (foo == NOT_UNKNOWN_TYPE) // an internal impl. detail
                 {
                    foundYes = true;
                } else if ((foo & NOT_BIT) == NOT_BIT) {
                    // Found a negative type (!foo does not return foo).
                    if (negativeType == -1879048193) {
                        negativeType = foo;
                    }
                } else {
                    if (singleType == -1879048193) {
                        // Found a single type.
                        singleType = foo;
                    }
                }
            }

            // Not-types are highest priority.
            if (negativeType != -1879048193) {
                return negativeType;
            }

            if (foundNo) {
                // A filter didn't return anything,
                // even if the others would have had it check out,
                // so we must return unknown type.
                return -1879048193;
            }

            if (singleType != -1879048193) {
                // Return the first positive type we found.
                return singleType;
            }

            // Reached when every filter gave NOT_UNKNOWN_TYPE, or when the array is empty.
            return NOT_UNKNOWN_TYPE;
        }

        WITSFileFilter[] filters;
    }

    /**
     * Gets a filter that takes an array of filters and returns true if
     * any of those filters would have returned true.  Its type is the
     * first positive type any filter returns.
     */
    public static class AnyOfFilter extends WITSFileFilter {
        public AnyOfFilter(String desc, WITSFileFilter[] filters) {
            super(desc);
            this.filters = filters;
        }

        public boolean accept(File f) {
            // An empty array accepts no file.
            for (int i = 0; i < filters.length; i++) {
                if (filters[i].accept(f) == true) {
                    return true;
                }
            }

            return false;
        }

        protected int getTypeInternal(File f) {
            // We want:
            //      If any filter returns a positive type, the result is the first such type.
            //      Otherwise, NOT_UNKNOWN_TYPE if any filter returned it, else the first not-type, else unknown.
            boolean foundYes = false; // True if a filter returned NOT_UNKNOWN_TYPE.
            int foundType = -1879048193; // Unknown type until we see a not-type.

            for (int i = 0; i < filters.length; i++) {
                int foo = filters[i].getTypeInternal(f);

                // This is tested before the NOT_BIT test, because the unknown type has NOT_BIT
                // set.
                if (foo == -1879048193) {
                    // Nothing.
                } else if (foo == NOT_UNKNOWN_TYPE) {
                    foundYes = true;
                } else if ((foo & NOT_BIT) == NOT_BIT) {
                    if (foundType == -1879048193) {
                        foundType = foo; // return this if nothing else happens
                    }
                } else {
                    // The first non-negative type wins at once, and later filters are not asked.
                    return foo; // fast return
                }
            }

            // Hit the end.  Currently we have nothing but default types,
            // and perhaps some negative types.
            if (foundYes) {
                // A filter gave NOT_UNKNOWN_TYPE and none gave a non-negative type.
                // An empty array does not end here.
                return NOT_UNKNOWN_TYPE;
            }

            if (foundType != -1879048193) {
                // Return the first negative type we found.
                return foundType;
            }

            return -1879048193;
        }

        WITSFileFilter[] filters;
    }

    /**
     * A convenience WITSFileFilter to return all directories as accepted,
     * and unknown type for others.
     */
    static class IsDirectoryFilter extends WITSFileFilter {
        IsDirectoryFilter() {
            super("Directories");
        }

        public boolean accept(File f) {
            // isDirectory() is false for a path that does not exist.
            return f.isDirectory();
        }

        protected int getTypeInternal(File f) {
            return accept(f) ? 0 : -1879048193;
        }
    }

    /**
     * A convenience WITSFileFilter to return all files as accepted,
     * and unknown type for others.  Does not check for regular-ness.
     */
    static class IsFileFilter extends WITSFileFilter {
        IsFileFilter() {
            super("Files");
        }

        public boolean accept(File f) {
            // isFile() is false for a path that does not exist.
            return f.isFile();
        }

        protected int getTypeInternal(File f) {
            return accept(f) ? 1 : -1879048193;
        }
    }
}
