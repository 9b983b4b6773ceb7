/*
 * Declares the callbacks an event listener receives for a JDO database context's connect,
 * disconnect, destroy and ping-timeout events.
 */
package wits.core.common.castor;

import java.util.EventListener;

public interface JDODBContextListener extends EventListener 
{
	public void jdoDBContextConnectedNoSync();
	public void jdoDBContextConnectedSync();
	public void jdoDBContextDisconnectedNoSync();
	public void jdoDBContextDestroyed();
	public void timeoutReached(int connId, long lastPingAgo);
}
