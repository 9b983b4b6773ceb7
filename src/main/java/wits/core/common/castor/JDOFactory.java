/*
 * Builds Castor JDO instances from a parameter map and a list of mapping files. The per-engine
 * helpers fill that map with driver settings and pass it to createJDO. createJDO hands the map and
 * mappings to a WITSEntityResolver, loads the resulting configuration with this class's class
 * loader, and keeps a copy of the map keyed by the new JDO. getSettingsForJDO later returns a copy
 * of that stored map.
 */
package wits.core.common.castor;

import java.util.Hashtable;
import java.util.Map;

import org.exolab.castor.jdo.JDO;
import org.exolab.castor.mapping.MappingException;

public class JDOFactory 
{
	/**
	 * Maps each JDO made by createJDO to a private copy of the parameters it was built from.
	 */
	private static Hashtable configs = new Hashtable();

	public static JDO createJDO(Map params, String[] mappingFiles)  throws MappingException
	{
		JDO result = new JDO();

		String configFile = "CONFIG";
		WITSEntityResolver resolver = new WITSEntityResolver();
		resolver.attachTo(result);
		resolver.setConfigFile(configFile);
		resolver.configureFrom(params);
		for (int i = 0; i < mappingFiles.length; i++)
		{
			resolver.addMapping(mappingFiles[i]);
		}
		// The resolver serves both as the source of the generated configuration and as its entity
		// resolver. The class loader comes from jdoFactoryClass, which is looked up on first use.
		JDO.loadConfiguration(resolver.createConfigFile(), resolver, (jdoFactoryClass == null ? (jdoFactoryClass = classForName("wits.core.common.castor.JDOFactory")) : jdoFactoryClass).getClassLoader());
		// The map is copied, so later changes to the caller's map do not change what
		// getSettingsForJDO returns.
		configs.put(result, new Hashtable(params));
		result.setDatabaseName((String)params.get("databaseName"));
		result.setClassLoader((jdoFactoryClass == null ? (jdoFactoryClass = classForName("wits.core.common.castor.JDOFactory")) : jdoFactoryClass).getClassLoader());
		
		return result;
	}

	public static JDO createJDOForMySQL(String dbName, String dbUrl, String userName, String password, String[] mappings) throws MappingException
	{
		// Hashtable rejects nulls, so a null name, URL, user name or password throws
		// NullPointerException here.
		Map params = new Hashtable();
		params.put("databaseInterfaceType", "driver");
		params.put("databaseName", dbName);
		params.put("databaseEngine", "mysql");
		params.put("URL", "jdbc:mysql://" + dbUrl);
		params.put("className", "org.gjt.mm.mysql.Driver");
		params.put("userName", userName);
		params.put("password", password);

		return createJDO(params, mappings);
	}

	public static JDO createJDOForPostgreSQL(String dbName, String dbUrl, String userName, String password, String[] mappings) throws MappingException
	{
		Map params = new Hashtable();

		params.put("databaseInterfaceType", "driver");
		params.put("databaseName", dbName);
		params.put("databaseEngine", "postgresql");
		params.put("URL", "jdbc:postgresql://" + dbUrl);
		params.put("className", "org.postgresql.Driver");
		params.put("userName", userName);
		params.put("password", password);

		return createJDO(params, mappings);
	}

	public static JDO createJDOForHSQL(String dbName, String dbUrl, String userName, String password, String[] mappings) throws MappingException
	{
		Map params = new Hashtable();

		params.put("databaseInterfaceType", "driver");
		params.put("databaseName", dbName);
		params.put("databaseEngine", "hsql");
        // Unlike the other engines, no "//" is inserted, so dbUrl supplies everything after
        // "jdbc:hsqldb:".
        params.put("URL", "jdbc:hsqldb:" + dbUrl);
		params.put("className", "org.hsqldb.jdbcDriver");
		params.put("userName", userName);
		params.put("password", password);

		return createJDO(params, mappings);
	}

	public static Map getSettingsForJDO(JDO jdo)
	{
		// For a JDO not created by createJDO the lookup yields null, and the Hashtable copy
		// constructor then throws NullPointerException.
		return new Hashtable((Map)configs.get(jdo));
	}

	/**
	 * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so callers need no try
	 * block.
	 */
	static Class classForName(String className)
	{
		try 
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	// lazily resolved on first use
	static Class jdoFactoryClass;
}
