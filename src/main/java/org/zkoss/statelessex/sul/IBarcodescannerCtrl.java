package org.zkoss.statelessex.sul;

import org.zkoss.zkmax.zul.Barcodescanner;

/**
 * An object with functionality to support {@link Barcodescanner} component.
 *
 * @see Barcodescanner
 */
@SuppressWarnings("checkstyle:MissingJavadocType")
public interface IBarcodescannerCtrl {
    //supports static from method//
    static IBarcodescanner from(final Barcodescanner instance) {
        // The instance must also implement IBarcodescanner, or the cast throws ClassCastException.
        // Building runs the @Value.Check rules on the copied values.
        return new IBarcodescanner.Builder().from((IBarcodescanner) instance).build();
    }
}
