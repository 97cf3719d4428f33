package org.zkoss.statelessex.sul;

import jakarta.annotation.Nullable;

import java.io.IOException;
import java.util.Map;

import org.immutables.value.Value;
import org.zkoss.stateless.immutable.StatelessStyle;
import org.zkoss.stateless.sul.IAnyGroup;
import org.zkoss.stateless.sul.IXulElement;
import org.zkoss.zk.ui.sys.ContentRenderer;
import org.zkoss.zkmax.zul.Pdfviewer;

/**
 * An immutable {@link Pdfviewer} builder.
 */
@StatelessStyle
public interface IPdfviewer extends IXulElement<IPdfviewer>, IAnyGroup<IPdfviewer> {

    @Value.Lazy
    default Class<Pdfviewer> getZKType() {
        return Pdfviewer.class;
    }

    default String getWidgetClass() {
        return "zkmax.med.Pdfviewer";
    }

    /**
     * Returns the source of the PDF document.
     */
    @Nullable
    String getSrc();

    /**
     * Returns the zoom level.
     *
     * <p>Default: 1.
     */
    default double getZoom() {
        return 1;
    }

    /**
     * Returns the zoom mode.
     *
     * <p>Default: {@link ZoomMode#NORMAL}.
     */
    default ZoomMode getZoomMode() {
        return ZoomMode.NORMAL;
    }

    /**
     * Returns the rotation in degrees.
     *
     * <p>Default: 0.
     */
    default int getRotation() {
        return 0;
    }

    /**
     * Only non-default values of the own properties are sent; the aux info entries are then
     * rendered as-is, after all the others, so an entry with the same name wins.
     */
    @Override
    default void renderProperties(ContentRenderer renderer) throws IOException {
        IXulElement.super.renderProperties(renderer);

        render(renderer, "src", getSrc());
        // The literals must match the defaults in getZoom and getZoomMode.
        final double _zoom = getZoom();
        if (_zoom != 1) {
            renderer.render("zoom", _zoom);
        }
        final ZoomMode _zoomMode = getZoomMode();
        if (_zoomMode != ZoomMode.NORMAL) {
            render(renderer, "zoomMode", _zoomMode.value);
        }
        render(renderer, "rotation", getRotation());

        Map<String, Object> map = getAuxInfo();
        if (!map.isEmpty()) {
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                renderer.render(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * How the page is fitted into the viewer. value is the name sent to the client.
     */
    enum ZoomMode {
        NORMAL("normal");
        final String value;

        ZoomMode(String value) {
            this.value = value;
        }
    }

    /**
     * Immutable {@link IPdfviewer} builder.
     */
    class Builder extends ImmutableIPdfviewer.Builder {
    }

    /**
     * Property updater of {@link IPdfviewer}.
     */
    class Updater extends IPdfviewerUpdater {
    }
}
