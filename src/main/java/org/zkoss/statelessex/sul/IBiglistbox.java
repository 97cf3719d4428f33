/*
 * Describes an immutable big listbox component whose defaults for grid size, frozen columns,
 * sizing and sorting live in default methods. The generated builder fills in those defaults at
 * build time, and check then validates the frozen-column count against the column count.
 * renderProperties sends the client mostly the values that differ from those defaults, followed by
 * any auxiliary entries. The nested Builder and Updater classes expose the generated builder and
 * the property updater.
 */
package org.zkoss.statelessex.sul;

import jakarta.annotation.Nullable;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

import org.immutables.value.Value;
import org.zkoss.lang.Library;
import org.zkoss.stateless.immutable.StatelessOnly;
import org.zkoss.stateless.immutable.StatelessStyle;
import org.zkoss.stateless.sul.IAnyGroup;
import org.zkoss.stateless.sul.IXulElement;
import org.zkoss.zk.ui.UiException;
import org.zkoss.zk.ui.sys.ContentRenderer;
import org.zkoss.zkmax.zul.Biglistbox;
import org.zkoss.zkmax.zul.MatrixComparatorProvider;

/**
 * An immutable {@link Biglistbox} builder.
 */
@StatelessStyle
public interface IBiglistbox extends IXulElement<IBiglistbox>, IAnyGroup<IBiglistbox> {

    /**
     * Built once when the interface initializes; check passes for it because frozenCols 0 is
     * within cols 30.
     */
    IBiglistbox DEFAULT = new IBiglistbox.Builder().build();

    @Value.Lazy
    default Class<Biglistbox> getZKType() {
        return Biglistbox.class;
    }

    default String getWidgetClass() {
        return "zkmax.big.Biglistbox";
    }

    /**
     * Runs on every build. A negative frozenCols throws UnsupportedOperationException; otherwise
     * frozenCols must be at most cols - 1. With cols 30, the value 29 passes and 30 throws
     * UiException; with cols 0, even frozenCols 0 fails, because 0 > -1.
     */
    @Value.Check
    default void check() {
        int fcols = getFrozenCols();
        int cols = getCols();
        if (fcols < 0)
            throw new UnsupportedOperationException("No negative value: " + fcols);
        if (fcols > (cols - 1))
            throw new UiException("FrozenCols cannot be greater than cols size");
    }

    default boolean isAutoCols() {
        return true;
    }

    IBiglistbox withAutoCols(boolean autoCols);

    default boolean isAutoRows() {
        return true;
    }

    IBiglistbox withAutoRows(boolean autoRows);

    default int getFrozenCols() {
        return 0;
    }

    IBiglistbox withFrozenCols(int frozenCols);

    default boolean isFixFrozenCols() {
        return false;
    }

    IBiglistbox withFixFrozenCols(boolean fixFrozenCols);

    default String getOddRowSclass() {
        return "z-biglistbox-odd";
    }

    IBiglistbox withOddRowSclass(String oddRowSclass);

    /**
     * Read from the library property each time the default is needed, falling back to 50;
     * renderProperties does not send it.
     */
    default int getPreloadSize() {
        return Library.getIntProperty("org.zkoss.zkmax.zul.biglistbox.preloadSize", 50);
    }

    IBiglistbox withPreloadSize(int preloadSize);

    default int getRows() {
        return 30;
    }

    IBiglistbox withRows(int rows);

    default int getCols() {
        return 30;
    }

    IBiglistbox withCols(int cols);

    default String getRowHeight() {
        return "30px";
    }

    IBiglistbox withRowHeight(String rowHeight);

    default String getColWidth() {
        return "60px";
    }

    IBiglistbox withColWidth(String colWidth);

    /**
     * Both sort providers are optional; renderProperties sends only a true flag when one is set,
     * never the provider itself.
     */
    @Nullable
    MatrixComparatorProvider<?> getSortAscending();

    IBiglistbox withSortAscending(@Nullable MatrixComparatorProvider<?> sortAscending);

    @Nullable
    MatrixComparatorProvider<?> getSortDescending();

    IBiglistbox withSortDescending(@Nullable MatrixComparatorProvider<?> sortDescending);

    @StatelessOnly
    default Map<String, Object> getAuxInfo() {
        return Collections.emptyMap();
    }

    static IBiglistbox ofId(String id) {
        return new IBiglistbox.Builder().setId(id).build();
    }

    /**
     * Renders the inherited element properties first, then the listbox ones. Several are sent only
     * when they differ from the defaults above, so the literals 30, "30px" and "60px" here must
     * change together with those defaults.
     */
    @Override
    default void renderProperties(ContentRenderer renderer) throws IOException {
        IXulElement.super.renderProperties(renderer);
        org.zkoss.zkex.rt.Runtime.init(this);
        // The client cache size is a library-wide setting, not a per-component value, and is sent
        // only when it is not 1.
        final int cacheSize =
                Library.getIntProperty("org.zkoss.zkmax.zul.biglistbox.clientCacheSize", 1);
        if (cacheSize != 1) {
            renderer.render("_clientCacheSize", cacheSize);
        }
        final int _frozenCols = getFrozenCols();
        // Zero, the default, is not sent; check has already ruled out negative values.
        if (_frozenCols > 0) {
            renderer.render("frozenCols", _frozenCols);
        }
        render(renderer, "fixFrozenCols", isFixFrozenCols());
        render(renderer, "oddRowSclass", getOddRowSclass());
        final boolean _autoCols = isAutoCols();
        // Both flags default to true, so only false is ever sent.
        if (!_autoCols) {
            renderer.render("autoCols", _autoCols);
        }
        final boolean _autoRows = isAutoRows();
        if (!_autoRows) {
            renderer.render("autoRows", _autoRows);
        }
        final int _rows = getRows();
        if (_rows != 30) {
            render(renderer, "rows", _rows);
        }
        final int _cols = getCols();
        if (_cols != 30) {
            render(renderer, "cols", _cols);
        }
        final String _colWidth = getColWidth();
        if (!"60px".equals(_colWidth)) {
            render(renderer, "colWidth", _colWidth);
        }
        final String _rowHeight = getRowHeight();
        if (!"30px".equals(_rowHeight)) {
            render(renderer, "rowHeight", _rowHeight);
        }
        if (getSortDescending() != null) {
            render(renderer, "sortDescending", true);
        }
        if (getSortAscending() != null) {
            render(renderer, "sortAscending", true);
        }

        // Auxiliary entries go last, each under its own key as given, so a key equal to a property
        // name above is rendered again after it.
        Map<String, Object> map = getAuxInfo();
        if (!map.isEmpty()) {
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                renderer.render(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Immutable {@link IBiglistbox} builder.
     */
    class Builder extends ImmutableIBiglistbox.Builder {
    }

    /**
     * Property updater of {@link IBiglistbox}.
     */
    class Updater extends IBiglistboxUpdater {
    }
}
