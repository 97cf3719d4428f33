package org.zkoss.statelessex.action.data;

import org.zkoss.stateless.action.data.ActionData;
import org.zkoss.statelessex.sul.IPdfviewer;

/**
 * The data of a pdf viewer's onZoom action: the zoom level and the zoom mode the client reports.
 */
public class ZoomData implements ActionData {
    private double zoom;
    private IPdfviewer.ZoomMode zoomMode;

    /**
     * Returns the zoom level.
     */
    public double getZoom() {
        return zoom;
    }

    /**
     * Returns the zoom mode, or null when the client sent none.
     */
    public IPdfviewer.ZoomMode getZoomMode() {
        return zoomMode;
    }
}
