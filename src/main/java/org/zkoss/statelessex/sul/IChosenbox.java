package org.zkoss.statelessex.sul;

import java.io.IOException;
import java.util.Map;

import org.immutables.value.Value;
import org.zkoss.stateless.immutable.StatelessStyle;
import org.zkoss.stateless.sul.IAnyGroup;
import org.zkoss.stateless.sul.IXulElement;
import org.zkoss.zk.ui.sys.ContentRenderer;
import org.zkoss.zkmax.zul.Chosenbox;

/**
 * An immutable {@link Chosenbox} builder. Its options and selection come from its controller
 * through the aux info.
 */
@StatelessStyle
public interface IChosenbox extends IXulElement<IChosenbox>, IAnyGroup<IChosenbox> {

    @Value.Lazy
    default Class<Chosenbox> getZKType() {
        return Chosenbox.class;
    }

    default String getWidgetClass() {
        return "zkmax.inp.Chosenbox";
    }

    /**
     * Returns whether the user may create a new option from the typed text.
     *
     * <p>Default: false.
     */
    default boolean isCreatable() {
        return false;
    }

    /**
     * The aux info entries are rendered as-is as client properties, after all the others.
     */
    @Override
    default void renderProperties(ContentRenderer renderer) throws IOException {
        IXulElement.super.renderProperties(renderer);
        render(renderer, "creatable", isCreatable());

        Map<String, Object> map = getAuxInfo();
        if (!map.isEmpty()) {
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                renderer.render(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Immutable {@link IChosenbox} builder.
     */
    class Builder extends ImmutableIChosenbox.Builder {
    }
}
