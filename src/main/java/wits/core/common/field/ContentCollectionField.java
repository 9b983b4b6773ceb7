package wits.core.common.field;

import com.klg.jclass.util.swing.JCGridLayout;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JSeparator;

import wits.core.common.content.Content;

/**
* Represents a collection of <code>Contents</code> in
* a read-only fashion. Currently, the only way that this class supports
* to set its list of <code>Contents</code> is with the
* <code>setValue</code> method.
**/
public class ContentCollectionField extends Field {

  private static final String cvsid="$Id: ContentCollectionField.java,v 1.1 2003/06/19 23:49:35 devtwo Exp $";

  public ContentCollectionField() {
    super();
    JPanel panel = new JPanel();
    setComponent(panel);
  }

  /**
   * Child fields are destroyed together with this field.
   */
  public void destroy() {
    super.destroy();
    destroyFields();
  }

  /**
  * The input parameter must be an array of Content.
  **/
  public void setValue(Object value) {

    // Value must be a non-null Content[]; an empty array leaves an empty panel.
    Content[] contents = (Content[])value;

    JPanel panel = (JPanel)getComponent();

    // Old components and fields are dropped before the new ones are built, so nothing from an
    // earlier value is kept or shown.
    panel.removeAll();

    destroyFields();

    panel.setLayout(new JCGridLayout(0, 1, 0, 5));
    for (int i = 0; i < contents.length; ++i) {
      Field field = contents[i].getField();
      fields.add(field);
      panel.add(field.getComponent());

      // Separators go only between entries: 3 contents give 2 separators.
      if (i + 1 < contents.length) {
        panel.add(new JSeparator(JSeparator.HORIZONTAL));
      }
    }

    // Lays out the components just added.
    panel.validate();
  }

  /**
  * CollectionField does not support getValue(). Instead, individual fields
  * should extract their own values.
  **/
  public Object getValue() {
    throw new UnsupportedOperationException("CollectionField doesn't support getValue().");
  }

  public boolean isValid() {
    return true;
  }

  private void destroyFields() {
    // Tell the Fields they're dying.
    if (fields != null) {
      for (Iterator i = fields.iterator(); i.hasNext(); ) {
        Field field = (Field)i.next();
        field.destroy();
      }
    }
    // Clearing after destroying means a second destroy() does not destroy the same fields again.
    fields.clear();
  }

  /** Of type Field */
  protected Vector fields = new Vector();

}
