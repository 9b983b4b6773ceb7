package wits.core.uplink.wuml.gen;

import java.util.EventListener;

import wits.core.common.content.Content;
import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListener;
import wits.core.common.event.EventListenerList;

/**
 * Class RML: the root of a plan file.
 */
public class RML extends Content implements java.io.Serializable {

    /**
     * Field _version.
     */
    private java.lang.String _version;

    /**
     * Field _sol1Midnight.
     */
    private java.lang.String _sol1Midnight;

    /**
     * Field _spacecraftId.
     */
    private int _spacecraftId;

    /**
     * Field _importTargetsIntoDB.
     */
    private boolean _importTargetsIntoDB;

    /**
     * Field _session.
     */
    private wits.core.uplink.wuml.gen.Session _session;

    /**
     * Field _initialSiteIndex.
     */
    private wits.core.uplink.wuml.gen.InitialSiteIndex _initialSiteIndex;

    /**
     * Field _initialPositionIndex.
     */
    private wits.core.uplink.wuml.gen.InitialPositionIndex _initialPositionIndex;

    /**
     * Field _plan.
     */
    private wits.core.uplink.wuml.gen.Plan _plan;

    /**
     * Listeners called by notifyContentChangeListeners after every change made through the
     * setters.
     */
    private EventListenerList contentChangeListeners = new EventListenerList();

    /**
     * Cache for unmarshalRML, filled on first use.
     */
    static java.lang.Class rMLClass;

    public RML() {
        super();
    }


    public void addContentChangeListener(ContentChangeListener listener) {
        contentChangeListeners.add(listener);
    }

    /**
     * Method equals.
     *
     * @param obj
     * @return true if the objects are equal
     */
    public boolean equals(java.lang.Object obj) {
        if (this == obj)
            return true;
        if (super.equals(obj) == false)
            return false;
        if (obj instanceof RML) {
            RML temp = (RML) obj;
            if (this._version != null) {
                if (temp._version == null) return false;
                else if (!this._version.equals(temp._version))
                    return false;
            }
            else if (temp._version != null)
                return false;
            if (this._sol1Midnight != null) {
                if (temp._sol1Midnight == null) return false;
                else if (!this._sol1Midnight.equals(temp._sol1Midnight))
                    return false;
            }
            else if (temp._sol1Midnight != null)
                return false;
            if (this._spacecraftId != temp._spacecraftId)
                return false;
            if (this._importTargetsIntoDB != temp._importTargetsIntoDB)
                return false;
            if (this._session != null) {
                if (temp._session == null) return false;
                else if (!this._session.equals(temp._session))
                    return false;
            }
            else if (temp._session != null)
                return false;
            if (this._initialSiteIndex != null) {
                if (temp._initialSiteIndex == null) return false;
                else if (!this._initialSiteIndex.equals(temp._initialSiteIndex))
                    return false;
            }
            else if (temp._initialSiteIndex != null)
                return false;
            if (this._initialPositionIndex != null) {
                if (temp._initialPositionIndex == null) return false;
                else if (!this._initialPositionIndex.equals(temp._initialPositionIndex))
                    return false;
            }
            else if (temp._initialPositionIndex != null)
                return false;
            if (this._plan != null) {
                if (temp._plan == null) return false;
                else if (!this._plan.equals(temp._plan))
                    return false;
            }
            else if (temp._plan != null)
                return false;
            return true;
        }
        return false;
    }

    /**
     * Returns the value of field 'ImportTargetsIntoDB'.
     *
     * @return the value of field 'ImportTargetsIntoDB'.
     */
    public boolean getImportTargetsIntoDB() {
        return this._importTargetsIntoDB;
    }

    /**
     * Returns the value of field 'InitialPositionIndex'.
     *
     * @return the value of field 'InitialPositionIndex'.
     */
    public wits.core.uplink.wuml.gen.InitialPositionIndex getInitialPositionIndex() {
        return this._initialPositionIndex;
    }

    /**
     * Returns the value of field 'InitialSiteIndex'.
     *
     * @return the value of field 'InitialSiteIndex'.
     */
    public wits.core.uplink.wuml.gen.InitialSiteIndex getInitialSiteIndex() {
        return this._initialSiteIndex;
    }

    /**
     * Returns the value of field 'Plan'.
     *
     * @return the value of field 'Plan'.
     */
    public wits.core.uplink.wuml.gen.Plan getPlan() {
        return this._plan;
    }

    /**
     * Returns the value of field 'Session'.
     *
     * @return the value of field 'Session'.
     */
    public wits.core.uplink.wuml.gen.Session getSession() {
        return this._session;
    }

    /**
     * Returns the value of field 'Sol1Midnight'.
     *
     * @return the value of field 'Sol1Midnight'.
     */
    public java.lang.String getSol1Midnight() {
        return this._sol1Midnight;
    }

    /**
     * Returns the value of field 'SpacecraftId'.
     *
     * @return the value of field 'SpacecraftId'.
     */
    public int getSpacecraftId() {
        return this._spacecraftId;
    }

    /**
     * Returns the value of field 'Version'.
     *
     * @return the value of field 'Version'.
     */
    public java.lang.String getVersion() {
        return this._version;
    }

    /**
     * Method isValid.
     *
     * @return true if this object is valid according to the schema
     */
    public boolean isValid() {
        try {
            validate();
        }
        catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    }

    /**
     * Method marshal.
     *
     * @param out
     */
    public void marshal(java.io.Writer out)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Marshaller.marshal(this, out);
    }

    /**
     * Method marshal.
     *
     * @param handler
     */
    public void marshal(org.xml.sax.ContentHandler handler)
        throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    }

    protected void notifyContentChangeListeners(ContentChangeEvent event) {
        // Listeners run in array order, after the change is made.
        EventListener[] listeners = contentChangeListeners.getListenerList();
        for (int i = 0; i < listeners.length; i++) {
            ((ContentChangeListener) listeners[i]).contentChanged(event);
        }
    }

    public boolean removeContentChangeListener(ContentChangeListener listener) {
        return contentChangeListeners.remove(listener);
    }

    /**
     * Sets the value of field 'ImportTargetsIntoDB'. Listeners hear of a real change only.
     *
     * @param importTargetsIntoDB the value of field 'ImportTargetsIntoDB'.
     */
    public void setImportTargetsIntoDB(boolean importTargetsIntoDB) {
        if (this._importTargetsIntoDB != importTargetsIntoDB) {
            Boolean old = new Boolean(this._importTargetsIntoDB);
            this._importTargetsIntoDB = importTargetsIntoDB;
            notifyContentChangeListeners(new ContentChangeEvent(this, "_importTargetsIntoDB", 0, old, new Boolean(this._importTargetsIntoDB), -1));
        }
    }

    /**
     * Sets the value of field 'InitialPositionIndex'. Listeners hear of a real change only.
     *
     * @param initialPositionIndex the value of field 'InitialPositionIndex'.
     */
    public void setInitialPositionIndex(wits.core.uplink.wuml.gen.InitialPositionIndex initialPositionIndex) {
        if ((this._initialPositionIndex == null && initialPositionIndex != null)
            || (this._initialPositionIndex != null && !this._initialPositionIndex.equals(initialPositionIndex))) {
            wits.core.uplink.wuml.gen.InitialPositionIndex old = this._initialPositionIndex;
            this._initialPositionIndex = initialPositionIndex;
            if (initialPositionIndex != null) {
                initialPositionIndex.setParentContent(this);
            }
            notifyContentChangeListeners(new ContentChangeEvent(this, "_initialPositionIndex", 0, old, this._initialPositionIndex, -1));
        }
    }

    /**
     * Sets the value of field 'InitialSiteIndex'. Listeners hear of a real change only.
     *
     * @param initialSiteIndex the value of field 'InitialSiteIndex'.
     */
    public void setInitialSiteIndex(wits.core.uplink.wuml.gen.InitialSiteIndex initialSiteIndex) {
        if ((this._initialSiteIndex == null && initialSiteIndex != null)
            || (this._initialSiteIndex != null && !this._initialSiteIndex.equals(initialSiteIndex))) {
            wits.core.uplink.wuml.gen.InitialSiteIndex old = this._initialSiteIndex;
            this._initialSiteIndex = initialSiteIndex;
            if (initialSiteIndex != null) {
                initialSiteIndex.setParentContent(this);
            }
            notifyContentChangeListeners(new ContentChangeEvent(this, "_initialSiteIndex", 0, old, this._initialSiteIndex, -1));
        }
    }

    /**
     * Sets the value of field 'Plan'. Listeners hear of a real change only.
     *
     * @param plan the value of field 'Plan'.
     */
    public void setPlan(wits.core.uplink.wuml.gen.Plan plan) {
        if ((this._plan == null && plan != null)
            || (this._plan != null && !this._plan.equals(plan))) {
            wits.core.uplink.wuml.gen.Plan old = this._plan;
            this._plan = plan;
            if (plan != null) {
                plan.setParentContent(this);
            }
            notifyContentChangeListeners(new ContentChangeEvent(this, "_plan", 0, old, this._plan, -1));
        }
    }

    /**
     * Sets the value of field 'Session'. Listeners hear of a real change only.
     *
     * @param session the value of field 'Session'.
     */
    public void setSession(wits.core.uplink.wuml.gen.Session session) {
        if ((this._session == null && session != null)
            || (this._session != null && !this._session.equals(session))) {
            wits.core.uplink.wuml.gen.Session old = this._session;
            this._session = session;
            if (session != null) {
                session.setParentContent(this);
            }
            notifyContentChangeListeners(new ContentChangeEvent(this, "_session", 0, old, this._session, -1));
        }
    }

    /**
     * Sets the value of field 'Sol1Midnight'. Listeners hear of a real change only.
     *
     * @param sol1Midnight the value of field 'Sol1Midnight'.
     */
    public void setSol1Midnight(java.lang.String sol1Midnight) {
        if ((this._sol1Midnight == null && sol1Midnight != null)
            || (this._sol1Midnight != null && !this._sol1Midnight.equals(sol1Midnight))) {
            java.lang.String old = this._sol1Midnight;
            this._sol1Midnight = sol1Midnight;
            notifyContentChangeListeners(new ContentChangeEvent(this, "_sol1Midnight", 0, old, this._sol1Midnight, -1));
        }
    }

    /**
     * Sets the value of field 'SpacecraftId'. Listeners hear of a real change only.
     *
     * @param spacecraftId the value of field 'SpacecraftId'.
     */
    public void setSpacecraftId(int spacecraftId) {
        if (this._spacecraftId != spacecraftId) {
            Integer old = new Integer(this._spacecraftId);
            this._spacecraftId = spacecraftId;
            notifyContentChangeListeners(new ContentChangeEvent(this, "_spacecraftId", 0, old, new Integer(this._spacecraftId), -1));
        }
    }

    /**
     * Sets the value of field 'Version'. Listeners hear of a real change only.
     *
     * @param version the value of field 'Version'.
     */
    public void setVersion(java.lang.String version) {
        if ((this._version == null && version != null)
            || (this._version != null && !this._version.equals(version))) {
            java.lang.String old = this._version;
            this._version = version;
            notifyContentChangeListeners(new ContentChangeEvent(this, "_version", 0, old, this._version, -1));
        }
    }

    /**
     * Method unmarshalRML.
     *
     * @param reader
     * @return the unmarshaled wits.core.uplink.wuml.gen.RML
     */
    public static wits.core.uplink.wuml.gen.RML unmarshalRML(java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        return (wits.core.uplink.wuml.gen.RML) org.exolab.castor.xml.Unmarshaller.unmarshal(((rMLClass == null) ? (rMLClass = loadClass("wits.core.uplink.wuml.gen.RML")) : rMLClass), reader);
    }

    /**
     * Method validate.
     */
    public void validate()
        throws org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }

    /**
     * Turns a checked ClassNotFoundException into a NoClassDefFoundError.
     */
    static java.lang.Class loadClass(java.lang.String className) {
        try {
            return java.lang.Class.forName(className);
        }
        catch (java.lang.ClassNotFoundException ex) {
            throw new java.lang.NoClassDefFoundError(ex.getMessage());
        }
    }

}
