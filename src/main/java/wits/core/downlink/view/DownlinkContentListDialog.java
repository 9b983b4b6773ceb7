/*
 * Keeps a Swing dialog listing Content objects that a DownlinkView reports. contentAdded and
 * contentRemoved update the vector of entries and push it into the JList, so the display follows
 * those calls. Of the three buttons, only Dismiss acts: it hides the dialog, as closing the window
 * does.
 */
package wits.core.downlink.view;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import wits.core.common.content.Content;
import wits.core.common.content.ContentObserver;
import wits.core.common.content.ContentObserverAdapter;

public class DownlinkContentListDialog extends javax.swing.JDialog
                                       implements java.awt.event.ActionListener
{
   public DownlinkContentListDialog(DownlinkView view, String title)
   {
      super();

      this.view = view;
      setTitle(title);
      boxes = new Vector();

      getContentPane().setLayout(new BorderLayout());

      // Closing only hides the dialog, so it can be shown again with its list intact.
      addWindowListener(new WindowAdapter() {
         public void windowClosing(WindowEvent e)
         {
            setVisible(false);
         }
      });

      JPanel contentPanel = new JPanel();
      contentPanel.setLayout(new BorderLayout());

      JScrollPane scrollPane = new JScrollPane();
      // The list field's initializer runs right after super() and before this body, so the list
      // already exists here.
      scrollPane.getViewport().setView(list);
      contentPanel.add(scrollPane, BorderLayout.CENTER);

      JPanel buttonPanel = new JPanel();
      buttonPanel.setLayout(new BorderLayout());
      dismissButton = new JButton("Dismiss");
      dismissButton.addActionListener(this);
      buttonPanel.add(dismissButton, BorderLayout.CENTER);

      JPanel controlPanel = new JPanel();
      controlPanel.setLayout(new GridLayout(1,2));
      addButton = new JButton("Add");
      removeButton = new JButton("Remove");
      controlPanel.add(addButton);
      controlPanel.add(removeButton);
      addButton.addActionListener(this);
      removeButton.addActionListener(this);

      // Add and Remove start disabled, and actionPerformed reacts only to Dismiss.
      addButton.setEnabled(false);
      removeButton.setEnabled(false);

      getContentPane().add(controlPanel, BorderLayout.NORTH);
      getContentPane().add(contentPanel, BorderLayout.CENTER);
      getContentPane().add(buttonPanel, BorderLayout.SOUTH);

      pack();
   }

   public void actionPerformed(ActionEvent e)
   {
      if (e.getSource().equals(dismissButton))
         setVisible(false);
   }

   /**
    * Lists the content added to the view.
    */
   public void contentAdded(Content content)
   {
      // Each call appends, even for a content already present; setListData then hands the JList
      // the whole updated vector.
      boxes.add(content);
      list.setListData(boxes);
   }

   public void contentRemoved(Content content)
   {
      // Vector.remove drops only the first equal entry, so a content added twice still shows once
      // after one removal.
      boxes.remove(content);
      list.setListData(boxes);
   }

   public void setView(DownlinkView view) { this.view = view; }
   public DownlinkView getView() { return view; }

   private DownlinkView view = null;
   private JButton dismissButton = null;
   private JButton addButton = null;
   private JButton removeButton = null;
   private JList list = new JList();
   /**
    * Holds the listed contents in the order they were added; the constructor creates it before any
    * add or remove can run.
    */
   private Vector boxes = null;
  
   private final ContentObserver TEMP_CONTENT_OBSERVER = new ContentObserverAdapter();
}
