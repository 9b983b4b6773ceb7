/*
 * Tests how a field is bound to one named element of a content object. While it is associated, the
 * field's value follows the content and edits to the field go back into the content. After
 * destroy, the content no longer reaches the field. An enumerated element is edited as a string,
 * and a date is committed from its text field. A pseudo tree-table entry shows values from a
 * content object it is handed. Each test builds its own content and field, and only the last one
 * starts a test instance.
 */
package wits.core.common.field;

import java.awt.Container;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JFrame;
import javax.swing.JTextField;

import com.dlsc.djt.table.DjtCategory;

import junit.framework.TestCase;

import wits.core.common.browser.JBrowserState;
import wits.core.common.field.ext.JFieldTest;
import wits.core.common.field.gen.types.EnumeratedStringType;
import wits.core.common.state.gen.Frames;
import wits.core.common.view.TreeTableView;
import wits.core.common.xmlutil.JDBFile;
import wits.core.downlink.db.DownlinkDatabase;
import wits.mission.TestInstance;

public class FieldAssociationTest extends TestCase
{
	public void testFieldAndContentStayInStep()
	{
		Frames frames = new Frames();
		frames.setNativeFrameID("ROVER");
		StringField field = new StringField();
		// From here on, the field reads the current element value with no refresh step, which is
		// why the change at the next setNativeFrameID shows up straight away.
		field.associate(frames, "_nativeFrameID");
		assertEquals("ROVER", field.getValue());
		frames.setNativeFrameID("SITE");
		assertEquals("SITE", field.getValue());
		// an edit in the widget reaches the content
		field.setValue("LOCAL_LEVEL");
		assertEquals("LOCAL_LEVEL", frames.getNativeFrameID());
		// After destroy the binding is gone, so resetting the content to ROVER leaves the field on
		// LOCAL_LEVEL.
		field.destroy();
		frames.setNativeFrameID("ROVER");
		assertEquals("LOCAL_LEVEL", field.getValue());
	}

	public void testEnumeratedElementEditedThroughItsStrings()
	{
		JFieldTest content = new JFieldTest();
		content.setEnumeratedString(EnumeratedStringType.BAR);
		// The field's type is chosen from the element, and this enumerated element is expected to
		// get a PseudoStringField.
		Field field = content.getFieldForElement("_enumeratedString");
		assertTrue(field instanceof PseudoStringField);
		field.associate(content, "_enumeratedString");
		// The constant BAR appears as the string "bar", and setting "boz" must map back to the BOZ
		// constant itself (assertSame), not to a copy.
		assertEquals("bar", field.getValue());
		field.setValue("boz");
		assertSame(EnumeratedStringType.BOZ, content.getEnumeratedString());
	}

	public void testDateTypedInTheFieldReachesTheContent()
	{
		JFieldTest content = new JFieldTest();
		content.setDate(new Date(0L));
		// the field that getFieldForElement builds, without its warning that fails a test
		Field field = new DateField(false);
		field.associate(content, "_date");
		// This relies on the field's component being a container whose first child is the text
		// field.
		JTextField text = (JTextField) ((Container) field.getComponent()).getComponent(0);
		// The text uses the same default-locale MEDIUM date-time format, so it parses back to
		// exactly one day after the epoch, 86400000 ms.
		text.setText(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format(new Date(86400000L)));
		// The action event is what commits the typed text; without it the content would still hold
		// Date(0).
		text.postActionEvent();
		assertEquals(86400000L, content.getDate().getTime());
	}

	public void testPseudoEntryColumnsShowTheExternalContent() throws Exception
	{
		// The tree-table view and the database entry need a running test instance.
		TestInstance.start("mer", "field", null);
		TreeTableView view = new TreeTableView(new JFrame(), new JBrowserState(), null);
		view.setCategories(new DjtCategory[] {new DjtCategory("String")});
		JFieldTest content = new JFieldTest();
		content.setString("ROVER");
		PseudoJDBFileTreeTableEntry entry = new PseudoJDBFileTreeTableEntry("site",
			new JDBFile("downlink", JDBFile.DATA), DownlinkDatabase.WDMLTREE_FILTER, content, view);
		// Column field 1 must show the content's string element, ROVER, for the single String
		// category set on the view.
		assertEquals("ROVER", entry.columnFields[1].getValue());
	}
}
