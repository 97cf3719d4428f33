package org.zkoss.statelessex.state;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.zkoss.lang.Strings;
import org.zkoss.stateless.action.data.RequestData;
import org.zkoss.stateless.annotation.Action;
import org.zkoss.stateless.function.CheckedConsumer2;
import org.zkoss.stateless.function.CheckedFunction2;
import org.zkoss.stateless.sul.ISelectbox;
import org.zkoss.stateless.ui.Locator;
import org.zkoss.stateless.ui.UiAgent;
import org.zkoss.stateless.ui.UiAgentCtrl;
import org.zkoss.stateless.util.ActionHandler;
import org.zkoss.stateless.util.Oid;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Execution;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.UiException;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.ext.Scope;
import org.zkoss.zul.ListModel;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.event.ListDataEvent;
import org.zkoss.zul.event.ListDataListener;
import org.zkoss.zul.ext.Selectable;

/**
 * An ISelectbox controller which is able to provide stateless Selectbox controlling mechanism.
 * <p>
 * The ISelectbox controller must be used in the event listener. The following example shows how to initialize a ISelectbox controller,
 * and how to change a ISelectbox by this controller.
 *
 * <pre><code>
 * public static class SelectboxController {
 *
 *     public static Component demo(Event event, Scope scope) {
 *
 *         IButton btn1 = new Id().of("btn1");
 *         IButton btn2 = new Id().of("btn2");
 *         List<String> list = Suppliers.genApple().stream().limit(10).collect(Collectors.toList());
 *
 *         // initialize a ISelectbox controller
 *         ISelectboxController controller = ISelectboxController.of(
 *             ISelectbox.of("choose one item").addActions(
 *                ActionHandler.on1(e -> btn1.setLabel(controller.getSelectedObject()))
 *            )
 *         );
 *
 *         // initialize using a list model
 *         controller.setModel(new ListModelList(list));
 *
 *         // initialize a multiple ISelectbox controller
 *         ISelectboxController multipleController = ISelectboxController.of(
 *            ISelectbox.of("multiple items").addActions(
 *                ActionHandler.on1(e -> btn2.setLabel(multipleController.getSelectedObjects().toString()))
 *            )
 *         );
 *
 *         // change the multiple ISelectbox controller to be a multiple selection ISelectbox
 *         multipleController.setModel(new ListModelList(list, true));
 *         return new UiAgent().desktop(
 *                 controller.build(),
 *                 multipleController.build(),
 *                 btn1,
 *                 btn2
 *         );
 *     }
 * }
 * </code></pre>
 *
 * @param <Data> the type
 * @see ISelectbox
 */
public class ISelectboxController<Data> implements ItemController<Data, ListModel<Data>, ISelectbox, String> {

    /**
     * Prefix of an execution attribute. The owner's id is appended, so each selectbox posts at
     * most one pending re-render per execution.
     */
    private static final String ATTR_ON_INIT_RENDER_POSTED = "org.zkoss.zul.Selectbox.onInitLaterPosted";

    private ListModel<Data> _model;
    private CheckedFunction2<Data, Integer, String> _renderer;
    private ISelectbox _owner;
    private final Locator _locator;
    private ListDataListener _dataListener;
    private final Map<String, Object> _auxInfo;
    private boolean _isBuilt = false;

    private static CheckedFunction2<Object, Integer, String> DEFAULT_RENDERER = (data, index) -> {
        return String.valueOf(data);
    };

    /**
     * The owner is copied, given an id and stripped of children. Items are sent as the "items" aux
     * info rendered from the model, not as child widgets. The renderer is set before the model,
     * and the owner's multiple flag is then pushed onto the model.
     */
    private ISelectboxController(ISelectbox owner, ListModel<Data> model, CheckedFunction2<Data, Integer, String> renderer) {
        Objects.requireNonNull(owner);
        ISelectbox.Builder builder = new ISelectbox.Builder().from(owner);
        // The Locator finds the widget by id, so an id is generated when the owner has none.
        if (Strings.isEmpty(owner.getId())) {
            builder.setId(Oid.generate(owner));
        } else {
            builder.setId(owner.getId());
        }

        // This is a map of its own, so the puts made during rendering do not write into the
        // owner's map.
        _auxInfo = new HashMap<>(owner.getAuxInfo());
        _owner = builder.setChildren(Collections.EMPTY_LIST).addActions(
            ActionHandler.of(this::doSelect)
        ).build();
        _locator = Locator.of(_owner);
        setRenderer(renderer);
        setModel(model);
        // This overrides whatever multiple flag the given model had. Any event it fires is ignored
        // because nothing is built yet.
        setMultiple(_owner.isMultiple());
    }

    /**
     * onSelect listener, accept a RequestData to handle selection information from JavaScript
     *
     * @param requestData request data from JavaScript
     */
    @Action(type = "onSelect")
    public void doSelect(RequestData requestData) {
        // reset selection
        Map<String, Object> data = requestData.getData();
        // The whole selection is replaced, never merged. In single mode a negative index leaves
        // the set empty and clears the selection.
        Set<Data> selObjs = new LinkedHashSet<>();
        Selectable<Data> selectable = getSelectableModel();
        if (!selectable.isMultiple()) {
            // This must be present. A null here fails on unboxing in the comparison below.
            Integer index = (Integer) data.get("");
            if (index >= 0)
                selObjs.add(_model.getElementAt(index));
            selectable.setSelection(selObjs);
        } else {
            // Each index must lie within the model, or getElementAt fails.
            List<Integer> selIndex = (List<Integer>) data.get("");
            selectable.setSelection(selIndex.stream().map(_model::getElementAt).collect(Collectors.toList()));
        }
    }

    /**
     * Returns a new ISelectbox Controller with model and default renderer
     *
     * @param owner initial ISelectbox value
     * @param model initial model
     * @param <D>   typename of the model
     * @return a new ISelectboxController instance with given owner and model
     */
    public static <D> ISelectboxController<D> of(ISelectbox owner, ListModel<D> model) {
        // The default renderer accepts any Object, so one instance serves every D through an
        // unchecked cast.
        return new ISelectboxController<>(owner, model, (CheckedFunction2<D, Integer, String>) DEFAULT_RENDERER);
    }

    /**
     * @param owner    initial ISelectbox value
     * @param model    initial model
     * @param renderer initial renderer
     * @param <D>      typename of the model
     * @return a new ISelectboxController instance with given owner, model and renderer
     */
    public static <D> ISelectboxController<D> of(ISelectbox owner, ListModel<D> model, CheckedFunction2<Object, Integer, String> renderer) {
        return new ISelectboxController<>(owner, model, (CheckedFunction2<D, Integer, String>) renderer);
    }

    /**
     * Returns a new ISelectboxController instance with the specific owner
     *
     * @param owner initial ISelectbox value, which must have at least a child
     * @param <D>   typename of the model
     * @return a new ISelectboxController instance with the specific owner
     */
    public static <D> ISelectboxController<D> of(ISelectbox owner) {
        // The children become the model's elements and are rendered with String.valueOf. An owner
        // without children has nothing to build a model from.
        if (owner.getChildren().isEmpty())
            throw new UiException("Should have at least one text child.");
        ListModelList modelList = new ListModelList(owner.getChildren());
        // The model takes the owner's flag here as well, and the constructor sets it again.
        modelList.setMultiple(owner.isMultiple());
        return new ISelectboxController(owner, modelList, DEFAULT_RENDERER);
    }

    /**
     * A model must implement Selectable because all selection state lives in it. Passing the
     * current model again is a no-op. Replacing a model detaches the shared listener from the old
     * one first.
     */
    @Override
    public void setModel(ListModel<Data> model) {
        if (model != null) {
            if (!(model instanceof Selectable))
                throw new UiException(model.getClass() + " must implement " + Selectable.class);
            if (_model != model) {
                if (_model != null)
                    _model.removeListDataListener(_dataListener);
                _model = model;
                initDataListener();
                _isBuilt = false;
            }
        } else if (_model != null) {
            _model.removeListDataListener(_dataListener);
            _model = null;
            // invalidate sends an empty widget and marks it built, so the flag is reset after it
            // and not before. It needs a current UiAgent.
            invalidate();
            _isBuilt = false;
        }
    }

    @Override
    public ListModel<Data> getModel() {
        return _model;
    }

    @Override
    public void setRenderer(CheckedFunction2<Data, Integer, String> renderer) {
        // Comparison is by identity, so passing the same renderer again does not force a rebuild.
        if (_renderer != renderer) {
            _renderer = renderer;
            _isBuilt = false;
        }
    }

    @Override
    public CheckedFunction2<Data, Integer, String> getRenderer() {
        return _renderer;
    }

    /**
     * A null renderer falls back to String.valueOf.
     */
    private CheckedFunction2<Data, Integer, String> getRealRenderer() {
        final CheckedFunction2<Data, Integer, String> renderer = getRenderer();
        if (renderer != null)
            return renderer;

        return (CheckedFunction2<Data, Integer, String>) DEFAULT_RENDERER;
    }

    /**
     * Sets whether multiple items can be selected. The visual representation doesn't change when selectbox is multiple,
     * it is only the model that become multiple.
     *
     * @param multiple if selection can be multiple
     */
    public void setMultiple(boolean multiple) {
        // Without a model the flag is dropped, so set the model first.
        if (_model != null) {
            ((Selectable) _model).setMultiple(multiple);
        }
    }

    /**
     * @return if selection can be multiple.
     */
    public boolean isMultiple() {
        if (_model != null)
            return getSelectableModel().isMultiple();
        return false;
    }

    /**
     * This renders the current model into aux info. Once built, model events are pushed to the
     * client instead of ignored.
     */
    @Override
    public ISelectbox build() {
        final ISelectbox iSelectbox = doInitRender();
        _isBuilt = true;
        return iSelectbox;
    }

    @Override
    public void clear() {
        // Before the first build there is nothing on the client to replace.
        if (_isBuilt) {
            invalidate();
        }
    }

    private void initDataListener() {
        // One listener instance is kept so that setModel can detach exactly the one it attached.
        if (_dataListener == null) {
            _dataListener = event -> {

                // Events before a build are dropped, since the next build reads the model in full.
                if (!_isBuilt) {
                    return;
                }

                switch (event.getType()) {
                    case ListDataEvent.SELECTION_CHANGED:
                        doSelectionChanged();
                        break;
                    case ListDataEvent.MULTIPLE_CHANGED:
                        smartUpdate("multiple", ((Selectable) _model).isMultiple());
                        break;
                    // Any other change, such as added or removed items, leads to a full re-render
                    // posted for later.
                    default:
                        // fail safe
                        postOnInitRender();
                        break;
                }
            };
        }
        _model.addListDataListener(_dataListener);
    }

    /**
     * The execution attribute makes several data events in one execution produce one re-render. It
     * is removed when the event runs, so later executions can post again. A current execution is
     * required.
     */
    private void postOnInitRender() {
        final Execution current = Executions.getCurrent();
        final String key = ATTR_ON_INIT_RENDER_POSTED + _owner.getId();
        if (current.getAttribute(key) == null) {
            current.setAttribute(key, Boolean.TRUE);
            // The intersection cast makes the lambda serializable, so it can be kept with the
            // component.
            Component component = _locator.toComponent((CheckedConsumer2<Event, Scope> & Serializable) (evt, scope) -> {
                if ("onInitRender".equals(evt.getName())) {
                    current.removeAttribute(key);
                    UiAgent.getCurrent().replaceWith(_locator, build());
                }
            });
            Events.postEvent("onInitRender", component, null);
        }
    }

    /**
     * In single mode the client gets the first selected element in model order, or -1 when the
     * selection matches no element. In multiple mode every selected index is sent in ascending
     * order. Each branch scans the whole model.
     */
    private void doSelectionChanged() {
        final Selectable<Data> smodel = getSelectableModel();
        if (smodel.isSelectionEmpty()) {
            smartUpdate("selectedIndex", -1);
            return;
        }
        if (!smodel.isMultiple()) {
            final int sz = _model.getSize();
            for (int i = 0; i < sz; i++) {
                if (smodel.isSelected(_model.getElementAt(i))) {
                    UiAgentCtrl.smartUpdate(_locator, "selectedIndex", i);
                    return;
                }
            }
            UiAgentCtrl.smartUpdate(_locator, "selectedIndex", -1);
        } else {
            List<Integer> selIndexes = new ArrayList<>();
            final int sz = _model.getSize();
            for (int i = 0; i < sz; i++) {
                if (smodel.isSelected(_model.getElementAt(i))) {
                    selIndexes.add(i);
                }
            }
            UiAgentCtrl.smartUpdate(_locator, "selectedIndexes", selIndexes);
        }
    }

    private Selectable<Data> getSelectableModel() {
        return (Selectable<Data>) _model;
    }

    /**
     * Example: model [a, b, c] with b and c selected gives items ["a","b","c"], selectedIndex 1
     * and selectedIndexes [1, 2]. With no model, items is empty and selectedIndex is -1. Renderer
     * failures are rethrown as UiException.
     */
    private ISelectbox doInitRender() {
        final List<Integer> selIndexes = new ArrayList<>();
        int jsel = -1;
        String[] items;
        if (_model != null) {
            final int sz = _model.getSize();
            items = new String[sz];
            final Selectable<Data> smodel = getSelectableModel();
            final CheckedFunction2<Data, Integer, String> realRenderer = getRealRenderer();
            try {
                for (int i = 0; i < sz; ++i) {
                    final Data element = _model.getElementAt(i);
                    items[i] = realRenderer.apply(element, i);
                    if (smodel.isSelected(element)) {
                        if (jsel < 0) jsel = i;
                        selIndexes.add(i);
                    }
                }
            } catch (Throwable e) {
                throw UiException.Aide.wrap(e);
            }
        } else {
            items = new String[0];
        }

        _auxInfo.put("selectedIndex", jsel);
        _auxInfo.put("items", items);
        _auxInfo.put("multiple", isMultiple());
        if (_model != null && getSelectableModel().isMultiple()) {
            _auxInfo.put("selectedIndexes", selIndexes);
        } else {
            _auxInfo.put("selectedIndexes", selIndexes);
        }

        return new ISelectbox.Builder().from(_owner).setAuxInfo(_auxInfo).build();
    }

    /**
     * A current UiAgent is required. The whole widget on the client is replaced by a fresh build.
     */
    private void invalidate() {
        UiAgent.getCurrent().replaceWith(_locator, build());
    }

    /**
     * Returns the index of selected object.
     */
    public int getSelectedIndex() {
        // This uses the first element in the selection's iteration order, which need not be the
        // lowest index. Elements are matched with equals, and the result is -1 when none matches.
        if (_model != null && !getSelectableModel().isSelectionEmpty()) {
            final Data next = getSelectableModel().getSelection().iterator().next();
            final int j = _model.getSize();
            for (int i = 0; i < j; i++) {
                if (Objects.equals(_model.getElementAt(i), next)) {
                    return i;
                }
            }
            return -1;
        }
        return -1;
    }

    /**
     * Sets the selection with the object as specified by the given index.
     * <p>
     * If index==-1, it is the same as {@link #clearSelection()}.
     */
    public void setSelectedIndex(int jsel) {
        // A model is required. Example with size 3: index 3 throws, while -1 or any negative index
        // clears the selection.
        if (_model == null)
            throw new UiException("has to set model or children to selectbox first");

        final int tsz = _model.getSize();
        if (jsel >= tsz) throw new UiException("Out of bound: " + jsel + " while size=" + tsz);
        if (jsel < 0)
            clearSelection();
        else
            setSelectedObject(_model.getElementAt(jsel));
    }

    /**
     * Returns the first selected object, or null if no selection at all.
     */
    public Data getSelectedObject() {
        Selectable<Data> selectableModel = getSelectableModel();
        if (selectableModel != null && !selectableModel.isSelectionEmpty()) {
            return selectableModel.getSelection().iterator().next();
        }
        return null;
    }

    /**
     * Sets the selection with the specified object.
     */
    public void setSelectedObject(Data item) {
        // Comparison is by identity, so reselecting the same object fires no events. In multiple
        // mode this still leaves only the single item selected.
        if (item != getSelectedObject()) { //Note: it might be null
            clearSelection();
            if (item != null) {
                Selectable<Data> selectableModel = getSelectableModel();
                if (selectableModel != null) {
                    selectableModel.setSelection(Collections.singleton(item));
                }
            }
        }
    }

    /**
     * Returns a set of selected objects. If multiple selection ISelectbox, it
     * returns a read-only set consists of all selected objects.
     */
    public Set<Data> getSelectedObjects() {
        // This returns the model's own selection set. Without a model it returns an empty
        // immutable set.
        Selectable<Data> selectableModel = getSelectableModel();
        if (selectableModel != null) {
            return selectableModel.getSelection();
        }
        return Collections.EMPTY_SET;
    }

    /**
     * Sets a set of selected objects. The existing selected items that not in
     * the objs set will be de-selected.
     */
    public void setSelectedObjects(Set<Data> items) {
        // This also throws when there is no model, because isMultiple is then false.
        if (!isMultiple())
            throw new WrongValueException("ISelectbox must allow multiple selections.");
        Selectable<Data> selectableModel = getSelectableModel();
        if (selectableModel != null) {
            selectableModel.setSelection(items);
        }
    }

    /**
     * De-select all selections.
     */
    public void clearSelection() {
        Selectable<Data> selectableModel = getSelectableModel();
        if (selectableModel != null) {
            selectableModel.clearSelection();
        }
    }

    /**
     * The value is always recorded in aux info so later builds carry it. The client is updated
     * only once built.
     */
    private void smartUpdate(String key, Object value) {
        if (_isBuilt) {
            UiAgentCtrl.smartUpdate(_locator, key, value);
        }
        _auxInfo.put(key, value);
    }
}
