package org.zkoss.statelessex.state;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.zkoss.lang.Strings;
import org.zkoss.stateless.action.data.PagingData;
import org.zkoss.stateless.action.data.RequestData;
import org.zkoss.stateless.annotation.Action;
import org.zkoss.stateless.ui.Locator;
import org.zkoss.stateless.ui.UiAgentCtrl;
import org.zkoss.stateless.util.ActionHandler;
import org.zkoss.stateless.util.Oid;
import org.zkoss.statelessex.action.data.RotationData;
import org.zkoss.statelessex.action.data.ZoomData;
import org.zkoss.statelessex.sul.IPdfviewer;
import org.zkoss.zk.au.AuRequests;
import org.zkoss.zk.ui.WrongValueException;

/**
 * A controller used to control {@link IPdfviewer}.
 */
public class IPdfviewerController {
    private IPdfviewer _owner;
    private final Locator _locator;
    private final Map<String, Object> _auxInfo;
    /**
     * Stays 1 until the client reports the real count through onRender.
     */
    private int _pageCount = 1;
    private int _activePage = 0;
    private double _zoom = 1;
    private int _rotation = 0;
    private IPdfviewer.ZoomMode _zoomMode = IPdfviewer.ZoomMode.NORMAL;

    private IPdfviewerController(IPdfviewer owner) {
        Objects.requireNonNull(owner);
        final IPdfviewer.Builder builder = new IPdfviewer.Builder().from(owner);
        if (Strings.isEmpty(owner.getId())) {
            builder.setId(Oid.generate(owner));
        } else {
            builder.setId(owner.getId());
        }
        // The client's render, rotate, paging and zoom events keep the fields below in step.
        _owner = builder.addActions(getActions()).build();
        _zoom = _owner.getZoom();
        _rotation = _owner.getRotation();
        _zoomMode = _owner.getZoomMode();
        // Copied so that build() does not write into the owner's map.
        _auxInfo = new HashMap<>(owner.getAuxInfo());
        _locator = Locator.of(_owner);
    }

    private ActionHandler[] getActions() {
        return new ActionHandler[]{
                ActionHandler.of(this::doRender),
                ActionHandler.of(this::doRotate),
                ActionHandler.of(this::doPaging),
                ActionHandler.of(this::doZoom),
        };
    }

    public static IPdfviewerController of(IPdfviewer owner) {
        return new IPdfviewerController(owner);
    }

    /**
     * Builds the {@link IPdfviewer}
     */
    public IPdfviewer build() {
        // The current view state is written into the aux info, so a rebuilt viewer opens at the
        // same page, zoom, rotation and zoom mode. The page count is not sent.
        _auxInfo.put("activePage", _activePage);
        _auxInfo.put("zoom", _zoom);
        _auxInfo.put("rotation", _rotation);
        _auxInfo.put("zoomMode", _zoomMode);
        return new IPdfviewer.Builder().from(_owner).setAuxInfo(_auxInfo).build();
    }

    private void updateActivePage(int activePage) {
        _activePage = activePage;
        // These update helpers store the value and push it to the client at once.
        UiAgentCtrl.smartUpdate(_locator, "activePage", _activePage);
    }

    private void updateZoom(double zoom) {
        _zoom = zoom;
        UiAgentCtrl.smartUpdate(_locator, "zoom", _zoom);
    }

    private void updateRotation(int rotation) {
        _rotation = rotation;
        UiAgentCtrl.smartUpdate(_locator, "rotation", _rotation);
    }

    /**
     * Goes to the first page.
     */
    public void firstPage() {
        updateActivePage(0);
    }

    /**
     * Goes to the previous page.
     */
    public void previousPage() {
        final int targetPage = _activePage - 1;
        if (targetPage >= 0) {
            updateActivePage(targetPage);
        }
    }

    /**
     * Goes to the next page.
     */
    public void nextPage() {
        final int targetPage = _activePage + 1;
        // Bounded by the page count from the client. Before onRender that count is 1, so the page
        // does not move.
        if (targetPage < _pageCount) {
            updateActivePage(targetPage);
        }
    }

    /**
     * Goes to the last page.
     */
    public void lastPage() {
        updateActivePage(_pageCount - 1);
    }

    /**
     * Zooms in the pdf viewer. (Increases 0.1 by default)
     */
    public void zoomIn() {
        // No upper bound.
        updateZoom(_zoom + 0.1);
    }

    /**
     * Zooms out the pdf viewer. (Decreases 0.1 by default)
     */
    public void zoomOut() {
        final double newValue = _zoom - 0.1;
        // Keeps the zoom above zero; from 0.1 the result would be 0 and is skipped.
        if (newValue > 0) {
            updateZoom(newValue);
        }
    }

    /**
     * Rotates the page clockwise by 90 degrees.
     */
    public void rotateClockwise() {
        // Wraps 270 to 0.
        updateRotation((_rotation + 90) % 360);
    }

    /**
     * Rotates the page counter-clockwise by 90 degrees.
     */
    public void rotateCounterclockwise() {
        int newValue = _rotation - 90;
        // Wraps 0 to 270; e.g. 90 gives 0.
        if (newValue < 0) {
            newValue = 270;
        }
        updateRotation(newValue);
    }

    /**
     * Action: Renders the PDF viewer
     * Updates the page count.
     *
     * @param requestData the data to be processed
     */
    @Action(type = "onRender")
    public void doRender(RequestData requestData) {
        final Map<String, Object> data = requestData.getData();
        // A missing "pageCount" gives 0.
        _pageCount = AuRequests.getInt(data, "pageCount", 0);
    }

    /**
     * Action: Pager Changed
     * Invoked when the active page changes.
     *
     * @param pagingData the data to be processed
     */
    @Action(type = "onPaging")
    public void doPaging(PagingData pagingData) {
        // Only the field is set; nothing is pushed back, since the value came from the client.
        _activePage = pagingData.getActivePage();
    }

    /**
     * Action: Zoomed
     * Invoked while zooming the document.
     *
     * @param data the data to be processed
     */
    @Action(type = "onZoom")
    public void doZoom(ZoomData data) {
        // Both values come from the client; nothing is pushed back.
        _zoom = data.getZoom();
        _zoomMode = data.getZoomMode();
    }

    /**
     * Action: Rotated
     * Invoked while rotating the document.
     *
     * @param data the data to be processed
     */
    @Action(type = "onRotate")
    public void doRotate(RotationData data) {
        // Taken as sent by the client; the range checks in setRotation do not run here.
        _rotation = data.getRotation();
    }

    /**
     * Gets the current page (the page to display in current), zero-based.
     */
    public int getActivePage() {
        return _activePage;
    }

    /**
     * Sets the current page (the page to display in current), zero-based.
     *
     * @param page the page to set.
     * @throws WrongValueException if <code>page</code> is negative.
     */
    public void setActivePage(int page) throws WrongValueException {
        if (page < 0) {
            throw new WrongValueException("Page cannot be negative: " + page);
        }
        // An equal value sends no update.
        if (_activePage != page) {
            updateActivePage(page);
        }
    }

    /**
     * Gets the current zoom level of pdf.
     */
    public double getZoom() {
        return _zoom;
    }

    /**
     * Sets the current zoom level of pdf.
     *
     * @throws WrongValueException if <code>zoom</code> is not positive.
     */
    public void setZoom(double zoom) {
        if (zoom <= 0) {
            throw new WrongValueException("Zoom should be positive: " + zoom);
        }
        // Exact double comparison; any difference is sent.
        if (_zoom != zoom) {
            updateZoom(zoom);
        }
    }

    /**
     * Sets the zoom mode, one of {@link org.zkoss.statelessex.sul.IPdfviewer.ZoomMode}.
     */
    public void setZoom(IPdfviewer.ZoomMode zoomMode) {
        // Only stored; it reaches the client on the next build().
        _zoomMode = zoomMode;
    }

    /**
     * Gets the current rotation level of pdf.
     *
     * @return degrees: 0, 90, 180 or 270.
     */
    public int getRotation() {
        return _rotation;
    }

    /**
     * Sets the rotation level of pdf.
     *
     * @param rotation degrees: a multiple of 90
     * @throws WrongValueException if <code>rotation</code> is negative, not less than 360
     *                             or not a multiple of 90
     */
    public void setRotation(int rotation) {
        // Only 0, 90, 180 and 270 pass both checks.
        if (rotation < 0 || rotation >= 360)
            throw new WrongValueException("invalid degrees: " + rotation);
        if (rotation % 90 != 0) {
            throw new WrongValueException("support multiple of 90 degrees only: " + rotation);
        }
        if (_rotation != rotation) {
            updateRotation(rotation);
        }
    }

    /**
     * Returns the total page count of the loaded PDF document.
     *
     * @return total of page counts
     */
    public int getPageCount() {
        return _pageCount;
    }
}
