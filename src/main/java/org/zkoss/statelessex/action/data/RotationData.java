package org.zkoss.statelessex.action.data;

import org.zkoss.stateless.action.data.ActionData;

/**
 * The data of a pdf viewer's onRotate action: the rotation the client reports.
 */
public class RotationData implements ActionData {
    private int rotation;

    /**
     * Returns the rotation in degrees.
     */
    public int getRotation() {
        return rotation;
    }
}
