package wits.mission;

import java.io.File;
import java.io.FileWriter;

import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Vector3d;

import wits.WITS;
import wits.core.common.glyph.Glyph;
import wits.core.common.glyph.GlyphRenderContext3D;
import wits.core.common.glyph.GlyphTable;
import wits.core.common.glyph.MechanismGlyph;
import wits.core.common.preferences.WITSPreferences;
import wits.core.common.settings.WITSSettings;
import wits.core.downlink.j3d.SceneObject;
import wits.core.downlink.j3d.SceneObjectGroup;
import wits.core.downlink.j3d.utils.ExclamationMarkerSceneObject;

/**
 * Starts a mission on a fresh instance under the temporary directory, as the program does for
 * -missionType and -missionInstance.
 */
public class TestInstance
{
	/**
	 * Starts the mission; with activity definitions, the instance's settings name a dictionary
	 * that holds them.
	 *
	 * @return the instance root
	 */
	public static File start(String missionType, String instance, String activityDefs) throws Exception
	{
		System.setProperty(WITS.FLAVOR_PROPERTY_NAME, "Public");
		File root = new File(System.getProperty("java.io.tmpdir"), "wits-mission-test");
		WITSPreferences.init(new String[] {"-missionType", missionType, "-missionInstance", instance, "-dbRoot", root.getPath()});
		File instanceRoot = WITSPreferences.getInstanceRoot();
		instanceRoot.mkdirs();
		if (activityDefs != null) {
			write(new File(instanceRoot, "settings.wcml"), "<WITSSettingsXML><Settings name=\"WITS Settings\">"
				+ "<Setting name=\"activityDictionaryPaths\" type=\"String\"><value>activities.adml</value></Setting>"
				+ "</Settings></WITSSettingsXML>");
			write(new File(instanceRoot, "activities.adml"), "<ADML><ActivityDefs>" + activityDefs + "</ActivityDefs></ADML>");
		}
		WITSSettings.init();
		return instanceRoot;
	}

	/** An activity definition with arguments given as name, type pairs. */
	public static String activityDef(String id, String[] arguments)
	{
		String def = "<ActivityDef ID=\"" + id + "\"><Arguments>";
		for (int i = 0; i < arguments.length; i += 2)
			def += "<Argument><Name>" + arguments[i] + "</Name><Type>" + arguments[i + 1]
				+ "</Type><Description>" + arguments[i] + "</Description></Argument>";
		return def + "</Arguments></ActivityDef>";
	}

	public static void write(File file, String text) throws Exception
	{
		file.getParentFile().mkdirs();
		FileWriter writer = new FileWriter(file);
		writer.write(text);
		writer.close();
	}

	/** The glyph's 3D rep put into the scene with the active mission state, as a 3D view puts it. */
	public static MechanismGlyph.MechanismGlyphRep3D addToScene(MechanismGlyph glyph, final SceneObjectGroup scene)
	{
		MechanismGlyph.MechanismGlyphRep3D rep = (MechanismGlyph.MechanismGlyphRep3D) glyph.acquireGlyphRep(new GlyphRenderContext3D() {
			public SceneObjectGroup getGlobalGlyphSceneObjectGroup() { return scene; }
			public ExclamationMarkerSceneObject acquireExclamationMarker() { return null; }
			public void releaseExclamationMarker(ExclamationMarkerSceneObject marker) {}
			public void glyphRepRemoved(GlyphTable table, Glyph.GlyphRep glyphRep) {}
			public boolean isDestroyed() { return false; }
		});
		rep.doRetransform();
		rep.addToScene();
		return rep;
	}

	/** The translation of a model's location transform. */
	public static Vector3d location(SceneObject model)
	{
		Transform3D location = new Transform3D();
		((TransformGroup) model.getTerminalGroup().getChild(0)).getTransform(location);
		Vector3d translation = new Vector3d();
		location.get(translation);
		return translation;
	}
}
