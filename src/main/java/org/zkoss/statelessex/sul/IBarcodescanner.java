package org.zkoss.statelessex.sul;

import jakarta.annotation.Nullable;

import java.io.IOException;
import java.util.Map;

import org.immutables.value.Value;
import org.zkoss.stateless.immutable.StatelessStyle;
import org.zkoss.stateless.sul.IAnyGroup;
import org.zkoss.stateless.sul.IXulElement;
import org.zkoss.zk.ui.UiException;
import org.zkoss.zk.ui.sys.ContentRenderer;
import org.zkoss.zkmax.zul.Barcodescanner;

/**
 * An immutable representation for {@link Barcodescanner}
 */
@StatelessStyle
@SuppressWarnings("checkstyle:MissingJavadocType")
public interface IBarcodescanner extends IXulElement<IBarcodescanner>, IAnyGroup<IBarcodescanner> {
    /**
     * The default value of the component
     */
    IBarcodescanner DEFAULT = new Builder().build();

    @Value.Lazy
    @Override
    default Class<Barcodescanner> getZKType() {
        return Barcodescanner.class;
    }

    @Override
    default String getWidgetClass() {
        return "zkmax.barscanner.Barcodescanner";
    }

    /**
     * Returns a user defined attributes to be used with video stream. e.g: getConstraints {facingMode: "user"}.
     */
    @Nullable
    Map<String, Object> getConstraints();

    /**
     * Returns a copied {@link IBarcodescanner} with property {@link IBarcodescanner#getConstraints()} updated
     */
    IBarcodescanner withConstraints(@Nullable Map<String, ?  extends Object> constraints);

    /**
     * Returns barcode type, such as CODE128, it will use all available types if param is not set.
     */
    default String getType() {
        return "CODE128";
    }

    /**
     * Returns a copied {@link IBarcodescanner} with property {@link IBarcodescanner#getType()} updated
     */
    IBarcodescanner withType(String type);

    /**
     * Returns interval in seconds after which onScanSuccess event will be triggered when in continuous mode, or will
     * wait until a barcode is detected for interval seconds when turning enable=true.
     */
    default double getInterval() {
        return 1d;
    }

    /**
     * Returns a copied {@link IBarcodescanner} with property {@link IBarcodescanner#getInterval()} updated
     */
    IBarcodescanner withInterval(double interval);

    /**
     * Returns a buffer size record used to increase detection reliability by saving previous detection, default is 5.
     */
    default int getConsistencyBufferSize() {
        return 5;
    }

    /**
     * Returns a copied {@link IBarcodescanner} with property {@link IBarcodescanner#getConsistencyBufferSize()} updated
     */
    IBarcodescanner withConsistencyBufferSize(int consistencyBufferSize);

    /**
     * Returns threshold of the percentage of true detection value after which is taken as actual detection result, default is 3.
     */
    default int getConsistencyThreshold() {
        return 3;
    }

    /**
     * Returns a copied {@link IBarcodescanner} with property {@link IBarcodescanner#getConsistencyThreshold()} updated
     */
    IBarcodescanner withConsistencyThreshold(int consistencyThreshold);

    /**
     * Returns an error acceptance percentage th detect error that fail detection, default is 10% (= .1, 0 ~ 1)
     */
    default double getErrorAcceptance() {
        return 0.1d;
    }

    /**
     * Returns a copied {@link IBarcodescanner} with property {@link IBarcodescanner#getErrorAcceptance()} updated
     */
    IBarcodescanner withErrorAcceptance(double errorAcceptance);

    /**
     * Returns if it is continuous.
     */
    default boolean isContinuous() {
        return false;
    }

    /**
     * Returns a copied {@link IBarcodescanner} with property {@link IBarcodescanner#isContinuous()} updated
     */
    IBarcodescanner withContinuous(boolean continuous);

    /**
     * Returns if it is enable to trigger {@link org.zkoss.zkmax.event.OpenEvent} in non-continuous mode
     */
    default boolean isEnable() {
        return true;
    }

    /**
     * Returns a copied {@link IBarcodescanner} with property {@link IBarcodescanner#isEnable()} updated
     */
    IBarcodescanner withEnable(boolean enable);

    //static builders//
    static IBarcodescanner ofType(String type) {
        return new Builder()
                .setType(type)
                .build();
    }

    /**
     * The int interval widens to double. Choosing an interval also turns continuous mode on.
     */
    static IBarcodescanner ofInterval(int interval) {
        return new Builder()
                .setInterval(interval)
                .setContinuous(true)
                .build();
    }

    static IBarcodescanner ofId(String id) {
        return new Builder().setId(id).build();
    }

    @Value.Check
    default void checkBufferSize()  {
        int bufferSize = getConsistencyBufferSize();
        int _consistencyThreshold = getConsistencyThreshold();
        if (bufferSize <= 0)
            throw new UiException("bufferSize should be > 0");
        if (bufferSize < _consistencyThreshold)
            throw new UiException("bufferSize should be larger or equal than threshold");
    }

    @Value.Check
    default void checkAcceptance()  {
        double acceptance = getErrorAcceptance();
        // Both ends are allowed, so 0 and 1 pass and 1.1 throws. NaN fails neither comparison and
        // is accepted.
        if(acceptance < 0 || acceptance > 1)
            throw new UiException("acceptance should be >= 0 and <= 1");
    }

    @Value.Check
    default void checkThreshold()  {
        int _consistencyBufferSize = getConsistencyBufferSize();
        final int threshold = getConsistencyThreshold();
        // The threshold must be at least 1 and at most the buffer size. With the default buffer of
        // 5, the threshold lies in 1 to 5.
        if(threshold <= 0)
            throw new UiException("threshold should be > 0");
        if(threshold > _consistencyBufferSize)
            throw new UiException("threshold should be lesser or equal than buffer size");
    }

    @Override
    default void renderProperties(ContentRenderer renderer) throws IOException {
        org.zkoss.zkex.rt.Runtime.init(this);
        // The inherited properties are written before the checks below, so a failing check leaves
        // them already rendered.
        IXulElement.super.renderProperties(renderer);

        final int _consistencyThreshold = getConsistencyThreshold();
        final int _consistencyBufferSize = getConsistencyBufferSize();
        // Applies the same threshold-versus-buffer rule at render time and throws before type or
        // any later property is written.
        if(_consistencyThreshold > _consistencyBufferSize)
            throw new UiException("threshold should be lesser or equal than buffer size");

        final String _type = getType();
        if (!"CODE128".equals(_type))
            render(renderer, "type", _type);

        final boolean _continuous = isContinuous();
        // Only true is sent, because false is the getter's default.
        if (_continuous)
            render(renderer, "continuous", _continuous);
        final double _interval = getInterval();
        if (_interval != 1d)
            render(renderer, "interval", _interval);

        final boolean _enable = isEnable();
        // Only false is sent, because true is the getter's default.
        if (!_enable)
            renderer.render("enable", false);
        // Constraints are passed to render on every call, including when they are null.
        render(renderer, "constraints", getConstraints());

        if (_consistencyBufferSize != 5)
            render(renderer, "consistencyBufferSize", _consistencyBufferSize);

        if (_consistencyThreshold != 3)
            render(renderer, "consistencyThreshold", _consistencyThreshold);

        final double _errorAcceptance = getErrorAcceptance();
        // .1 is the same double as the default 0.1d, so an unchanged default compares equal and is
        // skipped.
        if (_errorAcceptance != .1)
            render(renderer, "errorAcceptance", _errorAcceptance);
    }

    /**
     * A builder class to build a customized {@link IBarcodescanner} component
     */
    class Builder extends ImmutableIBarcodescanner.Builder {
    }

    /**
     * A updater class to map the update of {@link Barcodescanner} component to property
     * change request for the immutable {@link IBarcodescanner}.
     */
    class Updater extends IBarcodescannerUpdater {
    }
}
