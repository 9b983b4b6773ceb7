/*
 * Builds a fresh instance from three shipped files, writes a one-observation plan file, opens it
 * as content and adds a Drive_Rover activity. It then saves the plan, drops the cached copy and
 * reopens the file, checking that the session, definition and activity id survive. A second test
 * opens the shipped example plan from a full instance copy and checks that it counts as modified
 * only after an argument edit.
 */
package wits.core.uplink.wuml.ext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;

import junit.framework.TestCase;

import wits.IsilInstance;
import wits.core.Mission;
import wits.core.common.content.Content;
import wits.core.common.content.ContentObserverAdapter;
import wits.core.common.xmlutil.JDBFile;
import wits.core.uplink.adml.ext.JActivityDef;
import wits.core.uplink.db.UplinkDatabase;

/**
 * A plan of the shipped ISIL instance, opened from its file, given an
 * activity from the instance's dictionary, saved and read back from the file,
 * not from the content cache; a shipped plan just opened counts as unsaved only
 * once it is edited.
 */
public class JWUMLFileTest extends TestCase
{
	public void testPlanWithAnActivitySavedAndReadBackFromDisk() throws Exception
	{
		// Deleting the temporary file frees its unique name for use as the database root
		// directory.
		File db = File.createTempFile("wits", "db");
		db.delete();
		File instance = new File(db, "mer/ISIL_test_facility");
		String[] shipped = {"settings.wcml", "sessions.wsml", "activities.adml"};
		for (int i = 0; i < shipped.length; i++)
			copy(new File("WITS-db/mer/ISIL_test_facility", shipped[i]), new File(instance, shipped[i]));
		IsilInstance.start(db);

		JDBFile file = new JDBFile(new File(instance, "uplink/plans/drive.rml"), JDBFile.COLLAB);
		// The plan file is written before Content.getContent, so the plan is read from disk; write
		// also creates the missing uplink/plans directories.
		write(file.getAbsoluteFile(), "<RML Version='2.3a' SpacecraftId='1'><Session><Other>sol-001</Other></Session>"
			+ "<Plan><Features/><Observations><Observation Id='o1'><Name>look</Name></Observation></Observations></Plan></RML>");
		ContentObserverAdapter observer = new ContentObserverAdapter();
		JWUML plan = (JWUML) Content.getContent(observer, file, UplinkDatabase.getMappingForFileType(UplinkDatabase.RML_TYPE));
		JActivityDef drive = Mission.getMission().getActivityDictionary().getActivityDef("Drive_Rover");
		JActivity activity = (JActivity) Content.getNewContentForXMLNameSafely("Activity",
			UplinkDatabase.getMappingForFileType(UplinkDatabase.RML_TYPE), new Class[] {JActivityDef.class}, new Object[] {drive});
		plan.getPlan().getObservations().getObservation(0).addElement("_planUnit", 0, activity);
		plan.marshalContent(observer, file);
		// Dropping the plan from the cache makes the next getContent parse the saved file;
		// assertNotSame below shows that a new object came back rather than the cached one.
		plan.removeFromCache(observer);

		JWUML read = (JWUML) Content.getContent(observer, file, UplinkDatabase.getMappingForFileType(UplinkDatabase.RML_TYPE));
		assertNotSame(plan, read);
		assertEquals("sol-001", read.getJSession().getId());
		JActivity readActivity = (JActivity) read.getPlan().getObservations().getObservation(0).getPlanUnit(0);
		assertEquals("Drive_Rover", readActivity.getActivityDef().getID());
		// The test never sets the activity id, so matching ids show that the saved id was read
		// back from the file.
		assertEquals(activity.getId(), readActivity.getId());
	}

	public void testShippedPlanJustOpenedIsUnmodifiedUntilAnArgumentIsEdited() throws Exception
	{
		File db = IsilInstance.copy();
		IsilInstance.start(db);
		JDBFile file = new JDBFile(new File(db, "mer/ISIL_test_facility/uplink/plans/example.rml"), JDBFile.COLLAB);
		JWUML plan = (JWUML) Content.getContent(new ContentObserverAdapter(), file, UplinkDatabase.getMappingForFileType(UplinkDatabase.RML_TYPE));
		assertFalse(plan.isModifiedInMemory());

		JActivity activity = (JActivity) plan.getPlan().getObservations().getObservation(0).getPlanUnit(0);
		((JArg) activity.getArgs().getArg(0)).setValue("2.0");
		assertTrue(plan.isModifiedInMemory());
	}

	private static void write(File file, String text) throws Exception
	{
		file.getParentFile().mkdirs();
		FileWriter writer = new FileWriter(file);
		writer.write(text);
		writer.close();
	}

	private static void copy(File from, File to) throws Exception
	{
		to.getParentFile().mkdirs();
		FileInputStream in = new FileInputStream(from);
		FileOutputStream out = new FileOutputStream(to);
		byte[] buffer = new byte[8192];
		// read returns -1 at the end of the stream, which ends the loop; n counts the bytes
		// actually filled, so the last partial buffer is written without its stale tail.
		for (int n; (n = in.read(buffer)) > 0;)
			out.write(buffer, 0, n);
		in.close();
		out.close();
	}
}
