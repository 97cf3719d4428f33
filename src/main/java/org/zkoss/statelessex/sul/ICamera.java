/*
 * Describes an immutable camera component whose upload size limit defaults to the web app's
 * configured maximum upload size. Building runs checkMaxSize, which stores a non-default limit as
 * an attribute of the current execution. renderProperties sends the camera settings to the client.
 * Both read the current execution, so building and rendering need one.
 */
package org.zkoss.statelessex.sul;

import jakarta.annotation.Nullable;

import java.io.IOException;
import java.util.Map;

import org.immutables.value.Value;
import org.zkoss.stateless.immutable.StatelessStyle;
import org.zkoss.stateless.sul.IAnyGroup;
import org.zkoss.stateless.sul.IXulElement;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.sys.ContentRenderer;
import org.zkoss.zkmax.zul.Camera;

/**
 * An immutable {@link Camera} builder.
 */
@StatelessStyle
public interface ICamera extends IXulElement<ICamera>, IAnyGroup<ICamera> {

    ICamera DEFAULT = new ICamera.Builder().build();

    @Value.Lazy
    default Class<Camera> getZKType() {
        return Camera.class;
    }

    default String getWidgetClass() {
        return "zkmax.med.Camera";
    }

    /**
     * Runs on each build and compares against the same configuration value that getMaxsize uses as
     * its default, so a builder left at the default sets no attribute.
     */
    @Value.Check
    default void checkMaxSize() {
        int maxsize = getMaxsize();
        int defaultSize = Executions.getCurrent()
                .getDesktop().getWebApp().getConfiguration().getMaxUploadSize();
        //when maxsize differs from the default, pass it to zk's upload processing
        if (maxsize != defaultSize)
            Executions.getCurrent().setAttribute("org.zkoss.zk.upload.maxsize", maxsize);
    }

    @Nullable
    String getSnapshotFormat();

    ICamera withSnapshotFormat(@Nullable String snapshotFormat);

    @Nullable
    String getRecordFormat();

    ICamera withRecordFormat(@Nullable String recordFormat);

    @Nullable
    Map<String, Object> getConstraints();

    ICamera withConstraints(@Nullable Map<String, ? extends Object> constraints);

    /**
     * Evaluated from the current execution's desktop configuration rather than a constant.
     */
    default int getMaxsize() {
        return Executions.getCurrent().getDesktop().getWebApp()
                .getConfiguration().getMaxUploadSize();
    }

    ICamera withMaxsize(int maxsize);

    default boolean isAudio() {
        return true;
    }

    ICamera withAudio(boolean audio);

    default boolean isPreviewRecord() {
        return true;
    }

    ICamera withPreviewRecord(boolean previewRecord);

    default int getLengthLimit() {
        return 60;
    }

    ICamera withLengthLimit(int lengthLimit);

    static ICamera ofSize(String width, String height) {
        return new ICamera.Builder().setWidth(width).setHeight(height).build();
    }

    static ICamera ofId(String id) {
        return new ICamera.Builder().setId(id).build();
    }

    @Override
    default void renderProperties(ContentRenderer renderer) throws IOException {
        IXulElement.super.renderProperties(renderer);
        org.zkoss.zkex.rt.Runtime.init(this);
        int _maxsize = getMaxsize();
        // A maxsize of 0 falls back to the configured maximum upload size before rendering.
        if (_maxsize == 0)
            _maxsize = Executions.getCurrent().getDesktop().getWebApp()
                    .getConfiguration().getMaxUploadSize();
        // audio and previewRecord are sent on every render, even at their default of true, through
        // the renderer directly rather than through the render helper.
        renderer.render("audio", isAudio());
        renderer.render("previewRecord", isPreviewRecord());
        render(renderer, "maxsize", _maxsize);
        render(renderer, "snapshotFormat", getSnapshotFormat());
        render(renderer, "recordFormat", getRecordFormat());
        render(renderer, "constraints", getConstraints());
        int _lengthLimit = getLengthLimit();
        // Only a non-default limit is sent; the default of 60 is not sent.
        if (_lengthLimit != 60)
            render(renderer, "lengthLimit", _lengthLimit);
    }

    /**
     * Immutable {@link ICamera} builder.
     */
    class Builder extends ImmutableICamera.Builder {
    }

    /**
     * Property updater of {@link ICamera}.
     */
    class Updater extends ICameraUpdater {
    }
}
