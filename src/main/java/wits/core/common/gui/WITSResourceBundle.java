package wits.core.common.gui;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * Makes retrieval of GUI string resources more guessable and convenient.
 *
 * <p>This class allows access to resources bundles for labels, messages, menus,
 * and actions. The methods that configure menus, menu items, regular buttons,
 * and actions must be passed "base" names, and their components will access
 * different resource bundles as follows:
 * <ul>
 * <li> Menus: the <code>base.name</code> and <code>base.mnemonic</code>
 *      attributes of the menu bundle will be accessed.
 * <li> Menu items: the <code>base.name</code>, <code>base.shortdescr</code>,
 *      <code>base.accelerator</code>, and <code>base.mnemonic</code>
 *      attributes of the action bundle will be accessed.
 * <li> Regular buttons: the <code>base.name</code>,
 *      <code>base.shortdescr</code> and <code>base.mnemonic</code> attributes
 *      of the action bundle will be accessed.
 * <li> Actions: <code>base.name</code>, <code>base.shortdescr</code>,
 *      <code>base.accelerator</code>, and <code>base.mnemonic</code> attributes
 *      of the action bundle will be accessed.
 * </ul>
 * All components are configured the same way. If the <code>shortdescr</code>
 * attribute of the relevant bundle exists with nonzero length, then the tool
 * tip will contain that value. Otherwise, if the <code>defaultToolTip</code>
 * value is non-null, then the tool tip in the component will contain that value.
 * The mnemonic and accelerator handling is the same as the tool tip handling.
 */
public class WITSResourceBundle {

//-----------------------------------------------------------------------------

  /**
   * Returns the shared instance.
   * @return The shared instance.
   */
  public static WITSResourceBundle getInstance() {
    // All methods are static, so this instance serves only callers that need an object. It is
    // created once, at class initialization.
    return bundle;
  }

//-----------------------------------------------------------------------------

  /**
   * Allow access to an arbitrary resource.
   * @param bundle The bundle that contains the resource.
   * @param key The key for the resource.
   * @param defaultValue The default value to return if the resource bundle does
   * not contain the key or the value for the key has zero length.
   * @return The default value if the the resource bundle does not contain the
   * key or the value for the key has zero length, otherwise, the value for the
   * key.
   */
  public static String getString(ResourceBundle bundle, String key,
      String defaultValue) {
    // Rejecting a null default means the result is never null, which is why callers can call
    // length() on it directly.
    if (bundle == null || key == null || defaultValue == null)
      throw new IllegalArgumentException("null argument");
    if (key.length() == 0)
      throw new IllegalArgumentException("zero-length key");

    String string = null;
    try {
      // ResourceBundle.getString throws MissingResourceException for an absent key rather than
      // returning null, hence the catch below.
      string = bundle.getString(key);
      // An empty value counts as absent, so a properties line such as "file.open.name=" still
      // yields defaultValue.
      if (string.length() == 0)
        string = defaultValue;
    } catch (MissingResourceException e) {
      string = defaultValue;
    }

    return string;
  }

//-----------------------------------------------------------------------------

  /**
   * Allow access to an arbitrary resource in the label resource bundle.
   * @param key The key for the resource.
   * @param defaultValue The default value to return if the label resource
   * bundle does not contain the key or the value for the key has zero length.
   * @return The default value if the the request resource bundle does not
   * contain the key or the value for the key has zero length, otherwise, the
   * value for the key.
   */
  public static String getLabel(String key, String defaultValue) {
    // LABEL_BUNDLE and the other bundles are loaded once with Locale.ENGLISH when the class
    // initializes, so lookups ignore the default locale.
    return getString(LABEL_BUNDLE, key, defaultValue);
  }

//-----------------------------------------------------------------------------

  /**
   * Allow access to an arbitrary resource in the message resource bundle.
   * @param key The key for the resource.
   * @param defaultValue The default value to return if the message resource
   * bundle does not contain the key or the value for the key has zero length.
   * @return The default value if the the request resource bundle does not
   * contain the key or the value for the key has zero length, otherwise, the
   * value for the key.
   */
  public static String getMessage(String key, String defaultValue) {
    return getString(MESSAGE_BUNDLE, key, defaultValue);
  }

//-----------------------------------------------------------------------------

  /**
   * Configure and return a menu based on information retrieved from the menu
   * resource bundle. The following fields in the menu resource bundle will be
   * consulted: <code>[base].name</code>, <code>[base].mnemonic</code>. If a
   * <code>.mnemonic</code> field exists and is non-empty, then its first
   * character will be used as the mnemonic for the menu, otherwise,
   * if the passed-in mnemonic is non-NO_MNEMONIC, then that value will be used
   * as the mnemonic.
   * @param base The base name.
   * @param defaultName The default name of the menu (if not available from the
   * resource bundle).
   * @param mnemonic The default mnemonic character key code for the menu
   * (if not available from the resource bundle).
   * @return A menu.
   */
  public static JMenu createMenu(String base, String defaultName, int mnemonic) {
    return configureMenu(new JMenu(), base, defaultName, mnemonic);
  }

//-----------------------------------------------------------------------------

  /**
   * Configure and return a menu based on information retrieved from the menu
   * resource bundle. The following fields in the menu resource bundle will be
   * consulted: <code>[base].name</code>, <code>[base].mnemonic</code>. If a
   * <code>.mnemonic</code> field exists and is non-empty, then its first
   * character will be used as the mnemonic for the menu, otherwise,
   * if the passed-in mnemonic is non-NO_MNEMONIC, then that value will be used
   * as the mnemonic.
   * @param menu The menu to configure.
   * @param base The base name.
   * @param defaultName The default name of the menu (if not available from the
   * resource bundle).
   * @param mnemonic The default mnemonic character key code for the menu
   * (if not available from the resource bundle).
   * @return The menu configured.
   */
  public static JMenu configureMenu(JMenu menu, String base, String defaultName,
      int mnemonic) {
    // Only the tool tip, mnemonic and stroke defaults are optional. base and defaultName must be
    // non-empty, so every menu gets text and no key is ever just ".name".
    if (menu == null || base == null || defaultName == null)
      throw new IllegalArgumentException("null argument");
    if (base.length() == 0)
      throw new IllegalArgumentException("zero-length base");
    if (defaultName.length() == 0)
      throw new IllegalArgumentException("zero-length defaultName");

    // name
    menu.setText(getString(MENU_BUNDLE, base + ".name", defaultName));

    // The empty default marks "not in the bundle"; only then does the caller's mnemonic apply.
    // NO_MNEMONIC (0) leaves the current mnemonic untouched, so 0 itself cannot be requested.
    String mnemonicText = getString(MENU_BUNDLE, base + ".mnemonic", "");
    // The char overload of setMnemonic maps 'a' to 'z' onto upper-case key codes, so "f" and "F"
    // both select the F key.
    if (mnemonicText.length() != 0)
      menu.setMnemonic(mnemonicText.charAt(0));
    else if (mnemonic != NO_MNEMONIC)
      menu.setMnemonic(mnemonic);

    // The same menu is returned, so creation and configuration can be chained.
    return menu;
  }

//-----------------------------------------------------------------------------

  /**
   * Configure and return a menu item based on information retrieved from the
   * action resource bundle.
   * @param base The base name.
   * @param defaultName The default name of the menu item (if not available
   * from the resource bundle).
   * @param defaultToolTip The default tool tip for the menu item (if not
   * available from the resource bundle).
   * @param mnemonic The default mnemonic character key code for the menu
   * (if not available from the resource bundle).
   * @param stroke The default key stroke that will accelerate the menu
   * item (if not available from the resource bundle).
   * @return A menu item.
   */
  public static JMenuItem createMenuItem(String base, String defaultName,
      String defaultToolTip, int mnemonic, KeyStroke stroke) {
    return configureMenuItem(new JMenuItem(), base, defaultName, defaultToolTip,
      mnemonic, stroke);
  }

//-----------------------------------------------------------------------------

  /**
   * Configure and return a menu item based on information retrieved from the
   * action resource bundle.
   * @param menuItem The menu item to configure.
   * @param base The base name.
   * @param defaultName The default name of the menu item (if not available
   * from the resource bundle).
   * @param defaultToolTip The default tool tip for the menu item (if not
   * available from the resource bundle).
   * @param mnemonic The default mnemonic character key code for the menu
   * (if not available from the resource bundle).
   * @param stroke The default key stroke that will accelerate the menu
   * item (if not available from the resource bundle).
   * @return The menu item configured.
   */
  public static JMenuItem configureMenuItem(JMenuItem menuItem, String base,
      String defaultName, String defaultToolTip, int mnemonic, KeyStroke stroke) {
    if (menuItem == null || base == null || defaultName == null)
      throw new IllegalArgumentException("null argument");
    if (base.length() == 0)
      throw new IllegalArgumentException("zero-length base");
    if (defaultName.length() == 0)
      throw new IllegalArgumentException("zero-length defaultName");

    // name
    menuItem.setText(getString(ACTION_BUNDLE, base + ".name", defaultName));

    // the base name serves as the action command
    menuItem.setActionCommand(base);

    // The same precedence is used for all three texts: a non-empty bundle value wins, then the
    // caller's default. With neither, the component keeps what it had.
    String shortDescription = getString(ACTION_BUNDLE, base + ".shortdescr", "");
    if (shortDescription.length() != 0)
      menuItem.setToolTipText(shortDescription);
    else if (defaultToolTip != null)
      menuItem.setToolTipText(defaultToolTip);

    String mnemonicText = getString(ACTION_BUNDLE, base + ".mnemonic", "");
    if (mnemonicText.length() != 0)
      menuItem.setMnemonic(mnemonicText.charAt(0));
    else if (mnemonic != NO_MNEMONIC)
      menuItem.setMnemonic(mnemonic);

    // The bundle value is parsed by KeyStroke.getKeyStroke(String), so it must use that syntax,
    // for example "control O" or "shift F4".
    String acceleratorText = getString(ACTION_BUNDLE, base + ".accelerator", "");
    if (acceleratorText.length() != 0)
      menuItem.setAccelerator(KeyStroke.getKeyStroke(acceleratorText));
    else if (stroke != null)
      menuItem.setAccelerator(stroke);

    return menuItem;
  }

//-----------------------------------------------------------------------------

  public static JButton createButton(String base, String defaultName,
      String defaultToolTip, int mnemonic) {
    // configureButton returns the object it was given, so the cast back to JButton always succeeds
    // here.
    return (JButton)configureButton(new JButton(), base, defaultName,
      defaultToolTip, mnemonic);
  }

//-----------------------------------------------------------------------------

  public static AbstractButton configureButton(AbstractButton button, String base,
      String defaultName, String defaultToolTip, int mnemonic) {
    // The checks match configureMenuItem. Buttons take no accelerator, so the ".accelerator" key
    // is never read for them.
    if (button == null || base == null || defaultName == null)
      throw new IllegalArgumentException("null argument");
    if (base.length() == 0)
      throw new IllegalArgumentException("zero-length base");
    if (defaultName.length() == 0)
      throw new IllegalArgumentException("zero-length defaultName");

    // name
    button.setText(getString(ACTION_BUNDLE, base + ".name", defaultName));

    // the base name serves as the action command
    button.setActionCommand(base);

    String shortDescription = getString(ACTION_BUNDLE, base + ".shortdescr", "");
    if (shortDescription.length() != 0)
      button.setToolTipText(shortDescription);
    else if (defaultToolTip != null)
      button.setToolTipText(defaultToolTip);

    String mnemonicText = getString(ACTION_BUNDLE, base + ".mnemonic", "");
    if (mnemonicText.length() != 0)
      button.setMnemonic(mnemonicText.charAt(0));
    else if (mnemonic != NO_MNEMONIC)
      button.setMnemonic(mnemonic);

    return button;
  }

//-----------------------------------------------------------------------------

  public static Action configureAction(Action action, String base,
      String defaultName, String defaultToolTip, int mnemonic, KeyStroke stroke) {
    if (action == null || base == null || defaultName == null)
      throw new IllegalArgumentException("null argument");
    if (base.length() == 0)
      throw new IllegalArgumentException("zero-length base");
    if (defaultName.length() == 0)
      throw new IllegalArgumentException("zero-length defaultName");

    // name
    String name = getString(ACTION_BUNDLE, base + ".name", defaultName);
    // The resolved name is kept in a local because it is also the last tool tip fallback below.
    action.putValue(Action.NAME, name);

    // the base name serves as the action command
    action.putValue(Action.ACTION_COMMAND_KEY, base);

    // Unlike the component methods, an action always gets a SHORT_DESCRIPTION: the bundle text,
    // then defaultToolTip, then the resolved name.
    String shortDescription = getString(ACTION_BUNDLE, base + ".shortdescr", "");
    if (shortDescription.length() != 0)
      action.putValue(Action.SHORT_DESCRIPTION, shortDescription);
    else if (defaultToolTip != null)
      action.putValue(Action.SHORT_DESCRIPTION, defaultToolTip);
    else
      action.putValue(Action.SHORT_DESCRIPTION, name);

    String mnemonicText = getString(ACTION_BUNDLE, base + ".mnemonic", "");
    // The mnemonic is stored as the Integer code of the first character in upper case, for example
    // "s" and "S" both give 83.
    if (mnemonicText.length() != 0)
      action.putValue(Action.MNEMONIC_KEY, new Integer(Character.toUpperCase(mnemonicText.charAt(0))));
    else if (mnemonic != NO_MNEMONIC)
      action.putValue(Action.MNEMONIC_KEY, new Integer(mnemonic));

    String acceleratorText = getString(ACTION_BUNDLE, base + ".accelerator", "");
    if (acceleratorText.length() != 0)
      action.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(acceleratorText));
    else if (stroke != null)
      action.putValue(Action.ACCELERATOR_KEY, stroke);

    return action;
  }

//=============================================================================

  protected WITSResourceBundle() {}

//=============================================================================

  protected static final WITSResourceBundle bundle = new WITSResourceBundle();

  /**
   * A resource bundle that contains general-purpose labels.
   */
  public static final ResourceBundle LABEL_BUNDLE =
    ResourceBundle.getBundle("wits.core.common.gui.Labels", Locale.ENGLISH);

  /**
   * A resource bundle that contains general-purpose messages.
   */
  public static final ResourceBundle MESSAGE_BUNDLE =
    ResourceBundle.getBundle("wits.core.common.gui.Messages", Locale.ENGLISH);

  /**
   * A resource bundle that contains menu names and mnemonics.
   */
  public static final ResourceBundle MENU_BUNDLE =
    ResourceBundle.getBundle("wits.core.common.gui.Menus", Locale.ENGLISH);

  /**
   * A resource bundle that contains action names, descriptions, mnemonics and
   * accelerators.
   */
  public static final ResourceBundle ACTION_BUNDLE =
    ResourceBundle.getBundle("wits.core.common.gui.Actions", Locale.ENGLISH);

  /**
   * A mnemonic character key code value that will cause a menu item or regular
   * button to receive no mnemonic character.
   */
  public static final int NO_MNEMONIC = 0;

//=============================================================================

  /**
   * CVS ID string.
   * @hidden
   */
  private static final String cvsid = "$Id: WITSResourceBundle.java,v 1.5 2003/12/18 01:20:15 jdoe Exp $";

}
