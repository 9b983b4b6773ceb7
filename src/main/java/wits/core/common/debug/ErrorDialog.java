/*
 * Modal dialog that builds a plain-text error report from a trace item, chosen system properties,
 * the local IP address and the application's settings and preferences, then mails it over SMTP
 * with the user's address and comments. The constructor assembles the report into msgText, shows
 * it read-only, and lays out an email field, a comment area, three exit-choice radio buttons and
 * two buttons. Either button's action disposes the dialog and then calls postDispose, which reads
 * the radio buttons to decide whether to exit. The static lastYourEmailField carries the typed
 * address from one dialog instance to the next.
 */
package wits.core.common.debug;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

import wits.WITS;
import wits.core.common.browser.Browser;
import wits.core.common.gui.WITSAbstractAction;
import wits.core.common.gui.WITSResourceBundle;
import wits.core.common.preferences.WITSPreferences;
import wits.core.common.settings.WITSSettings;
import wits.core.common.xmlutil.gen.Setting;

public class ErrorDialog extends JDialog
{
  static private final String
  cvsid = "$Id: ErrorDialog.java,v 1.11 2003/11/25 16:51:28 devuser Exp $";

  /**
   * System property keys copied into the report, one "\tkey: value" line each; an absent property
   * prints as "null" through string concatenation.
   */
  private String[] PROPERTIES = {
    "os.name",
    "os.version",
    "java.version",
    "java.home",
  };
  /**
   * Fallback name used by getAppName when the settings lookup throws.
   */
  private String DEFAULT_APP_NAME = "SAP";
  private Trace.TraceItem item;
  JTextArea userText = new JTextArea();
  JTextField yourEmailField = new JTextField();
  private JButton sendButton;
  private JButton cancelButton;
  /**
   * Report text built by the constructor and extended with the user's comments and an end marker
   * when Send is pressed.
   */
  String msgText;
  private String appName;

  /**
   * Only decides which radio button starts selected; postDispose reads the buttons, not this flag.
   */
  private boolean exitOnClose;

  private JRadioButton saveAndExit;
  private JRadioButton exitNoSave;
  private JRadioButton noExit;

  /**
   * Static, so the address entered in one dialog prefills the next within the same JVM; both
   * actions write it and the constructor reads it.
   */
  static String lastYourEmailField = null;

  protected Action
  cancelReportAction = new WITSAbstractAction()
  {
    {
      WITSResourceBundle.configureAction(
        this,
        "errordialog.cancel",
        "Cancel Report",
        "Cancel Report",
        WITSResourceBundle.NO_MNEMONIC,
        null
      );
    }

    public void actionPerformed(ActionEvent ae)
    {
      // Cancel also remembers the typed address, so the next report starts with it.
      lastYourEmailField = yourEmailField.getText();
      ErrorDialog.this.dispose();
      postDispose();
    }
  };

  protected Action
  sendReportAction = new WITSAbstractAction()
  {
    {
      WITSResourceBundle.configureAction(
        this,
        "errordialog.send",
        "Send Report",
        "Send Report",
        WITSResourceBundle.NO_MNEMONIC,
        null
      );
    }

    public void actionPerformed(ActionEvent ae)
    {
      String fromAddress = yourEmailField.getText();
      lastYourEmailField = fromAddress;
      String mailServer;
      // A missing mailServer preference or unavailable preferences both fall back to a fixed host.
      try
      {
        mailServer =
          WITSPreferences
          .getPreferences()
          .getString("mailServer");
      }
      catch (NoSuchElementException ex)
      {
        mailServer = "mailhost.example";
      }
      catch (IllegalStateException ex)
      {
        mailServer = "mailhost.example";
      }

      // Requires both an '@' and a '.' anywhere in the text; "user@host" is rejected and the
      // dialog stays open for correction.
      if (fromAddress.indexOf("@") == -1 || fromAddress.indexOf(".") == -1)
      {
        JOptionPane.showMessageDialog(
          ErrorDialog.this,
          WITSResourceBundle.getMessage(
            "errordialog.completeemail",
            "Please enter your complete email address."
          )
        );
      }
      else
      {
        InternetAddress[] toAddress = null;
        
        try
        {
          // The recipient list depends on the report text: four addresses when it contains
          // ".j3d.", three otherwise.
          if (msgText.indexOf(".j3d.") != -1) 
            {
              // extra email address for j3d variant
              toAddress = new InternetAddress[]
                {
	          new InternetAddress("developer1@team.example"),
	          new InternetAddress("developer2@team.example"),
	          new InternetAddress("developer3@team.example"),
                  new InternetAddress("developer4@team.example")
                };
            }
            else
            toAddress = new InternetAddress[]
            {
	      new InternetAddress("developer1@team.example"),
	      new InternetAddress("developer2@team.example"),
	      new InternetAddress("developer3@team.example")
            };
        }
        catch (AddressException ex)
        {
          System.err.println(
            "Error dialog: error addressing bug report: " + ex
          );
        }


        // Appends to the field built in the constructor; the read-only area keeps showing the text
        // as it stood then.
        msgText += "\nUser comments:\n" + userText.getText();
        msgText += "\n* * * * END OF REPORT\n";
        try
        {
          Properties props = new Properties();
          props.put("mail.smtp.host", mailServer);
          // A new session per report, so the current mail.smtp.host is used.
          Session session = Session.getInstance(props, null);
          Message msg = new MimeMessage(session);
          // A malformed sender address throws AddressException, a MessagingException subclass, so
          // it lands in the failure message below.
          msg.setFrom(new InternetAddress(fromAddress));
          msg.setRecipients(Message.RecipientType.TO, toAddress);
          msg.setSubject("Automated " + getAppName() + " Error Report");
          msg.setSentDate(new Date());
          msg.setText(msgText);
          // Sends synchronously on the event thread, so the dialog blocks until the SMTP exchange
          // finishes or fails.
          Transport.send(msg);
          JOptionPane.showMessageDialog(
            ErrorDialog.this,
            WITSResourceBundle.getMessage(
              "errordialog.thanks",
              "Error report sent."
            )
          );
        }
        catch (MessagingException ex)
        {
          JOptionPane.showMessageDialog(
            ErrorDialog.this,
            WITSResourceBundle.getMessage(
              "errordialog.unable",
              "Unable to send report.  Please submit error at " +
              "http://support.example/."
            )
          );
        }
        // Reached after both the success and the failure message, but not after the address check
        // fails.
        ErrorDialog.this.dispose();
        postDispose();
      }
    }
  };

  /**
   * Delegates with exitOnClose true, so "save and exit" starts selected.
   */
  public ErrorDialog(Trace.TraceItem item)
  {
    this(item, true);
  }

  public ErrorDialog(Trace.TraceItem item, boolean exitOnClose)
  {
    // No owner frame and modal: showing the dialog blocks the caller until one of the actions
    // disposes it.
    super((JFrame) null, true);
    this.exitOnClose = exitOnClose;
    this.item = item;

    // Shadows the field; getAppName fills and caches the field itself.
    String appName = getAppName();
    setTitle(
      appName + " " +
      WITSResourceBundle.getMessage(
        "errordialog.errorreporting",
        "Error Reporting Interface"
      )
    );
    getContentPane().setLayout(new BorderLayout());
    Box panel = Box.createVerticalBox();
    panel.setBorder(new EmptyBorder(10, 5, 5, 5));

    JLabel tellLabel = new JLabel(
      WITSResourceBundle.getMessage(
        "errordialog.errorhasoccurred",
        "An Error Has Occurred"
      )
    );
    tellLabel.setFont(tellLabel.getFont().deriveFont(18f));
    JLabel pleaseLabel = new JLabel(
      WITSResourceBundle.getMessage(
        "errordialog.pleasetell1",
        "Please use this interface to notify the "
      ) +
      " " +
      appName +
      " " +
      WITSResourceBundle.getMessage(
        "errordialog.pleasetell2",
        " team about this problem."
      )
    );
    pleaseLabel.setFont(pleaseLabel.getFont().deriveFont(Font.PLAIN));
    JLabel followingLabel = new JLabel(
      WITSResourceBundle.getMessage(
        "errordialog.email",
        "The following information will be emailed when you press " +
        "\"Send Report\":"
      )
    );
    followingLabel.setFont(pleaseLabel.getFont());
    panel.add(tellLabel);
    panel.add(Box.createVerticalStrut(5));
    panel.add(pleaseLabel);
    panel.add(followingLabel);

    new JPanel().setBorder(new EmptyBorder(3, 3, 3, 3));

    Box box = Box.createVerticalBox();
    // Header line, then the trace item's text, a system section, a settings section and a
    // preferences section.
    msgText = "Error report from " + appName +
                " version " + WITS.getVersion() + " (" + WITS.getFlavor() + ")";
    msgText += "\n" + item.toString() + "\n";

    // Get additional information that may help with diagnosis
    msgText += "System information:\n";
    Properties props = System.getProperties();
    for (int i = 0; i < PROPERTIES.length; i++)
    {
      msgText += "\t" + PROPERTIES[i] + ": " + props.getProperty(PROPERTIES[i]) + "\n";
    }
    try
    {
      // getLocalHost can fail on a misconfigured host, in which case the address is written as
      // Unknown.
      msgText += "\tIP Address: " + InetAddress.getLocalHost().getHostAddress() + "\n";
    }
    catch (UnknownHostException ex)
    {
      msgText += "\tIP Address: Unknown\n";
    }

    Enumeration settings;

    msgText += "\n" + appName + " settings:\n";
    try
    {
      // Each setting becomes "\tname:v1,v2," with a trailing comma; any exception appends its
      // message and ends this section, keeping lines already written.
      settings = WITSSettings.getSettings().enumerateSetting();
      while (settings.hasMoreElements())
      {
    	Setting setting = (Setting) settings.nextElement();
	msgText += "\t" + setting.getName() + ":";
        Enumeration values = setting.enumerateValue();
	while (values.hasMoreElements())
	  msgText +=  values.nextElement() + ",";
	msgText += "\n";
      }
    }
    catch (Exception ex)
    {
      msgText += "error getting settings: " + ex.getMessage();
    }

    msgText += "\n" + appName + " preferences:\n";
    try
    {
      // Same format as the settings section; a failure here does not affect the settings already
      // written.
      settings = 
        WITSPreferences
        .getPreferences()
        .enumerateSetting();
      while (settings.hasMoreElements())
      {
	Setting setting = (Setting) settings.nextElement();
	msgText += "\t" + setting.getName() + ":";
        Enumeration values = setting.enumerateValue();
	while (values.hasMoreElements())
	  msgText +=  values.nextElement() + ",";
	msgText += "\n";
      }
    }
    catch (Exception ex)
    {
      msgText += "error getting preferences: " + ex.getMessage();
    }

    JTextArea area = new JTextArea(msgText);
    area.setBorder(new EtchedBorder());
    area.setEditable(false);
    area.setBackground(getBackground());
    // Caps the report area at 250 pixels high so the comment area and buttons keep room.
    area.setMaximumSize(new Dimension(Integer.MAX_VALUE, 250));
    box.add(new JScrollPane(area));

    box.add(Box.createVerticalStrut(5));
    Box yourEmailBox = Box.createHorizontalBox();
    JLabel yourEmailLabel =
      new JLabel(
        WITSResourceBundle.getMessage(
          "errordialog.youremail",
          "Your email address:"
        )
      );

    try
    {
      // The first dialog guesses user.name@hostname; later ones reuse the last typed value. If the
      // hostname lookup fails the field stays empty.
      if (lastYourEmailField == null)
      {
        yourEmailField.setText(
          System.getProperty("user.name") + '@' +
          InetAddress.getLocalHost().getHostName()
        );
      }
      else
      {
        yourEmailField.setText(lastYourEmailField);
      }
    }
    catch (UnknownHostException ex)
    {
      System.err.println("ErrorDialog: Error resolving hostname.");
    }
    yourEmailBox.add(yourEmailLabel);
    yourEmailBox.add(yourEmailField);
    yourEmailBox.setMaximumSize(new Dimension(Integer.MAX_VALUE, 35));
    box.add(yourEmailBox);

    box.add(Box.createVerticalStrut(3));
    Box commentBox = Box.createHorizontalBox();
    commentBox.add(
      new JLabel(
        WITSResourceBundle.getMessage(
          "errordialog.additional",
          "Any additional information that may help in the diagnosis of " +
          "this problem:"
        )
      )
    );
    commentBox.add(Box.createGlue());

    box.add(commentBox);
    box.add(Box.createVerticalStrut(3));

    userText.setRows(10);
    box.add(new JScrollPane(userText));

    WITSResourceBundle.getInstance();
    saveAndExit =
      new JRadioButton(
        WITSResourceBundle.getLabel(
          "errordialog.saveandexit0",
          "Save modified files and exit"
        ) + " " + appName + " " +
        WITSResourceBundle.getLabel("errordialog.saveandexit1", ".")
      );
    exitNoSave =
      new JRadioButton(
        WITSResourceBundle.getLabel("errordialog.exitnosave0", "Exit") + " " +
        appName + " " +
        WITSResourceBundle.getLabel("errordialog.exitnosave1", "without saving.")
      );
    noExit =
      new JRadioButton(
        WITSResourceBundle.getLabel("errordialog.noexit0", "Do not exit") + " " +
        appName + " " +
        WITSResourceBundle.getLabel("errordialog.noexit1", ".")
      );
    ButtonGroup buttonGroup = new ButtonGroup();
    buttonGroup.add(saveAndExit);
    buttonGroup.add(exitNoSave);
    buttonGroup.add(noExit);
    // Exactly one choice is selected initially, and the ButtonGroup keeps exactly one selected
    // afterwards.
    if (exitOnClose)
      saveAndExit.setSelected(true);
    else
      noExit.setSelected(true);
    JPanel panelBox = new JPanel(new GridLayout(0, 1));
    panelBox.add(saveAndExit);
    panelBox.add(exitNoSave);
    panelBox.add(noExit);
    panelBox.setAlignmentX(.5f);
    box.add(panelBox);

    JPanel buttonBox = new JPanel();
    sendButton = new JButton(sendReportAction);
    cancelButton = new JButton(cancelReportAction);
    buttonBox.add(sendButton);
    buttonBox.add(cancelButton);
    box.add(buttonBox);

    getContentPane().add(panel, BorderLayout.NORTH);
    getContentPane().add(box, BorderLayout.CENTER);
    // Together with windowListener, this makes the title-bar close button do nothing, so the
    // dialog only closes through Send or Cancel.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    addWindowListener(windowListener);

    setSize(500, 400);
  }

  /**
   * Lazily caches the name; after a failure it logs a warning and caches the default, so the
   * settings are not asked again.
   */
  final String getAppName()
  {
    if (appName == null)
    {
      try
      {
        appName = WITSSettings.getAppName();
      }
      catch (Exception ex)
      {
        Trace.warning(ex, "error getting app name, using default");
        appName = DEFAULT_APP_NAME;
      }
    }
    return appName;
  }

  /**
   * Runs after dispose: "do not exit" returns, "save and exit" calls Browser.exitSafely(false),
   * and "exit without saving" calls Browser.exit(false).
   */
  final void postDispose()
  {
    if (noExit.isSelected())
    {
      return;
    }
    else if (saveAndExit.isSelected())
    {
      Browser.exitSafely(false);
    }
    else
    {
      Browser.exit(false);
    }
  }
  
  /**
   * Registered by the constructor; it overrides no other window event.
   */
  protected WindowListener windowListener = 
    new WindowAdapter() 
    {
     public void windowClosing(WindowEvent ev)
     {
      // Closing the window does nothing; one of the buttons must be used
     }
    };
}
