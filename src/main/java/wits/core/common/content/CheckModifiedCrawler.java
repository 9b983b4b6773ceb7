package wits.core.common.content;

/** A ContentCrawler that returns the Boolean result true if the Content
  * or its subcomponents are dirty, or false if not.  It does this by
  * checking every node as it's visited to see if it's dirty.  It keeps
  * looking until we know we have to return true or until all have been 
  * visited.
  */
public class CheckModifiedCrawler extends ContentCrawler {

    private static final String cvsid =
        "$Id: CheckModifiedCrawler.java,v 1.3 2003/07/22 21:44:16 rroe Exp $";

    public CheckModifiedCrawler(Content root) {
        super(root);
    }
        
    public void crawlStarting(Content root) {
        // The result starts as false, so a tree with no dirty node reports false.
        result = new Boolean(false);
    }
        
    public boolean forEach(Content current) {
        // Returning false at the first dirty node stops the crawl early, with the result already
        // set to true.
        boolean keepGoing = !current.isDirty();
        if (!keepGoing) {
            result = new Boolean(true);
        }            
        return keepGoing;
    }
}
