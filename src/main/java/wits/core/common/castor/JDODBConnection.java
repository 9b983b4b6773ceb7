package wits.core.common.castor;

import java.util.ArrayList;
import java.util.List;

import org.exolab.castor.jdo.Database;

import wits.core.common.content.Content;
import wits.core.common.content.ContentCrawler;
import wits.core.common.content.ContentDatabaseAdjuster;
import wits.core.common.debug.Trace;
import wits.core.uplink.wuml.ext.JFeature;
import wits.core.uplink.wuml.ext.JTarget;
import wits.core.uplink.wuml.gen.Position;

/**
 * A <tt>JDODBConnection</tt> is a connection to a <tt>JDODBContext</tt>.  It should only be
 * constructed through a <tt>JDODBContext</tt>.  JDODBConnections are 
 * currently created by <tt>JDOContentObservers</tt> which are then used by 
 * other objects for database interaction. 
 */

public class JDODBConnection implements JDODBContextListener {

    /**
     * This constructor should only be created by a JDODBContext.
     *
     * @param db used to get JDOQueries.
     * @param registry registry JDOQueries and JDOObservers will pass new content back to.
     */

    protected JDODBConnection(JDODBContext context, JDOContentRegistry registry, Database db) {
        // Null arguments are only traced, not rejected; the object is still built.
        this.context = context;
        this.registry = registry;
        this.db = db;
        if(this.context == null)
            Trace.error("CONTEXT NULL ON JDODBConnection");
        if(this.db == null)
            Trace.error("DB NULL ON JDODBConnection");
        if(this.registry == null)
            Trace.error("REGISTRY NULL ON JDODBConnection");
        // Every query created here is kept so that destroy and regenerateDatabase can reach it.
        queries = new ArrayList();
    }

    /**
     * Creates an <tt>JOQLQuery</tt>.
     */

    public JOQLQuery getJOQLQuery(String statement) {
        // On failure the error is traced and null is returned, so callers must check for null.
        try{
            JOQLQuery q = new JOQLQuery(statement, context, this, db, registry);
            queries.add(q);
            return q;
        }catch(Exception e){
            Trace.error(e, "Error preparing statement [" + statement + "]:");
            return null;
        }
    }
  
    /**
     * Creates an <tt>JSQLQuery</tt>.
     */

    public JSQLQuery getJSQLQuery(String statement) {
        try{
            JSQLQuery q = new JSQLQuery(statement, context, this, db, registry);
            queries.add(q);
            return q;
        }catch(Exception e){
            Trace.error(e, "Error preparing statement [" + statement + "]:");
            return null;
        }
    }
  
    /**
     * Adds some Content (recursively) to the database.  Content added to the database
     * will then be registered in the JDOContentRegistry associated with this
     * connection to a JDODBContext.  This method is <b>transactional</b>.
     */

    public void addContent(Content c) {
        addContent(c, db, registry, true, true);
    }
  
    /**
     * Releases content from this JDODBConnection.
     * @param c The Content (including children) to release.
     */
  
    public void releaseContent(Content c) {
        // Release only unregisters. Nothing is removed from the database and no transaction is
        // opened.
        removeContent(c, db, registry, false, true);
    }
  
    /**
     * Removes content from this JDODBConnection.
     * @param c The Content (including children) to remove.
     */
  
    public void removeContent(Content c) {
        removeContent(c, db, registry, true, true);
    }

    /**
     * Removes children of content and unregisters content from the registry.
     * @param removeFromDB <code>true</code> if you would like this Content to be removed from the database, false otherwise.
     */
  
    protected static void removeContent(Content c, final Database db, final JDOContentRegistry registry, 
                                        final boolean removeFromDB, boolean transactional) {
        ContentCrawler op = new ContentCrawler(c, ContentCrawler.DEPTH_FIRST_ANCESTOR_FIRST) {
                public boolean forEach(Content c) {
                    if(registry != null)
                        registry.unregisterLocalContent(c);
                    // A failing remove is traced and the crawl continues, so the remaining nodes
                    // are still removed and the transaction still commits.
                    try{
                        if(removeFromDB)
                            db.remove(db.isPersistent(c) ? c : db.load(c.getClass(), c.getId()));
                    }catch(Exception e){
                        Trace.error(e);
                    }
                    return true;
                }
            };
	
        // Failures in begin, the crawl or commit are traced and rolled back; the caller is not told.
        if(removeFromDB){
            try{
                if(transactional)
                    db.begin();
                op.run();
                if(transactional)
                    db.commit();
            }catch(Exception e){
                Trace.error(e);
                rollbackQuietly(db, transactional);
            }
        }
        else
            op.run();   
    }
  
    /**
     * Adds Content (and its children) to the database and registers
     * it with a <tt>JDOContentRegistry</tt>.
     */
  
    protected static void addContent(Content c, final Database db, final JDOContentRegistry registry,
                                       boolean transactional, final boolean registerContent) {
        ContentCrawler op = new ContentCrawler(c, ContentCrawler.DEPTH_FIRST_ANCESTOR_LAST) {
		
                public boolean forEach(Content c) {
		
                    if(registry == null)
                        Trace.error("REGISTRY NULL");
                    else if(registry.context == null)
                        Trace.error("CONTEXT NULL");
                    else if(c == null)
                        Trace.error("CONTENT NULL");
		    
                    // Position checks run only when the context's debug flag is on, and they only
                    // report; the content is still added.
                    if(registry.context.debug && c instanceof JFeature){
                        Position feat = ((JFeature)c).getPosition();
                        if(feat == null)
                            Trace.error("ADDED FEATURE WITH NULL POSITION: \n" + c);
                        else if(feat.getNormal() == null){
                            Trace.error("ADDED FEATURE WITH NULL NORMAL: \n" + c);
                        }
                    }
                    
                    if(registry.context.debug && c instanceof JTarget) {
                        Position target = ((JTarget)c).getPosition();
                        if(target == null)
                            Trace.error("ADDED TARGET WITH NULL POSITION: \n");
                        else if(target.getNormal() == null){
                            Trace.error("ADDED TARGET WITH NULL NORMAL: \n" + c);
                        }
                    }

                    // Stays false when registration is skipped, so creation then depends only on
                    // isPersistent.
                    boolean result = false;
                    if(registerContent)
                        result = registry.registerLocalContent(c);
                    
                    try{  
                        // Content that was already registered, or is already persistent in this
                        // Database, is not created again.
                        if(!result && !db.isPersistent(c)){
                            if(registry.debug)
                                Trace.debug("Adding content:" + c + " id: " + c.getId());
                            db.create(c);
                        }
                    }catch(Exception e){
                        Trace.error(e);
                    }
                    return true;
                }
            };

        try{
            if(transactional)
                db.begin();
            op.run();
            if(transactional)
                db.commit();
        }catch(Exception e){
            Trace.error(e);
            rollbackQuietly(db, transactional);
        }

    }

    private static void rollbackQuietly(Database db, boolean transactional) {
        try{
            if(transactional && db.isActive())
                db.rollback();
        }catch(Exception e){
            Trace.error(e);
        }
    }

    protected static void validateContent(Content c, Database database, JDOContentRegistry registry) {
        // No transaction is begun here. The adjuster writes inside whatever transaction the caller
        // has open.
        final ContentDatabaseAdjusterImpl adjuster = new ContentDatabaseAdjusterImpl(database, registry);

        ContentCrawler cc = new ContentCrawler(c, ContentCrawler.DEPTH_FIRST_ANCESTOR_FIRST) {
                public boolean forEach(Content c) {
                    c.forceValidateInDatabase(adjuster);
                    return true;
                }
            };

        try{
            cc.run();
        }catch(Exception e){
            Trace.error(e);
        }
    }

    private static class ContentDatabaseAdjusterImpl implements ContentDatabaseAdjuster {

        private Database db;
        private JDOContentRegistry registry;

        public ContentDatabaseAdjusterImpl(Database db, JDOContentRegistry registry) {
            this.db = db;
            this.registry = registry;
        }

        public void addChildElement(Content addedContent) {
            // Non-transactional and unregistered: runs within the caller's transaction and leaves
            // the registry as it is.
            JDODBConnection.addContent(addedContent, db, registry, false, false);
        }

        /**
         * Removing a child has no database effect.
         */
        public void removeChildElement(Content removedContent) {

        }

    }

    /**
     * Regenerates the underlying Database object for each JStatement that
     * this DBConnection creates.
     */
  
    protected void regenerateDatabase() {
        // The connection itself and every query it made move to the new Database.
        try{
            //Re-get the database
            db = context.getNewDatabase();
      
            //Tell the various query types to use this database
            for(int i = 0; i < queries.size(); i++){
                ((JDOQuery)queries.get(i)).setDatabase(db);
            }
        }catch(Exception e){
            Trace.error(e);
        }
    }

    protected void removeQuery(JDOQuery query) {
        queries.remove(query);
    }
    
    /**
     * Destroys the connection.  This method should probably be private,
     * as the only thing that should destroy a <tt>JDODBConnection</tt> is 
     * its parent <tt>JDODBContext</tt>.
     */
    public void destroy() {
        // Relies on each JDOQuery.destroy removing itself through removeQuery; otherwise get(0)
        // returns the same query forever.
        while(!queries.isEmpty())
            ((JDOQuery)queries.get(0)).destroy();
        // When reached from jdoDBContextDestroyed this still succeeds, because the context fires
        // DESTROYED before it stores that status.
        context.removeJDODBContextListener(this);
    }

    public void jdoDBContextConnectedNoSync() {}
  
    public void jdoDBContextConnectedSync() {}
  
    public void jdoDBContextDisconnectedNoSync() {}
  
    /**
     * Only destruction of the context affects a connection; the other state callbacks are ignored.
     */
    public void jdoDBContextDestroyed() {
        destroy();
    }

    public void timeoutReached(int lastState, long duration) {}

    /**
     * Busy while a transaction is open on this connection's Database.
     */
    public boolean isBusy() {
        return db.isActive();
    }
  
    JDODBContext context;
    JDOContentRegistry registry;
    Database db;
    List queries;
}
