package wits.core.downlink.content;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.xml.MarshalException;

import wits.core.common.content.Content;
import wits.core.common.content.ContentObserver;
import wits.core.common.content.ContentObserverAdapter;
import wits.core.common.content.Refreshable;
import wits.core.common.debug.Trace;
import wits.core.common.xmlutil.JDBFile;
import wits.core.downlink.wdml.WDML;
import wits.core.downlink.wdml.gen.DownlinkContentCollection;
import wits.core.downlink.wdml.gen.ImageContent;
import wits.core.downlink.wdml.gen.TerrainContent;

/**
 * JDownlinkContentCollection is the application class that maps the
 * <code>downlink-content-collection</code> element of the WDML format. This
 * element is a collection of one or more Content objects (i.e.,
 * <code>image-content</code> or <code>terrain-content</code>) which,
 * together, may be viewed in a single View. For Views that support it, the
 * Content in the JDownlinkContentCollection element may interact with one
 * another.
 * <p>
 * For example, if the JDownlinkContentCollection consists of two ImageContents
 * of the same area taken from different perspectives, the Views can use
 * information from the other ImageContent to create stereo/anaglyph images.
 * <p>
 * Another example is to connect images to a terrain map. If a terrain map and
 * image both are placed in a JDownlinkContentCollection element, the
 * application may "drape" the image over the terrain, or at least possibly
 * align them to place the image in a 3D world (or at least attaching indicators
 * from the terrain to the 2D image).
 * <p>
 * All these possibilities are accomplished from a single WDML element.
 *
 * @see wits.core.downlink.wdml.gen.DownlinkContentCollection
 * @see JImageContent
 */
public class JDownlinkContentCollection
        extends DownlinkContentCollection
        implements Refreshable
{
    private final static String cvsid = "$Id: JDownlinkContentCollection.java,v 1.36.2.1 2003/12/23 04:36:24 devone Exp $";

    /** Attribute value for an image content collection. */
    public static final String IMAGE_TYPE = "image";

    /** Attribute value for a terrain content collection. */
    public static final String TERRAIN_TYPE = "terrain";

    /**
     * Name to return if the name of this content collection is not set.
     *
     * @see wits.core.downlink.wdml.gen.DownlinkContentCollection#getName()
     */
    public static final String UNNAMED = "(anonymous)";

    /** Content observer placeholder. */
    private static final ContentObserver TEMP_CONTENT_OBSERVER =
            new ContentObserverAdapter();

    /**
     * Maps the content type to its default View class: terrain gives ThreeDView, image gives
     * CylindricalMosaicView. Any other value logs a warning and returns null. getContentType()
     * must not be null, since equals is called on it directly.
     */
    public Class getDefaultViewType()
    {
        if( getContentType().equals( TERRAIN_TYPE ) )
        {
            // ThreeDView
            if( threeDViewClass == null )
            {
                // The class is looked up by name on first use only and then kept in the shared
                // static field. A missing class surfaces as NoClassDefFoundError from
                // classForName.
                threeDViewClass =
                        classForName( "wits.core.downlink.view.threed.ThreeDView" );
            }

            return threeDViewClass;
        }
        else if( getContentType().equals( IMAGE_TYPE ) )
        {
            // CylindricalMosaicView
            if( cylindricalMosaicViewClass == null )
            {
                cylindricalMosaicViewClass =
                        classForName( "wits.core.downlink.view.image.CylindricalMosaicView" );
            }

            return cylindricalMosaicViewClass;
        }
        else
        {
            Trace.warning( "Unrecognized ContentType attribute in JDCC \"" +
                    getName() + "\": " + getContentType() + "." );

            return null;
        }
    }

    /**
     * Terrain collections offer ThreeDView and OverheadView. Image collections offer
     * CylindricalMosaicView, AzimuthalMosaicView, ThreeDView and OverheadView. The first entry
     * always matches getDefaultViewType(). An unrecognized type logs a warning and yields an empty
     * list.
     */
    public Collection /* Class */ getCompatibleViewTypes()
    {
        final List list = new LinkedList(); // List<Class>

        if( getContentType().equals( TERRAIN_TYPE ) )
        {
            // ThreeDView
            if( threeDViewClass == null )
            {
                threeDViewClass =
                        classForName( "wits.core.downlink.view.threed.ThreeDView" );
            }

            list.add( threeDViewClass );

            // OverheadView
            if( overheadViewClass == null )
            {
                overheadViewClass =
                        classForName( "wits.core.downlink.view.threed.OverheadView" );
            }

            list.add( overheadViewClass );
        }
        else if( getContentType().equals( IMAGE_TYPE ) )
        {
            // CylindricalMosaicView
            if( cylindricalMosaicViewClass == null )
            {
                cylindricalMosaicViewClass =
                        classForName( "wits.core.downlink.view.image.CylindricalMosaicView" );
            }

            list.add( cylindricalMosaicViewClass );

            // AzimuthalMosaicView
            if( azimuthalMosaicViewClass == null )
            {
                azimuthalMosaicViewClass =
                        classForName( "wits.core.downlink.view.image.AzimuthalMosaicView" );
            }

            list.add( azimuthalMosaicViewClass );

            // ThreeDView
            if( threeDViewClass == null )
            {
                threeDViewClass =
                        classForName( "wits.core.downlink.view.threed.ThreeDView" );
            }

            list.add( threeDViewClass );

            // OverheadView
            if( overheadViewClass == null )
            {
                overheadViewClass =
                        classForName( "wits.core.downlink.view.threed.OverheadView" );
            }

            list.add( overheadViewClass );
        }
        else
        {
            Trace.warning( "Unrecognized ContentType attribute in JDCC \"" +
                    getName() + "\": " + getContentType() + "." );
        }

        // The returned list is unmodifiable, so callers that try to add or remove entries get
        // UnsupportedOperationException.
        return Collections.unmodifiableList( list );
    }

    /**
     * This method fetches and safely loads any content registered with this
     * JDownlinkContentCollection into the given List.
     *
     * @param  o               the observer to notify when the Content state
     *                         changes
     * @param  contentList     returned list of Content objects
     * @param  errorList       returned list of Throwable objects encountered
     *                         while trying to load the requested Content
     * @param  maxContentCount maximum number of loaded Content objects allowed
     *
     * @return <code>true</code> if everything checks out safely,
     *         <code>false</code> otherwise; note also that the
     *         <code> errorList</code> was filled for you
     *
     * @throws IllegalArgumentException if <code>o</code> or
     *         <code>contentList</code> is null
     */
    public boolean getContentsSafely( final ContentObserver o,
            final List /* Content */ contentList,
            final List /* Throwable */ errorList, final int maxContentCount )
    {
        // Only o and contentList are required; errorList may be null, and load errors are then
        // dropped.
        if( ( o == null ) || ( contentList == null ) )
        {
            throw new IllegalArgumentException( "null argument" );
        }

        boolean retval = true;

        final Mapping mapping = WDML.getWDMLMapping();
        final boolean isTerrain = getContentType().equals( TERRAIN_TYPE );

        // An unrecognized type only warns. Since isTerrain is false, the collection is then
        // filtered like an image collection.
        if( !isTerrain && !getContentType().equals( IMAGE_TYPE ) )
        {
            Trace.warning( "Unrecognized ContentType attribute in JDCC \"" +
                    getName() + "\": " + getContentType() + "." );
        }

        // Only accepted content counts toward maxContentCount; rejected and failed entries do not.
        // With a limit of 1, the loop stops at the first accepted entry, so later entries are
        // neither loaded nor checked. A limit of 0 or less loads nothing and returns true.
        for( int index = 0, contentCount = 0;
                ( index < getContentCount() ) &&
                ( contentCount < maxContentCount ); index++ )
        {
            try
            {
                // Each entry is loaded under the shared placeholder observer. Every branch below
                // removes it again, and only accepted content gets the caller's observer.
                final Content content =
                        Content.getContent( TEMP_CONTENT_OBSERVER,
                                ( JDBFile )getContent( index ), mapping );

                // Terrain content is rejected in any collection that is not of terrain type.
                if( ( content instanceof TerrainContent ) && !isTerrain )
                {
                    Trace.warning( "Ignoring TerrainContent \"" +
                            content.getName() + "\" in JDCC \"" + getName() +
                            "\" (ContentType \"" + getContentType() + "\")." );
                    content.removeContentObserver( TEMP_CONTENT_OBSERVER );
                    retval = false;
                }
                else if(
                        !( content instanceof TerrainContent ) &&
                        !( content instanceof ImageContent ) && isTerrain )
                {
                    Trace.warning(
                            "Ignoring non-TerrainContent/non-ImageContent \"" +
                            content.getName() + "\" (" + content.getClassName() +
                            ") in JDCC \"" + getName() + "\" (ContentType \"" +
                            getContentType() + "\")." );
                    content.removeContentObserver( TEMP_CONTENT_OBSERVER );
                    retval = false;
                }
                else if(
                        ( content instanceof ImageContent ) ||
                        ( content instanceof TerrainContent ) )
                {
                    // o is added before the placeholder is removed, so the content never has zero
                    // observers in between.
                    content.addContentObserver( o );
                    content.removeContentObserver( TEMP_CONTENT_OBSERVER );
                    contentList.add( content );
                    contentCount++;
                }
                else
                {
                    Trace.warning( "Ignoring non-Downlink Content \"" +
                            content.getName() + "\" (" + content.getClassName() +
                            ") in JDCC \"" + getName() + "\"." );
                    content.removeContentObserver( TEMP_CONTENT_OBSERVER );
                    retval = false;
                }
            }
            catch( IOException e )
            {
                retval = false;
                if( errorList != null )
                {
                    errorList.add( e );
                }
            }
            catch( MarshalException e )
            {
                retval = false;
                if( errorList != null )
                {
                    errorList.add( e );
                }
            }
        }

        return retval;
    }

    /**
     * This method fetches and safely loads any content registered with this
     * JDownlinkContentCollection into the given List.
     *
     * @param  o           the observer to notify when the Content state changes
     * @param  contentList returned list of Content objects
     * @param  errorList   returned list of Throwable objects encountered while
     *                     trying to load the requested Content
     *
     * @return <code>true</code> if everything checks out safely,
     *         <code>false</code> otherwise; note also that the
     *         <code> errorList</code> was filled for you
     *
     * @throws IllegalArgumentException if <code>o</code> or
     *         <code>contentList</code> is null
     */
    public boolean getContentsSafely( final ContentObserver o,
            final List /* Content */ contentList,
            final List /* Throwable */ errorList )
    {
        // No limit, so every entry in the collection is loaded.
        return getContentsSafely( o, contentList, errorList, Integer.MAX_VALUE );
    }

    /**
     * Applies the same acceptance rule as getContentsSafely without loading anything; the two must
     * stay in step. A terrain collection accepts terrain and image content, any other collection
     * only image content. Null content is rejected with IllegalArgumentException.
     */
    public boolean isContentAppropriate( final Content content )
    {
        if( content == null )
        {
            throw new IllegalArgumentException( "null content" );
        }

        final boolean isTerrain = getContentType().equals( TERRAIN_TYPE );

        if( !isTerrain && !getContentType().equals( IMAGE_TYPE ) )
        {
            Trace.warning( "Unrecognized ContentType attribute in JDCC \"" +
                    getName() + "\": " + getContentType() + "." );
        }

        if( ( content instanceof TerrainContent ) && !isTerrain )
        {
            return false;
        }
        else if(
                !( content instanceof TerrainContent ) &&
                !( content instanceof ImageContent ) && isTerrain )
        {
            return false;
        }
        else
        {
            // In a non-terrain collection TerrainContent was already excluded above, so only
            // ImageContent passes here.
            return ( content instanceof ImageContent ) ||
                    ( content instanceof TerrainContent );
        }
    }

    /**
     * Returns the name of this downlink content collection.
     *
     * @return name of the downlink content collection, or a default name if
     *         none is assigned
     */
    public String getName()
    {
        // Never returns null: an unnamed collection reports UNNAMED, which is also what the
        // warning messages show.
        final String name = super.getName();
        
        if (name != null)
        {
            return name;
        }
        else
        {
            return UNNAMED;
        }
    }

    /**
     * Loads at most the first acceptable content with a throwaway observer and returns that
     * content's default dataset. Returns null when nothing loads or nothing is acceptable. Entries
     * after the first accepted one are ignored.
     */
    public String getDefaultDataset()
    {
        String dataset = null;

        final List list = new LinkedList(); // List<Content>
        final ContentObserverAdapter adapter = new ContentObserverAdapter();
        getContentsSafely( adapter, list, null, 1 );

        if( list.size() != 1 )
        {
            return null;
        }

        final Content content = ( Content )list.get( 0 );

        if( content instanceof ImageContent )
        {
            dataset = ( ( ImageContent )content ).getDefaultDataset();
        }
        else if( content instanceof TerrainContent )
        {
            dataset = ( ( TerrainContent )content ).getDefaultDataset();
        }
        else
        {
            // getContentsSafely accepts only ImageContent and TerrainContent, so this branch is
            // reached only if that rule changes; the result is then null.
            Trace.error(
                    "getContentsSafely() let through an unexpected Content type" );
        }

        // Detaches the throwaway observer so the loaded content keeps no reference to it.
        content.removeContentObserver( adapter );

        return dataset;
    }

    /**
     * Looks up the Class object of another class in the same codebase.
     *
     * @param  className name of the class whose Class object is to be fetched
     *
     * @return Class object of the named class
     *
     * @throws NoClassDefFoundError if the requested class doesn't exist
     */
    private static Class classForName( final String className )
    {
        // Wraps the checked ClassNotFoundException in an Error, so callers need no throws clause.
        try
        {
            return Class.forName( className );
        }
        catch( ClassNotFoundException e )
        {
            throw new NoClassDefFoundError( e.getMessage() );
        }
    }

    ///////////////////////////////////
    // local caches of View classes, only looked up upon 1st request
    static Class threeDViewClass;
    static Class cylindricalMosaicViewClass;
    static Class overheadViewClass;
    static Class azimuthalMosaicViewClass;
    ///////////////////////////////////
} // end class JDownlinkContentCollection
