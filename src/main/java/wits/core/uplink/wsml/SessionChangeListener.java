/*
 * Callback through which a listener is handed the new JSession after a session change.
 */
package wits.core.uplink.wsml;

import java.util.EventListener;

import wits.core.uplink.wsml.ext.JSession;

public interface SessionChangeListener extends EventListener{
  public void sessionChanged(JSession newSession);
}
