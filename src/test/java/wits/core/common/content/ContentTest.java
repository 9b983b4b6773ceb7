/*
 * Exercises generated content classes. It covers reflective access to elements by field name and
 * change events undone and redone through ContentChangeHistory. It also checks that the events
 * from contentDiff, replayed on the old object, rebuild the new one. Last comes a Castor marshal
 * and unmarshal round trip through the mission-state mapping.
 */
package wits.core.common.content;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import junit.framework.TestCase;

import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

import wits.core.common.state.gen.CoordinateFrame;
import wits.core.common.state.gen.Frames;
import wits.core.common.state.gen.Translation;
import wits.core.common.xmlutil.gen.Setting;

public class ContentTest extends TestCase
{
	/**
	 * One frame, SITE, placed relative to ROOT, with a translation and the identity rotation
	 * (W=1).
	 */
	private static final String FRAMES = "<Frames NativeFrameID=\"ROVER\">"
		+ "<CoordinateFrame FrameID=\"SITE\"><Translation X=\"1.5\" Y=\"-2.0\" Z=\"0.25\"/>"
		+ "<Orientation X=\"0.0\" Y=\"0.0\" Z=\"0.0\" W=\"1.0\"/><RelativeTo FrameID=\"ROOT\"/></CoordinateFrame></Frames>";

	public void testElementsFoundByReflection()
	{
		Frames frames = new Frames();
		List names = new ArrayList();
		for (Iterator i = frames.getElementNames(); i.hasNext(); )
			names.add(i.next());
		// Element names are the field names, with their leading underscore.
		assertTrue(names.toString(), names.contains("_nativeFrameID"));
		assertTrue(names.toString(), names.contains("_coordinateFrame"));
		CoordinateFrame site = new CoordinateFrame();
		frames.addElement("_coordinateFrame", site);
		assertSame(site, frames.getCoordinateFrame(0));
		// Adding an element also makes the frames the parent of the added frame.
		assertSame(frames, site.getParentContent());
		frames.setElement("_nativeFrameID", "ROVER");
		assertEquals("ROVER", frames.getElement("_nativeFrameID"));
	}

	public void testChangesAreUndoneAndRedone()
	{
		Translation t = new Translation();
		ContentChangeHistory history = new ContentChangeHistory();
		history.addContent(t);
		final List events = new ArrayList();
		t.addContentChangeListener(new ContentChangeListener() {
			public void contentChanged(ContentChangeEvent e) {
				events.add(e);
			}
		});
		t.setElement("_x", new Double(3.0));
		t.setY(4.0);
		// Both setElement and the plain setter fire one event each.
		assertEquals(2, events.size());
		assertEquals(ContentChangeEvent.NONLIST_SET, ((ContentChangeEvent) events.get(0)).getOperation());
		// Undo reverts only the last change, Y back to 0.0, and returns the content it changed; X
		// stays 3.0.
		assertSame(t, history.undo());
		assertEquals(0.0, t.getY(), 0.0);
		assertEquals(3.0, t.getX(), 0.0);
		assertTrue(history.isRedoAvailable());
		history.redo();
		assertEquals(4.0, t.getY(), 0.0);
	}

	public void testEditsOfContentBroughtBackByUndoAreRecorded()
	{
		Frames frames = new Frames();
		CoordinateFrame site = new CoordinateFrame();
		frames.addCoordinateFrame(site);
		ContentChangeHistory history = new ContentChangeHistory();
		history.addContent(frames);
		frames.removeCoordinateFrame(site);
		history.undo();
		assertSame(site, frames.getCoordinateFrame(0));
		// The removal was the only recorded change and it is undone, so nothing is left to undo.
		assertFalse(history.isUndoAvailable());
		site.setFrameID("SITE");
		// The frame brought back by undo is tracked again, so editing it records a new undoable
		// change.
		assertTrue(history.isUndoAvailable());
		assertSame(site, history.undo());
		assertNull(site.getFrameID());
	}

	public void testDiffOfRepeatedValuesRebuildsTheNewList()
	{
		Setting before = new Setting();
		before.setValue(new String[] {"b"});
		Setting after = new Setting();
		// Going from ["b"] to ["a","b","a"], with "a" repeated, tests that the diff keeps
		// duplicates in the right places.
		after.setValue(new String[] {"a", "b", "a"});
		for (Iterator i = ContentChangeEvent.contentDiff(before, after).iterator(); i.hasNext(); )
			((ContentChangeEvent) i.next()).redo();
		assertEquals(Arrays.asList(after.getValue()), Arrays.asList(before.getValue()));
	}

	public void testMissionStateMappingRoundTrip() throws Exception
	{
		Mapping mapping = Content.loadMapping(Content.class, "/wits/core/common/state/MSMLMapping.xml");
		Frames frames = (Frames) new Unmarshaller(mapping).unmarshal(new StringReader(FRAMES));
		CoordinateFrame site = frames.getCoordinateFrame(0);
		assertEquals(1.5, site.getTranslation().getX(), 0.0);
		assertEquals(1.0, site.getOrientation().getW(), 0.0);
		assertEquals("ROOT", site.getRelativeTo().getFrameID());

		StringWriter out = new StringWriter();
		Marshaller marshaller = new Marshaller(out);
		marshaller.setMapping(mapping);
		marshaller.marshal(frames);
		// Reading the marshalled text back must keep the values, including the negative Y and the
		// root attribute.
		Frames again = (Frames) new Unmarshaller(mapping).unmarshal(new StringReader(out.toString()));
		assertEquals(-2.0, again.getCoordinateFrame(0).getTranslation().getY(), 0.0);
		assertEquals("ROVER", again.getNativeFrameID());
	}
}
