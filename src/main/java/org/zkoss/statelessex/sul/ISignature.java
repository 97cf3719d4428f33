package org.zkoss.statelessex.sul;

import org.immutables.value.Value;
import org.zkoss.stateless.immutable.StatelessStyle;
import org.zkoss.stateless.sul.IAnyGroup;
import org.zkoss.stateless.sul.IXulElement;
import org.zkoss.zkmax.zul.Signature;

/**
 * An immutable {@link Signature} builder, a pad to draw a signature on.
 */
@StatelessStyle
public interface ISignature extends IXulElement<ISignature>, IAnyGroup<ISignature> {

    @Value.Lazy
    default Class<Signature> getZKType() {
        return Signature.class;
    }

    default String getWidgetClass() {
        return "zkmax.wgt.Signature";
    }

    /**
     * Immutable {@link ISignature} builder.
     */
    class Builder extends ImmutableISignature.Builder {
    }
}
