package wits.core.common.field;

import com.dlsc.djt.table.DjtTableEntry;

import javax.swing.Box;
import javax.swing.BoxLayout;

/**
* wraps a DjtTable "Field", exposing the needed methods by simply delegating
* to the other concrete field class contained in this wrapper.  The other
* field class does the actual work for this component
*/

public class DjtTableField extends Box implements CategoryEditor {

  private static final String cvsid="$Id: DjtTableField.java,v 1.7 2003/02/08 01:17:05 devone Exp $";

  protected TreeTableEntry entry;

  protected int index;

  protected String fieldName;

  protected Field delegateField;

  public DjtTableField(String elementName) {
    super(BoxLayout.X_AXIS);
    this.fieldName = elementName;
  }

  /**
   * The box is emptied on every call. A null entry leaves it empty and keeps the previous index.
   * The value argument is not used.
   */
  public void setTableEntry(DjtTableEntry tableEntry, int categoryIndex, Object value) {
    removeAll();
    if (tableEntry != null) {
          // The index is stored before the lookup, so getCategoryIndex reports this column even
          // when no delegate is found.
          index=categoryIndex;
            // Column fields are offset by one: category index 2 reads column field 3. If the
            // content lacks fieldName, an earlier delegate stays set although the box is empty.
            if (((TreeTableEntry)tableEntry).getContent().containsElementName(fieldName)) {
                // the value isn't the value of the content field, the content
                // field is just the parent for the field. so we cannot set the
                // value of this component on just the value that is passed in
                // the method. so we take the field for the column from the
                // table entry instead.
                setDelegateField(((TreeTableEntry)tableEntry).getColumnField(index+1));
                // With no field for that column, the box stays empty.
                if (getDelegateField() != null) {
                    this.add(delegateField.getComponent());
                }
            }
    }
  }
  /**
   * Sets the delegateField member field.
   *
   * @param delegateField
   */
  public void setDelegateField(Field delegateField) {
      this.delegateField = delegateField;
  }

  /**
   * Returns the delegateField member field.
   *
   * @return delegateField
   */
  public Field getDelegateField() {
      return delegateField;
  }

  // Inherit description from CategoryEditor
  public int getCategoryIndex() {
    return index;
  }

}
