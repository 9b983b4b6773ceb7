package wits.core.common.content;

/**
 * The class SetDirtyCrawler is used to perform an operation on every part of a
 * Content structure (i.e., every content node in the hierarchy). This will perform
 * the setDirty(boolean) operation on each member of the content hierarchy (depending
 * on the behavior of setDirty(boolean) from this level down the hierarchy).
 */
public class SetDirtyCrawler extends ContentCrawler
{
	private static final String cvsid =
		"$Id: SetDirtyCrawler.java,v 1.1 2003/07/22 21:44:17 bjones Exp $";

	////////////////////////////////////////////////////////////////////////
	// Constructor:
	////////////////////////////////////////////////////////////////////////

	/**
	 * Constructor.
	 * @param contentRoot The content you want to crawl (i.e. starting position
	 * and parts to cover depend on who you pass in here).
	 * @param dirty passed to content.setDirty
	 */
	public SetDirtyCrawler(Content contentRoot, boolean dirty)
	{
		// invoke super constructor with default traversal type.
		super(contentRoot);
		// The same value is applied to every node in the crawl.
		this.dirty = dirty;
	}

	////////////////////////////////////////////////////////////////////////
	// Public Methods:
	////////////////////////////////////////////////////////////////////////

	public void crawlStarting(Content content) {  }

	/**
	 * This always returns true, so every node is visited. With the default ancestor-first order, a
	 * parent is set before its children. Whether setDirty itself reaches further down depends on
	 * each content's setDirty.
	 */
	public boolean forEach(Content content)
	{
		content.setDirty(dirty);
		return true;
	}

	////////////////////////////////////////////////////////////////////////
	// Protected/Private Data:
	////////////////////////////////////////////////////////////////////////

	/**
	 * The dirty value to use when setting dirty on Content.
	 */
	protected boolean dirty;
}
