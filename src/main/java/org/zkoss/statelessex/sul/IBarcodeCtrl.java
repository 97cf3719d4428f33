package org.zkoss.statelessex.sul;

import org.zkoss.zkmax.zul.Barcode;

/**
 * An object with functionality to support {@link Barcode} component.
 *
 * @see Barcode
 */
@SuppressWarnings("checkstyle:MissingJavadocType")
public interface IBarcodeCtrl {
    //supports static from method//
    static IBarcode from(final Barcode instance) {
        // The instance must also implement IBarcode, or the cast throws ClassCastException.
        return new IBarcode.Builder().from((IBarcode) instance).build();
    }
}
