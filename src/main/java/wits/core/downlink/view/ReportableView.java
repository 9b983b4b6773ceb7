package wits.core.downlink.view;

import java.awt.Image;

/**
 * \brief Methods usable to get information about a view for reporting.
 * 
 */
public interface ReportableView {
    /**
     * Returns the image of the view used for reports and snapshots.
     */
    public Image getSnapshotImage();
}
