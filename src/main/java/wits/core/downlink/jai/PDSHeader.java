package wits.core.downlink.jai;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import wits.core.common.debug.Trace;
import wits.core.common.lang.StringUtilities;
import wits.core.common.parser.ParseException;

/**
 * Represents the PDS header as defined in the Planetary Data System (PDS) User's Guide.
 */
public class PDSHeader {
	private static final String cvsid =
	"$Id: PDSHeader.java,v 1.13 2003/10/29 23:14:47 jdoe Exp $";

	protected BufferedReader reader;

	/** The fields of the PDS label.  These are "global" fields which are not encapsulated
	* by PDSObjects or PDSGroups.  This map contains LabelValuePairs.
	*/
	protected LinkedHashMap fields;

	/**
	 * The total number of bytes in one record.
	 * This field is initialized to the value associated with the RECORD_BYTES tag.
	 */
	protected int bytesPerRecord;

	/**
	 * The number of label records in the PDS product.
	 * This field is initialized to the value associated with the LABEL_RECORDS tag.
	 */
	protected int headerRecords;

	/**
	 * The total number of records in the PDS detached product.
	 * This field is initialized to the value associated with the FILE_RECORDS tag.
	 */
	protected int totalRecords;

	/**
	 * Fixed string or numeric value indicating the basic file or record structure
	 * of the data in the file.
	 * This field is initialized to the value associated with the RECORD_TYPE tag
	 */
	protected String recordType;

	/**
	 * The groups of fields of the label.  The groups are indexed by Strings representing their names.
	 * The values are PDSGroups.
	 */
	protected LinkedHashMap groups;

	/**
	 * The objects of the label.  The key is a String representing the name of the object.
	 * The values are PDSObjects.
	 */
	protected LinkedHashMap objects;

	/**
	 * Initializes a PDSHeader using the header info from the specified file.
	 * @param raFile a RandomAccessFile the points to the beginning of the PDS header
	 */
	public PDSHeader(RandomAccessFile raFile) throws IOException {
		// The stream shares the file's position, so reading starts at the current file pointer.
		// Buffering may advance that pointer past the END line.
		this(new FileInputStream(raFile.getFD()));
	}

	/**
	 * Initializes a PDSHeader using the header info from the specified file.
	 * @param filename the name of a PDS-formatted file.
	 */
	public PDSHeader(String filename) throws IOException {
		BufferedReader fileReader = new BufferedReader(new FileReader(filename));
		try {
			initialize(fileReader);
		}
		finally {
			fileReader.close();
		}
	}

	/**
	 * Initializes a PDSHeader using the header info from the specified input stream.
	 * @param in an InputStream containing a PDS header.
	 */
	public PDSHeader(InputStream in) throws IOException {
		initialize(new BufferedReader(new InputStreamReader(in)));
	}

	/**
	 * The maps must exist before parseHeader fills them, and parsing must come first because
	 * initializeFields reads the parsed global fields.
	 */
	protected void initialize(BufferedReader reader) throws IOException {
		this.fields = new LinkedHashMap();
		this.objects = new LinkedHashMap();
		this.groups = new LinkedHashMap();

		this.reader = reader;
		parseHeader();
		initializeFields();
	}

	/**
	 * Checks to see if the specified file is in PDS format.
	 * @param file the File to check
	 */
	public static boolean isPDSFormat(File file) {
		return PDSImage.isPDSFormat(file);
	}

	/**
	 * Prints the names of the label groups and objects contained in this PDSHeader.
	 */
	public void print() {
		Iterator it = getGroups().keySet().iterator();
		while (it.hasNext()) {
			System.out.println("has Group: " + it.next());
		}
		it = getObjects().keySet().iterator();
		while (it.hasNext()) {
			System.out.println("has Object: " + it.next());
		}
	}

	/**
	 * Gets the LabelValuePair for the specified field.
	 * @param label the label of the LabelValuePair to get.
	 * @return the LabelValuePair with the specified label,
	 *                   or null if there is no LabelValuePair with that label.
	 */
	public LabelValuePair getLabelValuePair(String label) {
		// Only global fields are searched; fields inside a group or object are not found here.
		return (LabelValuePair)fields.get(label);
	}

	public void setRecordType(String recordType) {
		this.recordType = recordType;
	}

	public void setBytesPerRecord(int bytesPerRecord) {
		this.bytesPerRecord = bytesPerRecord;
	}

	public void setTotalRecords(int totalRecords) {
		this.totalRecords = totalRecords;
	}

	public void setHeaderRecords(int headerRecords) {
		this.headerRecords = headerRecords;
	}

	/**
	 * Returns the global LabelValuePairs of this PDSHeader, keyed by label.
	 */
	public LinkedHashMap getFields() {
		return fields;
	}

	/**
	 * Gets the PDSGroups in this PDS image label, keyed by group name.
	 */
	public LinkedHashMap getGroups() {
		return groups;
	}

	/**
	 * Gets the PDSObjects in this PDS image label, keyed by object name.
	 */
	public LinkedHashMap getObjects() {
		return objects;
	}

	/**
	 * Returns the number of label records in the PDS product.
	 */
	public int getHeaderRecords() {
		return headerRecords;
	}

	/**
	 * Returns the total number of records in the PDS detached product.
	 */
	public int getTotalRecords() {
		return totalRecords;
	}

	/**
	 * Returns the total number of bytes in one record.
	 */
	public int getBytesPerRecord() {
		return bytesPerRecord;
	}

	/**
	 * Returns the record type.
	 */
	public String getRecordType() {
		return recordType;
	}

	public int getNumHeaderFields() {
		return fields.size();
	}

	/**
	 * Returns a String representation of this objects which includes the LabelValuePairs.
	 */
	public String toString() {
		String sb = new String();

		Iterator it = fields.keySet().iterator();
		while (it.hasNext()) {
			sb = sb + (LabelValuePair)fields.get(it.next());
			sb = sb + "\n";
		}

		it = groups.keySet().iterator();
		while (it.hasNext()) {
			sb = sb + ((PDSGroup)groups.get(it.next())).toString();
		}

		it = objects.keySet().iterator();
		while (it.hasNext()) {
			sb = sb + ((PDSObject)objects.get(it.next())).toString();
		}

		return sb.toString();
	}

	/**
	 * Parses the image label.
	 */
	protected void parseHeader() throws IOException {
		// Reads lines up to one whose trimmed text is exactly END, which is not kept. END_GROUP
		// and END_OBJECT do not stop the read because the whole line is compared.
		LabelValuePair lvp;
		String line; // next line of label currently being processed
		PDSObject currentObject = null;
		PDSGroup currentGroup = null;
		ArrayList lines = new ArrayList(); // all the label lines

		// Read the entire label into a list of Strings.
		// Lop off leading and trailing whitespace.
		line = reader.readLine();
		while (line != null && !line.trim().equals("END")) {
			lines.add(line.trim());
			line = reader.readLine();
		}
		if (line == null) {
			throw new IOException("PDS label ended without an END line.");
		}

		// Parse each line of the label.
		for (int i = 0; i < lines.size(); i++) {
			line = (String)lines.get(i);

			if (line.length() == 0 || line.startsWith("/*")) {
					continue; // skip blank lines and comments
			}
			// Requiring a space or '=' after the keyword keeps longer labels that merely begin
			// with GROUP out of this branch.
			if (line.startsWith("GROUP ") || line.startsWith("GROUP=")) {
					lvp = new LabelValuePair(line);
					currentGroup = new PDSGroup(lvp.getValue());
					// Groups do not nest, and a later group with the same name replaces the
					// earlier one in the map.
					groups.put(lvp.getValue(), currentGroup);
			}
			else if (line.startsWith("END_GROUP")) {
					currentGroup = null;
			}
			else if (line.startsWith("OBJECT ") || line.startsWith("OBJECT=")) {
					lvp = new LabelValuePair(line);
					// A top-level OBJECT whose name was already seen reuses the stored object, so
					// repeated blocks of that name merge their fields. Nested objects are always
					// new, and a duplicate child name replaces the earlier child.
					if (currentObject == null) {
							currentObject = (PDSObject)objects.get(lvp.getValue());
							if (currentObject == null) {
									currentObject = new PDSObject(lvp.getValue());
									objects.put(lvp.getValue(), currentObject);
							}
					}
					else {
							PDSObject child = new PDSObject(lvp.getValue());
							currentObject.addChild(child);
							child.setParent(currentObject);
							currentObject = child;
					}
			}
			else if (line.startsWith("END_OBJECT")) {
					// At top level the parent is null, so this returns to global scope. An
					// END_OBJECT with no open object is ignored.
					if (currentObject != null) {
							currentObject = currentObject.getParent();
					}
			}
			else {
					lvp = new LabelValuePair(line);

					// If the value starts with "(" or "\"" and does not have
					// the matching paren or quotes, then the value must be
					// continued on the next line.
					String value = lvp.getValue();

					// An empty value means the value is on the next line. Advancing i keeps that
					// line from being parsed again.
					if (value.length() == 0) {
							i++;
							value = (String)lines.get(i);
					}

					// Following lines are appended, joined by a space, until open and close
					// parentheses balance. For example, "(1," followed by "2)" becomes "(1, 2)".
					if (value.startsWith("(")) {
							int numOfOpenPars = StringUtilities.countInstancesOfChar('(', value);
							int numOfClosePars = StringUtilities.countInstancesOfChar(')', value);
							while (numOfOpenPars != numOfClosePars) {
									i++;
									line = (String)lines.get(i);
									value = value + " " + line;
									numOfOpenPars += StringUtilities.countInstancesOfChar('(', line);
									numOfClosePars += StringUtilities.countInstancesOfChar(')', line);
							}
							lvp.setValue(value);
					}
					else if (value.startsWith("\"")) {
							// Lines are appended until the value ends with a quote, or until it
							// contains a quote together with both '<' and '>'.
							while ( !(value.endsWith("\"") ||
											 (value.indexOf('"') != -1 &&
												 value.indexOf('<') != -1 &&
												 value.indexOf('>') != -1))    ) {

									i++;
									line = (String)lines.get(i);
									value = value + " " + line;
							}
							lvp.setValue(value);
					}

					// Add the label to the header fields.
					if (currentGroup != null) {
							currentGroup.addField(lvp);
					}
					else if (currentObject != null) {
							currentObject.addField(lvp);
					}
					else {
							fields.put(lvp.getLabel(), lvp);
					}
			}
		}
	}

	/**
	 * Missing tags leave the int fields at 0 and recordType null. A numeric tag that fails to
	 * parse becomes an IllegalStateException.
	 */
	protected void initializeFields() {
		try {
			LabelValuePair rb = getLabelValuePair("RECORD_BYTES");
			if (rb != null) {
				bytesPerRecord = rb.getIntValue();
			}
			LabelValuePair rt = getLabelValuePair("RECORD_TYPE");
			if (rt != null) {
				recordType = rt.getValue();
			}
			LabelValuePair lr = getLabelValuePair("LABEL_RECORDS");
			if (lr != null) {
				headerRecords = lr.getIntValue();
			}
			LabelValuePair fr = getLabelValuePair("FILE_RECORDS");
			if (fr != null) {
				totalRecords = fr.getIntValue();
			}
		}
		catch (ParseException e) {
			throw new IllegalStateException("Bad PDS header.");
		}
	}

	public static void main(String[] args) {
		try {
			PDSHeader pdsHeader = new PDSHeader(args[0]);
			Trace.debug(pdsHeader.toString());
			Trace.debug("Bytes per record: " + pdsHeader.getBytesPerRecord());
			Trace.debug("Total records: " + pdsHeader.getTotalRecords());
		}
		catch (IOException e) {
			Trace.error(e, "IOException");
		}
	}

	/**
	 * Defines a PDS GROUP as laid out in the PDS User's Guide.
	 */
	public class PDSGroup {
		protected String name;
		protected LinkedHashMap fields = new LinkedHashMap();


		public PDSGroup(String name) {
			this.name = name;
		}

		/**
		 * Returns the specified LabelValuePair
		 */
		public LabelValuePair getField(String label) {
			return (LabelValuePair)fields.get(label);
		}

		/**
		 * Adds the specified LabelValuePair to this group.
		 * @param pair the LabelValuePair to be added.  This may not be null.
		 */
		public void addField(LabelValuePair pair) {
			if (pair == null) {
				throw new IllegalArgumentException("pair may not be null in addField");
			}
			// A repeated label replaces the earlier pair but keeps the original insertion
			// position.
			fields.put(pair.getLabel(), pair);
		}

		public LinkedHashMap getFields() {
			return fields;
		}

		public void setFields(LinkedHashMap fields) {
			this.fields = fields;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String toString() {
			String sb = new String();
			sb = sb + "Group: " + name + "\n";

			Iterator it = fields.keySet().iterator();
			while (it.hasNext()) {
				LabelValuePair lvp = (LabelValuePair)fields.get(it.next());
				sb = sb + lvp.toString();
				sb = sb + "\n";
			}
			return sb.toString();
		}

	}

	/**
	 * Defines a PDS OBJECT as laid out in the PDS User's Guide.
	 */
	public class PDSObject extends PDSGroup{

		protected PDSObject parent = null; // the parent of this PDSObject
		protected LinkedHashMap children = new LinkedHashMap(); // the children of this PDSObject

		public PDSObject(String name) {
			super(name);
		}

		public void addChild(PDSObject child) {
			if (child == null) {
				throw new IllegalArgumentException("PDSObject child may not be null.");
			}
			children.put(child.getName(), child);
		}

		public LinkedHashMap getChildren() {
			return children;
		}

		public PDSObject getParent() {
			return parent;
		}

		public void setParent(PDSObject parent) {
			this.parent = parent;
		}

		/**
		 * Prints this object's fields, then recurses into its children in insertion order.
		 */
		public String toString() {
			String sb = new String();
			sb = sb + "Object: " + name + "\n";

			Iterator it = fields.keySet().iterator();
			while (it.hasNext()) {
				LabelValuePair lvp = (LabelValuePair)fields.get(it.next());
				sb = sb + lvp.toString();
				sb = sb + "\n";
			}

			it = children.keySet().iterator();
			while (it.hasNext()) {
				sb = sb + ((PDSObject)children.get(it.next())).toString();
			}
			return sb.toString();
		}
	}
}
