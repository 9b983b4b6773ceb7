/*
 * A small stand-in for Java 3D's VRML97 loader, which neither Java 3D jar
 * holds, written from the project's calls: it reads the plain part of
 * VRML97 (Transform, Group, Switch, Shape with Appearance/Material, Box,
 * Sphere, Cylinder, Cone, IndexedFaceSet, IndexedLineSet, DEF/USE) into
 * Java 3D nodes.  Other nodes are read and left out.
 */
package com.sun.j3d.loaders.vrml97;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.media.j3d.Appearance;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Group;
import javax.media.j3d.IndexedLineArray;
import javax.media.j3d.Material;
import javax.media.j3d.Node;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Switch;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.TransparencyAttributes;
import javax.vecmath.AxisAngle4d;
import javax.vecmath.Color3f;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3d;

import com.sun.j3d.loaders.IncorrectFormatException;
import com.sun.j3d.loaders.LoaderBase;
import com.sun.j3d.loaders.ParsingErrorException;
import com.sun.j3d.loaders.Scene;
import com.sun.j3d.loaders.SceneBase;
import com.sun.j3d.utils.geometry.Box;
import com.sun.j3d.utils.geometry.Cone;
import com.sun.j3d.utils.geometry.Cylinder;
import com.sun.j3d.utils.geometry.GeometryInfo;
import com.sun.j3d.utils.geometry.NormalGenerator;
import com.sun.j3d.utils.geometry.Primitive;
import com.sun.j3d.utils.geometry.Sphere;

/**
 * Loads a VRML97 file; the nodes named with DEF are the scene's named
 * objects.
 */
public class VrmlLoader extends LoaderBase {
	private static final String cvsid = "$Id: VrmlLoader.java stand-in $";

	public VrmlLoader(int flags) {
		super(flags);
	}

	public Scene load(String fileName) throws FileNotFoundException {
		return load(new FileReader(fileName), fileName);
	}

	public Scene load(URL url) throws FileNotFoundException {
		try {
			return load(new InputStreamReader(url.openStream(), "UTF-8"), url.toString());
		} catch (FileNotFoundException e) {
			throw e;
		} catch (IOException e) {
			throw new FileNotFoundException(url + ": " + e.getMessage());
		}
	}

	public Scene load(Reader reader) {
		return load(reader, null);
	}

	private Scene load(Reader reader, String description) {
		BufferedReader in = new BufferedReader(reader);
		try {
			String header = in.readLine();
			if (header == null || !header.startsWith("#VRML V2.0"))
				throw new IncorrectFormatException("not a VRML97 file: " + description);
			tokens = new StreamTokenizer(in);
			tokens.resetSyntax();
			tokens.wordChars(33, 255);
			tokens.whitespaceChars(0, 32);
			tokens.whitespaceChars(',', ',');
			tokens.ordinaryChar('{');
			tokens.ordinaryChar('}');
			tokens.ordinaryChar('[');
			tokens.ordinaryChar(']');
			tokens.quoteChar('"');
			tokens.commentChar('#');
			scene = new SceneBase();
			defs = new HashMap();
			BranchGroup root = new BranchGroup();
			scene.addDescription(description);
			while (tokens.nextToken() != StreamTokenizer.TT_EOF) {
				tokens.pushBack();
				Object node = readStatement();
				if (node instanceof Node)
					root.addChild((Node) node);
			}
			scene.setSceneGroup(root);
			return scene;
		} catch (IOException e) {
			throw new ParsingErrorException(e.toString());
		} finally {
			try {
				in.close();
			} catch (IOException ignore) {
			}
		}
	}

	/** Reads a node, a USE, a ROUTE or a PROTO; returns the node or null. */
	private Object readStatement() throws IOException {
		String word = nextWord();
		if (word.equals("ROUTE")) {
			// ROUTE statements are read and dropped, so no events or animations are wired up,
			// whereas the Java 3D VRML97 loader turns routes into behaviors.
			nextWord();
			nextWord();
			nextWord();
			return null;
		}
		// PROTO and EXTERNPROTO stop the load with an IncorrectFormatException in this stub, while
		// the Java 3D VRML97 loader reads prototypes and instantiates them.
		if (word.equals("PROTO") || word.equals("EXTERNPROTO"))
			throw new IncorrectFormatException("PROTO not supported, line " + tokens.lineno());
		if (word.equals("NULL"))
			return null;
		if (word.equals("USE")) {
			Object used = defs.get(nextWord());
			return used instanceof Node ? ((Node) used).cloneTree() : used;
		}
		String name = null;
		if (word.equals("DEF")) {
			name = nextWord();
			word = nextWord();
		}
		expect('{');
		Map fields = new HashMap();
		while (tokens.nextToken() != '}') {
			if (tokens.ttype != StreamTokenizer.TT_WORD)
				throw error("field name expected");
			fields.put(tokens.sval, readValue());
		}
		Object node = makeNode(word, fields);
		if (name != null) {
			defs.put(name, node);
			if (node instanceof Node)
				scene.addNamedObject(name, node);
		}
		return node;
	}

	/** Reads a field value: a list, a node, or numbers, strings and booleans. */
	private List readValue() throws IOException {
		List values = new ArrayList();
		int t = tokens.nextToken();
		if (t == '[') {
			while (tokens.nextToken() != ']') {
				tokens.pushBack();
				if (!readPlainValue(values))
					values.add(readStatement());
			}
			return values;
		}
		tokens.pushBack();
		if (!readPlainValue(values)) {
			values.add(readStatement());
			return values;
		}
		while (readPlainValue(values))
			;
		return values;
	}

	/** Reads a number, string or boolean into values, or returns false. */
	private boolean readPlainValue(List values) throws IOException {
		int t = tokens.nextToken();
		if (t == '"') {
			values.add(tokens.sval);
			return true;
		}
		if (t == StreamTokenizer.TT_WORD) {
			String s = tokens.sval;
			if (s.equals("TRUE") || s.equals("FALSE")) {
				values.add(Boolean.valueOf(s.equals("TRUE")));
				return true;
			}
			try {
				values.add(Double.valueOf(s));
				return true;
			} catch (NumberFormatException e) {
				// a field or node name
			}
		}
		tokens.pushBack();
		return false;
	}

	private Object makeNode(String type, Map fields) {
		if (type.equals("Transform") || type.equals("Group") || type.equals("Collision")
			|| type.equals("Anchor") || type.equals("Billboard")) {
			Group group;
			if (type.equals("Transform")) {
				Transform3D t = new Transform3D();
				Transform3D part = new Transform3D();
				part.setTranslation(vector(fields, "translation", 0));
				t.mul(part);
				Vector3d center = vector(fields, "center", 0);
				part.setIdentity();
				part.setTranslation(center);
				t.mul(part);
				List r = (List) fields.get("rotation");
				if (r != null) {
					part.setIdentity();
					part.setRotation(new AxisAngle4d(number(r, 0), number(r, 1), number(r, 2), number(r, 3)));
					t.mul(part);
				}
				Vector3d scale = vector(fields, "scale", 1);
				part.setIdentity();
				part.setScale(scale);
				t.mul(part);
				center.negate();
				part.setIdentity();
				part.setTranslation(center);
				t.mul(part);
				group = new TransformGroup(t);
			} else
				group = new Group();
			addChildren(group, (List) fields.get("children"));
			return group;
		}
		if (type.equals("Switch")) {
			Switch s = new Switch();
			addChildren(s, (List) fields.get("choice"));
			List which = (List) fields.get("whichChoice");
			s.setWhichChild(which != null && number(which, 0) >= 0 ? (int) number(which, 0) : Switch.CHILD_NONE);
			return s;
		}
		if (type.equals("Shape"))
			return makeShape(fields);
		if (type.equals("Appearance")) {
			Appearance a = new Appearance();
			// Only the material field is used, so texture and textureTransform are ignored and
			// shapes come out untextured, unlike the Java 3D VRML97 loader, which applies image
			// textures.
			Object m = first(fields, "material");
			if (m instanceof Material) {
				a.setMaterial((Material) m);
				if (transparency > 0)
					a.setTransparencyAttributes(new TransparencyAttributes(TransparencyAttributes.NICEST, transparency));
			}
			return a;
		}
		if (type.equals("Material")) {
			Material m = new Material();
			m.setDiffuseColor(color(fields, "diffuseColor", new Color3f(0.8f, 0.8f, 0.8f)));
			m.setEmissiveColor(color(fields, "emissiveColor", new Color3f()));
			m.setSpecularColor(color(fields, "specularColor", new Color3f()));
			List shininess = (List) fields.get("shininess");
			m.setShininess(1 + 127 * (float) (shininess != null ? number(shininess, 0) : 0.2));
			List t = (List) fields.get("transparency");
			transparency = t != null ? (float) number(t, 0) : 0;
			return m;
		}
		if (type.equals("Coordinate"))
			return fields.get("point");
		if (type.equals("WorldInfo")) {
			List title = (List) fields.get("title");
			if (title != null)
				scene.addDescription((String) title.get(0));
			return null;
		}
		// Any node type not handled above, such as lights, viewpoints, sensors or scripts, is
		// returned as its field map; addChildren skips it, so it never reaches the scene graph,
		// and the Scene gets no light nodes or view groups, as the Java 3D VRML97 loader would
		// give.
		fields.put(TYPE, type);
		return fields;
	}

	private Node makeShape(Map fields) {
		Object a = first(fields, "appearance");
		Appearance appearance = a instanceof Appearance ? (Appearance) a : new Appearance();
		Object g = first(fields, "geometry");
		if (!(g instanceof Map))
			return new Shape3D(null, appearance);
		Map geometry = (Map) g;
		Object type = geometry.get(TYPE);
		int flags = Primitive.GENERATE_NORMALS;
		if (type.equals("Box")) {
			Vector3d size = vector(geometry, "size", 2);
			return new Box((float) size.x / 2, (float) size.y / 2, (float) size.z / 2, flags, appearance);
		}
		if (type.equals("Cone"))
			return new Cone((float) numberOr(geometry, "bottomRadius", 1),
				(float) numberOr(geometry, "height", 2), flags, appearance);
		if (type.equals("Cylinder"))
			return new Cylinder((float) numberOr(geometry, "radius", 1),
				(float) numberOr(geometry, "height", 2), flags, appearance);
		if (type.equals("Sphere"))
			return new Sphere((float) numberOr(geometry, "radius", 1), flags, appearance);
		// Other geometry types, such as ElevationGrid, Extrusion, PointSet and Text, give a
		// Shape3D with no geometry here, where the Java 3D VRML97 loader builds them.
		if (!type.equals("IndexedFaceSet") && !type.equals("IndexedLineSet"))
			return new Shape3D(null, appearance);
		List points = (List) first(geometry, "coord");
		Point3f[] coordinates = new Point3f[points.size() / 3];
		for (int i = 0; i < coordinates.length; i++)
			coordinates[i] = new Point3f((float) number(points, 3 * i),
				(float) number(points, 3 * i + 1), (float) number(points, 3 * i + 2));
		// polygons (or polylines) are separated by -1
		List indices = new ArrayList();
		List counts = new ArrayList();
		int count = 0;
		for (Iterator it = ((List) geometry.get("coordIndex")).iterator(); it.hasNext();) {
			int i = ((Number) it.next()).intValue();
			if (i >= 0) {
				indices.add(new Integer(i));
				count++;
			} else if (count > 0) {
				counts.add(new Integer(count));
				count = 0;
			}
		}
		if (count > 0)
			counts.add(new Integer(count));
		int[] indexArray = toArray(indices);
		if (type.equals("IndexedLineSet")) {
			IndexedLineArray lines = new IndexedLineArray(coordinates.length,
				IndexedLineArray.COORDINATES, 2 * (indexArray.length - counts.size()));
			lines.setCoordinates(0, coordinates);
			int k = 0, start = 0;
			for (int c = 0; c < counts.size(); c++) {
				int n = ((Integer) counts.get(c)).intValue();
				for (int i = 0; i + 1 < n; i++) {
					lines.setCoordinateIndex(k++, indexArray[start + i]);
					lines.setCoordinateIndex(k++, indexArray[start + i + 1]);
				}
				start += n;
			}
			return new Shape3D(lines, appearance);
		}
		GeometryInfo info = new GeometryInfo(GeometryInfo.POLYGON_ARRAY);
		info.setCoordinates(coordinates);
		info.setCoordinateIndices(indexArray);
		info.setStripCounts(toArray(counts));
		new NormalGenerator().generateNormals(info);
		return new Shape3D(info.getGeometryArray(), appearance);
	}

	/** The key under which a node read as a field map keeps its type. */
	private static final String TYPE = "";

	private static int[] toArray(List integers) {
		int[] result = new int[integers.size()];
		for (int i = 0; i < result.length; i++)
			result[i] = ((Integer) integers.get(i)).intValue();
		return result;
	}

	private static void addChildren(Group group, List children) {
		if (children == null)
			return;
		for (Iterator it = children.iterator(); it.hasNext();) {
			Object child = it.next();
			if (child instanceof Node)
				group.addChild((Node) child);
		}
	}

	private static Object first(Map fields, String name) {
		List value = (List) fields.get(name);
		return value == null || value.isEmpty() ? null : value.get(0);
	}

	private static double number(List values, int i) {
		return ((Number) values.get(i)).doubleValue();
	}

	private static double numberOr(Map fields, String name, double defaultValue) {
		List value = (List) fields.get(name);
		return value != null ? number(value, 0) : defaultValue;
	}

	private static Vector3d vector(Map fields, String name, double defaultValue) {
		List v = (List) fields.get(name);
		return v != null ? new Vector3d(number(v, 0), number(v, 1), number(v, 2))
			: new Vector3d(defaultValue, defaultValue, defaultValue);
	}

	private static Color3f color(Map fields, String name, Color3f defaultValue) {
		List v = (List) fields.get(name);
		return v != null ? new Color3f((float) number(v, 0), (float) number(v, 1), (float) number(v, 2))
			: defaultValue;
	}

	private String nextWord() throws IOException {
		if (tokens.nextToken() != StreamTokenizer.TT_WORD)
			throw error("name expected");
		return tokens.sval;
	}

	private void expect(char c) throws IOException {
		if (tokens.nextToken() != c)
			throw error("'" + c + "' expected");
	}

	private ParsingErrorException error(String message) {
		return new ParsingErrorException(message + " at line " + tokens.lineno());
	}

	private StreamTokenizer tokens;
	private SceneBase scene;
	/** The nodes (and other values) named with DEF. */
	private Map defs;
	/** The transparency of the last Material read. */
	private float transparency;
}
