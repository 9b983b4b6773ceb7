/*
 * Holds the text fields and integer priority of an observation record on top of ActivityGroup, and
 * binds the record to XML through the Castor library. Each String setter stores a new value and
 * fires a ContentChangeEvent through the inherited notifyContentChangeListeners only when the
 * value actually differs. The int priority is paired with a flag that records whether it was set,
 * since 0 is both the default and a legal value. equals checks inherited state first and then
 * every instance field declared here. validate, isValid, marshal and unmarshalObservation hand the
 * object to Castor's Validator, Marshaller and Unmarshaller.
 */
package wits.core.uplink.wuml.gen;

/**
 * Instance state is made of Strings, one int and one boolean, so Java serialization carries it
 * directly; the cached Class in observationClass is static and is not part of the serialized form.
 */
public class Observation extends wits.core.uplink.wuml.gen.ActivityGroup implements java.io.Serializable {
  
  private java.lang.String _custodian;
  /**
   * Dates and times here are kept as raw strings; this class neither parses them nor checks their
   * format.
   */
  private java.lang.String _creationDate;
  /**
   * Defaults to 0, which cannot be told apart from an explicit 0 except through
   * _has_uplinkPriority.
   */
  private int _uplinkPriority;
  /** keeps track of state for field: _uplinkPriority */
  private boolean _has_uplinkPriority;
  private java.lang.String _uplinkPriorityRationale;
  private java.lang.String _associatedFeature;
  private java.lang.String _purpose;
  private java.lang.String _relatedObservations;
  private java.lang.String _scientificHypothesis;
  private java.lang.String _method;
  /**
   * Like the other time fields, compared and stored only as text, so two spellings of the same
   * instant count as different values in equals and in the setter's change test.
   */
  private java.lang.String _startTime;
  private java.lang.String _earliestStartTime;
  private java.lang.String _latestEndTime;
  private java.lang.String _modifications;

  //----------------/
  //- Constructors -/
  //----------------/

  public Observation() {
    super();
  }

  //-----------/
  //- Methods -/
  //-----------/

  public void deleteUplinkPriority(
  ) {
    // Only the flag is cleared; the stored int keeps its value and no change event fires. After
    // setUplinkPriority(5) then this call, hasUplinkPriority is false but getUplinkPriority still
    // returns 5.
    this._has_uplinkPriority= false;
  }

  public boolean equals(
      final java.lang.Object obj) {
    // Identity shortcut, which skips every field comparison below.
    if ( this == obj )
      return true;
    // Inherited ActivityGroup state must match before the type check, so the result depends on the
    // superclass's own equals.
    if (!super.equals(obj))
        return false;
    if (obj instanceof Observation) {
        
        // Fields are read directly from temp rather than through getters.
        Observation temp = (Observation)obj;
        // Null-safe pattern used for every String field: both null counts as equal, exactly one
        // null as unequal, otherwise String.equals decides.
        if (this._custodian != null) {
            if (temp._custodian == null) return false;
            else if (!(this._custodian.equals(temp._custodian))) 
                return false;
        }
        else if (temp._custodian != null)
            return false;
        if (this._creationDate != null) {
            if (temp._creationDate == null) return false;
            else if (!(this._creationDate.equals(temp._creationDate))) 
                return false;
        }
        else if (temp._creationDate != null)
            return false;
        // The raw int is compared even when the flag is false. If one object had 3 set and then
        // deleted and another was never set (0), both flags are false but 3 != 0, so they are
        // unequal.
        if (this._uplinkPriority != temp._uplinkPriority)
            return false;
        // Separates an explicit 0 from an unset field: a fresh object and one after
        // setUplinkPriority(0) hold the same int but differ here.
        if (this._has_uplinkPriority != temp._has_uplinkPriority)
            return false;
        if (this._uplinkPriorityRationale != null) {
            if (temp._uplinkPriorityRationale == null) return false;
            else if (!(this._uplinkPriorityRationale.equals(temp._uplinkPriorityRationale))) 
                return false;
        }
        else if (temp._uplinkPriorityRationale != null)
            return false;
        if (this._associatedFeature != null) {
            if (temp._associatedFeature == null) return false;
            else if (!(this._associatedFeature.equals(temp._associatedFeature))) 
                return false;
        }
        else if (temp._associatedFeature != null)
            return false;
        if (this._purpose != null) {
            if (temp._purpose == null) return false;
            else if (!(this._purpose.equals(temp._purpose))) 
                return false;
        }
        else if (temp._purpose != null)
            return false;
        if (this._relatedObservations != null) {
            if (temp._relatedObservations == null) return false;
            else if (!(this._relatedObservations.equals(temp._relatedObservations))) 
                return false;
        }
        else if (temp._relatedObservations != null)
            return false;
        if (this._scientificHypothesis != null) {
            if (temp._scientificHypothesis == null) return false;
            else if (!(this._scientificHypothesis.equals(temp._scientificHypothesis))) 
                return false;
        }
        else if (temp._scientificHypothesis != null)
            return false;
        if (this._method != null) {
            if (temp._method == null) return false;
            else if (!(this._method.equals(temp._method))) 
                return false;
        }
        else if (temp._method != null)
            return false;
        if (this._startTime != null) {
            if (temp._startTime == null) return false;
            else if (!(this._startTime.equals(temp._startTime))) 
                return false;
        }
        else if (temp._startTime != null)
            return false;
        if (this._earliestStartTime != null) {
            if (temp._earliestStartTime == null) return false;
            else if (!(this._earliestStartTime.equals(temp._earliestStartTime))) 
                return false;
        }
        else if (temp._earliestStartTime != null)
            return false;
        if (this._latestEndTime != null) {
            if (temp._latestEndTime == null) return false;
            else if (!(this._latestEndTime.equals(temp._latestEndTime))) 
                return false;
        }
        else if (temp._latestEndTime != null)
            return false;
        if (this._modifications != null) {
            if (temp._modifications == null) return false;
            else if (!(this._modifications.equals(temp._modifications))) 
                return false;
        }
        else if (temp._modifications != null)
            return false;
        return true;
    }
    // Reached when obj passed the superclass check but is not an Observation.
    return false;
  }

  /**
   * Method getAssociatedFeature.
   * 
   * @return the value of field 'AssociatedFeature'.
   */
  public java.lang.String getAssociatedFeature(
  ) {
    return this._associatedFeature;
  }

  /**
   * Method getCreationDate.
   * 
   * @return the value of field 'CreationDate'.
   */
  public java.lang.String getCreationDate(
  ) {
    return this._creationDate;
  }

  /**
   * Method getCustodian.
   * 
   * @return the value of field 'Custodian'.
   */
  public java.lang.String getCustodian(
  ) {
    return this._custodian;
  }

  /**
   * Method getEarliestStartTime.
   * 
   * @return the value of field 'EarliestStartTime'.
   */
  public java.lang.String getEarliestStartTime(
  ) {
    return this._earliestStartTime;
  }

  /**
   * Method getLatestEndTime.
   * 
   * @return the value of field 'LatestEndTime'.
   */
  public java.lang.String getLatestEndTime(
  ) {
    return this._latestEndTime;
  }

  /**
   * Method getMethod.
   * 
   * @return the value of field 'Method'.
   */
  public java.lang.String getMethod(
  ) {
    return this._method;
  }

  /**
   * Method getModifications.
   * 
   * @return the value of field 'Modifications'.
   */
  public java.lang.String getModifications(
  ) {
    return this._modifications;
  }

  /**
   * Method getPurpose.
   * 
   * @return the value of field 'Purpose'.
   */
  public java.lang.String getPurpose(
  ) {
    return this._purpose;
  }

  /**
   * Method getRelatedObservations.
   * 
   * @return the value of field 'RelatedObservations'.
   */
  public java.lang.String getRelatedObservations(
  ) {
    return this._relatedObservations;
  }

  /**
   * Method getScientificHypothesis.
   * 
   * @return the value of field 'ScientificHypothesis'.
   */
  public java.lang.String getScientificHypothesis(
  ) {
    return this._scientificHypothesis;
  }

  /**
   * Method getStartTime.
   * 
   * @return the value of field 'StartTime'.
   */
  public java.lang.String getStartTime(
  ) {
    return this._startTime;
  }

  /**
   * Method getUplinkPriority.
   * 
   * @return the value of field 'UplinkPriority'.
   */
  public int getUplinkPriority(
  ) {
    // Returns 0 for a never-set priority and the last value after deleteUplinkPriority; check
    // hasUplinkPriority first.
    return this._uplinkPriority;
  }

  /**
   * Method getUplinkPriorityRationale.
   * 
   * @return the value of field 'UplinkPriorityRationale'.
   */
  public java.lang.String getUplinkPriorityRationale(
  ) {
    return this._uplinkPriorityRationale;
  }

  /**
   * Method hasUplinkPriority.
   * 
   * @return true if the UplinkPriority field has been set
   */
  public boolean hasUplinkPriority(
  ) {
    return this._has_uplinkPriority;
  }

  /**
   * Method isValid.
   * 
   * @return true if this object is valid according to the schema
   */
  public boolean isValid(
  ) {
    try {
        // Validation runs in full on each call; nothing is cached between calls.
        validate();
    } catch (org.exolab.castor.xml.ValidationException vex) {
        // Only ValidationException becomes false; any other exception thrown during validation
        // still propagates to the caller.
        return false;
    }
    return true;
  }

  /**
   * Method marshal.
   * 
   * @param out
   */
  public void marshal(
      final java.io.Writer out)
  throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
    // Writes this object as XML through Castor's static Marshaller; the writer is neither flushed
    // nor closed here, so the caller owns it.
    org.exolab.castor.xml.Marshaller.marshal(this, out);
  }

  /**
   * Method marshal.
   * 
   * @param handler
   */
  public void marshal(
      final org.xml.sax.ContentHandler handler)
  throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
    // Same as the Writer overload but emits SAX events to the handler instead of text.
    org.exolab.castor.xml.Marshaller.marshal(this, handler);
  }

  /**
   * Method setAssociatedFeature.
   * 
   * @param associatedFeature
   */
  public void setAssociatedFeature(
      final java.lang.String associatedFeature) {
        // Skips the null-to-null case, so assigning null to an unset field fires nothing.
        if (_associatedFeature != null || associatedFeature != null) {
            // True whenever the new value differs: null to "a" and "a" to null both fire, because
            // "a".equals(null) is false, while "a" to "a" stays silent.
            if (!(_associatedFeature != null && _associatedFeature.equals(associatedFeature))) {
                // The previous value is captured before the overwrite so the event can carry both
                // old and new.
                java.lang.String oldVal = _associatedFeature;
                _associatedFeature = associatedFeature;
                // The field already holds the new value when listeners are notified, so a listener
                // reading getAssociatedFeature sees it.
                notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(this, "_associatedFeature", 0, oldVal, _associatedFeature, -1));
            }
        }
    
    }

  /**
   * Method setCreationDate.
   * 
   * @param creationDate
   */
  public void setCreationDate(
      final java.lang.String creationDate) {
        // Same change-only notify pattern as setAssociatedFeature, keyed by the field name
        // "_creationDate".
        if (_creationDate != null || creationDate != null) {
            if (!(_creationDate != null && _creationDate.equals(creationDate))) {
                java.lang.String oldVal = _creationDate;
                _creationDate = creationDate;
                notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(this, "_creationDate", 0, oldVal, _creationDate, -1));
            }
        }
    
    }

  /**
   * Method setCustodian.
   * 
   * @param custodian
   */
  public void setCustodian(
      final java.lang.String custodian) {
        // Same pattern; a listener filtering on "_custodian" receives only real changes of this
        // field.
        if (_custodian != null || custodian != null) {
            if (!(_custodian != null && _custodian.equals(custodian))) {
                java.lang.String oldVal = _custodian;
                _custodian = custodian;
                notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(this, "_custodian", 0, oldVal, _custodian, -1));
            }
        }
    
    }

  /**
   * Method setEarliestStartTime.
   * 
   * @param earliestStartTime
   */
  public void setEarliestStartTime(
      final java.lang.String earliestStartTime) {
        // Same change-only pattern, keyed by "_earliestStartTime"; no ordering against
        // _latestEndTime is checked here.
        if (_earliestStartTime != null || earliestStartTime != null) {
            if (!(_earliestStartTime != null && _earliestStartTime.equals(earliestStartTime))) {
                java.lang.String oldVal = _earliestStartTime;
                _earliestStartTime = earliestStartTime;
                notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(this, "_earliestStartTime", 0, oldVal, _earliestStartTime, -1));
            }
        }
    
    }

  /**
   * Method setLatestEndTime.
   * 
   * @param latestEndTime
   */
  public void setLatestEndTime(
      final java.lang.String latestEndTime) {
        if (_latestEndTime != null || latestEndTime != null) {
            if (!(_latestEndTime != null && _latestEndTime.equals(latestEndTime))) {
                java.lang.String oldVal = _latestEndTime;
                _latestEndTime = latestEndTime;
                notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(this, "_latestEndTime", 0, oldVal, _latestEndTime, -1));
            }
        }
    
    }

  /**
   * Method setMethod.
   * 
   * @param method
   */
  public void setMethod(
      final java.lang.String method) {
        // Same pattern, keyed by "_method".
        if (_method != null || method != null) {
            if (!(_method != null && _method.equals(method))) {
                java.lang.String oldVal = _method;
                _method = method;
                notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(this, "_method", 0, oldVal, _method, -1));
            }
        }
    
    }

  /**
   * Method setModifications.
   * 
   * @param modifications
   */
  public void setModifications(
      final java.lang.String modifications) {
        if (_modifications != null || modifications != null) {
            if (!(_modifications != null && _modifications.equals(modifications))) {
                java.lang.String oldVal = _modifications;
                _modifications = modifications;
                notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(this, "_modifications", 0, oldVal, _modifications, -1));
            }
        }
    
    }

  /**
   * Method setPurpose.
   * 
   * @param purpose
   */
  public void setPurpose(
      final java.lang.String purpose) {
        // Same pattern, keyed by "_purpose".
        if (_purpose != null || purpose != null) {
            if (!(_purpose != null && _purpose.equals(purpose))) {
                java.lang.String oldVal = _purpose;
                _purpose = purpose;
                notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(this, "_purpose", 0, oldVal, _purpose, -1));
            }
        }
    
    }

  /**
   * Method setRelatedObservations.
   * 
   * @param relatedObservations
   */
  public void setRelatedObservations(
      final java.lang.String relatedObservations) {
        if (_relatedObservations != null || relatedObservations != null) {
            if (!(_relatedObservations != null && _relatedObservations.equals(relatedObservations))) {
                java.lang.String oldVal = _relatedObservations;
                _relatedObservations = relatedObservations;
                notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(this, "_relatedObservations", 0, oldVal, _relatedObservations, -1));
            }
        }
    
    }

  /**
   * Method setScientificHypothesis.
   * 
   * @param scientificHypothesis
   */
  public void setScientificHypothesis(
      final java.lang.String scientificHypothesis) {
        // Same pattern, keyed by "_scientificHypothesis".
        if (_scientificHypothesis != null || scientificHypothesis != null) {
            if (!(_scientificHypothesis != null && _scientificHypothesis.equals(scientificHypothesis))) {
                java.lang.String oldVal = _scientificHypothesis;
                _scientificHypothesis = scientificHypothesis;
                notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(this, "_scientificHypothesis", 0, oldVal, _scientificHypothesis, -1));
            }
        }
    
    }

  /**
   * Method setStartTime.
   * 
   * @param startTime
   */
  public void setStartTime(
      final java.lang.String startTime) {
        // Same pattern, keyed by "_startTime".
        if (_startTime != null || startTime != null) {
            if (!(_startTime != null && _startTime.equals(startTime))) {
                java.lang.String oldVal = _startTime;
                _startTime = startTime;
                notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(this, "_startTime", 0, oldVal, _startTime, -1));
            }
        }
    
    }

  /**
   * Method setUplinkPriority.
   * 
   * @param uplinkPriority
   */
  public void setUplinkPriority(
      final int uplinkPriority) {
    // The change event fires only when the int value differs; the flag is handled separately
    // below.
    if (this._uplinkPriority != uplinkPriority) {
        // The event takes objects, so old and new ints are boxed.
        Integer oldVal = new Integer(_uplinkPriority);
        this._uplinkPriority = uplinkPriority;
        notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(this, "_uplinkPriority", 0, oldVal, new Integer(_uplinkPriority), -1));
    }
    // Set even when no event fired. On a fresh object setUplinkPriority(0) fires nothing, since 0
    // equals the default, yet hasUplinkPriority becomes true; likewise after deleteUplinkPriority,
    // re-setting the same value silently restores the flag.
    this._has_uplinkPriority = true;
  }

  /**
   * Method setUplinkPriorityRationale.
   * 
   * @param uplinkPriorityRationale
   */
  public void setUplinkPriorityRationale(
      final java.lang.String uplinkPriorityRationale) {
        // Same change-only pattern, keyed by "_uplinkPriorityRationale"; it is independent of the
        // priority flag, so a rationale can exist with no priority set.
        if (_uplinkPriorityRationale != null || uplinkPriorityRationale != null) {
            if (!(_uplinkPriorityRationale != null && _uplinkPriorityRationale.equals(uplinkPriorityRationale))) {
                java.lang.String oldVal = _uplinkPriorityRationale;
                _uplinkPriorityRationale = uplinkPriorityRationale;
                notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(this, "_uplinkPriorityRationale", 0, oldVal, _uplinkPriorityRationale, -1));
            }
        }
    
    }

  /**
   * Method unmarshalObservation.
   * 
   * @param reader
   * @return the unmarshaled
   * wits.core.uplink.wuml.gen.Observation
   */
  public static wits.core.uplink.wuml.gen.Observation unmarshalObservation(
      final java.io.Reader reader)
  throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
    // The Class object is looked up by name on the first call while observationClass is null and
    // reused afterwards; Castor builds the object from the reader and the result is cast to
    // Observation.
    return (wits.core.uplink.wuml.gen.Observation) org.exolab.castor.xml.Unmarshaller.unmarshal((observationClass == null)?(observationClass = loadClass("wits.core.uplink.wuml.gen.Observation")):(observationClass), reader);
  }

  /**
   * Method validate.
   */
  public void validate(
  )
  throws org.exolab.castor.xml.ValidationException {
    // A new Validator per call, so no validator state is shared between objects or threads.
    org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
    // Failures surface as ValidationException, which isValid turns into false.
    validator.validate(this);
  }

  /**
   * Cache for unmarshalObservation; null until its first call, and package-visible.
   */
  static Class observationClass;

  /**
   * Loads the named class.
   */
  static Class loadClass(final String className)
  {
    try
    {
      // Class.forName resolves the name with this class's defining class loader.
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      // Turns the checked exception into an Error so unmarshalObservation need not declare it;
      // only the message is kept, not the original exception as cause.
      throw new java.lang.NoClassDefFoundError(e.getMessage());
    }
  }

}
