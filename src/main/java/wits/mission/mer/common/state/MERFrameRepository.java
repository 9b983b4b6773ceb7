/*
 * Builds absolute SITE frame poses from a master site vector file. The constructor picks the last
 * .svf file by sorted pathname in a fixed relative directory and reads it as an Rmc_file. It keeps
 * the relative offset and orientation of each telemetry solution, keyed by its first index, then
 * chains them from site 0 up to the highest index seen. The two getters only read the resulting
 * tables. If no file is found or reading fails, the constructor returns early and every getter
 * returns null, site 0 included.
 */
package wits.mission.mer.common.state;

import java.io.File;
import java.util.Arrays;
import java.util.Hashtable;

import javax.vecmath.Point3d;
import javax.vecmath.Quat4d;

import wits.core.common.content.Content;
import wits.core.common.content.ContentObserver;
import wits.core.common.content.ContentObserverAdapter;
import wits.core.common.debug.Trace;
import wits.core.common.math.Points;
import wits.core.common.math.Quaternions;
import wits.core.common.xmlutil.JDBFile;
import wits.mission.mer.common.state.gen.Rmc_file;
import wits.mission.mer.common.state.gen.Solution;
import wits.mission.mer.downlink.db.MERDownlinkDatabase;

public class MERFrameRepository {
    private static final String cvsid = "$Id: MERFrameRepository.java,v 1.3.2.1 2003/12/23 02:20:59 devuser Exp $";

    public static final String TELEMETRY_SOLUTION_ID = "telemetry";

    /**
     * Creates a new instance of MERFrameRepository
     */
    public MERFrameRepository( MERDownlinkDatabase database ) {
        JDBFile masterFile = getMasterSVF( new JDBFile( RMC_MASTER_DIRECTORY, 1 ) );
        if ( masterFile == null ) {
            Trace.warning( "RMC Master Site Vector File not found, SITE frames will be set to identity by default." );
            return;
        }

        try {
            rmcFile = ( Rmc_file ) Content.getContent( TEMP_CONTENT_OBSERVER, masterFile,
                    MERDownlinkDatabase.getMappingForFileType( MERDownlinkDatabase.MER_RMC_FILE_TYPE ) );
            Trace.debug( "Rmc_file: " + rmcFile );
        } catch( Exception e ) {
            Trace.warning( e, "Error reading RMC Master Site Vector File, "
                    + "SITE frames will be set to identity by default." );
            return;
        }

        // Tracks the highest telemetry index so the chaining loop knows where to stop; it stays 0
        // when no indexed telemetry solution exists, leaving only site 0.
        int lastSiteIndex = 0;
        for ( int i = 0; i < rmcFile.getRmc_fileItemCount(); i++ ) {
            Solution thisSolution = rmcFile.getRmc_fileItem( i ).getSolution();

            if ( thisSolution == null ) continue;

            // Only solutions whose id is exactly "telemetry" and that carry index1 are used; a
            // later item with the same index overwrites an earlier one in the relative tables.
            if ( thisSolution.getSolution_id().equals( TELEMETRY_SOLUTION_ID ) &&
                    thisSolution.hasIndex1() ) {
                // get this site index
                int thisSiteIndex = thisSolution.getIndex1();

                // register this solution's last index
                if ( lastSiteIndex < thisSiteIndex ) lastSiteIndex = thisSiteIndex;
                Trace.debug( "Found SITE frame for Site index: " + thisSiteIndex );

                // get pose for this solution
                Point3d translation = new Point3d( thisSolution.getOffset().getX(), thisSolution
                        .getOffset().getY(), thisSolution.getOffset().getZ() );
                // Quat4d takes its components as x, y, z, w, so v1, v2, v3 fill the vector part
                // and s the scalar part.
                Quat4d rotation = new Quat4d( thisSolution.getOrientation().getV1(), thisSolution
                        .getOrientation().getV2(), thisSolution.getOrientation().getV3(),
                        thisSolution.getOrientation().getS() );

                // save relative pose
                siteFrameRelativeTranslationPoint3ds.put( new Integer( thisSiteIndex ), translation );
                siteFrameRelativeRotationQuat4ds.put( new Integer( thisSiteIndex ), rotation );
            }
        }

        // site frame 0 is the identity pose
        siteFrameTranslationPoint3ds.put( new Integer( 0 ), Points.ORIGIN );
        siteFrameRotationQuat4ds.put( new Integer( 0 ), Quaternions.IDENTITY );

        // accumulate relative poses from first to last site
        Point3d lastTranslation = new Point3d( Points.ORIGIN );
        Quat4d lastRotation = new Quat4d( Quaternions.IDENTITY );
        // Each site's pose is the component-wise sum of translations and the product of rotations
        // for indices 1..i; a missing index repeats the previous site's pose. Example: offsets
        // (1,0,0) at site 1 and (0,2,0) at site 3 give site 2 = (1,0,0) and site 3 = (1,2,0).
        for ( int i = 1; i <= lastSiteIndex; i++ ) {
            Point3d thisRelativeTranslation = ( Point3d ) siteFrameRelativeTranslationPoint3ds.get( new Integer(
                    i ) );
            Quat4d thisRelativeRotation = ( Quat4d ) siteFrameRelativeRotationQuat4ds
                    .get( new Integer( i ) );

            if ( thisRelativeTranslation != null ) lastTranslation.add( thisRelativeTranslation );
            // Quat4d.mul sets this to this times the argument, so site i's rotation is composed to
            // the right of the product of rotations 1..i-1.
            if ( thisRelativeRotation != null ) lastRotation.mul( thisRelativeRotation );

            // New objects are stored so that later accumulation does not change entries already
            // saved.
            siteFrameTranslationPoint3ds.put( new Integer( i ), new Point3d( lastTranslation ) );
            siteFrameRotationQuat4ds.put( new Integer( i ), new Quat4d( lastRotation ) );
        }
    }

    /**
     * Returns null for negative indices, for indices above the last telemetry site, and for every
     * index if loading failed.
     */
    public Point3d getSiteFrameTranslation( int index ) {
        return ( Point3d ) siteFrameTranslationPoint3ds.get( new Integer( index ) );
    }

    public Quat4d getSiteFrameRotation( int index ) {
        return ( Quat4d ) siteFrameRotationQuat4ds.get( new Integer( index ) );
    }

    /**
     * Get the latest Master SVF.
     *
     * @return The latest Master SVF, or null if none is found.
     */
    private JDBFile getMasterSVF( JDBFile dir ) {
        JDBFile masterSVF = null;

        File[] files = dir.getAbsoluteFile().listFiles();
        // listFiles gives null when the path is not a readable directory, and the method then
        // returns null.
        if ( files == null ) {
            return masterSVF;
        }
        // The names are sorted and scanned from the end, so the greatest pathname ending in .svf
        // is chosen and other files are ignored.
        Arrays.sort( files );

        for ( int i = files.length - 1; i >= 0; i-- ) {
            String filename = files[ i ].getName();
            if ( filename.endsWith( ".svf" ) ) {
                masterSVF = new JDBFile( dir + File.separator + filename, 1 );
                break;
            }
        }

        return masterSVF;
    }

    public static final String RMC_MASTER_DIRECTORY =
             "surface" + File.separator + "tactical" + File.separator + "staging" + File.separator
                    + "opgs" + File.separator + "rdr" + File.separator + "rover" + File.separator
                    + "rmc" + File.separator + "master";

    private static final ContentObserver TEMP_CONTENT_OBSERVER = new ContentObserverAdapter();

    private Rmc_file rmcFile;

    private Hashtable siteFrameTranslationPoint3ds = new Hashtable();
    private Hashtable siteFrameRotationQuat4ds = new Hashtable();

    private Hashtable siteFrameRelativeTranslationPoint3ds = new Hashtable();
    private Hashtable siteFrameRelativeRotationQuat4ds = new Hashtable();

}
