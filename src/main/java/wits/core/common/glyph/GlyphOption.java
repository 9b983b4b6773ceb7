package wits.core.common.glyph;

import java.util.EventListener;
import java.util.NoSuchElementException;

import wits.core.common.debug.Trace;
import wits.core.common.event.EventListenerList;
import wits.core.common.xmlutil.SettingChangeConsumer;
import wits.core.common.xmlutil.SettingChangeProducer;

/**
 * <P> GlyphOption is designed to store run-time settings for a Glyph subclass,
 * and give the Glyph/GlyphRep their correct context when setting or retreiving
 * option settings. This separation is designed to prevent GlyphReps from
 * altering core option settings, and keep all option operations within the
 * Glyph classes (which own all the options).</P>
 *
 * <P>GlyphOption implements SettingChangeProducer to provide settingChanged()
 * notification. SettingChangeConsumers can register with the GlyphOption
 * instance directly using the usual methods defined in
 * SettingChangeProducer, or for extra context, register with the GlyphOption's
 * <B>owner</B>, which is typically the Glyph class.</P>
 *
 * @see SettingChangeProducer
 */
public class GlyphOption
implements SettingChangeConsumer, SettingChangeProducer {
  private static final String cvsid =
    "$Id: GlyphOption.java,v 1.2 2003/09/18 20:16:02 jdoe Exp $";

  /**
   * Constant for the <B>boolean</B> type to use in the GlyphOption(..., int)
   * constructor.
   */
  public static final int BOOLEAN = 0;

  /**
   * Constant for the <B>int</B> type to use in the GlyphOption(..., int)
   * constructor.
   */
  public static final int INT     = 1;

  /**
   * Constant for the <B>long</B> type to use in the GlyphOption(..., int)
   * constructor.
   */
  public static final int LONG    = 2;

  /**
   * Constant for the <B>float</B> type to use in the GlyphOption(..., int)
   * constructor.
   */
  public static final int FLOAT   = 3;

  /**
   * Constant for the <B>double</B> type to use in the GlyphOption(..., int)
   * constructor.
   */
  public static final int DOUBLE  = 4;

  /**
   * Constant for the <B>String</B> type to use in the GlyphOption(..., int)
   * constructor.
   */
  public static final int STRING  = 5;

  // public constructors ------------------------------------------------------

  /**
   * Creates a new GlyphOption with a <B>boolean</B> value. The GlyphOption is
   * <I>set</I> to the specified value. When settingChanged() is received from
   * the <I>backing</I>, the <I>owner</I> is notified. The <I>owner</I> can be
   * null.
   */
  public GlyphOption(String name, boolean initialValue,
    SettingChangeProducer backing, GlyphOptionOwner owner) {
    // A null name is rejected because settingChanged(), addSettingChangeConsumer() and every
    // getX(String) call name.equals(...).
    if (name == null) throw new IllegalArgumentException("null name");
    this.name = name;
    type = BOOLEAN;
    // Each value lives in a one-element array of its own type, so the single Object field can hold
    // any of the six types. The getters cast it back according to type.
    value = new boolean [1];
    ((boolean[]) value)[0] = initialValue;
    valueSet = true;
    this.backing = backing;
    this.owner = owner;
    // Registering with the backing under this name is what routes backing changes into
    // settingChanged(). The backing then keeps a reference to this option until destroy() is
    // called.
    if (backing != null) backing.addSettingChangeConsumer(this, name);
  }

  /**
   * Creates a new GlyphOption with an <B>int</B> value. The GlyphOption is
   * <I>set</I> to the specified value. When settingChanged() is received from
   * the <I>backing</I>, the <I>owner</I> is notified. The <I>owner</I> can be
   * null.
   */
  public GlyphOption(String name, int initialValue,
    SettingChangeProducer backing, GlyphOptionOwner owner) {
    if (name == null) throw new IllegalArgumentException("null name");
    this.name = name;
    type = INT;
    value = new int [1];
    ((int[]) value)[0] = initialValue;
    valueSet = true;
    this.backing = backing;
    this.owner = owner;
    if (backing != null) backing.addSettingChangeConsumer(this, name);
  }

  /**
   * Creates a new GlyphOption with a <B>long</B> value. The GlyphOption is
   * <I>set</I> to the specified value. When settingChanged() is received from
   * the <I>backing</I>, the <I>owner</I> is notified. The <I>owner</I> can be
   * null.
   */
  public GlyphOption(String name, long initialValue,
    SettingChangeProducer backing, GlyphOptionOwner owner) {
    if (name == null) throw new IllegalArgumentException("null name");
    this.name = name;
    type = LONG;
    value = new long [1];
    ((long[]) value)[0] = initialValue;
    valueSet = true;
    this.backing = backing;
    this.owner = owner;
    if (backing != null) backing.addSettingChangeConsumer(this, name);
  }

  /**
   * Creates a new GlyphOption with a <B>float</B> value. The GlyphOption is
   * <I>set</I> to the specified value. When settingChanged() is received from
   * the <I>backing</I>, the <I>owner</I> is notified. The <I>owner</I> can be
   * null.
   */
  public GlyphOption(String name, float initialValue,
    SettingChangeProducer backing, GlyphOptionOwner owner) {
    if (name == null) throw new IllegalArgumentException("null name");
    this.name = name;
    type = FLOAT;
    value = new float [1];
    ((float[]) value)[0] = initialValue;
    valueSet = true;
    this.backing = backing;
    this.owner = owner;
    if (backing != null) backing.addSettingChangeConsumer(this, name);
  }

  /**
   * Creates a new GlyphOption with a <B>double</B> value. The GlyphOption is
   * <I>set</I> to the specified value. When settingChanged() is received from
   * the <I>backing</I>, the <I>owner</I> is notified. The <I>owner</I> can be
   * null.
   */
  public GlyphOption(String name, double initialValue,
    SettingChangeProducer backing, GlyphOptionOwner owner) {
    if (name == null) throw new IllegalArgumentException("null name");
    this.name = name;
    type = DOUBLE;
    value = new double [1];
    ((double[]) value)[0] = initialValue;
    valueSet = true;
    this.backing = backing;
    this.owner = owner;
    if (backing != null) backing.addSettingChangeConsumer(this, name);
  }

  /**
   * Creates a new GlyphOption with a <B>String</B> value. The GlyphOption is
   * <I>set</I> to the specified value. When settingChanged() is received from
   * the <I>backing</I>, the <I>owner</I> is notified. The <I>owner</I> can be
   * null.
   */
  public GlyphOption(String name, String initialValue,
    SettingChangeProducer backing, GlyphOptionOwner owner) {
    if (name == null) throw new IllegalArgumentException("null name");
    this.name = name;
    type = STRING;
    value = new String [1];
    ((String[]) value)[0] = initialValue;
    valueSet = true;
    this.backing = backing;
    this.owner = owner;
    if (backing != null) backing.addSettingChangeConsumer(this, name);
  }

  /**
   * <P>Creates a new GlyphOption with the specified <B>type</B>. The
   * GlyphOption is <I>not set</I> to any value (until set with setBoolean(),
   * etc.). When settingChanged() is received from the <I>backing</I>, the
   * <I>owner</I> is notified. The <I>owner</I> can be null. The specified
   * <B>type</B> should be one of the constants from GlyphOption, e.g.,
   * BOOLEAN, INT, etc.
   */
  public GlyphOption(String name, SettingChangeProducer backing,
    GlyphOptionOwner owner, int type) {
    if (name == null) throw new IllegalArgumentException("null name");
    // This range check assumes the type constants run from 0 to 5 with no gaps, the same indices
    // TYPE_NAME uses.
    if (type < BOOLEAN || type > STRING)
      throw new IllegalArgumentException("unknown type");
    this.name = name;
    this.type = type;
    // storage of the matching type is allocated by the first set call
    value = null;
    valueSet = false;
    this.backing = backing;
    this.owner = owner;
    if (backing != null) backing.addSettingChangeConsumer(this, name);
  }

  /**
   * Unregisters this GlyphOption from the <I>backing</I> so that it can be
   * safely garbage-collected. Use this when you no longer need this
   * GlyphOption.
   */
  public void destroy() {
    // This only unregisters from the backing. Consumers registered on this option stay registered
    // and can still be notified by set calls and unset().
    if (backing != null) backing.removeSettingChangeConsumer(this);
  }

  // public SettingChangeProducer interface methods ---------------------------

  /**
   * Registers a SettingChangeConsumer with this GlyphOption, to be notified
   * when the option is changed. Note that the owner Glyph may also be notified
   * of changes in the option.
   */
  public void addSettingChangeConsumer(SettingChangeConsumer consumer,
    String settingName) {
    if (consumer == null || settingName == null)
      throw new IllegalArgumentException("null argument");

    // A consumer that asks for any other setting name is ignored without error, because this
    // option only ever produces changes for its own name.
    if (!settingName.equals(name)) return;

    consumers.add(consumer);
  }

  /**
   * Unregisters a SettingChangeConsumer from this GlyphOption.
   */
  public boolean removeSettingChangeConsumer(SettingChangeConsumer consumer) {
    // Returns whether the consumer was actually removed, so removing one that was never registered
    // gives false rather than throwing.
    return consumers.remove(consumer);
  }

  // public SettingChangeConsumer interface methods ---------------------------

  /**
   * Listens to the <I>backing</I> SettingChangeProducer. When a
   * settingChanged() is received by this GlyphOption, and a new value has not
   * been set here (isSet() returns false), the <I>owner</I> (typically a
   * Glyph) is notified of the change. (If <I>owner</I> is null, the backing is
   * simply echoed.)
   */
  public void settingChanged(String settingName, SettingChangeProducer producer) {
    // The constructors register with the backing only under this option's name, so any other name
    // means the backing broke that registration.
    Trace.assertTrue(name.equals(settingName));

    // While a value is set it hides the backing, so a backing change leaves getX() unchanged. For
    // that reason neither the owner nor the consumers are told about it.
    if (isSet()) return;

    // notify owner
    if (owner != null) owner.glyphOptionChanged(this);

    // echo backing to registered consumers
    fireSettingChanged();
  }

  // public methods -----------------------------------------------------------

  /**
   * Sets the boolean value of this GlyphOption. If the <I>newValue</I> is
   * different from the old value, notifies consumers and owner via
   * settingChanged(). Throws IllegalStateException if the <I>type</I> of
   * this GlyphOption is not BOOLEAN.
   */
  public void setBoolean(boolean newValue) {
    if (type != BOOLEAN)
      throw new IllegalStateException
        ("GlyphOption type is \"" + getTypeName() + "\", not \"" +
         getTypeName(BOOLEAN) + "\".");

    // Storage is only missing here when the type-only constructor was used and nothing has been
    // set yet.
    if (value == null) value = new boolean [1];

    // The !valueSet test matters after unset(). The old value is still in the array, so setting
    // that same value again must still mark the option set and notify.
    if (!valueSet || newValue != ((boolean[]) value)[0]) {
      ((boolean[]) value)[0] = newValue;
      valueSet = true;

      // The owner is told before the consumers, which is the order GlyphOptionOwner promises.
      if (owner != null) owner.glyphOptionChanged(this);

      fireSettingChanged();
    }
  }

  /**
   * Sets the int value of this GlyphOption. If the <I>newValue</I> is
   * different from the old value, notifies consumers and owner via
   * settingChanged(). Throws IllegalStateException if the <I>type</I> of
   * this GlyphOption is not INT.
   */
  public void setInt(int newValue) {
    if (type != INT)
      throw new IllegalStateException
        ("GlyphOption type is \"" + getTypeName() + "\", not \"" +
         getTypeName(INT) + "\".");

    if (value == null) value = new int [1];

    // The same rule applies as in setBoolean(). An unset option always takes the new value and
    // notifies, even if it equals the stale array entry.
    if (!valueSet || newValue != ((int[]) value)[0]) {
      ((int[]) value)[0] = newValue;
      valueSet = true;

      if (owner != null) owner.glyphOptionChanged(this);

      fireSettingChanged();
    }
  }

  /**
   * Sets the long value of this GlyphOption. If the <I>newValue</I> is
   * different from the old value, notifies consumers and owner via
   * settingChanged(). Throws IllegalStateException if the <I>type</I> of
   * this GlyphOption is not LONG.
   */
  public void setLong(long newValue) {
    if (type != LONG)
      throw new IllegalStateException
        ("GlyphOption type is \"" + getTypeName() + "\", not \"" +
         getTypeName(LONG) + "\".");

    if (value == null) value = new long [1];

    if (!valueSet || newValue != ((long[]) value)[0]) {
      ((long[]) value)[0] = newValue;
      valueSet = true;

      if (owner != null) owner.glyphOptionChanged(this);

      fireSettingChanged();
    }
  }

  /**
   * Sets the float value of this GlyphOption. If the <I>newValue</I> is
   * different from the old value, notifies consumers and owner via
   * settingChanged(). Throws IllegalStateException if the <I>type</I> of
   * this GlyphOption is not FLOAT.
   */
  public void setFloat(float newValue) {
    if (type != FLOAT)
      throw new IllegalStateException
        ("GlyphOption type is \"" + getTypeName() + "\", not \"" +
         getTypeName(FLOAT) + "\".");

    if (value == null) value = new float [1];

    // Float != follows IEEE rules. Setting NaN therefore notifies on every call, because NaN !=
    // NaN, while going from 0.0f to -0.0f notifies nobody.
    if (!valueSet || newValue != ((float[]) value)[0]) {
      ((float[]) value)[0] = newValue;
      valueSet = true;

      if (owner != null) owner.glyphOptionChanged(this);

      fireSettingChanged();
    }
  }

  /**
   * Sets the double value of this GlyphOption. If the <I>newValue</I> is
   * different from the old value, notifies consumers and owner via
   * settingChanged(). Throws IllegalStateException if the <I>type</I> of
   * this GlyphOption is not DOUBLE.
   */
  public void setDouble(double newValue) {
    if (type != DOUBLE)
      throw new IllegalStateException
        ("GlyphOption type is \"" + getTypeName() + "\", not \"" +
         getTypeName(DOUBLE) + "\".");

    if (value == null) value = new double [1];

    // Same IEEE comparison as setFloat(): NaN always counts as a change, and 0.0 versus -0.0 never
    // does.
    if (!valueSet || newValue != ((double[]) value)[0]) {
      ((double[]) value)[0] = newValue;
      valueSet = true;

      if (owner != null) owner.glyphOptionChanged(this);

      fireSettingChanged();
    }
  }

  /**
   * Sets the String value of this GlyphOption. If the <I>newValue</I> is
   * different from the old value, notifies consumers and owner via
   * settingChanged(). Throws IllegalStateException if the <I>type</I> of
   * this GlyphOption is not STRING.
   */
  public void setString(String newValue) {
    if (type != STRING)
      throw new IllegalStateException
        ("GlyphOption type is \"" + getTypeName() + "\", not \"" +
         getTypeName(STRING) + "\".");

    if (value == null) value = new String [1];

    // Strings are compared by reference. An equal but separate String object still counts as a
    // change and notifies, and null is accepted as a value.
    if (!valueSet || newValue != ((String[]) value)[0]) {
      ((String[]) value)[0] = newValue;
      valueSet = true;

      if (owner != null) owner.glyphOptionChanged(this);

      fireSettingChanged();
    }
  }

  /**
   * Unsets this GlyphOption so that it is no longer set. When an unset
   * GlyphOption is changed by the <I>backing</I>, the changed value is not
   * cached here--it is simply returned when get is called. Notifies consumers
   * and owner via settingChanged().
   */
  public void unset() {
    // The cached array is kept, but getX() now reads through to the backing. Notification happens
    // on every call, even when the option was already unset.
    valueSet = false;

    if (owner != null) owner.glyphOptionChanged(this);

    fireSettingChanged();
  }

  /**
   * Fires settingChanged() to the registered consumers.
   */
  protected void fireSettingChanged() {
    // Each consumer is handed this option as the producer, so it can read the current value back
    // through getX(name).
    EventListener[] listeners = consumers.getListenerList();
    for (int i = 0; i < listeners.length; i++)
      ((SettingChangeConsumer) listeners[i]).settingChanged(name, this);
  }

  /**
   * Returns the boolean value of this GlyphOption. If this GlyphOption's type
   * is not BOOLEAN, throws IllegalStateException. If this GlyphOption is set,
   * returns the set value directly, otherwise queries the <I>backing</I> for
   * the backed value. If there is no backing, throws IllegalArgumentException.
   */
  public boolean getBoolean() {
    if (type != BOOLEAN)
      throw new IllegalStateException
        ("GlyphOption type is \"" + getTypeName() + "\", not \"" +
         getTypeName(BOOLEAN) + "\".");

    // A set value wins over the backing. Only an unset option reads through.
    if (valueSet) return ((boolean[]) value)[0];

    if (backing != null) return backing.getBoolean(name);

    // This is reached only by an option built with the type-only constructor and a null backing,
    // before its first set call, or by one that was unset.
    throw new IllegalArgumentException
      ("GlyphOption is not set and has no backing.");
  }

  /**
   * Returns the boolean value of this GlyphOption. If this GlyphOption's type
   * is not BOOLEAN, throws IllegalStateException. If this GlyphOption is set,
   * returns the set value directly, otherwise queries the <I>backing</I> for
   * the backed value. If there is no backing, throws IllegalArgumentException.
   * The name of this GlyphOption must match the given <I>settingName</I>. A
   * NoSuchElementException is thrown otherwise.
   */
  public boolean getBoolean(String settingName) {
    // These name-checked getters let a consumer read through the SettingChangeProducer it was
    // handed. A null settingName fails the equals test and gives NoSuchElementException, not
    // NullPointerException.
    if (!name.equals(settingName))
      throw new NoSuchElementException
        ("Name of this GlyphOption is \"" + name + "\" not " + settingName);
    return getBoolean();
  }

  /**
   * Returns the int value of this GlyphOption. If this GlyphOption's type is
   * not INT, throws IllegalStateException. If this GlyphOption is set,
   * returns the set value directly, otherwise queries the <I>backing</I> for
   * the backed value. If there is no backing, throws IllegalArgumentException.
   */
  public int getInt() {
    if (type != INT)
      throw new IllegalStateException
        ("GlyphOption type is \"" + getTypeName() + "\", not \"" +
         getTypeName(INT) + "\".");

    if (valueSet) return ((int[]) value)[0];

    if (backing != null) return backing.getInt(name);

    throw new IllegalArgumentException
      ("GlyphOption is not set and has no backing.");
  }

  /**
   * Returns the int value of this GlyphOption. If this GlyphOption's type is
   * not INT, throws IllegalStateException. If this GlyphOption is set,
   * returns the set value directly, otherwise queries the <I>backing</I> for
   * the backed value. If there is no backing, throws IllegalArgumentException.
   * The name of this GlyphOption must match the given <I>settingName</I>. A
   * NoSuchElementException is thrown otherwise.
   */
  public int getInt(String settingName) {
    if (!name.equals(settingName))
      throw new NoSuchElementException
        ("Name of this GlyphOption is \"" + name + "\" not " + settingName);
    return getInt();
  }

  /**
   * Returns the long value of this GlyphOption. If this GlyphOption's type is
   * not LONG, throws IllegalStateException. If this GlyphOption is set,
   * returns the set value directly, otherwise queries the <I>backing</I> for
   * the backed value. If there is no backing, throws IllegalArgumentException.
   */
  public long getLong() {
    if (type != LONG)
      throw new IllegalStateException
        ("GlyphOption type is \"" + getTypeName() + "\", not \"" +
         getTypeName(LONG) + "\".");

    if (valueSet) return ((long[]) value)[0];

    if (backing != null) return backing.getLong(name);

    throw new IllegalArgumentException
      ("GlyphOption is not set and has no backing.");
  }

  /**
   * Returns the long value of this GlyphOption. If this GlyphOption's type is
   * not LONG, throws IllegalStateException. If this GlyphOption is set,
   * returns the set value directly, otherwise queries the <I>backing</I> for
   * the backed value. If there is no backing, throws IllegalArgumentException.
   * The name of this GlyphOption must match the given <I>settingName</I>. A
   * NoSuchElementException is thrown otherwise.
   */
  public long getLong(String settingName) {
    if (!name.equals(settingName))
      throw new NoSuchElementException
        ("Name of this GlyphOption is \"" + name + "\" not " + settingName);
    return getLong();
  }

  /**
   * Returns the float value of this GlyphOption. If this GlyphOption's type is
   * not FLOAT, throws IllegalStateException. If this GlyphOption is set,
   * returns the set value directly, otherwise queries the <I>backing</I> for
   * the backed value. If there is no backing, throws IllegalArgumentException.
   */
  public float getFloat() {
    if (type != FLOAT)
      throw new IllegalStateException
        ("GlyphOption type is \"" + getTypeName() + "\", not \"" +
         getTypeName(FLOAT) + "\".");

    if (valueSet) return ((float[]) value)[0];

    if (backing != null) return backing.getFloat(name);

    throw new IllegalArgumentException
      ("GlyphOption is not set and has no backing.");
  }

  /**
   * Returns the float value of this GlyphOption. If this GlyphOption's type is
   * not FLOAT, throws IllegalStateException. If this GlyphOption is set,
   * returns the set value directly, otherwise queries the <I>backing</I> for
   * the backed value. If there is no backing, throws IllegalArgumentException.
   * The name of this GlyphOption must match the given <I>settingName</I>. A
   * NoSuchElementException is thrown otherwise.
   */
  public float getFloat(String settingName) {
    if (!name.equals(settingName))
      throw new NoSuchElementException
        ("Name of this GlyphOption is \"" + name + "\" not " + settingName);
    return getFloat();
  }

  /**
   * Returns the double value of this GlyphOption. If this GlyphOption's type is
   * not DOUBLE, throws IllegalStateException. If this GlyphOption is set,
   * returns the set value directly, otherwise queries the <I>backing</I> for
   * the backed value. If there is no backing, throws IllegalArgumentException.
   */
  public double getDouble() {
    if (type != DOUBLE)
      throw new IllegalStateException
        ("GlyphOption type is \"" + getTypeName() + "\", not \"" +
         getTypeName(DOUBLE) + "\".");

    if (valueSet) return ((double[]) value)[0];

    if (backing != null) return backing.getDouble(name);

    throw new IllegalArgumentException
      ("GlyphOption is not set and has no backing.");
  }

  /**
   * Returns the double value of this GlyphOption. If this GlyphOption's type
   * is not DOUBLE, throws IllegalStateException. If this GlyphOption is set,
   * returns the set value directly, otherwise queries the <I>backing</I> for
   * the backed value. If there is no backing, throws IllegalArgumentException.
   * The name of this GlyphOption must match the given <I>settingName</I>. A
   * NoSuchElementException is thrown otherwise.
   */
  public double getDouble(String settingName) {
    if (!name.equals(settingName))
      throw new NoSuchElementException
        ("Name of this GlyphOption is \"" + name + "\" not " + settingName);
    return getDouble();
  }

  /**
   * Returns the String value of this GlyphOption. If this GlyphOption's type
   * is not STRING, throws IllegalStateException. If this GlyphOption is set,
   * returns the set value directly, otherwise queries the <I>backing</I> for
   * the backed value. If there is no backing, throws IllegalArgumentException.
   */
  public String getString() {
    if (type != STRING)
      throw new IllegalStateException
        ("GlyphOption type is \"" + getTypeName() + "\", not \"" +
         getTypeName(STRING) + "\".");

    // A set String value may itself be null.
    if (valueSet) return ((String[]) value)[0];

    if (backing != null) return backing.getString(name);

    throw new IllegalArgumentException
      ("GlyphOption is not set and has no backing.");
  }

  /**
   * Returns the String value of this GlyphOption. If this GlyphOption's type
   * is not STRING, throws IllegalStateException. If this GlyphOption is set,
   * returns the set value directly, otherwise queries the <I>backing</I> for
   * the backed value. If there is no backing, throws IllegalArgumentException.
   * The name of this GlyphOption must match the given <I>settingName</I>. A
   * NoSuchElementException is thrown otherwise.
   */
  public String getString(String settingName) {
    if (!name.equals(settingName))
      throw new NoSuchElementException
        ("Name of this GlyphOption is \"" + name + "\" not " + settingName);
    return getString();
  }

  /**
   * Returns true if this GlyphOption has been set to some value, false
   * otherwise.
   */
  public boolean isSet() {
    return valueSet;
  }

  /**
   * Returns the <I>owner</I> of this GlyphOption. May be null.
   */
  public GlyphOptionOwner getOwner() {
    return owner;
  }

  /**
   * Returns the <I>backing</I> SettingChangeProducer of this GlyphOption. May
   * be null.
   */
  public SettingChangeProducer getBacking() {
    return backing;
  }

  /**
   * Returns the <I>name</I> of this GlyphOption.
   */
  public String getName() {
    return name;
  }

  /**
   * Returns the <I>type</I> of this GlyphOption. Will be one of the fields of
   * GlyphOption, i.e., BOOLEAN, INT, etc.
   */
  public int getType() {
    return type;
  }

  /**
   * Convenience method for user code to get the type name for this GlyphOption.
   */
  public String getTypeName() {
    return getTypeName(getType());
  }

  /**
   * The order must match the type constants, because getTypeName(int) indexes this array by them.
   * For example, TYPE_NAME[FLOAT] is "float".
   */
  public static final String[] TYPE_NAME = {
    "boolean",
    "int",
    "long",
    "float",
    "double",
    "String"
  };

  /**
   * Convenience method for user code to get the type name from the specified
   * type index, which should be one of the constants in GlyphOption, e.g.,
   * GlyphOption.BOOLEAN.
   */
  public static String getTypeName(int typeIndex) {
    // Any index outside 0..5 is rejected here rather than producing an
    // ArrayIndexOutOfBoundsException.
    if (typeIndex >= 0 && typeIndex < TYPE_NAME.length)
      return TYPE_NAME[typeIndex];

    throw new IllegalArgumentException("unknown type " + typeIndex);
  }

  // private members ----------------------------------------------------------

  private SettingChangeProducer backing = null;
  private GlyphOptionOwner owner = null;
  private String name;
  private int type;
  private Object value = new boolean [] { true };
  /**
   * True when the stored value shadows the backing. It stays false from the type-only constructor
   * until the first set call.
   */
  private boolean valueSet;
  /**
   * These are consumers registered directly on this option. They are separate from the owner,
   * which is notified through its own callback.
   */
  private EventListenerList consumers = new EventListenerList();
}
