package wits.core.downlink.wdml.gen;

import wits.core.common.content.ContentChangeEvent;

/**
 * Camera model of a pointable (mast) camera: the azimuth and elevation of the image centre, the
 * field of view and the angle per pixel, all in radians.
 */
public class MastCameraModel extends wits.core.downlink.wdml.gen.CameraModel
implements java.io.Serializable
{


    //--------------------------/
    //- Class/Member Variables -/
    //--------------------------/

    private double _centerAzimuth;

    private double _centerElevation;

    private double _fieldOfView;

    private double _spacingAzimuth;

    private double _spacingElevation;


    //-----------/
    //- Methods -/
    //-----------/

    /**
     * Method equals
     * 
     * @param obj 
     * @return boolean
     */
    public boolean equals(java.lang.Object obj)
    {
        if ( this == obj )
            return true;
        if ( !super.equals(obj))
          return false;
        if ( obj instanceof MastCameraModel) {
            MastCameraModel temp = (MastCameraModel)obj;
            return this._centerAzimuth == temp._centerAzimuth
                && this._centerElevation == temp._centerElevation
                && this._fieldOfView == temp._fieldOfView
                && this._spacingAzimuth == temp._spacingAzimuth
                && this._spacingElevation == temp._spacingElevation;
        }
        return false;
    } //-- boolean equals(java.lang.Object) 

    /**
     * Returns the value of field 'centerAzimuth'.
     */
    public double getCenterAzimuth()
    {
        return this._centerAzimuth;
    } //-- double getCenterAzimuth() 

    /**
     * Returns the value of field 'centerElevation'.
     */
    public double getCenterElevation()
    {
        return this._centerElevation;
    } //-- double getCenterElevation() 

    /**
     * Returns the value of field 'fieldOfView'.
     */
    public double getFieldOfView()
    {
        return this._fieldOfView;
    } //-- double getFieldOfView() 

    /**
     * Returns the value of field 'spacingAzimuth'.
     */
    public double getSpacingAzimuth()
    {
        return this._spacingAzimuth;
    } //-- double getSpacingAzimuth() 

    /**
     * Returns the value of field 'spacingElevation'.
     */
    public double getSpacingElevation()
    {
        return this._spacingElevation;
    } //-- double getSpacingElevation() 

    /**
     * Sets the value of field 'centerAzimuth'.
     * 
     * @param centerAzimuth the value of field 'centerAzimuth'.
     */
    public void setCenterAzimuth(double centerAzimuth)
    {
        if (this._centerAzimuth != centerAzimuth)
        {
            Double oldValue = new Double(this._centerAzimuth);
            this._centerAzimuth = centerAzimuth;
            notifyContentChangeListeners(new ContentChangeEvent(this, "_centerAzimuth", 0, oldValue, new Double(centerAzimuth), -1));
        }
    } //-- void setCenterAzimuth(double) 

    /**
     * Sets the value of field 'centerElevation'.
     * 
     * @param centerElevation the value of field 'centerElevation'.
     */
    public void setCenterElevation(double centerElevation)
    {
        if (this._centerElevation != centerElevation)
        {
            Double oldValue = new Double(this._centerElevation);
            this._centerElevation = centerElevation;
            notifyContentChangeListeners(new ContentChangeEvent(this, "_centerElevation", 0, oldValue, new Double(centerElevation), -1));
        }
    } //-- void setCenterElevation(double) 

    /**
     * Sets the value of field 'fieldOfView'.
     * 
     * @param fieldOfView the value of field 'fieldOfView'.
     */
    public void setFieldOfView(double fieldOfView)
    {
        if (this._fieldOfView != fieldOfView)
        {
            Double oldValue = new Double(this._fieldOfView);
            this._fieldOfView = fieldOfView;
            notifyContentChangeListeners(new ContentChangeEvent(this, "_fieldOfView", 0, oldValue, new Double(fieldOfView), -1));
        }
    } //-- void setFieldOfView(double) 

    /**
     * Sets the value of field 'spacingAzimuth'.
     * 
     * @param spacingAzimuth the value of field 'spacingAzimuth'.
     */
    public void setSpacingAzimuth(double spacingAzimuth)
    {
        if (this._spacingAzimuth != spacingAzimuth)
        {
            Double oldValue = new Double(this._spacingAzimuth);
            this._spacingAzimuth = spacingAzimuth;
            notifyContentChangeListeners(new ContentChangeEvent(this, "_spacingAzimuth", 0, oldValue, new Double(spacingAzimuth), -1));
        }
    } //-- void setSpacingAzimuth(double) 

    /**
     * Sets the value of field 'spacingElevation'.
     * 
     * @param spacingElevation the value of field 'spacingElevation'.
     */
    public void setSpacingElevation(double spacingElevation)
    {
        if (this._spacingElevation != spacingElevation)
        {
            Double oldValue = new Double(this._spacingElevation);
            this._spacingElevation = spacingElevation;
            notifyContentChangeListeners(new ContentChangeEvent(this, "_spacingElevation", 0, oldValue, new Double(spacingElevation), -1));
        }
    } //-- void setSpacingElevation(double) 

}
