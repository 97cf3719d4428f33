package org.zkoss.statelessex.sul;

import java.io.IOException;

import org.immutables.value.Value;
import org.zkoss.stateless.immutable.StatelessStyle;
import org.zkoss.stateless.sul.IAnyGroup;
import org.zkoss.stateless.sul.IXulElement;
import org.zkoss.zk.ui.sys.ContentRenderer;
import org.zkoss.zkmax.zul.Barcode;

/**
 * An immutable representation for {@link Barcode}
 */
@StatelessStyle
@SuppressWarnings("checkstyle:MissingJavadocType")
public interface IBarcode extends IXulElement<IBarcode>, IAnyGroup<IBarcode> {
    /**
     * The default value of the component
     */
    IBarcode DEFAULT = new Builder().build();

    @Value.Lazy
    @Override
    default Class<Barcode> getZKType() {
        return Barcode.class;
    }

    @Override
    default String getWidgetClass() {
        return "zkmax.barcode.Barcode";
    }

    /**
     * Returns the barcode type, such as CODE128.
     */
    default String getType() {
        return "CODE128";
    }

    /**
     * Returns a copied {@link IBarcode} with property {@link IBarcode#getType()} updated
     */
    IBarcode withType(String type);

    /**
     * Returns whether to display the value of barcode in text format.
     */
    default boolean getDisplayValue() {
        return false;
    }

    /**
     * Returns a copied {@link IBarcode} with property {@link IBarcode#getDisplayValue()} updated
     */
    IBarcode withDisplayValue(boolean displayValue);

    /**
     * Returns the value to be encoded in barcode format.
     */
    default String getValue() {
        return "";
    }

    /**
     * Returns a copied {@link IBarcode} with property {@link IBarcode#getValue()} updated
     */
    IBarcode withValue(String value);

    /**
     * Returns the font size of text when {@link IBarcode#getDisplayValue()} is true.
     */
    default int getFontSize() {
        return 10;
    }

    /**
     * Returns a copied {@link IBarcode} with property {@link IBarcode#getFontSize()} updated
     */
    IBarcode withFontSize(int fontSize);

    /**
     * Returns the width of a single barcode line.
     */
    default int getBarWidth() {
        return 2;
    }

    /**
     * Returns a copied {@link IBarcode} with property {@link IBarcode#getBarWidth()} updated
     */
    IBarcode withBarWidth(int barWidth);

    //static builders//
    static IBarcode of(String value) {
        return new IBarcode.Builder()
                .setValue(value)
                .build();
    }

    static IBarcode ofType(String type, String value) {
        return new IBarcode.Builder()
                .setValue(value)
                .setType(type)
                .build();
    }

    static IBarcode ofId(String id) {
        return new Builder().setId(id).build();
    }

    /**
     * Each property below is sent only when it differs from the default its getter returns. The
     * constants compared here must change together with those defaults, or a new default is sent
     * needlessly and the old one is dropped.
     */
    @Override
    default void renderProperties(final ContentRenderer renderer) throws IOException {
        // Runs before any property is written, so if it throws, nothing has been rendered.
        org.zkoss.zkex.rt.Runtime.init(this);
        IXulElement.super.renderProperties(renderer);
        final String _type = getType();
        if (!"CODE128".equals(_type))
            render(renderer, "type", _type);
        final String _value = getValue();
        // An empty value is not sent. A null value is sent, since null does not equal the empty
        // string.
        if (!"".equals(_value))
            render(renderer, "value", _value);
        boolean _displayValue = getDisplayValue();
        // Only true is sent, because false is the getter's default.
        if (_displayValue)
            render(renderer, "displayValue", _displayValue);
        int _fontSize = getFontSize();
        if (_fontSize != 10)
            render(renderer, "fontSize", _fontSize);
        int _barWidth = getBarWidth();
        if (_barWidth != 2)
            render(renderer, "barWidth", _barWidth);
        // 100px is treated as the default height on this path. Any other height, including null,
        // is sent.
        final String _height = getHeight();
        if (!"100px".equals(_height))
            render(renderer, "height", _height);
    }

    /**
     * A builder class to build a customized {@link IBarcode} component
     */
    class Builder extends ImmutableIBarcode.Builder {
    }

    /**
     * A updater class to map the update of {@link Barcode} component to property
     * change request for the immutable {@link IBarcode}.
     */
    class Updater extends IBarcodeUpdater {
    }
}
