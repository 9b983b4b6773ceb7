package wits.core.uplink.wsml.ext;

import java.io.IOException;
import java.util.EventListener;
import java.util.List;
import java.util.NoSuchElementException;

import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.xml.MarshalException;

import wits.core.Mission;
import wits.core.common.castor.JDODBConnection;
import wits.core.common.castor.JDODBContext;
import wits.core.common.castor.JOQLQuery;
import wits.core.common.content.Content;
import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListener;
import wits.core.common.content.ContentObserver;
import wits.core.common.content.ContentObserverAdapter;
import wits.core.common.db.Database;
import wits.core.common.debug.Trace;
import wits.core.common.event.EventListenerList;
import wits.core.common.state.JMissionState;
import wits.core.common.state.MissionStateRepository;
import wits.core.common.xmlutil.JSettingMap;
import wits.core.common.xmlutil.SettingChangeListener;
import wits.core.uplink.wsml.SessionChangeListener;
import wits.core.uplink.wsml.gen.Session;
import wits.core.uplink.wuml.ext.JFeatures;
import wits.core.uplink.wuml.ext.JTarget;
import wits.core.uplink.wuml.gen.Feature;

/******************************************************************************
 * Class for a set of parameters describing an operating session.
 */
public
class JSession extends Session
          implements SettingChangeListener, ContentChangeListener {

   /*************************************************************************
    * CVS version id.
    ************************************************************************/
   private static final String cvsid =
         "$Id: JSession.java,v 1.31 2003/11/22 21:42:00 devone Exp $";


   /*************************************************************************
    * Method that constructs a new JSession object with null values for all
    * fields.
    ************************************************************************/
   public
   JSession ()
   {
      // A new session has no settings yet, so the listeners that react to settings changes cannot
      // be attached here. The observer below attaches them once unmarshalling has filled in the
      // settings.
      super();

      // add a temporary ContentObserver that, once the content has been
      // unmarshalled, will add a SettingChangeListener
      // (the settings are not available before that)
      ContentObserverAdapter contentObserver = new ContentObserverAdapter()
      {
         // Runs after unmarshalling, when getSettings() returns the unmarshalled map; the cast
         // assumes that map is a JSettingMap.
         public
         void
         unmarshalDone (Content changedContent)
         {
            // Removing the observer first means it acts on a single unmarshalDone, so a later
            // unmarshal does not register this session a second time.
            removeContentObserver(this);

            ((JSettingMap) getSettings()).addSettingChangeListener(
                  JSession.this, true,
                  // don't need to do any extra stuff because
                  // updateInitialMissionState() is called in
                  // settingChanged() anyway
                  null, false);

            // update the initial mission state if the settings
            // are changed (see below) so add a listener to the JSession so we
            // can monitor it for content changes
            addContentChangeListener(JSession.this);
         }
      };
      // setSettings during unmarshalling fires its content change before this observer runs, so
      // contentChanged is not called for the initial settings.
      addContentObserver(contentObserver);
      
   }


   /*************************************************************************
    * Returns the initial time index for this session.
    *
    * @return the initial time index for this session
    * or null if the key does not exist
    ************************************************************************/
   public
   String
   getInitialTimeIndex ()
   {
      // JSettingMap.getString signals a missing key with NoSuchElementException; it becomes null
      // here, which updateInitialMissionState treats as an error.
      try
      {
         return ((JSettingMap) getSettings()).getString("initialTimeIndex");
      }
      catch (NoSuchElementException e)
      {
         // the session has no initial time index
         return null;
      }
   }


   /*************************************************************************
    * Returns the initial mission state for this session, initializing the
    * state if it is currently null.
    *
    * @param contentObserver the observer passed on when updating the state
    * 
    * @return the initial mission state for the session.
    * 
    * @exception IOException if there is a problem fetching the mission state
    * @exception MarshalException if there is a problem reading the mission
    * state
    * @exception IllegalStateException if the session has no initial time
    * index
    ************************************************************************/
   public
   JMissionState
   getInitialState (ContentObserver contentObserver)
         throws IOException, MarshalException, IllegalStateException
   {
      // Created lazily on the first call and then kept. Until then updateInitialMissionState does
      // nothing, so settings changes made before this call cause no repository access.
      if (initialState == null)
      {
         // the MissionState to contain the initial conditions
         // has not been created yet so we need to create a new one

         Mapping mapping = Database.getMappingForFileType(Database.MSML_TYPE);
         // The new state is an empty MissionState built from the mapping; its values come from the
         // copy made by updateInitialMissionState.
         initialState = (JMissionState) Content.getNewContentForXMLNameSafely(
               "MissionState",
               mapping, null, null);
         initialState.setCorrespondingMapping(mapping);

         // Every failure resets initialState to null, so the next call starts over instead of
         // returning a state that was created but never filled.
         try
         {
            // set the initial conditions using the state extracted from the
            // MissionState
            updateInitialMissionState(contentObserver);
         }
         catch (IOException e)
         {
            // if these exceptions occur we set the mission state
            // to null and rethrow the exception
            initialState = null;
            throw e;
         }
         catch (MarshalException e)
         {
            initialState = null;
            throw e;
         }
         catch (IllegalStateException e)
         {
            initialState = null;
            throw e;
         }
      }

      // Later calls return this same instance. Settings changes copy new values into it rather
      // than replacing it, so callers holding it see the update.
      return initialState;
   }


   /*************************************************************************
    * Returns the initial mission state for this session, initializing the
    * state if it is currently null.
    *
    * @param contentObserver the observer passed on to getInitialState
    *
    * @return the initial mission state for the session or null if there is a
    * problem
    ************************************************************************/
   public
   JMissionState
   getInitialStateSafely (ContentObserver contentObserver)
   {
      // Callers get null on any of the three failures and must check for it; the cause is only
      // logged as a warning.
      try
      {
         return getInitialState(contentObserver);
      }
      catch (IOException e)
      {
         Trace.warning(e, "Error getting initial mission state");
         return null;
      }
      catch (MarshalException e)
      {
         Trace.warning(e, "Error getting initial mission state");
         return null;
      }
      catch (IllegalStateException e)
      {
         Trace.warning(e, "Error getting initial mission state");
         return null;
      }
   }


   /*************************************************************************
    * This function takes the mission state corresponding to the initial
    * time index and sets the initial mission state to have the same values.
    *
    * @param contentObserver the observer passed to the mission state
    * repository
    *
    * @exception IOException if there is a problem fetching the mission state
    * @exception MarshalException if there is a problem reading the mission
    * state
    * @exception IllegalStateException if the initial time index was not
    * specified in the settings
    ************************************************************************/
   public
   void
   updateInitialMissionState (ContentObserver contentObserver)
         throws IOException, MarshalException, IllegalStateException
   {
      // Nothing to update until getInitialState has created the state.
      if (initialState == null)
      {
         return;
      }

      JSettingMap settings = (JSettingMap) getSettings();

      // A session without the initialTimeIndex setting cannot be resolved; the exception carries
      // the session name, and the Safely wrappers log it.
      String timeIndex = getInitialTimeIndex();
      if (timeIndex == null)
      {
         throw new IllegalStateException(
               "No timeIndex in session " + getName());
      }

      // get the mission state at the initial time index out of the
      // repository
      JMissionState missionState =
            MissionStateRepository.getInstance().getMissionStateWithExceptions(
                  timeIndex, contentObserver);
      // The repository reports failure by exception, so a null result is asserted never to happen.
      Trace.assertTrue(missionState != null);

      // deep copy the mission state into initialState
      missionState.deepCopy(initialState);
   }
   
   
   /*************************************************************************
    * This method implements the ContentChangeListener interface and will be
    * called if the settings of this JSession are changed.
    *
    * @param contentChangeEvent the ContentChangeEvent corresponding to
    * the change
    *
    * @see wits.core.common.content.ContentChangeListener#contentChanged
    ************************************************************************/
   public
   void
   contentChanged (ContentChangeEvent contentChangeEvent)
   {
      // if the settings were changed we want to update the initial mission
      // state if this needs to be done
      if (contentChangeEvent.getElementName().equals("_settings"))
      {
         // the settings were changed so we need to update the initial state
         // if necessary and notify session change listeners

         // add this session as a SettingChangeListener of the new settings
         // so that we can check when the "initialTimeIndex" is changed
         ((JSettingMap) getSettings()).addSettingChangeListener(
               this, true,
               // don't need to do any extra stuff because
               // updateInitialMissionState() is called in
               // settingChanged() anyway
               null, false);

         // update the initial mission state from the repository
         // (errors are logged)
         updateInitialMissionStateSafely(TEMP_CONTENT_OBSERVER);

         // notify session change listeners of the change to this JSession
         notifySessionChangeListeners();
      }
   }


   /*************************************************************************
    * This method implements the SettingChangeListener interface and will be
    * called when a setting of this JSession has been changed.
    *
    * @param key the key corresponding to the modified setting
    * @param settingMap the JSettingMap object being accessed
    *
    * @see wits.core.common.xmlutil.SettingChangeListener#settingChanged
    ************************************************************************/
   public
   void
   settingChanged (String key, JSettingMap settingMap)
   {
      // some setting of the session has been changed so we need to update the
      // initial mission state
      updateInitialMissionStateSafely(TEMP_CONTENT_OBSERVER);

      // notify session change listeners of the change to this JSession
      notifySessionChangeListeners();
   }


   /*************************************************************************
    * This method implements the SettingChangeListener interface and will be
    * called when a setting of this JSession has been removed.
    *
    * @param key the key corresponding to the removed setting
    * @param settingMap the JSettingMap object being accessed
    *
    * @see wits.core.common.xmlutil.SettingChangeListener#settingRemoved
    ************************************************************************/
   public
   void
   settingRemoved (String key, JSettingMap settingMap)
   {
      // some setting of the session has been removed so we need to
      // update the initial mission state
      updateInitialMissionStateSafely(TEMP_CONTENT_OBSERVER);

      // notify session change listeners of the change to this JSession
      notifySessionChangeListeners();
   }


   /***************************************************************************
    * Invokes updateInitialMissionState, logging any error.
    *
    * @param contentObserver the observer passed to updateInitialMissionState
    *
    * @see JSession#updateInitialMissionState
    **************************************************************************/
   public
   void
   updateInitialMissionStateSafely (ContentObserver contentObserver)
   {
      // Errors are logged and swallowed, so the setting and content listeners still go on to
      // notify the session change listeners.
      try
      {
         updateInitialMissionState(contentObserver);
      }
      catch (IOException e)
      {
         Trace.error(e, "Error updating initial mission state");
      }
      catch (MarshalException e)
      {
         Trace.error(e, "Error updating initial mission state");
      }
      catch (IllegalStateException e)
      {
         Trace.error(e, "Error updating initial mission state");
      }
   }


   /***************************************************************************
    * Adds the SessionChangeListener to the list of listeners
    *
    * @param sessionChangeListener the SessionChangeListener to add
    **************************************************************************/
   public
   void
   addSessionChangeListener (SessionChangeListener sessionChangeListener)
   {
      sessionChangeListeners.add(sessionChangeListener);
   }


   /***************************************************************************
    * Removes the SessionChangeListener from the list of listeners
    *
    * @param sessionChangeListener the SessionChangeListener to remove
    **************************************************************************/
   public
   void
   removeSessionChangeListener (SessionChangeListener sessionChangeListener)
   {
      sessionChangeListeners.remove(sessionChangeListener);
   }


   /***************************************************************************
    * Notifies the SessionChangeListeners that the session has changed
    **************************************************************************/
   public
   void
   notifySessionChangeListeners ()
   {
      // Listeners are called in list order on the calling thread; an exception from one stops the
      // loop and the rest are not notified.
      EventListener EventListeners[] =
            sessionChangeListeners.getListenerList();
      for (int i = 0; i < EventListeners.length; i++)
      {
         SessionChangeListener sessionChangeListener =
               (SessionChangeListener) EventListeners[i];
         sessionChangeListener.sessionChanged(this);
      }
   }

		
   /***************************************************************************
    * Completely clears the list of listeners
    **************************************************************************/
   public
   void
   clearSessionChangeListeners()
   {
      sessionChangeListeners.clear();
   }


   /*************************************************************************
    * Retrieves the features for this JSession from the uplink database,
    * creating and storing them if none exist yet.
    *
    * @return the Features for this JSession.
    *************************************************************************/
   synchronized
   public
   JFeatures
   getSharedFeatures ()
   {
      // The features are fetched once and cached. The method is synchronized, so concurrent first
      // calls on one session do not each query or create a record.
      if (features == null)
      {
         try
         {
            JDODBContext dbc = Mission.getMission().getUplinkDatabase()
               .getJDODBContext();

            Trace.debug("DB context: " + dbc);
            Trace.assertTrue(dbc != null);
            JDODBConnection conn = dbc.getNewConnection();
            try
            {

            Trace.debug("Fetching Features: " + dbc.getPrettyName());
            // $1 is bound below to this session's id.
            JOQLQuery query = conn.getJOQLQuery("select f from " +
                  "wits.core.uplink.wuml.ext.JFeatures f " +
                  "where sessionId = $1");
            query.bind(getId());
            query.setNumRetries(10);
            query.setTimeout(500L);
            List results = query.execute();
            // No match, whether null or an empty list, creates a new record; with several matches
            // the first one is used.
            if (results != null && results.size() != 0)
            {
               features = (JFeatures) results.get(0);              
            }
            else
            {
               // The new features are tied to this session's id and stored through the same
               // connection before it is destroyed.
               features = new JFeatures();
               features.setSessionId(getId());
              
               conn.addContent(features);
             
            }
            
            }
            finally
            {
               conn.destroy();
            }
            Trace.debug("Done fetching Features.");
         }
         catch (Exception e)
         {
            // Any failure is only logged. If features is still null, this call returns null and
            // the next call queries again.
            Trace.error(e,"Exception while fetching features");
         }
      }
					
      return features;
   }


   /***************************************************************************
    * @return the name of this session.
    **************************************************************************/
   public
   String
   toString ()
   {
      return getName();
   }


   /*************************************************************************
    * Adds the Feature to this session.
    *
    * @param f the feature to add
    *************************************************************************/
   synchronized
   public
   void
   addSharedFeature (Feature f)
   {
      // fetch the features
      getSharedFeatures();

      // getSharedFeatures can return with features still null after a failed fetch; in that case
      // this line throws NullPointerException.
      features.addFeature(f);
   }

      
   /*************************************************************************
    * Adds the target to this Feature.
    *
    * @param f the feature to add the target to
    * @param t the target to add
    *************************************************************************/
   synchronized
   public
   void
   addSharedTarget (Feature f,JTarget t)
   {
      // fetch the features
      getSharedFeatures();

      // The fetch runs under the same lock; the target is added to f directly and is not looked up
      // in the fetched features.
      f.addTarget(t);
   }

   
   /*************************************************************************
    * Temporary ContentObserver used for methods that require one.
    ************************************************************************/
   protected ContentObserver TEMP_CONTENT_OBSERVER =
         new ContentObserverAdapter();
   
				
   /*************************************************************************
    * The initial mission state of the session.
    ************************************************************************/
   protected JMissionState initialState;


   /*************************************************************************
    * The shared features of this session, fetched lazily.
    ************************************************************************/
   protected
   JFeatures features;


   /***************************************************************************
    * The list used to store and retrieve all
    * SessionChangeListeners that have been added to this JSession
    **************************************************************************/
   protected
   EventListenerList sessionChangeListeners = new EventListenerList();
}
