package wits.core.uplink.field;

import java.util.Enumeration;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListener;
import wits.core.common.field.ContentReferenceChoiceField;
import wits.core.uplink.wuml.ext.JFeature;
import wits.core.uplink.wuml.ext.JFeatures;
import wits.core.uplink.wuml.gen.Feature;

/**
 * A <code>ContentReferenceChoiceField<code> whose choices are the given features.
 *
 *
 */
public class FeatureField extends ContentReferenceChoiceField {

	private static final String cvsid = "$Id: FeatureField.java,v 1.4 2003/07/22 18:46:13 userB Exp $";

   /**
    * Create a feature choice field offering the given features, kept in step
    * with later changes to the feature list.
    */
   public FeatureField(JFeatures allowedFeatures) {
      // The superclass starts with no choices; every entry in the model comes from allowedFeatures
      // below.
      super(new JFeature[]{});
		this.allowedFeatures = allowedFeatures;
      // Cast to a combo box since that's what the parent gives us
      comboBoxModel = (DefaultComboBoxModel)((JComboBox)getComponent()).getModel();

			// synchronize on the content list so the construction can't interfere with
			// adding or deleting
      synchronized(allowedFeatures) {

      	// Listen to the list so we get modification notifications
      	allowedFeatures.addContentChangeListener(featuresListener);

      	// Initial list
      	for (Enumeration e = allowedFeatures.enumerateFeature(); e.hasMoreElements(); ) {
         	comboBoxModel.addElement(e.nextElement());
      	}
      }
   }

   /**
    * Release the content list listener
    */
   public void destroy() {
      super.destroy();

		if (allowedFeatures != null) {
			allowedFeatures.removeContentChangeListener(featuresListener);
		}
   }

   ///////////////////////////////////////////////////////////////////////////////////////////
   //
   // PROTECTED METHODS
   //
   ///////////////////////////////////////////////////////////////////////////////////////////

   /**
    * @return the list of feature content objects
    */
   protected Object[] getChoices() {
      return allowedFeatures.getFeature();
   }

   ///////////////////////////////////////////////////////////////////////////////////////////
   //
   // PROTECTED VARIABLES
   //
   ///////////////////////////////////////////////////////////////////////////////////////////

   /** The list of features we are allowed to pick from */
   protected JFeatures allowedFeatures;

   /** A hook into the combobox model for the choice field */
	protected DefaultComboBoxModel comboBoxModel;

   ///////////////////////////////////////////////////////////////////////////////////
   //
   // FEATURE LIST LISTENER
   //
   ///////////////////////////////////////////////////////////////////////////////////

   protected ContentChangeListener featuresListener = new ContentChangeListener() {
      /**
       * Mirrors a change of the feature list in the combo box model.
       *
       * @param event the feature list change event
       */
      public void contentChanged(ContentChangeEvent event)	{

			Feature[] features;

         Object thevalue = null;               
         // Both adds append the redo value and a removal removes the undo value. A clear empties the
         // model and a list set replaces it with the redo array. An item set swaps the undo value
         // for the redo value.
         // Any other code is ignored. Added items always go to the end of the list, not to their
         // position in the feature list.
         switch (event.getOperation()) {
					case ContentChangeEvent.LIST_ADD_ITEM:
					case ContentChangeEvent.LIST_ADD_ITEM_AT:
                  thevalue = event.getRedoValue();
						comboBoxModel.addElement(thevalue);
						break;
					case ContentChangeEvent.LIST_REMOVE_ITEM:
                  thevalue = event.getUndoValue();
						// Only the first equal element is removed, and an element not in the model
						// is a no-op.
						comboBoxModel.removeElement(thevalue);
						break;
					case ContentChangeEvent.LIST_CLEAR:
						comboBoxModel.removeAllElements();
						break;
					case ContentChangeEvent.LIST_SET:
						comboBoxModel.removeAllElements();
						// For this operation the redo value must be a Feature array.
						features = (Feature [])event.getRedoValue();
						for (int j = 0; j < features.length; j++) {
							comboBoxModel.addElement(features[j]);
						}
						break;
					case ContentChangeEvent.LIST_ITEM_SET:
                  thevalue = event.getUndoValue();
						// The swapped-in item is appended, so a replaced feature moves to the end
						// of the combo box.
						comboBoxModel.removeElement((JFeature)thevalue);
                  thevalue = event.getRedoValue();
						comboBoxModel.addElement((JFeature)thevalue);
						break;
					default:
						break;
				}
      }
   };
}
