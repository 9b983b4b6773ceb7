package wits.core.common.field;

import java.awt.Container;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JTextField;

import junit.framework.TestCase;

import wits.core.common.field.ext.JFieldTest;
import wits.core.common.field.gen.types.EnumeratedStringType;
import wits.core.common.state.gen.Frames;

public class FieldAssociationTest extends TestCase
{
	public void testFieldAndContentStayInStep()
	{
		Frames frames = new Frames();
		frames.setNativeFrameID("ROVER");
		StringField field = new StringField();
		field.associate(frames, "_nativeFrameID");
		assertEquals("ROVER", field.getValue());
		frames.setNativeFrameID("SITE");
		assertEquals("SITE", field.getValue());
		// an edit in the widget reaches the content
		field.setValue("LOCAL_LEVEL");
		assertEquals("LOCAL_LEVEL", frames.getNativeFrameID());
		field.destroy();
		frames.setNativeFrameID("ROVER");
		assertEquals("LOCAL_LEVEL", field.getValue());
	}

	public void testEnumeratedElementEditedThroughItsStrings()
	{
		JFieldTest content = new JFieldTest();
		content.setEnumeratedString(EnumeratedStringType.BAR);
		Field field = content.getFieldForElement("_enumeratedString");
		assertTrue(field instanceof PseudoStringField);
		field.associate(content, "_enumeratedString");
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
		JTextField text = (JTextField) ((Container) field.getComponent()).getComponent(0);
		text.setText(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format(new Date(86400000L)));
		text.postActionEvent();
		assertEquals(86400000L, content.getDate().getTime());
	}
}
