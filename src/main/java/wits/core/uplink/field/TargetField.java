package wits.core.uplink.field;

import java.util.Enumeration;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListener;
import wits.core.common.field.ContentReferenceChoiceField;
import wits.core.uplink.wuml.ext.JFeature;
import wits.core.uplink.wuml.ext.JFeatures;
import wits.core.uplink.wuml.ext.JTarget;
import wits.core.uplink.wuml.gen.Feature;
import wits.core.uplink.wuml.gen.Target;

/**
 * An enumeration field for selecting observation targets.
 *
 * @see Target
 */
public class TargetField extends ContentReferenceChoiceField {

	private static final String cvsid = "$Id: TargetField.java,v 1.12 2003/11/04 09:18:14 jnorris Exp $";

	/**
	 * Construct a new TargetField that only allows targets from the given JFeatures root object.
	 * @param allowedFeatures the JFeatures root content object.
	*/
	public TargetField(JFeatures allowedFeatures) {
		// Starts with no choices. The combo box is filled from the allowed features below.
		super(new JTarget[]{ });
		this.allowedFeatures = allowedFeatures;
		// Assumes the component is a JComboBox backed by a DefaultComboBoxModel, otherwise the
		// cast throws ClassCastException.
		comboBoxModel = (DefaultComboBoxModel)((JComboBox)getComponent()).getModel();

		// Synchronize on the root content object when updating contents in this field.
		synchronized(allowedFeatures) {
			// The listener is registered and the existing features are read while the root's lock
			// is held. A change made under the same lock therefore cannot fall between the two
			// steps.
			allowedFeatures.addContentChangeListener(featuresListener);
			for (Enumeration e = allowedFeatures.enumerateFeature(); e.hasMoreElements();) {
				featureAdded((JFeature)e.nextElement());
			}
		}
	}

	/**
	 * Remove all content change listeners from this field.
	 */
	public void destroy() {
		super.destroy();

		synchronized(allowedFeatures) {
			allowedFeatures.removeContentChangeListener(featuresListener);
			// Only features still under the root are detached here. Features removed earlier were
			// already detached in featureRemoved.
			for (Enumeration e = allowedFeatures.enumerateFeature(); e.hasMoreElements();) {
				((JFeature)e.nextElement()).removeContentChangeListener(featureListener);
			}
		}
	}

	/**
	 * @param feature the target feature to add
	 */
	protected void featureAdded(JFeature feature) {
		// Synchronize on the feature when updating contents in this field.
		synchronized(feature) {
			feature.addContentChangeListener(featureListener);
			for (Enumeration e = feature.enumerateTarget(); e.hasMoreElements();) {
				// addElement does not check for duplicates, so a target reached twice is listed
				// twice.
				comboBoxModel.addElement((JTarget)e.nextElement());
			}
		}
	}

	/**
	 * @param feature the target feature to remove
	 */
	protected void featureRemoved(JFeature feature) {
		// Synchronize on the feature when updating contents in this field.
		synchronized(feature) {
			feature.removeContentChangeListener(featureListener);
			for (Enumeration e = feature.enumerateTarget(); e.hasMoreElements();) {
				// removeElement drops only the first matching entry and ignores targets not in the
				// list.
				comboBoxModel.removeElement((JTarget)e.nextElement());
			}
		}
	}

	/**
	 * @return the list of choices this field allows
	 */
	protected Object[] getChoices() {
		// Taken from the root directly, not from the combo box model.
		return allowedFeatures.getAllTargets();
	}

	/**
	 * The root object's content change listener.
	 * Keeps the field combo box in synch with the root object.
	 */
	protected ContentChangeListener featuresListener = new ContentChangeListener() {
		/**
		 * Implements the contentChanged method in the ContentChangeListener interface.
		 * @param e the ContentChangeEvent indicating the event's type and the affected object(s)
		 * @see ContentChangeListener
		 */
		public void contentChanged(ContentChangeEvent e) {
			switch (e.getOperation()) {
				case ContentChangeEvent.LIST_ADD_ITEM:
				// The two adds are handled alike, each with a single feature as the redo value.
				// Operation codes not listed here are ignored.
				case ContentChangeEvent.LIST_ADD_ITEM_AT:
					featureAdded( (JFeature)e.getRedoValue());
					break;
				case ContentChangeEvent.LIST_REMOVE_ITEM:
					featureRemoved( (JFeature)e.getUndoValue());
					break;
				case ContentChangeEvent.LIST_SET:
					{
						// The model is cleared first, then the old features are detached and the
						// new ones attached. The undo and redo values must be non-null arrays
						// here.
						comboBoxModel.removeAllElements();
						Feature[] oldFeatureList = (Feature[])e.getUndoValue();
						for (int i = 0;i < oldFeatureList.length;i++) {
							featureRemoved( (JFeature)oldFeatureList[i]);
						}
						Feature[] newFeatureList = (Feature[])e.getRedoValue();
						for (int i = 0;i < newFeatureList.length;i++) {
							featureAdded( (JFeature)newFeatureList[i]);
						}
					}
					break;
				case ContentChangeEvent.LIST_CLEAR:
					// Same as the case above, except that no new features are attached.
					comboBoxModel.removeAllElements();
					Feature[] oldFeatureList = (Feature[])e.getUndoValue();
					for (int i = 0;i < oldFeatureList.length;i++) {
						featureRemoved( (JFeature)oldFeatureList[i]);
					}
					break;
				case ContentChangeEvent.LIST_ITEM_SET:
					featureRemoved( (JFeature)e.getUndoValue());
					featureAdded( (JFeature)e.getRedoValue());
					break;
			}
		}
	};

	/**
	 * The feature content change listener.
	 * Keeps the field combo box in synch with the target features.
	 */
	protected ContentChangeListener featureListener = new ContentChangeListener() {
		/**
		 * Implements the contentChanged method in the ContentChangeListener interface.
		 * @param e the ContentChangeEvent indicating the event's type and the affected object(s)
		 * @see ContentChangeListener
		 */
		public void contentChanged(ContentChangeEvent e) {
			switch (e.getOperation()) {
				case ContentChangeEvent.LIST_ADD_ITEM:
				case ContentChangeEvent.LIST_ADD_ITEM_AT:
					comboBoxModel.addElement((JTarget)e.getRedoValue());
					break;
				case ContentChangeEvent.LIST_REMOVE_ITEM:
					comboBoxModel.removeElement((JTarget)e.getUndoValue());
					break;
				case ContentChangeEvent.LIST_SET:
					{
						Target[] target = (Target[])e.getUndoValue();
						// Null target arrays are skipped here, unlike in the root listener.
						if (target != null) {
							for (int i = 0;i < target.length;i++) {
								comboBoxModel.removeElement(target[i]);
							}
						}
						target = (Target[])e.getRedoValue();
						if (target != null) {
							for (int i = 0;i < target.length;i++) {
								comboBoxModel.addElement(target[i]);
							}
						}
					}
					break;
				case ContentChangeEvent.LIST_CLEAR:
					Target[] target = (Target[])e.getUndoValue();
					if (target != null) {
						for (int i = 0;i < target.length;i++) {
							comboBoxModel.removeElement(target[i]);
						}
					}
					break;
				case ContentChangeEvent.LIST_ITEM_SET:
					// The old target is removed before the new one is added, so the replacement is
					// appended at the end of the list.
					comboBoxModel.removeElement((JTarget)e.getUndoValue());
					comboBoxModel.addElement((JTarget)e.getRedoValue());
					break;
			}
		}
	};

	/** The list of features this target field currently allows as targets. */
	protected JFeatures allowedFeatures;

	/** The data model for the combo box that selects from the list of available target categories. */
	protected DefaultComboBoxModel comboBoxModel;
}
