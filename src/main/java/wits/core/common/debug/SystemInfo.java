/*
 * Prints a diagnostic report about the running JVM and its graphics setup to a PrintStream, and
 * main sends that report to standard output and then exits. dumpProperties writes its sections in
 * a fixed order: system properties, default locale, memory figures, class-loading checks for Java
 * 3D and JAI, Java 3D universe and canvas properties, and then each screen device with its display
 * modes, trial configurations and standard configurations. The class checks go through pkgInfo,
 * which uses findClass to try three ClassLoaders, and their result decides whether any Java 3D
 * object is built. printEntrySet and printGraphicsConfigurationInfo format property maps and
 * single configurations behind a caller-supplied indent.
 */
package wits.core.common.debug;

import com.sun.j3d.utils.universe.SimpleUniverse;

import java.awt.BufferCapabilities;
import java.awt.DisplayMode;
import java.awt.GraphicsConfigTemplate;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.ImageCapabilities;
import java.awt.Rectangle;
import java.io.PrintStream;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.media.j3d.Canvas3D;
import javax.media.j3d.GraphicsConfigTemplate3D;
import javax.media.j3d.Screen3D;
import javax.media.j3d.VirtualUniverse;

/**
 *  A utility routine to print out useful info about the system that we are
 *  running on.
 *
 */

public class SystemInfo {

	public static void main(String[] args) {
		// System.exit(0) ends the JVM with status 0 once the report is written, regardless of any
		// other threads still running.
		dumpProperties();
		System.exit(0);
	}

	public static void dumpProperties() {
		dumpProperties(System.out);
	}

	public static void dumpProperties(PrintStream out) {
		out.println("\nSystem Properties");
		out.println("----------------------------");
		// Entries print in the iteration order of the Properties entry set, which is not sorted.
		printEntrySet(out, System.getProperties().entrySet(), "  ");
		out.println("Default Locale");
		out.println("----------------------------");
		out.println(Locale.getDefault());
		out.print("\n");

		Runtime r = Runtime.getRuntime();

		out.println("Memory Allocation");
		out.println("----------------------------");
		// All three figures are raw byte counts from Runtime with no unit conversion, and
		// maxMemory can be Long.MAX_VALUE when the JVM has no limit.
		out.println("Maximum allocatable memory: " + r.maxMemory());
		out.println("Total memory allocated: " + r.totalMemory());
		out.println("Free memory: " + r.freeMemory());
		out.print("\n");

		boolean java3dInstalled = true;
		// Because of &&, the first class that fails to load stops the chain, and the later pkgInfo
		// calls are neither made nor printed; if javax.vecmath.Point3d fails, the other two
		// packages are not reported at all.
		java3dInstalled = java3dInstalled && pkgInfo(out, "javax.vecmath", "Point3d", "");
		java3dInstalled = java3dInstalled && pkgInfo(out, "javax.media.j3d", "SceneGraphObject", "");
		java3dInstalled = java3dInstalled && pkgInfo(out, "com.sun.j3d.utils.universe", "SimpleUniverse", "");
		if (!java3dInstalled) {
			out.println("WARNING: Java3D does not appear to be installed.\n");
		}

		boolean jaiInstalled = true;
		// JAI is checked the same way, but its result only controls the warning below and nothing
		// later depends on it.
		jaiInstalled = jaiInstalled && pkgInfo(out, "javax.media.jai", "JAI", "");
		jaiInstalled = jaiInstalled && pkgInfo(out, "com.sun.media.jai.codec", "JPEGEncodeParam", "");
		if (!jaiInstalled) {
			out.println("WARNING: JAI does not appear to be installed.\n");
		}

		GraphicsConfigTemplate[] specialGCT = null;
		String[] specialGCTText = null;
		if (java3dInstalled) {
			// specialGCT and specialGCTText are parallel arrays, with text entry i describing
			// template i, and both stay null when Java 3D is missing, which skips the trial step
			// for every device. The four templates differ only in depth size (32, 24, 16 and 8
			// bits), so the trials run from the most to the least demanding buffer. Each template
			// asks for 4 bits per colour channel and requires double buffering, while antialiasing
			// and stereo are only preferred.
			specialGCT = new GraphicsConfigTemplate[4];
			specialGCTText = new String[4];
			// The loader's return type is GraphicsConfigTemplate, so every Java 3D setter below
			// needs a cast to GraphicsConfigTemplate3D.
			GCT3DLoader gctLoader = new GCT3DLoader();

			// Preferred: 32 bit z-depth, double buffered
   		specialGCT[0] = gctLoader.getGraphicsConfigTemplate();
   		((GraphicsConfigTemplate3D)specialGCT[0]).setRedSize(4);
   		((GraphicsConfigTemplate3D)specialGCT[0]).setGreenSize(4);
   		((GraphicsConfigTemplate3D)specialGCT[0]).setBlueSize(4);
   		((GraphicsConfigTemplate3D)specialGCT[0]).setDepthSize(32);
   		((GraphicsConfigTemplate3D)specialGCT[0]).setDoubleBuffer(GraphicsConfigTemplate3D.REQUIRED);
   		((GraphicsConfigTemplate3D)specialGCT[0]).setSceneAntialiasing(GraphicsConfigTemplate3D.PREFERRED);
   		((GraphicsConfigTemplate3D)specialGCT[0]).setStereo(GraphicsConfigTemplate3D.PREFERRED);
   		specialGCTText[0] = "4:4:4; 32-bit depth; double buffer required; FSAA & stereo preferred";

			// 24 bit z-depth, double buffered
   		specialGCT[1] = gctLoader.getGraphicsConfigTemplate();
   		((GraphicsConfigTemplate3D)specialGCT[1]).setRedSize(4);
   		((GraphicsConfigTemplate3D)specialGCT[1]).setGreenSize(4);
   		((GraphicsConfigTemplate3D)specialGCT[1]).setBlueSize(4);
   		((GraphicsConfigTemplate3D)specialGCT[1]).setDepthSize(24);
   		((GraphicsConfigTemplate3D)specialGCT[1]).setDoubleBuffer(GraphicsConfigTemplate3D.REQUIRED);
   		((GraphicsConfigTemplate3D)specialGCT[1]).setSceneAntialiasing(GraphicsConfigTemplate3D.PREFERRED);
   		((GraphicsConfigTemplate3D)specialGCT[1]).setStereo(GraphicsConfigTemplate3D.PREFERRED);
   		specialGCTText[1] = "4:4:4; 24-bit depth; double buffer required; FSAA & stereo preferred";

			// 16 bit z-depth, double buffered
   		specialGCT[2] = gctLoader.getGraphicsConfigTemplate();
   		((GraphicsConfigTemplate3D)specialGCT[2]).setRedSize(4);
   		((GraphicsConfigTemplate3D)specialGCT[2]).setGreenSize(4);
   		((GraphicsConfigTemplate3D)specialGCT[2]).setBlueSize(4);
   		((GraphicsConfigTemplate3D)specialGCT[2]).setDepthSize(16);
   		((GraphicsConfigTemplate3D)specialGCT[2]).setDoubleBuffer(GraphicsConfigTemplate3D.REQUIRED);
   		((GraphicsConfigTemplate3D)specialGCT[2]).setSceneAntialiasing(GraphicsConfigTemplate3D.PREFERRED);
   		((GraphicsConfigTemplate3D)specialGCT[2]).setStereo(GraphicsConfigTemplate3D.PREFERRED);
   		specialGCTText[2] = "4:4:4; 16-bit depth; double buffer required; FSAA & stereo preferred";

			// 8 bit z-depth, double buffered
   		specialGCT[3] = gctLoader.getGraphicsConfigTemplate();
   		((GraphicsConfigTemplate3D)specialGCT[3]).setRedSize(4);
   		((GraphicsConfigTemplate3D)specialGCT[3]).setGreenSize(4);
   		((GraphicsConfigTemplate3D)specialGCT[3]).setBlueSize(4);
   		((GraphicsConfigTemplate3D)specialGCT[3]).setDepthSize(8);
   		((GraphicsConfigTemplate3D)specialGCT[3]).setDoubleBuffer(GraphicsConfigTemplate3D.REQUIRED);
   		((GraphicsConfigTemplate3D)specialGCT[3]).setSceneAntialiasing(GraphicsConfigTemplate3D.PREFERRED);
   		((GraphicsConfigTemplate3D)specialGCT[3]).setStereo(GraphicsConfigTemplate3D.PREFERRED);
   		specialGCTText[3] = "4:4:4; 8-bit depth; double buffer required; FSAA & stereo preferred";
		}

		if (java3dInstalled) {
			// Java 3D stuff...
			VirtualUniverse vu = new VirtualUniverse();
			// This section is built only after the class checks pass, because creating a
			// VirtualUniverse needs the Java 3D classes at run time.
			out.println("VirtualUniverse Properties");
			out.println("----------------------------");
			printEntrySet(out,
							  (vu.getProperties()).entrySet(), "  ");

			// and the info for a preferred Canvas3D
			GraphicsConfiguration gc = SimpleUniverse.getPreferredConfiguration();
			// This Canvas3D uses SimpleUniverse's preferred configuration and is independent of
			// the four templates, so this section appears once rather than once per device.
			out.println("Canvas3D(SimpleUniverse.getPreferredConfiguration()) Properties");
			out.println("---------------------");
			Canvas3D c3d = new Canvas3D(gc);
			printEntrySet(out,
							  (c3d.queryProperties()).entrySet(), "  ");
		}

		// and the info on all the graphics environments
		out.println("GraphicsEnvironment Properties");
		out.println("--------------------------------");
		GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
		out.println("GraphicsEnvironment getCenterPoint() = " + env.getCenterPoint());
		out.println("GraphicsEnvironment getMaximumWindowBounds() = " + env.getMaximumWindowBounds());
		// The rectangle starts as 0x0 at the origin and grows with every configuration of every
		// device; for screens at (0,0,1920,1080) and (1920,0,1280,1024), the union printed at the
		// end is (0,0,3200,1080).
		Rectangle allGCBounds = new Rectangle();

		GraphicsDevice devices[] = env.getScreenDevices();
		out.println(devices.length + " GraphicsDevices:");
		for (int i = 0; i < devices.length; i++) {
			// An identity comparison with getDefaultScreenDevice marks the default device, and the
			// ID string is whatever the platform reports.
			out.println("  GraphicsDevice ID " + devices[i].getIDstring() + 
								  ((devices[i] == env.getDefaultScreenDevice()) ? " (default)" : ""));
			out.println("    isFullScreenSupported() = " + devices[i].isFullScreenSupported());
			out.println("    isDisplayChangeSupported() = " + devices[i].isDisplayChangeSupported());
			// A negative value from getAvailableAcceleratedMemory means the amount is unlimited,
			// so -1 prints as "unlimited" while 0 prints as "0 bytes".
			String availableAccelMem = (devices[i].getAvailableAcceleratedMemory() >= 0) ?
				devices[i].getAvailableAcceleratedMemory() + " bytes" : "unlimited";
			out.println("    getAvailableAcceleratedMemory() = " + availableAccelMem);

			// Any Throwable raised while listing modes goes to System.err rather than to out, and
			// the device's remaining sections still print.
			try {
				DisplayMode[] modes = devices[i].getDisplayModes();
				out.println("    " + modes.length + " DisplayModes:");
				for (int m = 0; m < modes.length; m++) {
					// Both sentinel constants are printed by name; a 1920x1080 mode at 32 bits and
					// 60 Hz prints as 1920x1080x32 (refresh 60).
					String bitDepth = (modes[m].getBitDepth() != DisplayMode.BIT_DEPTH_MULTI) ?
						("" + modes[m].getBitDepth()) : "BIT_DEPTH_MULTI";
					String refreshRate = (modes[m].getRefreshRate() != DisplayMode.REFRESH_RATE_UNKNOWN) ?
						("" + modes[m].getRefreshRate()) : "REFRESH_RATE_UNKNOWN";
  				out.println("      " + modes[m].getWidth() + "x" + modes[m].getHeight() + "x" +
										  bitDepth + " (refresh " + refreshRate + ")");
				}
			} catch (Throwable th) {
				System.err.println("Error listing display modes!");
				th.printStackTrace();
			}

			if (specialGCT != null) {
				out.println("      Trying " + specialGCT.length + " specialized GraphicsConfigurations");
				for (int gc = 0; gc < specialGCT.length; gc++) {
					// A null result means the template matched nothing on this device, which
					// produces the "Unable to get" line before the next template is tried.
					GraphicsConfiguration gctInfo = devices[i].getBestConfiguration(specialGCT[gc]);
					if (gctInfo != null) {
						out.println("      Specialized GraphicsConfiguration: " + specialGCTText[gc]);
						printGraphicsConfigurationInfo(out, gctInfo, "        ");

						if (java3dInstalled) {
							// Java 3D stuff
							out.println("      Canvas3D");
							// A new Canvas3D is built for each matching configuration, so its
							// query results reflect that configuration rather than the preferred
							// one used earlier.
							Canvas3D c3d = new Canvas3D(gctInfo);
							printEntrySet(out, (c3d.queryProperties()).entrySet(), "        ");
							out.println("        getStereoAvailable() = "+ c3d.getStereoAvailable());
							out.println("        getSceneAntialiasingAvailable() = "+ c3d.getSceneAntialiasingAvailable());

							out.println("        Screen3D");
							Screen3D screen3D = c3d.getScreen3D();

							// Physical sizes are in meters, as the printed unit shows, while
							// getSize gives the screen size in pixels.
							out.println("           getPhysicalScreenHeight() = "+ screen3D.getPhysicalScreenHeight() + " m");
							out.println("           getPhysicalScreenWidth() = "+ screen3D.getPhysicalScreenWidth() + " m");
							out.println("           getSize() = "+ screen3D.getSize());
						}
					} else {
						out.println("      Unable to get specialized GraphicsConfiguration: " + specialGCTText[gc]);
					}
				}
			}

			// The default configuration is marked by an identity comparison with
			// getDefaultConfiguration, and the index c numbers the configurations from 0.
			GraphicsConfiguration[] configs = devices[i].getConfigurations();
			out.println("    " + configs.length + " standard GraphicsConfigurations:");
			for (int c = 0; c < configs.length; c++) {
				out.println("      GraphicsConfiguration " + c +
									  ((configs[c] == devices[i].getDefaultConfiguration()) ? " (default):" : ":"));
				printGraphicsConfigurationInfo(out, configs[c], "        ");
			}
			// Bounds are merged in a separate pass after printing; getBounds is in virtual-screen
			// coordinates, so the union spans all screens together.
			for (int c = 0; c < configs.length; c++) {
				allGCBounds = allGCBounds.union(configs[c].getBounds());
			}
		}
		out.println("Union of all GraphicsConfiguration bounds: " + allGCBounds);
	}

	/**
	 * Takes a raw Set of Map.Entry, such as Properties or the Java 3D property maps provide. Each
	 * entry prints as the indent followed by "key = value", and one blank line follows, so an
	 * empty set yields only the blank line.
	 */
	private static void printEntrySet(PrintStream out, Set entrySet, String indent) {
		Iterator  iter = entrySet.iterator();
		while (iter.hasNext()) {
			Map.Entry  entry = (Map.Entry) iter.next();

			out.println(indent + entry.getKey() + " = " + entry.getValue());
		}
		out.println();
	}

	private static void printGraphicsConfigurationInfo(PrintStream out,
																										 GraphicsConfiguration config,
																										 String indent) {
		// Prints one configuration's bounds, colour model and back- and front-buffer capabilities;
		// the caller's indent prefixes every line, and nested items go two and four spaces deeper.
		out.println(indent + "bounds: " + config.getBounds());

		out.println(indent + "ColorModel: " + config.getColorModel());

		out.println(indent + "BufferCapabilities");
		BufferCapabilities bufcap = config.getBufferCapabilities();
		out.println(indent + "  back buffer");
		ImageCapabilities backbufcap = bufcap.getBackBufferCapabilities();
		out.println(indent + "    isAccelerated() = " + backbufcap.isAccelerated());
		out.println(indent + "    isTrueVolatile() = " + backbufcap.isTrueVolatile());
		out.println(indent + "  front buffer");
		ImageCapabilities frontbufcap = bufcap.getFrontBufferCapabilities();
		out.println(indent + "    isAccelerated() = " + frontbufcap.isAccelerated());
		out.println(indent + "    isTrueVolatile() = " + frontbufcap.isTrueVolatile());
		// flip contents are null when page flipping is not used
		out.println(indent + "  getFlipContents() = " + String.valueOf(bufcap.getFlipContents()));
		out.println(indent + "  isFullScreenRequired() = " + bufcap.isFullScreenRequired());
		out.println(indent + "  isMultiBufferAvailable() = " + bufcap.isMultiBufferAvailable());
		out.println(indent + "  isPageFlipping() = " + bufcap.isPageFlipping());
	}

  /**
   *  Prints ClassLoader and package information about the specified class.
   */
	private static boolean pkgInfo(PrintStream out, String pkg, String cls, String indent) {
		// A null class means all three ClassLoaders failed; returning false tells dumpProperties
		// the library is absent, and no package section is printed in that case.
		Class  Clazz = findClass(out, pkg, cls, indent);

		if (Clazz == null) {
			return false;
		}

		if (pkg != null) {
			Package  bydir = Clazz.getPackage();
			// The loaded class's package is compared with the requested name, and its manifest
			// fields print as null when the jar does not declare them.
			Trace.assertTrue(bydir != null && bydir.getName().equals(pkg));

			out.println(indent + "Info about package " + pkg);
			out.println("----------------------------");
			out.println(indent + "  Specification Title: " + bydir.getSpecificationTitle());
			out.println(indent + "  Specification Vendor: " + bydir.getSpecificationVendor());
			out.println(indent + "  Specification Version: " + bydir.getSpecificationVersion());
			out.println(indent + "  Implementation Vendor: " + bydir.getImplementationVendor());
			out.println(indent + "  Implementation Version: " + bydir.getImplementationVersion());
			out.println();
		}

		return true;
	}

  /**
   *  Loads the specified class, trying the default, system and context
   *  ClassLoaders in turn, and prints which one succeeded.
   */
	private static Class findClass(PrintStream out, String pkg, String cls, String indent) {
		// A null pkg uses cls alone; otherwise pkg "javax.media.jai" and cls "JAI" give
		// javax.media.jai.JAI.
		String  fullClassName = (((pkg != null) ? (pkg + ".") : "") + cls);

		Class  Clazz = null;

		try {
			// The one-argument forName uses the ClassLoader that defined this class. Only
			// ClassNotFoundException moves on to the next loader, so other loading errors
			// propagate to the caller.
			Clazz = Class.forName(fullClassName);
				out.println(indent + "Class " + fullClassName +
								 " loaded successfully from the default ClassLoader");
		} catch (ClassNotFoundException cnfe) {
			out.println(indent + "Class " + fullClassName +
							 " failed to load from the default ClassLoader");

			try {
				// The true argument initializes the class on load, which matches the behaviour of
				// the one-argument form above.
				Clazz = Class.forName(fullClassName,
												  true,
												  ClassLoader.getSystemClassLoader());
				out.println(indent + "Class " + fullClassName +
								" loaded successfully from the system ClassLoader");
			} catch (ClassNotFoundException sl_cnfe) {
				out.println(indent + "Class " + fullClassName +
								" failed to load from the system ClassLoader");

				try {
					// The last attempt uses the current thread's context loader, and if it also
					// fails, Clazz stays null.
					Clazz = Class.forName(fullClassName,
													  true,
													  Thread.currentThread().getContextClassLoader());
					out.println(indent + "Class " + fullClassName +
									" loaded successfully from the context ClassLoader" +
									" for the current thread");
				} catch (ClassNotFoundException tl_cnfe) {
					out.println(indent + "Class " + fullClassName +
									" failed to load from the context ClassLoader" +
									" for the current thread; giving up");
				}
			}
		}
		// Each lookup ends with a blank line, whether or not a class was found.
		out.println();

		return Clazz;
	}

  /**
	 * A nested class that creates Java 3D graphics configuration templates.
	 */
  private static class GCT3DLoader {
		/**
		 * Returns a fresh GraphicsConfigTemplate3D on every call, so each array slot gets its own
		 * object and the setters on one template never touch the others.
		 */
		GraphicsConfigTemplate getGraphicsConfigTemplate() {
			return new GraphicsConfigTemplate3D();
		}

	} // end of class GCT3DLoader
}
