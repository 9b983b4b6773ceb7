/*
 * Checks that the op chain replays an operation history on a constant 2 by 2 image of value 10,
 * and that its undo menu item takes the last operation off the history so the next processed image
 * leaves it out.
 */
package wits.core.downlink.jai;

import static org.junit.Assert.assertEquals;

import javax.media.jai.RenderedOp;

import org.junit.Test;

import wits.core.common.view.gen.Operation;
import wits.core.common.view.gen.OperationHistory;
import wits.core.common.view.gen.Parameter;

/**
 * The image views replay their operation history on their image through the op chain.
 */
public class JAIOpChainTest {

	private static Operation operation(String name) {
		Operation op = new Operation();
		op.setName(name);
		return op;
	}

	@Test
	public void replaysStretchAndFiltersAndUndoes() throws Exception {
		// Every sample is 10, so after the invert operation the image reads 255 - 10 = 245, which
		// is the value asserted once the stretch is undone.
		RenderedOp image = ImageOp.constantByteImage(2, 2, (byte)10);
		OperationHistory history = new OperationHistory();
		JAIOpChain chain = new JAIOpChain(history, image, null);

		history.addOperation(operation("invert"));
		short[] table = new short[256];
		// Only entry 245 of the lookup table is set, so the stretch maps exactly the inverted
		// value 245 to 99 and every other value to 0.
		table[245] = 99;
		Operation stretch = operation(JAIOpChain.STRETCH);
		Parameter tables = new Parameter();
		tables.setName("table");
		tables.setContent(JAIOpChain.formatTables(new short[][] {table}));
		stretch.addParameter(tables);
		history.addOperation(stretch);
		// Traced: 10 inverts to 245, then the table maps 245 to 99.
		assertEquals(99, chain.getProcessedImage(image).getData().getSample(1, 1, 0));

		// Undo removes the stretch, the latest operation, leaving only the invert in the history.
		chain.getUndoMenuItem().doClick();
		assertEquals(1, history.getOperationCount());
		assertEquals(245, chain.getProcessedImage(image).getData().getSample(1, 1, 0));
	}
}
