package wits.core.common.field;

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
}
