/*
 * Keeps a stateless combobox in step with a ListModel that must also implement Selectable. The
 * constructor gives the owner an id and registers onOpen and onChange actions, plus onChanging
 * when the model is a ListSubModel. build renders the model, or a sub-model filtered by text, into
 * combo items and records each label-to-data pair in _textToData; client actions use that map to
 * turn text back into model data. After a build, a model listener pushes small inserts and
 * removals to the client, while large or unknown changes post one onInitRender per execution that
 * replaces the whole combobox. _isBuilt gates every client update, and setModel and setRenderer
 * reset it until build runs again.
 */
package org.zkoss.statelessex.state;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.zkoss.lang.Strings;
import org.zkoss.stateless.action.data.InputData;
import org.zkoss.stateless.action.data.RequestData;
import org.zkoss.stateless.annotation.Action;
import org.zkoss.stateless.function.CheckedConsumer2;
import org.zkoss.stateless.function.CheckedFunction2;
import org.zkoss.stateless.sul.ICombobox;
import org.zkoss.stateless.sul.IComboitem;
import org.zkoss.stateless.ui.Locator;
import org.zkoss.stateless.ui.UiAgent;
import org.zkoss.stateless.ui.UiAgentCtrl;
import org.zkoss.stateless.util.ActionHandler;
import org.zkoss.stateless.util.Oid;
import org.zkoss.statelessex.ui.util.BidirectionalMap;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Execution;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.UiException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.ListModel;
import org.zkoss.zul.ListSubModel;
import org.zkoss.zul.event.ListDataEvent;
import org.zkoss.zul.event.ListDataListener;
import org.zkoss.zul.ext.Selectable;

public class IComboboxController<Data> implements ItemController<Data, ListModel<Data>, ICombobox, IComboitem> {
    /**
     * Prefix of an execution attribute. Adding the owner id gives each combobox its own flag, so
     * that only one re-render is posted per execution.
     */
    private static final String ATTR_ON_INIT_RENDER = "org.zkoss.zul.Combobox.onInitRender";

    private ListModel<Data> _model;
    private ListDataListener _dataListener;
    private CheckedFunction2<Data, Integer, IComboitem> _renderer;
    private ICombobox _owner;
    private final Locator _locator;
    /**
     * Dropdown state as last reported by onOpen. While it is open, large insertions are rendered
     * item by item instead of through a full re-render.
     */
    private boolean _open;

    // optimise
    private boolean _isBuilt = false;
    /**
     * Maps each rendered label to its data object. It is rebuilt on every render and read both
     * ways: label to data for client input, data to label for the value pushed back.
     */
    private BidirectionalMap<String, Data> _textToData = new BidirectionalMap<>();

    /**
     * String.valueOf turns a null element into the label "null".
     */
    private static CheckedFunction2<Object, Integer, IComboitem> DEFAULT_RENDERER =
            (data, index) -> IComboitem.of(String.valueOf(data));
    /**
     * Insert count at which a closed dropdown is fully re-rendered. With the default of 10, adding
     * 10 items posts onInitRender, while adding 9 inserts them one by one.
     */
    private int _invalidateThreshold = 10;

    /**
     * The renderer is set before the model. Both reset _isBuilt, and setModel throws UiException
     * if the model is not Selectable.
     */
    private IComboboxController(ICombobox owner, ListModel<Data> model, CheckedFunction2<Data, Integer, IComboitem> renderer) {
        Objects.requireNonNull(owner);

        ICombobox.Builder builder = new ICombobox.Builder().from(owner);
        // A missing id is generated so that the locator always has an id to address the combobox
        // by.
        if (Strings.isEmpty(owner.getId()))
            builder.setId(Oid.generate(owner));
        else
            builder.setId(owner.getId());
        // The owner is rebuilt with action handlers bound to this instance, and _locator is taken
        // from that final owner.
        _owner = builder.addActions(getActions(model)).build();
        _locator = Locator.of(_owner);
        _open = false;

        setRenderer(renderer);
        setModel(model);
    }

    private ActionHandler[] getActions(ListModel<Data> model) {
        // onChanging is wired only for a ListSubModel, because only then does typed text change
        // which items are shown.
        if (!(model instanceof ListSubModel))
            return new ActionHandler[] {
                    ActionHandler.of(this::doOpen),
                    ActionHandler.of(this::doChange)
            };
        return new ActionHandler[] {
                ActionHandler.of(this::doOpen),
                ActionHandler.of(this::doChange),
                ActionHandler.of(this::doChanging)
        };
    }

    @Action(type = "onOpen")
    public void doOpen(RequestData requestData) {
        Map<String, Object> data = requestData.getData();
        // Expects the request data to carry "open" as a Boolean.
        _open = (Boolean) data.get("open");
        // The client's text is mapped back through the labels of the last render to find the data
        // object to select.
        getSelectableModel().addToSelection(_textToData.get(data.get("value")));
    }

    @Action(type = "onChange")
    public void doChange(InputData data) {
        // The try/finally sets _isBuilt back to true even when setSelectedObject throws.
        try {
            _isBuilt = false; // no client update while applying the client's own value
            setSelectedObject(_textToData.get(data.getValue()));
        } finally {
            _isBuilt = true;
        }
    }

    @Action(type = "onChanging")
    public void doChanging(InputData data) {
        if (_model instanceof ListSubModel) {
            String value = data.getValue();
            // Text that comes from picking an item is not refiltered. Typed text posts a re-render
            // of the sub-model that matches it.
            if (!data.isChangingBySelectBack())
                postOnInitRender(value);
        }
    }

    public static <D> IComboboxController<D> of(ICombobox owner, ListModel<D> model) {
        // This unchecked cast works because the default renderer only calls String.valueOf on the
        // data.
        return new IComboboxController<>(owner, model, (CheckedFunction2<D, Integer, IComboitem>) DEFAULT_RENDERER);
    }

    public static <D> IComboboxController<D> of(ICombobox owner, ListModel<D> model, CheckedFunction2<D, Integer, IComboitem> renderer) {
        return new IComboboxController<>(owner, model, renderer);
    }

    @Override
    public void setModel(ListModel<Data> model) {
        if (model != null) {
            // Selectable is required because every selection read and write casts the model to it.
            if (!(model instanceof Selectable))
                throw new UiException(model.getClass() + " must implement " + Selectable.class);

            if (_model != model) {
                // The listener is detached from the old model before the switch, and rendered
                // children are cleared, so the old model's events and items do not linger.
                if (_model != null)
                    _model.removeListDataListener(_dataListener);
                if (_model != null)
                    clear();
                _model = model;
                initDataListener();
                _isBuilt = false; // force rebuild
            }
        } else if (_model != null) {
            _model.removeListDataListener(_dataListener);
            _model = null;
            clear();
            _isBuilt = false; // force rebuild
        }
    }

    public void setInvalidateThreshold(int invalidateThreshold) {
        _invalidateThreshold = invalidateThreshold;
    }

    private void initDataListener(){
        if (_dataListener == null) {
            _dataListener = new ListDataListener() {
                public void onChange(ListDataEvent event) {
                    // Events before the first build are dropped, because build renders the whole
                    // current model anyway.
                    if (!_isBuilt)
                        return;

                    final int type = event.getType();
                    int min = event.getIndex0();
                    final int max = event.getIndex1();
                    final ListModel model = getModel();
                    switch (type) {
                        case ListDataEvent.INTERVAL_ADDED:
                            {
                                // The interval is inclusive. For example, index0=2 and index1=4
                                // give 3 added items.
                                int cnt = max - min + 1;
                                if (cnt < 0)
                                    throw new UiException("Adding causes a smaller list?");
                                if (cnt == 0)
                                    break; //nothing changed

                                // Large insertions while the dropdown is closed post a full
                                // re-render instead of inserting each item.
                                if (cnt >= _invalidateThreshold && !_open) {
                                    postOnInitRender(null);
                                    return;
                                }
                                // a negative start index is derived from the end index
                                if (min < 0) {
                                    min = max < 0 ? 0 : max - cnt + 1;
                                }
                                int index = min;
                                try {
                                    final CheckedFunction2<Data, Integer, IComboitem> realRenderer = getRealRenderer();
                                    UiAgent uiAgent = UiAgent.getCurrent();
                                    // Each new element is rendered at its model index, registered
                                    // in _textToData, and passed to insertBefore with that same
                                    // index.
                                    for (; --cnt >= 0; ++index) {
                                        IComboitem item = realRenderer.apply((Data) model.getElementAt(index), index);
                                        _textToData.put(item.getLabel(), (Data) model.getElementAt(index));
                                        uiAgent.insertBefore(_locator, item, index);
                                    }
                                } catch (Throwable ex) {
                                    // Any renderer failure, checked or not, is rethrown as a
                                    // UiException.
                                    throw UiException.Aide.wrap(ex);
                                }
                            }
                            break;
                        case ListDataEvent.INTERVAL_REMOVED:
                            {
                                int cnt = max - min + 1;
                                if (cnt < 0)
                                    throw new UiException("Removal causes a larger list?");
                                UiAgent uiAgent = UiAgent.getCurrent();
                                while (--cnt >= 0) {
                                    // Each call removes the child at min, and the children after
                                    // it shift down. For example, removing 3..5 removes child 3
                                    // three times.
                                    uiAgent.remove(_locator.findChild(IComboitem.class).child(min));
                                }
                            }
                            break;
                        case ListDataEvent.SELECTION_CHANGED:
                            // Pushes the model's new selection to the client value.
                            doSelectionChanged();
                            break;
                        case ListDataEvent.MULTIPLE_CHANGED: // ignored
                            break;
                        default:
                            // Any other event type is handled by a full re-render that keeps the
                            // current selection.
                            postOnInitRender(null);
                            break;
                    }
                }

            };
        }
        _model.addListDataListener(_dataListener);
    }

    /**
     * The execution attribute stops repeated calls in one execution from posting more than one
     * event. The handler clears the flag and then replaces the combobox with build(text).
     */
    private void postOnInitRender(String text) {
        final Execution exec = Executions.getCurrent();
        final String key = ATTR_ON_INIT_RENDER + _owner.getId();
        if (exec.getAttribute(key) == null) {
            exec.setAttribute(key, Boolean.TRUE);

            // The intersection cast makes the lambda serializable. The handler acts only on the
            // onInitRender event.
            final Component component = _locator.toComponent((CheckedConsumer2 & Serializable) (eventArg, scopeArg) -> {
                Event evt = (Event) eventArg;
                if ("onInitRender".equals(evt.getName())) {
                    exec.removeAttribute(key);
                    UiAgent.getCurrent().replaceWith(_locator, build(text));
                }
            });
            Events.postEvent("onInitRender", component, null);
        }
    }

    private void doSelectionChanged() {
        // Only the first element of the selection is used.
        final Set<Data> selection = getSelectableModel().getSelection();
        if (selection.isEmpty())
            setSelectedObject(null);
        else
            setSelectedObject(selection.iterator().next());
    }

    @Override
    public ListModel<Data> getModel() {
        return _model;
    }

    @Override
    public void setRenderer(CheckedFunction2<Data, Integer, IComboitem> renderer) {
        if (_renderer != renderer) {
            _renderer = renderer;
            _isBuilt = false; // force rebuild
        }
    }

    @Override
    public CheckedFunction2<Data, Integer, IComboitem> getRenderer() {
        return _renderer;
    }

    /**
     * A null renderer falls back to the label-only default.
     */
    private CheckedFunction2<Data, Integer, IComboitem> getRealRenderer() {
        CheckedFunction2<Data, Integer, IComboitem> renderer = getRenderer();
        if (renderer != null)
            return renderer;

        return (CheckedFunction2<Data, Integer, IComboitem>) DEFAULT_RENDERER;
    }

    @Override
    public ICombobox build() {
        return build("");
    }

    private ICombobox build(String text) {
        // _isBuilt is set before rendering, so listener updates are enabled from this build on.
        _isBuilt = true;
        final Data selItem = getSelectedObject();
        // Non-null text filters the sub-model. A null text, as passed by the listener paths,
        // filters by the selected object instead.
        final ListModel<Data> subset = syncModel(text != null ? text : selItem);
        // The selected index is the selected object's position among the rendered items.
        int selectedIndex = -1;
        // The loop runs only when there is a selection and stops at the first match. It gives -1
        // if the selected object is not among the rendered items.
        for (int i = 0, j = selItem != null ? subset.getSize() : 0; i < j && selectedIndex < 0; i++) {
            if (selItem.equals(subset.getElementAt(i)))
                selectedIndex = i;
        }
        return new ICombobox.Builder().from(_owner)
                .setSelectedIndex(selectedIndex)
                .setChildren(renderChildren(subset)).build();
    }

    private List<IComboitem> renderChildren(ListModel<Data> subset) {
        List<IComboitem> children = new ArrayList<>();
        // A fresh map means labels from an earlier render no longer resolve to data.
        _textToData = new BidirectionalMap<>(); // reset textToData

        try {
            final CheckedFunction2<Data, Integer, IComboitem> realRenderer = getRealRenderer();
            for(int i = 0, j = subset.getSize(); i < j; i++) {
                Data value = subset.getElementAt(i);
                IComboitem iComboitem = realRenderer.apply(value, i);
                _textToData.put(iComboitem.getLabel(), value);
                children.add(iComboitem);
            }
        } catch (Throwable e) {
            throw UiException.Aide.wrap(e);
        }
        return children;
    }

    private ListModel<Data> syncModel(Object value) {
        // A ListSubModel is asked for the matches of value, with -1 as the row limit. Other models
        // are rendered in full.
        return _model instanceof ListSubModel ? ((ListSubModel)_model).getSubModel(value, -1) : _model;
    }

    @Override
    public void clear() {
        // The client is touched only once the combobox is built. Before that, there is nothing
        // rendered to clear.
        if (_isBuilt) {
            UiAgent.getCurrent().replaceChildren(_locator);
            _textToData = new BidirectionalMap<>();
        }
    }

    private Selectable<Data> getSelectableModel() {
        return (Selectable<Data>) _model;
    }

    public Data getSelectedObject() {
        final Selectable<Data> selectableModel = getSelectableModel();
        // Returns null when nothing is selected, otherwise the first element of the selection.
        return selectableModel.getSelection().isEmpty() ? null : selectableModel.getSelection().iterator().next();
    }
    @SuppressWarnings("unchecked")
    public void setSelectedObject(final Data data){
        final Selectable<Data> sm = getSelectableModel();
        // A null model makes this cast yield null, so the call does nothing.
        if (sm == null) {
            return;
        }

        if (data != null) {
            sm.addToSelection(data);
        } else {
            sm.clearSelection();
        }

        // The client value is set to the label recorded for data. This is skipped inside doChange,
        // where the client already shows that value.
        if (_isBuilt)
            UiAgentCtrl.smartUpdate(_locator, "_value", _textToData.getKey(data));
    }

    /**
     * Returns the index in the full model, which can differ from the index build computes within a
     * filtered sub-model.
     */
    public int getSelectedIndex() {
        if (_model == null) {
            return -1;
        }
        final Set<Data> selection = getSelectableModel().getSelection();
        if (selection.isEmpty()) {
            return -1;
        }
        final Data selItem = selection.iterator().next();
        for(int i = 0, j = _model.getSize(); i < j; i++) {
            if (selItem.equals(_model.getElementAt(i))) {
                return i;
            }
        }
        return -1;
    }

    public void setSelectedIndex(int index) {
        if (index >= _model.getSize()) {
            throw new UiException("Out of bound: " + index + " while size=" + _model.getSize());
        }
        // Indexes below -1 are clamped to -1, which clears the selection. For example, -5 behaves
        // like -1.
        if (index < -1) {
            index = -1;
        }
        setSelectedObject(index >= 0 ? _model.getElementAt(index) : null);
    }
}
