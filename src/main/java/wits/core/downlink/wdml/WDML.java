/*
 * Static helpers that tie WDML image and terrain content to mission data: they load the Castor XML
 * mapping for WDML documents, find the time index of a piece of content, and use that index to
 * fetch the matching mission state and DefFrame. getTimeIndex is the hub that
 * getAssociatedMissionState, the four-argument getDefFrame and getDataFrameCorrectionTransform all
 * call; for terrain it borrows the time index of the terrain's first associated image. The shorter
 * getDefFrame overloads funnel down to the four-argument form, filling in the data frame ID and
 * false flags. Class objects are looked up by name once and kept in static fields.
 */
package wits.core.downlink.wdml;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.media.j3d.Transform3D;

import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.xml.MarshalException;

import wits.core.Mission;
import wits.core.common.content.Content;
import wits.core.common.content.ContentObserver;
import wits.core.common.content.ContentObserverAdapter;
import wits.core.common.debug.Trace;
import wits.core.common.state.DefFrame;
import wits.core.common.state.FrameID;
import wits.core.common.state.JMissionState;
import wits.core.common.state.MissionStateRepository;
import wits.core.downlink.content.JImageContent;
import wits.core.downlink.content.JTerrainContent;

public class WDML
{
    private static final String cvsid =
        "$Id: WDML.java,v 1.16 2003/10/02 23:49:45 jdev Exp $";

    /**
     * Shared observer handed to the mission state repository while getDataFrameCorrectionTransform
     * reads one transform; that method removes it from the state again afterwards.
     */
    protected static final ContentObserver TEMP_CONTENT_OBSERVER =
        new ContentObserverAdapter();

    protected static Map dataFrameCorrectionTransformCache = new HashMap();

    private static Mapping wdmlMapping;
    static Class wdmlClass;
    static Class jdbFileClass;

    // ACCESSORS
    public static Mapping getWDMLMapping()
    {
        // Built on the first call and kept in the static field, so later calls return the same
        // Mapping without rereading the XML resources, as long as loading returned a mapping.
        if (wdmlMapping == null)
        {
            wdmlMapping =
                Content.loadMappingSafely
                ((wdmlClass != null
                  ? wdmlClass
                  : (wdmlClass = classForName
                     ("wits.core.downlink.wdml.WDML"))),
                 "/wits/core/downlink/wdml/WDMLMapping.xml");
            // The JDBFile mapping is merged into the WDML mapping; if that fails the error is
            // traced and the WDML-only mapping is still cached and returned, and it is not rebuilt
            // on later calls.
            try
            {
                Content.addToMapping
                    (wdmlMapping,
                     (jdbFileClass != null
                      ? jdbFileClass
                      : (jdbFileClass = classForName
                         ("wits.core.common.xmlutil.JDBFile"))),
                     ("/wits/core/common/xmlutil/UtilMapping.xml"));
            }
            catch (Exception e)
            {
                Trace.error(e);
            }
        }

        return wdmlMapping;
    }

    public static
        JMissionState getAssociatedMissionState(Content content,
                                                ContentObserver observer)
    {
        Trace.assertTrue(content instanceof JImageContent ||
                         content instanceof JTerrainContent);

        // Images read straight from the filesystem yield no mission state, so null is returned
        // before any time index lookup.
        if (content instanceof JImageContent &&
            ((JImageContent) content).isFilesystemImage())
            return null;

        String timeIndex = getTimeIndex(content);

        // A missing time index also yields null, so callers get null for both a filesystem image
        // and a failed lookup.
        if (timeIndex == null)
        {
            Trace.warning("Error getting MissionState associated with " +
                          "Content \"" + content.getFullName() +
                          "\": problem getting timeIndex");
            return null;
        }

        // The observer goes to the repository with the time index; getDataFrameCorrectionTransform
        // removes its own observer from the returned state once it is done.
        return
            MissionStateRepository.getInstance().
                getMissionState(timeIndex, observer);
    }

    public static DefFrame getDefFrame(Content content, boolean nullIfAbsent)
    {
        return getDefFrame(content, getDataFrameID(content), nullIfAbsent);
    }

    public static DefFrame getDefFrame(Content content)
    {
        return getDefFrame(content, false);
    }

    /**
     * The content argument is not read: every call returns the ID from the mission frame
     * repository's getMechFrameID, whatever content is passed.
     */
    public static FrameID getDataFrameID(Content content)
    {
        // CHECK: need to get from content?
        return
            Mission.getMission().getFrameIDRepository().getMechFrameID();
    }

    public static
        DefFrame getDefFrame(Content content, FrameID frameID,
                             boolean nullIfAbsent)
    {
        return getDefFrame(content, frameID, nullIfAbsent, false);
    }

    /**
     * When no time index is found, timeIndexNullOk decides the outcome: true logs a warning and
     * returns null; false logs an error and still passes the null index on to DefFrame.getDefFrame
     * along with the flags.
     */
    public static
        DefFrame getDefFrame(Content content, FrameID frameID,
                             boolean nullIfAbsent, boolean timeIndexNullOk)
    {
        Trace.assertTrue(content instanceof JImageContent ||
                         content instanceof JTerrainContent);

        // Every getDefFrame overload ends in this method, so each one looks up the time index
        // here.
        String timeIndex = getTimeIndex(content);

        if (timeIndex == null)
        {
            String msg =
                "Error getting DefFrame with ID \"" + frameID +
                "\" associated with Content \"" + content.getFullName() +
                "\": problem getting timeIndex";

            if (timeIndexNullOk)
            {
                Trace.warning(msg);
                return null;
            }
            Trace.error(msg);
        }

        return DefFrame.getDefFrame(timeIndex, frameID,
                                    nullIfAbsent, timeIndexNullOk);
    }

    public static DefFrame getDefFrame(Content content, FrameID frameID)
    {
        return getDefFrame(content, frameID, false);
    }

    public static Transform3D getDataFrameCorrectionTransform(Content content)
    {
        JMissionState ms = getAssociatedMissionState(content,
                                                     TEMP_CONTENT_OBSERVER);

        // With no mission state (a filesystem image or a missing time index) the identity
        // transform from the no-argument Transform3D constructor is returned instead of null.
        if (ms == null)
            return new Transform3D();

        Transform3D t = ms.getDataFrameCorrectionTransform(getDataFrameID(content));

        // The temporary observer is dropped only after the transform is read, so the state stays
        // observed during the lookup.
        ms.removeContentObserver(TEMP_CONTENT_OBSERVER);
        return t;
    }

    public static String getTimeIndex(Content content)
    {
        Trace.assertTrue(content instanceof JImageContent ||
                         content instanceof JTerrainContent);

        String timeIndex = null;

        // Images carry their own time index; terrain borrows the time index of image 0 among its
        // associated images.
        if (content instanceof JImageContent)
            timeIndex = ((JImageContent) content).getTimeIndex();
        else if (content instanceof JTerrainContent)
        {
            JTerrainContent tc = (JTerrainContent) content;
            ContentObserverAdapter observer = new
                ContentObserverAdapter();

            // keep the terrain content observed while its image is looked up
            tc.addContentObserver(observer);

            // Read or parse failures on image 0 are logged as warnings and leave timeIndex null,
            // which callers treat as a failed lookup.
            try
            {
                JImageContent ci = tc.getAssociatedImageContent(0);

                if (ci != null)
                    timeIndex = ci.getTimeIndex();
            }
            catch (IOException e)
            {
                Trace.warning(e, "Unable to get ImageContent 0 for time index " +
                              "associated with TerrainContent " + tc);
            }
            catch (MarshalException e)
            {
                Trace.warning(e, "Bad ImageContent 0 format while getting " +
                              "time index associated with TerrainContent "
                              + tc);
            }

            // Sits after both catch blocks, so the IOException and MarshalException paths also
            // unregister the observer.
            tc.removeContentObserver(observer);
        }

        return timeIndex;
    }

    /**
     * Derives a name from the content's JDB file path: no JDB file gives the empty string; a
     * relative path such as site3/scene.wdml gives the parent directory name site3.
     */
    public static String getName(Content wdmlContent)
    {
        String name = null;

        if (wdmlContent.getCorrespondingJDBFile() == null)
            return "";

        File currentDir = wdmlContent.getCorrespondingJDBFile().
                getRelativeFile().getParentFile();

        // find directory or parent-most dir
        if (currentDir != null)
            name = currentDir.getName();

        // else use the file name without extension
        else
        {
            String fileName = wdmlContent.getCorrespondingJDBFile().
                    getRelativeFile().getName();
            // Without a parent directory the extension is stripped, so scene.wdml gives scene; a
            // name with no dot, or whose last dot is at index 0 such as .wdml, falls back to the
            // JDB file's toString.
            int dot = fileName.lastIndexOf('.');
            if (dot > 0)
                name = fileName.substring(0, dot);
            else
                name = wdmlContent.getCorrespondingJDBFile().toString();
        }

        Trace.assertTrue(name != null);
        return name;

    }



 /**
  * Resolves a class for the lazily cached Class fields, turning ClassNotFoundException into
  * NoClassDefFoundError so callers need no checked-exception handling.
  */
 static Class classForName(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException x) {
      throw new NoClassDefFoundError(x.getMessage());
    }
  }

}
