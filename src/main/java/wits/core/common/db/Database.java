package wits.core.common.db;

import java.io.File;
import java.util.Hashtable;

import org.exolab.castor.mapping.Mapping;

import wits.core.common.content.Content;
import wits.core.common.content.ContentObserver;
import wits.core.common.content.ContentObserverAdapter;
import wits.core.common.debug.Trace;

/**
 * Database defines a common set of operations and constants shared by
 * databases, such as the file type filters and content mappings.
 * @see WITSFileFilter
 */
public abstract class Database
{
	private static final String cvsid =
		"$Id: Database.java,v 1.25 2003/12/18 10:44:16 jdoe Exp $";

	////////////////////////////////////////////////////////////////////////
	// Public Constructor:
	////////////////////////////////////////////////////////////////////////

	/**
	 * Default constructor.
	 */
	public Database()
	{
		// The mapping table is static, so each new Database rebuilds all four mappings and
		// replaces the shared entries.
		populateTypeToMapping();
	}

	////////////////////////////////////////////////////////////////////////
	// Public Constants:
	////////////////////////////////////////////////////////////////////////

	/**
	 * Represents the type of a file to retrieve.
	 */
	public static final int UNKNOWN_TYPE = 0x8FFFFFFF;
	/**
	 * UNKNOWN_TYPE is 0x8FFFFFFF, which is -1879048193. As a negative value it cannot collide
	 * with the codes 0 to 7 below.
	 */
	public static final int DIR_TYPE = 0;
	public static final int FILE_TYPE = 1;
	public static final int CVSDIR_TYPE = 2;
	public static final int DB_ROOT_TYPE = 3;
	/**
	 * MSML through WAML type codes are also the keys of typeToMapping.
	 */
	public static final int MSML_TYPE = 4;
	public static final int VSML_TYPE = 5;
	public static final int BSML_TYPE = 6;
	/**
	 * The filters below are static fields initialized in textual order. ISDIR_FILTER and
	 * ISFILE_FILTER must stay above the filters that combine them, or those filters would hold
	 * null.
	 */
	public static final int WAML_TYPE = 7;

	////////////////////////////////////////////////////////////////////////
	// Public Database Constants:
	////////////////////////////////////////////////////////////////////////

	/**
	 * Helper filter to let in only directories.
	 */
	public static final WITSFileFilter ISDIR_FILTER =
		new WITSFileFilter.IsDirectoryFilter();

	/**
	 * Helper filter to let in only files.
	 */
	public static final WITSFileFilter ISFILE_FILTER =
		new WITSFileFilter.IsFileFilter();

	/**
	 * Allow only CVS directories.
	 */
	public static final WITSFileFilter CVSDIR_FILTER =
		new WITSFileFilter.AllOfFilter("CVS Directories", new WITSFileFilter[] {
			new WITSFileFilter.FullNameFilter("Named CVS", "CVS", CVSDIR_TYPE),
			ISDIR_FILTER});

	/**
	 * Allow only the database root directory.
	 */
	public static final WITSFileFilter DB_ROOT_FILTER =
		new WITSFileFilter.FullNameFilter("WITS Database Root", "WITS-db",
			DB_ROOT_TYPE).and(ISDIR_FILTER);

	/**
	 * Allow only MSML files.
	 */
	public static final WITSFileFilter MSML_FILTER =
		new WITSFileFilter.ExtensionFilter(
			"MSML Mission State Files", ".msml", MSML_TYPE);

	/**
	 * Allow only VSML files.
	 */
	public static final WITSFileFilter VSML_FILTER =
		new WITSFileFilter.ExtensionFilter(
			"VSML View State Files", ".vsml", VSML_TYPE);

	/**
	 * Allow only BSML files.
	 */
	public static final WITSFileFilter BSML_FILTER =
		new WITSFileFilter.ExtensionFilter(
			"BSML Browser State Files", ".bsml", BSML_TYPE);

	/**
	 * Allow only WAML files.
	 */
	public static final WITSFileFilter WAML_FILTER =
		new WITSFileFilter.ExtensionFilter(
			"WAML Automation Files", ".waml", WAML_TYPE);

	/**
	 * Allow anything at al through this filter.
	 */
	public static final WITSFileFilter PASSALL_FILTER =
		new WITSFileFilter.AnyOfFilter("Any File or Directory", new WITSFileFilter[]
			{
			ISFILE_FILTER,
			ISDIR_FILTER,
			});

	/**
	 * The mapping resource names for various content.
	 */
	public static final String
		MSML_MAPPING_RESOURCE = "/wits/core/common/state/MSMLMapping.xml";
	public static final String
		VSML_MAPPING_RESOURCE = "/wits/core/common/view/ViewStateMapping.xml";
	public static final String BSML_MAPPING_RESOURCE =
		"/wits/core/common/browser/BrowserStateMapping.xml";
	public static final String
		WAML_MAPPING_RESOURCE = "/wits/core/common/waml/WAMLMapping.xml";

	////////////////////////////////////////////////////////////////////////
	// Public Methods:
	////////////////////////////////////////////////////////////////////////

	/**
	 * Check if the supplied file is an existing directory that can serve as a
	 * group data database root.
	 * @param newJDB The directory to check.
	 * @return True if valid; False if invalid.
	 */
	public boolean isValidInstanceDataRoot(File newJDB)
	{
		// Null, a missing path or a plain file all give false.
		if (null != newJDB && newJDB.exists() && newJDB.isDirectory())
			return true;
		return false;
	}

	/**
	 * Check if the supplied file is an existing directory that can serve as the
	 * collab root.
	 * @param collab The collab root directory.
	 * @return True if valid; False if invalid.
	 */
	public boolean isValidInstanceCollabRoot(File collab)
	{
		if (null != collab && collab.exists() && collab.isDirectory())
			return true;
		return false;
	}

	/**
	 * Get the mapping for the file type passed in.
	 * @param fileType key to the requested mapping.
	 * @return Mapping object for the fileType, or null if not found.
	 */
	public static Mapping getMappingForFileType(int fileType)
	{
		// Only MSML, VSML, BSML and WAML have entries. Any other type gives null, and so does
		// every type until a Database has been constructed.
		return (Mapping)typeToMapping.get(new Integer(fileType));
		}

		////////////////////////////////////////////////////////////////////////
		// Protected/Private Data:
		////////////////////////////////////////////////////////////////////////

		/**
		 * A shared content observer that ignores all notifications.
		 */
		protected static final ContentObserver CONTENT_OBSERVER =
			new ContentObserverAdapter();

		/**
		 * A holding place to store the mapping objects created at startup by
		 * Databases. If context needs this mapping, it can be retreived from this
		 * table using the type provided in Database.
		 */
		protected static final Hashtable typeToMapping = new Hashtable();

		/**
		 * These are cached lazily by the conditional expressions in populateTypeToMapping, so each
		 * name is resolved once.
		 */
		static Class missionStateClass;
		static Class viewStateClass;
		static Class browserStateClass;
		static Class wamlClass;
		static Class jdbFileClass;
		static Class jBrowserStateClass;

		/**
		 * Fill up the type to type mapping hashtable.
		 */
		protected void populateTypeToMapping()
		{
			// create a mission state mapping
			Mapping msml_map = Content.loadMappingSafely(
				missionStateClass != null ? missionStateClass :
					(missionStateClass = classByName(
						"wits.core.common.state.gen.MissionState")),
				MSML_MAPPING_RESOURCE);

			// create a view state mapping
			Mapping vsml_map = Content.loadMappingSafely(viewStateClass != null ?
				viewStateClass :
					(viewStateClass = classByName("wits.core.common.view.gen.ViewState")),
				VSML_MAPPING_RESOURCE);

			// create a browser state mapping
			Mapping bsml_map = Content.loadMappingSafely(
				browserStateClass != null ? browserStateClass :
					(browserStateClass = classByName(
						"wits.core.common.browser.gen.BrowserState")),
				BSML_MAPPING_RESOURCE);

			// create a WAML mapping
			Mapping waml_map = Content.loadMappingSafely(wamlClass != null ?
				wamlClass :
					(wamlClass = classByName("wits.core.common.waml.gen.WAML")),
				WAML_MAPPING_RESOURCE);

			// all these mappings must contain data from the JDB file class and the
			// ViewState class
			try
			{
				// The base mappings must exist before shared data is merged in. All merges share
				// one try, so one failure skips the merges after it.
				Content.addToMapping(msml_map,
					jdbFileClass != null ? jdbFileClass :
						(jdbFileClass = classByName("wits.core.common.xmlutil.JDBFile")),
					"/wits/core/common/xmlutil/UtilMapping.xml");
				Content.addToMapping(vsml_map, jdbFileClass != null ? jdbFileClass :
					(jdbFileClass = classByName("wits.core.common.xmlutil.JDBFile")),
					"/wits/core/common/xmlutil/UtilMapping.xml");
				Content.addToMapping(bsml_map, jdbFileClass != null ? jdbFileClass :
					(jdbFileClass = classByName("wits.core.common.xmlutil.JDBFile")),
					"/wits/core/common/xmlutil/UtilMapping.xml");
				// BSML and WAML also need ViewState data, and WAML additionally needs the browser
				// state mapping.
				Content.addToMapping(bsml_map,
					viewStateClass != null ? viewStateClass :
						(viewStateClass = classByName("wits.core.common.view.gen.ViewState")),
					"/wits/core/common/view/ViewStateMapping.xml");
				Content.addToMapping(waml_map, jdbFileClass != null ? jdbFileClass :
					(jdbFileClass = classByName("wits.core.common.xmlutil.JDBFile")),
					"/wits/core/common/xmlutil/UtilMapping.xml");
				Content.addToMapping(waml_map,
					viewStateClass != null ? viewStateClass :
						(viewStateClass = classByName("wits.core.common.view.gen.ViewState")),
					"/wits/core/common/view/ViewStateMapping.xml");
				Content.addToMapping(waml_map,
					jBrowserStateClass != null ? jBrowserStateClass :
						(jBrowserStateClass =
							classByName("wits.core.common.browser.JBrowserState")),
					"/wits/core/common/browser/BrowserStateMapping.xml");
			}
			// if something goes wrong here we are in big trouble because complex
			// navigation does not happen if these content files aren't loaded properly.
			// note that this error should never happen though...
			catch (Exception e)
				{
				// The error is only logged; the partly merged mappings are still stored below.
				Trace.error(e);
				}

			// save these 4 mappings for later use
			typeToMapping.put(new Integer(MSML_TYPE), msml_map);
			typeToMapping.put(new Integer(VSML_TYPE), vsml_map);
			typeToMapping.put(new Integer(BSML_TYPE), bsml_map);
			typeToMapping.put(new Integer(WAML_TYPE), waml_map);
		}

		/**
		 * Helper to convert Class.forName() throw to a Throwable we can handle.
		 */
		static Class classByName(String className)
		{
			// Throwing an Error instead of the checked exception lets this be used inline inside
			// the conditional expressions above.
			try { return Class.forName(className); }
			catch (ClassNotFoundException e)
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
	}
