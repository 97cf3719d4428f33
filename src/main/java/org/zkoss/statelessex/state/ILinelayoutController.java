/*
 * Renders every element of a ListModel into the line items of a stateless line layout, with no
 * selection handling. build renders the whole model through the renderer, or the label default
 * when none is set, and marks the layout as built. After that, any model event other than a
 * selection change posts one onInitRender per execution. Its handler sends a freshly built layout
 * to the client as itemsInvalid_. setModel and setRenderer reset _isBuilt, so listener events are
 * ignored until the next build.
 */
package org.zkoss.statelessex.state;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.zkoss.lang.Strings;
import org.zkoss.stateless.function.CheckedConsumer2;
import org.zkoss.stateless.function.CheckedFunction2;
import org.zkoss.stateless.sul.IAnyGroup;
import org.zkoss.stateless.sul.ILabel;
import org.zkoss.stateless.ui.Locator;
import org.zkoss.stateless.ui.UiAgent;
import org.zkoss.stateless.ui.UiAgentCtrl;
import org.zkoss.stateless.util.Oid;
import org.zkoss.statelessex.sul.ILineitem;
import org.zkoss.statelessex.sul.ILinelayout;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Execution;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.UiException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.ListModel;
import org.zkoss.zul.event.ListDataEvent;
import org.zkoss.zul.event.ListDataListener;

public class ILinelayoutController<Data> implements ItemController<Data, ListModel<Data>, ILinelayout, ILineitem> {

    /**
     * Prefix of an execution attribute. Adding the owner id makes one flag per layout, which
     * limits re-renders to one posted event per execution.
     */
    private static final String ATTR_ON_INIT_RENDER_POSTED = "org.zkoss.zkmax.zul.Linelayout.onInitLaterPosted";
    private ListModel<Data> _model;
    private CheckedFunction2<Data, Integer, ILineitem> _renderer;
    private ILinelayout _owner;
    private final Locator _locator;
    private ListDataListener _listener;

    // optimise
    private boolean _isBuilt = false;

    private ILinelayoutController(ILinelayout owner, ListModel<Data> model, CheckedFunction2<Data, Integer, ILineitem> renderer) {
        Objects.requireNonNull(owner);

        ILinelayout.Builder builder = new ILinelayout.Builder().from(owner);
        if (Strings.isEmpty(owner.getId()))
            builder.setId(Oid.generate(owner));
        else
            builder.setId(owner.getId());
        // The owner starts with no children, so the displayed items come only from rendering the
        // model.
        _owner = builder.setChildren(Collections.EMPTY_LIST).build();
        _locator = Locator.of(_owner);
        setRenderer(renderer);
        setModel(model);
    }

    /**
     * Wraps String.valueOf of each element in a label, so a null element shows as "null".
     */
    private static CheckedFunction2<Object, Integer, ILineitem> DEFAULT_RENDERER =
            (item, index) -> ILineitem.of(ILabel.of(String.valueOf(item)));

    public static <D> ILinelayoutController<D> of(ILinelayout owner, ListModel<D> model) {
        // Raw constructor call. The Object-typed default renderer is accepted for any element type
        // because it only stringifies.
        return new ILinelayoutController(owner, model, DEFAULT_RENDERER);
    }

    public static <D> ILinelayoutController<D> of(ILinelayout owner, ListModel<D> model, CheckedFunction2<D, Integer, ILineitem> renderer) {
        return new ILinelayoutController(owner, model, renderer);
    }

    @Override
    public void setModel(ListModel<Data> model) {
        if (model != null) {
            // A model that is already set is ignored, so the listener is not added twice.
            if (_model != model) {
                // The listener is detached from the old model, so its events stop reaching this
                // controller.
                if (_model != null)
                    _model.removeListDataListener(_listener);
                _model = model;
                initDataListener();
                _isBuilt = false;
            }
        } else if (_model != null) {
            _model.removeListDataListener(_listener);
            _model = null;
            // clear runs before _isBuilt is reset, so that it can still empty the client's
            // children.
            clear();
            _isBuilt = false;
        }
    }

    @Override
    public ListModel<Data> getModel() {
        return _model;
    }

    @Override
    public void setRenderer(CheckedFunction2<Data, Integer, ILineitem> renderer) {
        if (_renderer != renderer) {
            _renderer = renderer;
            _isBuilt = false;
        }
    }

    @Override
    public CheckedFunction2<Data, Integer, ILineitem> getRenderer() {
        return _renderer;
    }

    private CheckedFunction2<Data, Integer, ILineitem> getRealRenderer() {
        CheckedFunction2<Data, Integer, ILineitem> renderer = getRenderer();
        // A null renderer falls back to the default label renderer.
        if (renderer != null)
            return renderer;

        return (CheckedFunction2<Data, Integer, ILineitem>) DEFAULT_RENDERER;
    }

    @Override
    public ILinelayout build() {
        final ILinelayout iLinelayout = doInitRender();
        // _isBuilt is set only after rendering succeeds. A renderer exception therefore leaves
        // events ignored.
        _isBuilt = true;
        return iLinelayout;
    }

    private ILinelayout doInitRender() {
        final ILinelayout.Builder builder = new ILinelayout.Builder().from(_owner);
        try {
            // Every element is rendered in model order, and each one gets its model index.
            int sz = _model.getSize();
            List<ILineitem<IAnyGroup>> children = new ArrayList(sz);
            final CheckedFunction2<Data, Integer, ILineitem> realRenderer = getRealRenderer();
            for (int j = 0; j < sz; j++) {
                Data element = _model.getElementAt(j);
                children.add(realRenderer.apply(element, j));
            }
            builder.setChildren(children);
        } catch (Throwable e) {
            // Any renderer failure, checked or not, is rethrown as a UiException.
            throw UiException.Aide.wrap(e);
        }
        return builder.build();
    }

    @Override
    public void clear() {
        // Replacing the children with nothing empties the rendered layout. This only happens once
        // it is built.
        if (_isBuilt)
            UiAgent.getCurrent().replaceChildren(_locator);
    }

    private void initDataListener() {
        if (_listener == null) {
            _listener = new ListDataListener() {
                @Override
                public void onChange(ListDataEvent event) {
                    // Events before the first build are dropped, because build renders the current
                    // model anyway.
                    if (!_isBuilt)
                        return;

                    // The event range is not used. Every change that is handled leads to a full
                    // rebuild.
                    switch (event.getType()) {
                        // Selection and multiple-selection changes leave the layout as it is.
                        // Every other event posts a full re-render.
                        case ListDataEvent.SELECTION_CHANGED:
                        case ListDataEvent.MULTIPLE_CHANGED:
                            return;
                        default:
                            postOnInitRender();
                    }
                }
            };
        }
        // A single listener instance is reused and attached to whichever model was just set.
        _model.addListDataListener(_listener);
    }

    private void postOnInitRender() {
        final Execution exec = Executions.getCurrent();
        final String key = ATTR_ON_INIT_RENDER_POSTED + _owner.getId();
        // The attribute ensures that repeated events in one execution post only one onInitRender.
        if (exec.getAttribute(key) == null) {
            exec.setAttribute(key, Boolean.TRUE);

            // The intersection cast makes the lambda serializable. The handler acts only on the
            // onInitRender event.
            final Component component = _locator.toComponent((CheckedConsumer2 & Serializable) (eventArg, scopeArg) -> {
                Event evt = (Event) eventArg;
                if ("onInitRender".equals(evt.getName())) {
                    exec.removeAttribute(key);
                    // The flag is cleared first, so later changes can post again. build re-renders
                    // the whole model and sets _isBuilt.
                    UiAgentCtrl.smartUpdate(_locator, "itemsInvalid_", build());
                }
            });
            Events.postEvent("onInitRender", component, null);
        }
    }

}
