package wits.core.common.gui;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

/**
 * A dialog that shows a list of labelled entries, such as an "About" box,
 * and the menu item that opens it.
 */
public class InfoListDialog extends JDialog {

    /**
     * CVS ID string.
     * @hidden
     */
    private static final String cvsid = "$Id: InfoListDialog.java,v 1.1 2004/01/20 00:00:00 witsdev Exp $";

    /** The table of labels and values. */
    private JPanel entries = new JPanel(new TableLayout(2, "W"));

    /**
     * Creates the dialog.
     * @param owner the owner frame
     * @param title the title
     */
    public InfoListDialog(Frame owner, String title) {
        super(owner, title, false);
        entries.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        getContentPane().add(entries, BorderLayout.CENTER);
        JButton ok = new JButton("OK");
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });
        JPanel buttons = new JPanel();
        buttons.add(ok);
        getContentPane().add(buttons, BorderLayout.SOUTH);
    }

    /**
     * Adds an entry to the list.
     * @param label the label of the entry
     * @param value its value, in one or more parts
     */
    public void addEntry(String label, String... value) {
        entries.add(new JLabel(label));
        entries.add(new JLabel(String.join(" ", value)));
    }

    /**
     * Creates a menu item that shows this dialog.
     * @param text the text of the menu item
     * @return the menu item
     */
    public JMenuItem createMenuItem(String text) {
        JMenuItem item = new JMenuItem(text);
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                pack();
                setLocationRelativeTo(getOwner());
                setVisible(true);
            }
        });
        return item;
    }
}
