package wits.core.common.castor;

import java.util.List;
import java.util.Vector;

import org.exolab.castor.jdo.DatabaseNotFoundException;
import org.exolab.castor.jdo.PersistenceException;
import org.exolab.castor.mapping.MappingException;

/** This class is used to provide access to the local database modules.  Any
 * database connections made to the local database will use the same connection
 * pool.
 */
public class JDOContentManager {

  /** Creates a database connection context for a mysql database.
   */
  public static JDODBContext createJDODBContextForMySQL(String dbName, String url, String username, String password, String[] mappingUrls)
  throws MappingException, DatabaseNotFoundException, PersistenceException {
    // The short form always enables autoSync.
    return createJDODBContextForMySQL(dbName, url, username, password, mappingUrls, true);
  }
  /** Creates a database connection context for a mysql database.
   * @param autoSync true if the sync thread should automatically sync with the
   * server.
   */
  public static JDODBContext createJDODBContextForMySQL(String dbName, String url, String username, String password, String[] mappingUrls, boolean autoSync)
  throws MappingException, DatabaseNotFoundException, PersistenceException {
    // The new context is built in any case; getLocalDBContext may discard it in favor of an equal
    // registered one.
    JDODBContext jdoCon =
      new JDODBContext(JDODBContext.MYSQL, dbName, url, username, password,
                            mappingUrls, autoSync);
    return getLocalDBContext(jdoCon);
  }

  /** Creates a database connection context for an HSQL database. */
  public static JDODBContext createJDODBContextForHSQL(String dbName, String url, String username, String password, String[] mappingUrls)
  throws MappingException, DatabaseNotFoundException, PersistenceException {
    return createJDODBContextForHSQL(dbName, url, username, password, mappingUrls, true);
  }
  /** Creates a database connection context for an HSQL database.
   * @param autoSync true if the sync thread should automatically sync with the
   * server.
   */
  public static JDODBContext createJDODBContextForHSQL(String dbName, String url, String username, String password, String[] mappingUrls, boolean autoSync)
  throws MappingException, DatabaseNotFoundException, PersistenceException {
    JDODBContext jdoCon =
      new JDODBContext(JDODBContext.HSQL, dbName, url, username, password,
                            mappingUrls, autoSync);
    return getLocalDBContext(jdoCon);
  }

  /** Gets the registered DB context equal to the given one, if any.  This also
   * destroys the uneeded new db context.
   */
  private static JDODBContext getLocalDBContext(JDODBContext context) {
    // Uses JDODBContext.equals, so equal connection settings share one context.
    for (int i = 0; i < dbContexts.size(); i++) {
      JDODBContext c = (JDODBContext)dbContexts.get(i);
      if (c.equals(context)) {
        // The duplicate is destroyed without waiting, and the caller receives the already
        // registered context.
        context.destroy(false);
        return c;
      }
    }
    // Registered only when no equal context exists, so the list holds no duplicates by equals.
    registerDBContext(context);
    return context;
  }

  /** Called when a registered data source is found to be dead. */
  protected static void unregisterDBContext(JDODBContext dead) {
    for (int i = 0; i < dbContexts.size(); i++) {
      JDODBContext c = (JDODBContext)dbContexts.get(i);
      if (c.equals(dead)) {
        // Only the first equal entry is removed; getLocalDBContext keeps the list from holding
        // two.
        dbContexts.remove(i);
        return;
      }
    }
  }

  /** Called when a new database source is created. */
  protected static void registerDBContext(JDODBContext toRegister) {
    // No duplicate check here; callers rely on getLocalDBContext having searched first.
    dbContexts.add(toRegister);
  }

  /** This is a utility class, creating a new instance makes no sense. */
  private JDOContentManager() {
    // Throws even when called by reflection, so no instance can exist.
    throw new RuntimeException("JDOContentManager instantiated.  This should be impossible!");
  }

  /** List of *CURRENTLY ACTIVE* JDODBContexts. */
  public static List dbContexts = new Vector();
}
