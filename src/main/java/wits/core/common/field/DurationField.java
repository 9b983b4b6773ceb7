/*
 * Edits a duration string of the form H:M:S through three two-digit text boxes, and offers static
 * helpers that convert between that form and whole seconds. TwoDigitDocument strips non-digits as
 * text is typed, and TwoDigitTextField pads its box with zeros when it loses focus. JDurationField
 * joins the three boxes into "HH:MM:SS" and turns each box's focus loss into an ActionEvent. That
 * event reaches actionPerformed here, which calls componentChanged; getValue and isValid then read
 * the joined text, and setValue splits an incoming string back into the boxes.
 */
package wits.core.common.field;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.NumberFormat;
import java.util.EventListener;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

import wits.core.common.debug.Trace;
import wits.core.common.event.EventListenerList;

/**
* Used to edit a java.lang.String value that represents a duration with format "00:00:00".
**/
public class DurationField extends Field implements ActionListener {

  private static final String cvsid="$Id: DurationField.java,v 1.4 2003/07/22 22:33:48 devone Exp $";

  public DurationField() {

    super();

    // This registration is what routes the panel's focus-loss events to componentChanged.
    durationField.addActionListener(this);
    durationField.setBorder(new LineBorder(Color.gray));
    
    setComponent(durationField);

  }

  public void actionPerformed(ActionEvent event) {
    componentChanged();
  }
  
  /**
  * Returns true if sDuration is in "00:00:00" format.
  **/
  public static boolean isDurationFormat(String sDuration) {

    return DURATION_PATTERN.matcher(sDuration).matches();

  }

  /**
  * Converts a duration value represented in "00:00:00" format
  * to a duration value in seconds.
  *
  * @throws IllegalArgumentException if duration isn't in "00:00:00" format.
  **/
  public static int getDurationInSeconds(String duration)
  {
    int hours   = 0;
    int minutes = 0;
    int seconds = 0;
    
    Matcher matcher = DURATION_PATTERN.matcher(duration);
    // The groups hold only digits, so parseInt can fail only when a part is too large for an int.
    // That failure is reported as an IllegalArgumentException, as is a string that does not match.
    if(matcher.matches()) {
    
      try {
        hours   = Integer.parseInt(matcher.group(1));
        minutes = Integer.parseInt(matcher.group(2));
        seconds = Integer.parseInt(matcher.group(3));
      } catch (NumberFormatException e) {
        throw new IllegalArgumentException("Value " + duration + " must be HH:MM:SS fomat.");
      } catch (NullPointerException e) {
        throw new IllegalArgumentException("Value " + duration + " must be HH:MM:SS fomat.");
      }
        
    } else {
      throw new IllegalArgumentException("Value " + duration + " must be HH:MM:SS fomat.");
    }

    // Example: "01:30:15" gives 3600 + 1800 + 15 = 5415. Minute or second parts above 59 are not
    // rejected, so "0:90:0" gives 5400.
    return (hours * 3600) + (minutes * 60) + seconds;
  }

  /**
  * Converts a duration value in seconds
  * to a duration value in "000000" (HHMMSS) format.
  **/
  public static String getDurationInHHMMSS(int duration) {

    NumberFormat nf = NumberFormat.getIntegerInstance();
    nf.setMinimumIntegerDigits(2);
    nf.setMaximumIntegerDigits(2);

    // Example: 5415 seconds gives hours 1, minutes 90 - 60 = 30 and seconds 5415 - 3600 - 1800 =
    // 15, formatted as "013015". Each part is printed with exactly two digits, so hours of 100 or
    // more keep only their last two digits.
    int hours = duration / 3600;
    int minutes = duration / 60 - hours * 60;
    int seconds = duration - hours * 3600 - minutes * 60;

    String s = nf.format(hours) + nf.format(minutes) + nf.format(seconds);

    // Return a deep copy of s;
    return new String(s);
  }

  /**
  * Converts a duration value in seconds
  * to a duration value in "00:00:00" format.
  **/
  public static String getDurationInHHMMSSWithColons(int duration) {
    // Index 5 counts the colon already inserted at index 2, so "013015" becomes "01:30:15".
    StringBuffer sb = new StringBuffer(getDurationInHHMMSS(duration));
    sb.insert(2, ":");
    sb.insert(5, ":");
    return sb.toString();
  }

  public final static Pattern DURATION_PATTERN = Pattern.compile("([\\d]+):([\\d]+):([\\d]+)");

/*********************************/
/****          Field          ****/
/*********************************/

  public void setValue(Object value) {

    // Non-strings and strings that do not match DURATION_PATTERN are rejected before the text is
    // sliced into the three boxes.
    if(!(value instanceof String))  throw new IllegalArgumentException("setValue called with non-String value.");
    if(!DurationField.isDurationFormat((String)value))  throw new IllegalArgumentException("setValue called with duration not in HH:MM:SS format.");
    durationField.setValue((String)value);

  }

  /**
  * Returns a String to comply with the database.
  * If any empty fields are left, convert them to
  * zeros. Result is character padded as well
  * as zero padded.
  **/
  public Object getValue() {

    String hms = durationField.getValue();
    if(hms == null)  return null;
    // A space in any box is read as a zero.
    hms = hms.replace(' ', '0');
    StringBuffer sb = new StringBuffer(hms);
    if(sb.indexOf(":") == -1) {
      while(sb.length() < 6) {
        sb.append("0");
      }
      sb.insert(2, ':');
      sb.insert(5, ':');
      }
    return sb.toString();

  }

  public boolean isValid() {

    boolean valid = false;

    Object value = getValue();
    // A null value is accepted only for an optional field; any string value must match
    // DURATION_PATTERN.
    if(value == null && !isRequired()){
      valid = true;
    } else if (value instanceof String) {
      valid = DurationField.isDurationFormat((String)value);
    }

    return valid;

  }

  private JDurationField durationField = new JDurationField(this);

/*******************************/
/****          JDurationField     ****/
/*******************************/
  protected static class JDurationField extends JPanel implements FocusListener {
    private final DurationField owner;
    
    private TwoDigitTextField hourField;
    private TwoDigitTextField minuteField;
    private TwoDigitTextField secondField;

    /**
     * Holds the listeners that focusLost notifies; DurationField registers itself here in its
     * constructor.
     */
    private EventListenerList actionListeners;

    public JDurationField(DurationField durationField) {
      super();

      this.owner = durationField;

      hourField   = new TwoDigitTextField(durationField);
      minuteField = new TwoDigitTextField(durationField);
      secondField = new TwoDigitTextField(durationField);

      actionListeners = new EventListenerList();

      add(new JLabel("Hours:"));
      add(hourField);
      add(new JLabel("Minutes:"));
      add(minuteField);
      add(new JLabel("Seconds:"));
      add(secondField);

      hourField.addFocusListener(this);
      minuteField.addFocusListener(this);
      secondField.addFocusListener(this);
    }

    /**
     * Expects "HH:MM:SS": hours come from indexes 0-1, minutes from 3-4 and seconds from index 6
     * to the end. A longer seconds part is cut back to two digits when getValue reads it.
     */
    public void setValue(String hms) {
      String hours   = hms.substring(0, 2);
      String minutes = hms.substring(3, 5);
      String seconds = hms.substring(6);
      hourField.setText(hours);
      minuteField.setText(minutes);
      secondField.setText(seconds);
    }

    /**
    * Returns a String in "00:00:00" format.
    **/
    public String getValue() {
      StringBuffer sb = new StringBuffer();
      String h = hourField.getText();
      String m = minuteField.getText();
      String s = secondField.getText();
      // Each box is normalised to two characters, so the result is always eight characters: ""
      // becomes "00", "5" becomes "05" and "123" becomes "12".
      sb.append(twoDigitFormat(h));
      sb.append(':');
      sb.append(twoDigitFormat(m));
      sb.append(':');
      sb.append(twoDigitFormat(s));
      return sb.toString();
    }

    /**
    * Do nothing.
    **/
    public void focusGained(FocusEvent e) {
    }

    /**
    * Notify the action listeners.
    **/
    public void focusLost(FocusEvent e) {
      // Every box reports its own focus loss here, so leaving each box fires one ActionEvent.
      fireActionEvent(e);
    }

    public void fireActionEvent(FocusEvent e) {
      ActionEvent actionEvent = new ActionEvent(this, hashCode(), null);
      EventListener[] listeners = actionListeners.getListenerList();
      for (int i = 0; i < listeners.length; ++i) {
        ((ActionListener)listeners[i]).actionPerformed(actionEvent);
      }
    }

    public void addActionListener(ActionListener listener) {
      actionListeners.add(listener);
    }

    public void removeActionListener(ActionListener listener) {
      actionListeners.remove(listener);
    }

    private String twoDigitFormat(String val) {
      switch(val.length()) {
      case 0:
        val = "00";
      break;
      case 1:
        val = "0" + val;
      break;
      case 2:
      break;
      default:
        val = val.substring(0, 2);
      };
      return val;
    }
  }

/*******************************/
/****          TwoDigitTextField      ****/
/*******************************/
  protected static class TwoDigitTextField extends JTextField implements FocusListener {
    private final DurationField owner;
    
    public TwoDigitTextField(DurationField durationField) {
      super(2);

      owner = durationField;
      addFocusListener(this);
    }

    public void focusGained(FocusEvent e) {
    }

    public void focusLost(FocusEvent e) {
      // The cast holds because createDefaultModel below supplies a TwoDigitDocument for this
      // field.
      TwoDigitDocument document = (TwoDigitDocument)getDocument();
      document.padWithZeros();
    }

    /**
    * Create document model for TwoDigitTextField
    **/
    protected Document createDefaultModel() {
      return new TwoDigitDocument(owner);
    }

  }

/****************************************/
/****          TwoDigitDocument      ****/
/****************************************/
  protected static class TwoDigitDocument extends PlainDocument {
    private final DurationField owner;
    
    protected TwoDigitDocument(DurationField durationField) {
      super();

      owner = durationField;
    }

    public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {
      // Remove all non-numerical characters.
      // If str is null, or the document already holds two characters, don't insert anything.
      if(str == null) return;
      // The limit uses the length before this insert. While the box holds fewer than two
      // characters, a multi-character string such as a paste or setText("123") goes in with all
      // its digits; padWithZeros and twoDigitFormat later cut it back to two.
      if(getLength() >= 2) return;
      StringBuffer sb = new StringBuffer();
      for(int i = 0; i < str.length(); i++) {
        char c = str.charAt(i);
        if(Character.isDigit(c)) {
          sb.append(c);
        }
      }
      // Skipping an empty result means a string made only of non-digits leaves the document
      // unchanged.
      if(sb.length() > 0) {
        super.insertString(offset, sb.toString(), attr);
      }
    }

    /**
    * Left pad with zeros if we have one digit,
    * truncate if we have more than two,
    * leave alone if two digits.
    **/
    public void padWithZeros() {
      int len = getLength();
      try {
        // Example: "123" loses its "3", "7" becomes "07", and an empty box becomes "00". The
        // padding goes through super, so the digit filter above is not applied to it.
        if(len > 2) {
          remove(2, len-2);
        } else if (len == 1) {
          super.insertString(0, "0", null);
        } else if (len == 0) {
          super.insertString(0, "00", null);
        }
      } catch (BadLocationException e) {
        wits.core.common.debug.Trace.error(e, "Bad location exception");
      }
    }

  }

}
