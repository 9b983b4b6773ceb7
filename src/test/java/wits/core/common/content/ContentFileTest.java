/*
 * Writes a Frames XML file under the instance root that WITSPreferences sets, then loads it with
 * Content.getContent and the mission-state mapping. It checks that a repeated load returns the
 * cached object and that a saved change is read back. It then rewrites the file and reloads it
 * with replaceFromFile.
 */
package wits.core.common.content;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import junit.framework.TestCase;

import org.exolab.castor.mapping.Mapping;

import wits.core.common.preferences.WITSPreferences;
import wits.core.common.state.gen.Frames;
import wits.core.common.xmlutil.JDBFile;

/**
 * Content read from, cached for, written to and reloaded from a file of the
 * database, the way the browsers load their data.
 */
public class ContentFileTest extends TestCase
{
	public void testContentLoadedSavedAndReplacedFromFile() throws Exception
	{
		File root = new File(System.getProperty("java.io.tmpdir"), "wits-core-test");
		WITSPreferences.init(new String[] {"-missionType", "rocky7", "-missionInstance", "test", "-dbRoot", root.getPath()});
		WITSPreferences.getInstanceRoot().mkdirs();
		File xml = new File(WITSPreferences.getInstanceRoot(), "frames.xml");
		write(xml, "ROVER");

		Mapping mapping = Content.loadMapping(Content.class, "/wits/core/common/state/MSMLMapping.xml");
		// The relative name must resolve to the file just written under the instance root.
		JDBFile file = new JDBFile("frames.xml");
		ContentObserver observer = new ContentObserverAdapter();
		Frames frames = (Frames) Content.getContent(observer, file, mapping);
		assertEquals("ROVER", frames.getNativeFrameID());
		// The same object back shows the second load came from the cache.
		assertSame(frames, Content.getContent(observer, file, mapping));

		frames.setNativeFrameID("SITE");
		frames.marshalContent(observer);
		assertEquals("SITE", ((Frames) Content.getContent(observer, file, mapping)).getNativeFrameID());

		// changed by someone else on disk
		write(xml, "LOCAL_LEVEL");
		// The time is pushed 5 seconds ahead, so the rewritten file is clearly newer than the save
		// just made.
		xml.setLastModified(System.currentTimeMillis() + 5000);
		Frames reloaded = (Frames) frames.replaceFromFile(observer, true, null);
		assertEquals("LOCAL_LEVEL", reloaded.getNativeFrameID());
		assertTrue(reloaded.removeFromCache(observer));
	}

	private static void write(File xml, String nativeFrameID) throws IOException
	{
		FileWriter writer = new FileWriter(xml);
		// Only the NativeFrameID attribute is written; the element holds no frames.
		writer.write("<Frames NativeFrameID=\"" + nativeFrameID + "\"/>");
		writer.close();
	}
}
