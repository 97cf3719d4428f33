package org.zkoss.statelessex.sul;

import java.io.IOException;
import java.util.Map;

import org.immutables.value.Value;
import org.zkoss.stateless.immutable.StatelessStyle;
import org.zkoss.stateless.sul.IAnyGroup;
import org.zkoss.stateless.sul.IXulElement;
import org.zkoss.zk.ui.sys.ContentRenderer;
import org.zkoss.zkmax.zul.Cascader;

/**
 * An immutable {@link Cascader} builder. Its items, label and selection come from its controller
 * through the aux info.
 */
@StatelessStyle
public interface ICascader extends IXulElement<ICascader>, IAnyGroup<ICascader> {

    @Value.Lazy
    default Class<Cascader> getZKType() {
        return Cascader.class;
    }

    default String getWidgetClass() {
        return "zkmax.inp.Cascader";
    }

    /**
     * The aux info entries are rendered as-is as client properties, after all the others.
     */
    @Override
    default void renderProperties(ContentRenderer renderer) throws IOException {
        IXulElement.super.renderProperties(renderer);

        Map<String, Object> map = getAuxInfo();
        if (!map.isEmpty()) {
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                renderer.render(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Immutable {@link ICascader} builder.
     */
    class Builder extends ImmutableICascader.Builder {
    }
}
