package wits.core.common.gui;

import com.klg.jclass.util.value.JCValueEvent;
import com.klg.jclass.util.value.JCValueListener;

import java.util.Arrays;
import java.util.Vector;

import junit.framework.TestCase;

/**
 * The image view's zoom field: setting a value tells the listener once, and a typed zoom that is
 * not in the pick list is taken.
 */
public class FloatComboFieldTest extends TestCase
{
	private int changes;

	public void testValueChangesReachTheListener()
	{
		FloatComboField field = new FloatComboField("Zoom:", new Vector(Arrays.asList(new Float[] {new Float(50.0F), new Float(100.0F)})));
		field.getFloatField().addValueListener(new JCValueListener()
		{
			public void valueChanging(JCValueEvent e)
			{
			}

			public void valueChanged(JCValueEvent e)
			{
				changes++;
			}
		});

		field.getFloatField().setValue(new Float(100.0F));
		field.getFloatField().setValue(new Float(100.0F));
		assertEquals(1, changes);
		assertEquals(2, field.getFloatField().getItemCount());

		field.getFloatField().getEditor().setItem("33");
		field.getFloatField().commitEdit();
		assertEquals(new Float(33.0F), field.getValue());
		assertEquals(2, changes);
	}
}
