package wits.core.downlink.content;

import wits.core.common.content.Refreshable;
import wits.core.downlink.wdml.gen.Dataset;

/**
 * Increases the functionality of the Dataset object by providing
 * a method to fetch the key required to access a dataset in
 * the image cache.
 */
public class JDataset extends Dataset implements Refreshable {
    private static final String cvsid = "$Id: JDataset.java,v 1.6 2003/09/26 18:59:29 devthree Exp $";

    /**
     * Returns image key for entry in image cache.
     * @return image key for entry in image cache.
     */
    public String getImageKey() {
                                        // Make this a VariableOracle query.
        return getFrame().toString().toLowerCase() + getProductName();
    }
}
