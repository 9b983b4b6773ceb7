/*
 * Builds an interactive Swing window for trying out field types. Typed commands add StringField,
 * IntegerField, FloatField or compound ContentField rows, or list the fields added so far. Each
 * command's run reads its flags in the order shown by getParamFormat and hands a new field to
 * addField. addField lays out a label and the field's component as one row in a vertical box and
 * records the field in fieldMap under a running index. Because addField increments numFields after
 * storing, numFields - 1 keys the field just added, which the add commands use to apply the
 * required flag afterwards.
 */
package wits.core.common.field;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

import wits.core.common.debug.DemoBase;
import wits.core.common.field.ext.JFieldTest;
import wits.core.common.field.gen.CollectionElement;

public class FieldDemo extends DemoBase
{
    private static final String cvsid = "$Id: FieldDemo.java,v 1.6 2003/06/19 23:55:59 jdoe Exp $";
    
    private static final int WINDOW_WIDTH = 600;
    private static final int WINDOW_HEIGHT = 500;
    
    protected String getAppName()
    {
        return "FieldDemo";
    }
    
    public static void main (String [] args)
    {
        new FieldDemo().instanceMain(args);
    }

    /**
     * The window is built and shown before any command is registered, so fields added later go
     * into a fieldPanel that is already on screen; main constructs the demo this way and then
     * passes the arguments to instanceMain.
     */
    FieldDemo()
    {
        // set up window
        JFrame frame = new JFrame(getAppName());

        // Closing the window ends the whole program, not just this frame.
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setSize(WINDOW_WIDTH, WINDOW_HEIGHT);

        frame.getContentPane().setLayout(new BorderLayout());
        frame.getContentPane().add(fieldPanel, BorderLayout.CENTER);

        messages.setEditable(false);
        frame.getContentPane().add(new JScrollPane(messages), BorderLayout.SOUTH);
        frame.setVisible(true);

        registerCommand("s", new DemoCommand()
            {
                protected String getDescription() { return "add a StringField"; }
                protected String getParamFormat() { return "<required?> <choices?> <restrict?>"; }

                protected void run() throws ParseException
                {
                    // Flags are read in parameter-format order, so true, true, false gives a
                    // required field offering foo, bar and baz that still accepts typed text.
                    boolean required = getBoolean();
                    boolean choices = getBoolean();
                    boolean restricted = getBoolean();
                
                    // Without choices, the restrict flag is read but has no effect, and a plain
                    // StringField is built.
                    if (choices)
                    {
                        addField(new StringField(new String [] { "foo", "bar", "baz" }, restricted));
                    }
                    else
                    {
                        addField(new StringField());
                    }
                    // the field just added takes the required flag
                    ((Field) fieldMap.get(new Integer(numFields - 1))).setRequired(required);
                }
            });

        registerCommand("i", new DemoCommand()
            {
                protected String getDescription() { return "add an IntegerField"; }
                protected String getParamFormat() { return "<required?> <minmax?> <spin?> <choices?> <restrict?>"; }
                
                protected void run() throws ParseException
                {
                    Integer min = null;
                    Integer max = null;
                    
                    boolean required = getBoolean();
                    boolean minMax = getBoolean();
                    boolean spin = getBoolean();
                    boolean choices = getBoolean();
                    boolean restricted = getBoolean();
                
                    // minMax bounds the field to 41..43 whatever else is chosen, so a spin field
                    // with minMax steps by 1 within that range.
                    if (minMax)
                    {
                        min = new Integer(41);
                        max = new Integer(43);
                    }
                
                    // choices wins over spin: with both set, a combo of 41, 42 and 43 is built and
                    // no increment is used; spin alone passes an increment of 1 so JCField builds
                    // a spin field, and otherwise a null increment gives a text field.
                    if (choices)
                    {
                        addField(new IntegerField(min, max, new Integer [] { new Integer(41), new Integer (42), (new Integer(43)) }, restricted));
                    }
                    else if (spin)
                    {
                        addField(new IntegerField(min, max, new Integer(1)));
                    }
                    else
                    {
                        addField(new IntegerField(min, max, null));
                    }
                    // the field just added takes the required flag
                    ((Field) fieldMap.get(new Integer(numFields - 1))).setRequired(required);
                }
            });
            
        registerCommand("f", new DemoCommand()
            {
                protected String getDescription() { return "add an FloatField"; }
                protected String getParamFormat() { return "<required?> <minmax?> <spin?> <choices?> <restrict?>"; }
                
                protected void run() throws ParseException
                {
                    Float min = null;
                    Float max = null;
                    
                    boolean required = getBoolean();
                    boolean minMax = getBoolean();
                    boolean spin = getBoolean();
                    boolean choices = getBoolean();
                    boolean restricted = getBoolean();
                
                    if (minMax)
                    {
                        // Same branching as the integer command with half-step values: bounds
                        // 41.5..43.5, choices 41.5, 42.5 and 43.5, and a spin step of 0.5.
                        min = new Float(41.5);
                        max = new Float(43.5);
                    }
                
                    if (choices)
                    {
                        addField(new FloatField(min, max, new Float [] { new Float(41.5), new Float (42.5), (new Float(43.5)) }, restricted));
                    }
                    else if (spin)
                    {
                        addField(new FloatField(min, max, new Float(0.5)));
                    }
                    else
                    {
                        addField(new FloatField(min, max, null));
                    }
                    // the field just added takes the required flag
                    ((Field) fieldMap.get(new Integer(numFields - 1))).setRequired(required);
                }
            });

        registerCommand("l", new DemoCommand()
            {
                protected String getDescription() { return "describe the existing fields"; }
                
                protected void run() throws ParseException
                {
                    // Fields print in the order they were added because fieldMap is a
                    // LinkedHashMap; the output goes to standard output, not to the message area.
                    for (Iterator i = fieldMap.values().iterator(); i.hasNext(); )
                    {
                        System.out.println(((Field)i.next()).toString());
                    }
                }
            });

        registerCommand("c", new DemoCommand()
            {
                protected String getDescription() { return "add a compound field"; }

                protected void run() throws ParseException
                {
                    JFieldTest testContent = new JFieldTest();

                    testContent.addCollectionElement(new CollectionElement());

                    // The compound field is built from the test content's element name after one
                    // collection element is added, then shows that content.
                    ContentField field = new ContentField(testContent.getElementName());
                    addField(field);
                    field.setValue(testContent);
                }
            });
    }

    /**
     * Each field gets its own GridBagLayout panel holding one row: a right-aligned label with the
     * index and class name, then the field's component.
     */
    private void addField (Field f)
    {
        JPanel newPanel = new JPanel();
        GridBagLayout gridbag = new GridBagLayout();

        newPanel.setLayout(gridbag);

        GridBagConstraints gridcon = new GridBagConstraints();

        gridcon.fill = GridBagConstraints.BOTH;
        gridcon.insets = new Insets(5, 5, 0, 5);
        gridcon.anchor = GridBagConstraints.NORTH;

        // strip off the package name
        String className = f.getClass().getName();
        // For wits.core.common.field.IntegerField this yields IntegerField; a name with no dot
        // gives lastIndexOf -1, so substring(0) keeps the whole name.
        String name = className.substring(className.lastIndexOf(".") + 1);

        String displayString = "Field " + String.valueOf(numFields) + ": " + name;

        JLabel fieldLabel = new JLabel(displayString, SwingConstants.RIGHT);

        // the label
        gridcon.weightx = 0.0;
        // RELATIVE makes the label the next-to-last cell of the row, and weightx 0 keeps it at its
        // preferred width.
        gridcon.gridwidth = GridBagConstraints.RELATIVE;
        gridbag.setConstraints(fieldLabel, gridcon);
        newPanel.add(fieldLabel);

        // the field
        gridcon.weightx = 1.0;
        // REMAINDER ends the row with the component, and weightx 1 with fill BOTH lets it take all
        // spare horizontal space.
        gridcon.gridwidth = GridBagConstraints.REMAINDER;
        gridbag.setConstraints(f.getComponent(), gridcon);
        newPanel.add(f.getComponent());

        fieldPanel.add(newPanel);
        // The key matches the index shown in the label: the third field added is labelled Field 2
        // and stored under key 2, after which numFields becomes 3.
        fieldMap.put(new Integer(numFields), f);

        numFields++;
        // The frame is already visible, so the box must be validated again for the new row to be
        // laid out.
        fieldPanel.validate();
    }

    protected boolean wantsHeapWatch()
    {
        return false;
    }
    
    /**
     * Number of fields added so far, which is also the key and label index of the next one.
     */
    private int numFields = 0;
    private Map fieldMap = new LinkedHashMap();
    /**
     * Vertical box stacking one row panel per added field.
     */
    private Box fieldPanel = new Box(BoxLayout.Y_AXIS);
    private JTextArea messages = new JTextArea(10, 50);
}
