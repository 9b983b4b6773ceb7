package wits.core.uplink.wuml.ext;

import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

import wits.core.common.debug.Trace;
import wits.core.common.field.Field;
import wits.core.uplink.wuml.gen.Args;

public class JArgs extends Args {

    /** For when this class is used by CVS. */
    private static final String cvsid =
	"$Id: JArgs.java,v 1.5 2003/09/04 19:29:39 devuser Exp $";

    public static final String ELEMENT_NAME = "_args";

    protected void setCustomElementFlags() {
	setElementUserFlags("_arg", 256);
    }


    /** Returns the AbstractTableModel used by this Args. */
    public AbstractTableModel getTableModel() {
	return tableModel;
    }


    /** Returns the name of the XML element for this object. */
    public String getElementName() {
	return ELEMENT_NAME;
    }


    public Field getFieldForElement(String elementName) {
	return super.getFieldForElement(elementName);
    }


    /**
     * The map is rebuilt on every call so it matches the current args. Keys are "__arg_" plus the arg
     * name, and with duplicate names the later arg wins.
     */
    public JArg getArgByDOName(String translatedName) {
	argMap = null;
	if (argMap == null) {
	    argMap = new LinkedHashMap();
	    for (Enumeration argEnum = enumerateArg(); argEnum.hasMoreElements(); ) {
		// Every arg must be a JArg, or this cast throws ClassCastException.
		JArg jArg = (JArg) argEnum.nextElement();
		String doName = "__arg_" + jArg.getName();
		argMap.put(doName, jArg);
	    }
	}
	return (JArg) argMap.get(translatedName); 
    }


    public JArg getArgByName(String argName) {
	// For example, "speed" is looked up as "__arg_speed".
	String translatedArgName = "__arg_" + argName;
	return getArgByDOName(translatedArgName);
    }


    protected Map argMap = null;
    protected AbstractTableModel tableModel =
    new AbstractTableModel() {

	// Row i shows getArg(i): column 0 is the name, column 1 is the value.
	public int getRowCount() {
	    return getArgCount();
	}


	public int getColumnCount() {
	    return 2;
	}


	public Object getValueAt(int rowIndex, int columnIndex) {
	    if (columnIndex == 0) {
		return getArg(rowIndex).getName();
	    } else if (columnIndex == 1) {
		return getArg(rowIndex).getValue();
	    } else {
		throw new ArrayIndexOutOfBoundsException(
		    "column = "+columnIndex+" must be 0 or 1");
	    }
	}


	public boolean isCellEditable(int rowIndex, int columnIndex) {
	    Trace.debug("isCellEditable("+rowIndex+","+columnIndex+")");
	    // Only the value column is editable.
	    return (columnIndex == 1) ? true : false;
	}


	public Class getColumnClass(int columnIndex) {
	    return String.class;
	}


	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
	    if (columnIndex != 1) {
		throw new IllegalArgumentException(
		    "Cannot modify column "+columnIndex);
	    }
	    // The value is stored through toString, so a null aValue throws NullPointerException.
	    getArg(rowIndex).setValue(aValue.toString());
	}
    };

}
