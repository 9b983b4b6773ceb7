package wits.core.common.field;

import com.klg.jclass.field.JCComboField;

import junit.framework.TestCase;

/**
 * A float field restricted to its choices refuses a typed value outside them and takes one of
 * them.
 */
public class FloatFieldTest extends TestCase
{
	public void testRestrictedToChoices()
	{
		FloatField field = new FloatField(null, null, new Float[] {new Float(1.0F), new Float(2.0F)}, true);
		JCComboField combo = (JCComboField)field.getComponent();
		assertEquals(2, field.getChoices().getSize());

		combo.getEditor().setItem("3");
		combo.commitEdit();
		assertNull(field.getValue());

		combo.getEditor().setItem("2");
		combo.commitEdit();
		assertEquals(new Float(2.0F), field.getValue());
		assertTrue(field.isValid());
	}
}
