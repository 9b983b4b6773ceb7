package wits.core.common.field;

import com.klg.jclass.util.swing.JCAlignLayout;
import com.klg.jclass.util.swing.JCColumnLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import wits.core.common.content.Content;
import wits.core.common.debug.Trace;
import wits.core.common.gui.WITSAbstractAction;

/**
* Creates and associates Field classes with a Content instance and associated
* element.  This enables the editing and display of instances of Content objects.
* @see Content
**/
public class ContentField extends Field {

  private static final String cvsid="$Id: ContentField.java,v 1.4 2003/09/17 08:33:45 devtwo Exp $";

  /**
   * elementName gives the title when no content is set, and it tells AddAction which element to
   * create.
   */
  public ContentField(String elementName) {
    super();
    this.elementName = elementName;
    JPanel panel = new ShrinkableJPanel(this);
    panel.setLayout(new com.klg.jclass.util.swing.JCColumnLayout());
    // A 1x1 minimum lets enclosing layouts shrink the panel almost to nothing.
    panel.setMinimumSize(new Dimension(1, 1));
    setComponent(panel);
  }

  /**
   * A plain variant of the default label font, shared by all instances.
   */
  private static final Font OPTIONAL_LABEL_FONT = (new JLabel()).getFont().deriveFont(Font.PLAIN);

  /**
  * Value must be Content.
  **/
  public void setValue(Object value) {
    // Null content is allowed: the panel then shows only a title derived from elementName and has
    // no body.
    Content content = (Content)value;

    JPanel panel = (JPanel)getComponent();
    panel.removeAll();

    // Fields from the previous content are destroyed before new ones are made for this content.
    destroyFields();

    String titleName = content == null
        ? Content.elementNameToPrettyName(elementName)
        : content.getGUIName();
    panel.setBorder(new TitledBorder(
        new EtchedBorder(), titleName, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, panel.getFont().deriveFont(13.f), Color.black));

    if (content != null) {
      ShrinkableJPanel p = new ShrinkableJPanel(this);
      com.klg.jclass.util.swing.JCAlignLayout align = new com.klg.jclass.util.swing.JCAlignLayout();
      p.setLayout(align);
      panel.add(p);

      // Elements of the editable type.
      Iterator i = content.getElementNames(Content.FIELD_ELEMENT);
      while (i.hasNext()) {
        String fieldName = (String)i.next();
        Field field = content.getFieldForElement(fieldName);
        // Binds the field to this element of the content before it is shown.
        field.associate(content, fieldName);

        // Keep fields around so that they can be destroyed.
        fields.add(field);

        // Nested content and collection fields are added to the outer panel after the aligned grid
        // p, so they always appear below all labelled rows, whatever the element order.
        if (field instanceof ContentField ||
            field instanceof ContentCollectionField) {
          // Special case for subcontents and subcollections to make them link better.
          panel.add(field.getComponent());
        } else {
          String labelName = Content.elementNameToPrettyName(fieldName);
          JLabel label = new JLabel(labelName, SwingConstants.RIGHT);

          // Optional fields should be labeled with less bold.
          if (!content.isElementOfType(fieldName, Content.REQUIRED_ELEMENT)) {
            label.setFont(OPTIONAL_LABEL_FONT);
          }

          // Labels and components are added in label, component pairs for the align layout.
          p.add(label);
          p.add(field.getComponent());
          // Lets the value component stretch horizontally while the label keeps its width.
          align.setResizeWidth(field.getComponent(), true);
        }
      }
    } else {
      // An absent element gets a button that creates it.
      panel.add(new javax.swing.JButton(new AddAction(this, elementName)));
    }
    panel.validate();

    // Revalidate the window if there is one.
    if (panel.getTopLevelAncestor() != null) {
      panel.getTopLevelAncestor().validate();
    }
  }

  public void destroy() {
    super.destroy();
    destroyFields();
  }

  private void destroyFields() {
    // Tell the Fields they're dying.
    if (fields != null) {
      for (Iterator i = fields.iterator(); i.hasNext(); ) {
        Field field = (Field)i.next();
        field.destroy();
      }
    }
    fields.clear();
  }

  public Object getValue() {
    throw new UnsupportedOperationException("ContentField does not allow getValue()");
  }

  public boolean isValid() {
    return true;
  }

  /** Of type Field */
  protected Vector fields = new Vector();
  protected String elementName;

  /**
   * Scrollable panel that follows the viewport's width, so it never scrolls sideways, but keeps
   * its own height, so it scrolls vertically.
   */
  static class ShrinkableJPanel extends JPanel implements javax.swing.Scrollable {
    private final ContentField owner;

    ShrinkableJPanel(ContentField contentField) {
      super();
      owner = contentField;
    }

    public boolean getScrollableTracksViewportWidth() { return true; }

    public Dimension getPreferredScrollableViewportSize() {
      return getPreferredSize();
    }

    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
      // A block scroll moves 50 pixels; a unit scroll moves 1 pixel.
      return 50;
    }

    // Works with JCColumnLayout to make sure that the
    // component grows if the JScrollPane is very tall.
    public boolean getScrollableTracksViewportHeight() {
      return false;
    }

    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
      return 1;
    }
  }

  /**
   * Creates a new instance of the element's Content class and stores it in the owner's associated
   * content.
   */
  protected static class AddAction extends WITSAbstractAction {
    private final ContentField owner;

    protected AddAction(ContentField contentField, String elementName) {
      super("Add " + Content.elementNameToPrettyName(elementName));
      owner = contentField;
    }

    public void actionPerformed(ActionEvent e) {
      // Does nothing while the owner is not associated with content.
      if (owner.associatedContent != null) {
        Content content = null;
        try {
          // Create new instance of the element's Content subclass.
          Class elementClass = owner.associatedContent.getElementClass(owner.elementName);
          // Requires an accessible no-argument constructor. If creation fails, the error is traced
          // and the element is set to null.
          content = (Content)elementClass.newInstance();
        } catch (InstantiationException ex) {
          wits.core.common.debug.Trace.error(ex);
        } catch (IllegalAccessException ex) {
          wits.core.common.debug.Trace.error(ex);
        }

        owner.associatedContent.setElement(owner.elementName, content);
      }
    }
  }

}
