package wits.core.common.gui;

import junit.framework.TestCase;

/**
 * The gamma dialog's input field: typed text becomes the value only when it is a number within the
 * validator's range.
 */
public class FloatInputFieldTest extends TestCase
{
	public void testTypedValueIsValidated()
	{
		FloatInputField field = new FloatInputField("Enter gamma value:");
		field.getFloatValidator().setMin(0.1F);
		field.getFloatValidator().setMax(10.0F);

		field.getFloatField().setText("2.5");
		field.getFloatField().commitEdit();
		assertEquals(new Float(2.5F), field.getValue());

		field.getFloatField().setText("20");
		field.getFloatField().commitEdit();
		assertEquals(new Float(2.5F), field.getValue());

		field.getFloatField().setText("2.5x");
		field.getFloatField().commitEdit();
		assertEquals(new Float(2.5F), field.getValue());
	}
}
