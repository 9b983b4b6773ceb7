/*
 * Narrows the generic content refresh interactor to downlink image, terrain and collection
 * content, under a key derived from the caller's.
 */
package wits.core.downlink.browser;

import java.awt.Frame;

import wits.core.common.content.Content;
import wits.core.common.content.ContentRefreshInteractor;
import wits.core.downlink.content.JDownlinkContentCollection;
import wits.core.downlink.content.JImageContent;
import wits.core.downlink.content.JTerrainContent;

public class WDMLRefreshInteractor extends ContentRefreshInteractor
  {
  private static final String cvsid = "$Id: WDMLRefreshInteractor.java,v 1.1 2003/08/29 20:28:45 devtwo Exp $";


  // constructors

  public WDMLRefreshInteractor( Frame parentFrame, String key )
    {
    // The fixed suffix keeps this interactor's key separate from other keys built on the same base
    // key.
    super( parentFrame, key + ".wdmlrefreshinteractor" );
    }


  // override

  protected boolean interestedIn( Content content )
    {
    // Because instanceof is used, subclasses of these three types also match.
    return content instanceof JImageContent || content instanceof JTerrainContent ||
      content instanceof JDownlinkContentCollection;
    }

  }
