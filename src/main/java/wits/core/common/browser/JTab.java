package wits.core.common.browser;

import wits.core.common.browser.gen.Tab;

//------------------------------------------------------------------------------
//                      class JTab (Tab.java)
//------------------------------------------------------------------------------

/**
*  A JTab is a Tab which implements Content and
*  allows attachment of a ViewGrid.
*/

public class JTab  extends Tab
{
  private static final String cvsid = "$Id: JTab.java,v 1.1 2003/05/29 23:09:02 asmith Exp $";

  /**
   *Empty constructor.
   */
  public JTab()
  {
  }


  //--------------------------------------------
  //  Start public methods.
  //--------------------------------------------


  /**
   *  Set the ViewGrid associated with this JTab.
   */
  public void setViewGrid(ViewGrid grid)
  {
    // A null grid is accepted. makeAllVGCEListsCanonical then skips this tab with a warning.
    this.grid = grid;
  }


  /**
   *  Get the ViewGrid associated with this JTab.
   */
  public ViewGrid getViewGrid()
  {
    // Returns null until a grid has been set.
    return grid;
  }

  
  /**
   * The ViewGrid attached to this JTab.
   */
  protected ViewGrid grid = null;
}
