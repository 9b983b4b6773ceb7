package wits.core.common.content;

import org.exolab.castor.mapping.Mapping;

import wits.core.common.debug.DemoBase;

/**
 * This class allows some testing of the Content methods related to mappings.
 */
class MappingDemo extends DemoBase
{
	private static final String cvsid =
		"$Id: MappingDemo.java,v 1.1 2002/11/07 23:12:50 jdoe Exp $";

	////////////////////////////////////////////////////////////////////////
	// Public Methods:
	////////////////////////////////////////////////////////////////////////

	/**
	 * Standard DemoBase overload.
	 */
	protected String getAppName()
	{
		return "MappingDemo";
	}

	/**
	 * Standard main.
	 */
	public static void main(String[] args)
	{
		(new MappingDemo()).instanceMain(args);
	}

	////////////////////////////////////////////////////////////////////////
	// Protected/Private Methods:
	////////////////////////////////////////////////////////////////////////

	/**
	 * Constructor.
	 */
	MappingDemo()
	{
		// add mapping
		registerCommand("a", new DemoCommand() // a: add mapping
			{
			protected void run() throws ParseException
				{
				// The token is a classpath resource path, such as
				// "/wits/core/common/state/MSMLMapping.xml".
				String resource = getToken();

				// try and add it.
				try
					{
					// Each successful load is merged into the current mapping, so repeated "a"
					// commands accumulate.
					Content.addToMapping(
						mapping,
						classByName("wits.core.common.content.MappingDemo"),
						resource);
					}
				catch (Exception e)
					{
					System.out.println(
						"There was a problem loading that mapping.\n" +
						"The exception reported was: " + e.getMessage() + ".\n" +
						"Please make sure that you use a mapping resource of the form" +
						"/wits/core/common/state/MSMLMapping.xml.");
					// On failure emptyMapping keeps its value, so a failed first load still leaves
					// "r" blocked.
					return;
					}

				System.out.println("New mapping data added to current mapping.");
				emptyMapping = false;
				}

				protected String getDescription()
				{
					return "Add the specified mapping to the current mapping.";
				}

				protected String getParamFormat()
				{
					return "<mapping resource>";
				}
			});

		// resolve a class from its xml name using the current mappings
		registerCommand("r", new DemoCommand() // r: resolve class from xmlName
			{
			protected void run() throws ParseException
				{
				String xmlName = getToken();

				// Resolving against a mapping with nothing loaded could only fail, so it is
				// refused up front.
				if (emptyMapping)
					{
					System.out.println(
						"You must load some mapping data with the \"a\" command " +
						"before trying to resolve a xml name to a java class.");
					return;
					}

				// A null result means no loaded mapping names this XML element.
				Class c = Content.getClassForXMLName(xmlName, mapping);
				if (null == c)
					{
					System.out.println(
						"XML Name \"" + xmlName + "\" did not map to " +
						"any java class in the currently loaded " +
						"mappings.");
					}
				else
					{
					System.out.println(
						"XML Name \"" + xmlName + "\" maps to class \"" +
						c.getName() + "\" in the currently " +
						"loaded mappings.");
					}
				}

				protected String getDescription()
				{
					return "Attempt to resolve the named xml element to a java class.";
				}

				protected String getParamFormat()
				{
					return "<xmlName>";
				}
			});

		// reset the current mapping
		registerCommand("c", new DemoCommand() // c: reset current mapping
			{
				protected void run() throws ParseException
				{
					// The old mapping is replaced by a new one using the demo's class loader
					// rather than emptied in place.
					mapping = new Mapping(classByName(
						"wits.core.common.content.MappingDemo").getClassLoader());
					System.out.println("Mapping data cleared.");
					emptyMapping = true;
				}

				protected String getDescription()
				{
					return "Clear the currently loaded mappings.";
				}
			});

	}

	////////////////////////////////////////////////////////////////////////
	// Protected/Private Methods/Data:
	////////////////////////////////////////////////////////////////////////

	/**
	 * A mapping used to test the content methods.
	 */
	Mapping mapping = new Mapping(classByName(
		"wits.core.common.content.MappingDemo").getClassLoader());

	/**
	 * True if there are no mappings loaded.
	 */
	boolean emptyMapping = true;

	/**
	 * Disable heap watch.
	 */
	protected boolean wantsHeapWatch()
	{
		return false;
	}

	/**
	 * Helper to convert Class.forName() throw to a Throwable we can
	 * handle.
	 */
	static Class classByName(String className)
	{
		// Turning the checked exception into an Error lets this be called from the field
		// initializer and from run() bodies without a throws clause.
		try { return Class.forName(className); }
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
