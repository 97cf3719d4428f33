package org.zkoss.statelessex.state;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.zkoss.lang.Strings;
import org.zkoss.stateless.annotation.Action;
import org.zkoss.stateless.annotation.ActionVariable;
import org.zkoss.stateless.function.CheckedConsumer2;
import org.zkoss.stateless.function.CheckedFunction2;
import org.zkoss.stateless.sul.IRadio;
import org.zkoss.stateless.sul.IRadiogroup;
import org.zkoss.stateless.ui.Locator;
import org.zkoss.stateless.ui.UiAgent;
import org.zkoss.stateless.util.ActionHandler;
import org.zkoss.stateless.util.Oid;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Execution;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.UiException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.ListModel;
import org.zkoss.zul.event.ListDataEvent;
import org.zkoss.zul.event.ListDataListener;
import org.zkoss.zul.ext.Selectable;

/**
 * The controller to render a data {@link ListModel} into the owner {@link IRadiogroup}.
 *
 * @param <Data> - The type of data objects the data model contains.
 * @see ListModel
 * @see IRadio
 */
public class IRadiogroupController<Data> implements ItemController<Data, ListModel<Data>, IRadiogroup, IRadio> {
    private static final String ATTR_ON_INIT_RENDER_POSTED = "org.zkoss.zul.Radiogroup.onInitLaterPosted";
    private ListModel<Data> _model;
    private CheckedFunction2<Data, Integer, IRadio> _renderer;
    private IRadiogroup _owner;
    private final Locator _locator;
    private ListDataListener _listener;
    private boolean _isBuilt = false;
    /**
     * The index of the currently checked radio, or -1 if none.
     */
    private int _jsel = -1;
    /**
     * A null element renders as the label "null".
     */
    private static CheckedFunction2<Object, Integer, IRadio> DEFAULT_RENDERER = (item, index) -> IRadio.of(String.valueOf(item));

    /**
     * Users must use {@link #of(IRadiogroup, ListModel)}, etc. to create a {@link IRadiogroupController} object.
     *
     * @param owner - The owner {@link IRadiogroup} instance to be rendered to.
     * @param model - The {@link ListModel} instance to be rendered.
     * @param renderer - The {@link CheckedFunction2} is used to render data object into {@link IRadio} instance.
     */
    private IRadiogroupController(IRadiogroup owner, ListModel<Data> model, CheckedFunction2<Data, Integer, IRadio> renderer) {
        Objects.requireNonNull(owner);
        // The copy always has a non-empty id, which the locator relies on to find the rendered
        // group.
        final IRadiogroup.Builder builder = new IRadiogroup.Builder().from(owner);
        // generates UUID if empty
        if (Strings.isEmpty(owner.getId())) {
            builder.setId(Oid.generate(owner));
        } else {
            builder.setId(owner.getId());
        }
        // Children given on the owner are dropped, since they are always rendered from the model.
        _owner = builder.setChildren(Collections.EMPTY_LIST).build();
        _locator = Locator.of(_owner);
        setRenderer(renderer);
        setModel(model);
    }

    /**
     * Creates a new {@link IRadiogroupController} instance. The default {@link CheckedFunction2} renders
     * a data object into a {@link IRadio} instance with a label {@link String#valueOf} rendered data object.
     *
     * @param owner    - The owner {@link IRadiogroup} instance to be rendered to.
     * @param model    - A {@link ListModel} instance whose data should be bound to the rendered {@link IRadio} instances.
     * @param <D>      - The type of the data objects the data model contains.
     * @return A {@link IRadiogroupController} instance.
     * @throws NullPointerException if the owner {@link IRadiogroup} instance is {@code null}.
     * @see ListModel
     */
    public static <D> IRadiogroupController<D> of(IRadiogroup owner, ListModel<D> model) {
        return new IRadiogroupController<D>(owner, model, (CheckedFunction2<D, Integer, IRadio>) DEFAULT_RENDERER);
    }

    /**
     * Creates a new {@link IRadiogroupController} instance with a specific data renderer.
     *
     * @param owner    - The owner {@link IRadiogroup} instance to be rendered to.
     * @param model    - A {@link ListModel} instance whose data should be bound to the rendered {@link IRadio} instances.
     * @param renderer - The {@link CheckedFunction2} is used to render data object into {@link IRadio} instance.
     * @param <D>      - The type of the data objects the data model contains.
     * @return A {@link IRadiogroupController} instance.
     * @throws NullPointerException if the owner {@link IRadiogroup} instance is {@code null}.
     * @see ListModel
     */
    public static <D> IRadiogroupController<D> of(IRadiogroup owner, ListModel<D> model, CheckedFunction2<D, Integer, IRadio> renderer) {
        return new IRadiogroupController<D>(owner, model, renderer);
    }

    /**
     * Sets the data model instance.
     *
     * @param model - The {@link ListModel} instance to be rendered.
     */
    @Override
    public void setModel(ListModel<Data> model) {
        if (model != null) {
            // Selection is read by casting the model to Selectable, so other models are rejected
            // up front.
            if (!(model instanceof Selectable)) {
                throw new UiException(model.getClass() + " must implement " + Selectable.class);
            }
            if (_model != model) {
                if (_model != null) {
                    // Only the listener is detached here, and the new model gets the same listener
                    // in initDataListener.
                    _model.removeListDataListener(_listener);
                } else {
                    clear();
                }
                _model = model;
                initDataListener();
                // A new model marks the controller unbuilt, so model events are ignored until
                // build() runs again.
                _isBuilt = false;
            }
        } else if (_model != null) {
            _model.removeListDataListener(_listener);
            _model = null;
            clear();
            _isBuilt = false;
        }
    }

    /**
     * Gets the current data model instance.
     *
     * @return The current {@link ListModel} instance, or {@code null} if no data model.
     */
    @Override
    public ListModel<Data> getModel() {
        return _model;
    }

    /**
     * Sets the {@link CheckedFunction2} which is used to render each data object into {@link IRadio} instance,
     * or {@code null} to use the default renderer.
     *
     * @param renderer - The {@link CheckedFunction2} is used to render data object into {@link IRadio} instance.
     */
    @Override
    public void setRenderer(CheckedFunction2<Data, Integer, IRadio> renderer) {
        if (_renderer != renderer) {
            _renderer = renderer;
            _isBuilt = false;
        }
    }

    /**
     * Gets the current data renderer.
     *
     * @return The current {@link CheckedFunction2}, or {@code null} if no customized data renderer.
     */
    @Override
    public CheckedFunction2<Data, Integer, IRadio> getRenderer() {
        return _renderer;
    }

    /**
     * Gets the real data renderer, might be the default one if no customized data renderer.
     */
    @SuppressWarnings("unchecked")
    private CheckedFunction2<Data, Integer, IRadio> getRealRenderer() {
        final CheckedFunction2<Data, Integer, IRadio> renderer = getRenderer();
        if (renderer != null) {
            return renderer;
        }
        // This unchecked cast works because the default renderer accepts any Object.
        return (CheckedFunction2<Data, Integer, IRadio>) DEFAULT_RENDERER;
    }

    /**
     * Renders the {@link ListModel} data into the owner {@link IRadiogroup} instance for the use based on the
     * {@link CheckedFunction2} data renderer.
     */
    @Override
    public IRadiogroup build() {
        final IRadiogroup iRadiogroup = doInitRender();
        // Set only after rendering succeeds, so a renderer failure leaves data events ignored.
        _isBuilt = true;
        return iRadiogroup;
    }

    /**
     * Returns the selected data object in the associated data model.
     *
     * @return The data object being selected in the associated data model. <code>null</code> if no selection.
     */
    public Data getSelectedObject() {
        final Selectable<Data> selectableModel = getSelectableModel();
        return selectableModel.getSelection().isEmpty() ? null : selectableModel.getSelection().iterator().next();
    }

    /**
     * Selects the radio, if possible, with the data object in the associated data model.
     *
     * @param data - data object to be selected in the associated data model.
     *       If <code>null</code> is assigned, all items will be unselected.
     */
    public void setSelectedObject(Data data) {
        Selectable<Data> sm = getSelectableModel();
        // With no model there is nothing to select, so the call does nothing.
        if (sm == null) {
            return;
        }
        if (data != null) {
            sm.addToSelection(data);
        } else {
            sm.clearSelection();
        }
    }

    /**
     * Returns the selected index in the associated data model.
     *
     * @return The index of the selected data object  being selected in the associated data model.
     * {@code -1} if no selection.
     */
    public int getSelectedIndex() {
        // Returns -1 when there is no model, when nothing is selected, or when the selected
        // element is not found in the model by equals.
        if (_model == null) {
            return -1;
        }
        final Set<Data> selection = getSelectableModel().getSelection();
        if (selection.isEmpty()) {
            return -1;
        }
        final Data selItem = selection.iterator().next();
        final int j = _model.getSize();
        for (int i = 0; i < j; i++) {
            if (selItem.equals(_model.getElementAt(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Selects the radio, if possible, with the data object of the specified index in the associated data model.
     *
     * @param index - The index of the data object to be selected in the associated data model.
     * @throws UiException If it is out of bound.
     */
    public void setSelectedIndex(int index) {
        // For a size of 3, index 3 throws, while -5 is clamped to -1 and clears the selection.
        if (index >= _model.getSize()) {
            throw new UiException("Out of bound: " + index + " while size=" + _model.getSize());
        }
        if (index < -1) {
            index = -1;
        }
        setSelectedObject(index >= 0 ? _model.getElementAt(index) : null);
    }

    private Selectable<Data> getSelectableModel() {
        return (Selectable) _model;
    }

    /**
     * Renders the data model into a new copy of the owner.
     *
     * @return The rendered {@link IRadiogroup} instance.
     * @throws UiException if failed to initialize rendering somehow.
     */
    private IRadiogroup doInitRender() {
        IRadiogroup.Builder builder = new IRadiogroup.Builder().from(_owner);
        try {
            final int sz = _model.getSize();
            final List<IRadio> children = new ArrayList<>(sz);
            final CheckedFunction2<Data, Integer, IRadio> realRenderer = getRealRenderer();
            final Selectable<Data> selectable = getSelectableModel();
            // If the model selects several elements, the last selected index wins here and every
            // selected radio is rendered checked.
            _jsel = -1;
            for (int j = 0; j < sz; j++) {
                final Data element = _model.getElementAt(j);
                final boolean isChecked = selectable.isSelected(element);
                if (isChecked) {
                    _jsel = j;
                }
                final IRadio radio = new IRadio.Builder()
                        .from(realRenderer.apply(element, j))
                        .setChecked(isChecked)
                        .addActions(ActionHandler.of(this::onCheck))
                        .build();
                children.add(radio);
            }
            builder.setChildren(children);
        } catch (Throwable t) {
            // Any failure, including checked exceptions thrown by the renderer, is rethrown as a
            // UiException.
            throw UiException.Aide.wrap(t);
        }
        return builder.build();
    }

    @Action(type = "onCheck")
    public void onCheck(@ActionVariable(targetId = ".", field = "radiogroup.selectedIndex") int selIndex) {
        final Selectable<Data> selectableModel = getSelectableModel();
        if (selectableModel != null) {
            selectableModel.clearSelection();
            selectableModel.addToSelection(getModel().getElementAt(selIndex));
        }
        // Recording the index here means a later selection-changed event for the same element
        // finds nothing to update.
        _jsel = selIndex;
    }

    /**
     * Clears the rendered children if built.
     */
    @Override
    public void clear() {
        // Before the first build, nothing has been rendered, so no client update is sent.
        if (_isBuilt) {
            UiAgent.getCurrent().replaceChildren(_locator);
        }
    }

    /**
     * Initializes the data listener if possible.
     */
    private void initDataListener() {
        // One listener is created and reused, so switching models moves the same instance from the
        // old model to the new one.
        if (_listener == null) {
            _listener = event -> {
                // Events before the first build are dropped, because build() reads the model's
                // current state anyway.
                if (!_isBuilt) {
                    return;
                }
                switch (event.getType()) {
                    case ListDataEvent.SELECTION_CHANGED:
                        doSelectionChanged();
                        break;
                    case ListDataEvent.MULTIPLE_CHANGED: // ignored
                        break;
                    default:
                        // Every event type except the two above re-renders the whole group instead
                        // of patching single radios.
                        postOnInitRender();
                }
            };
        }
        _model.addListDataListener(_listener);
    }

    /**
     * Selection changes only flip the checked flag of at most two radios through smart updates,
     * with no re-render.
     */
    private void doSelectionChanged() {
        // A pending re-render checks the selected radio itself; until then _jsel is stale.
        if (Executions.getCurrent().getAttribute(ATTR_ON_INIT_RENDER_POSTED + _owner.getId()) != null) {
            return;
        }
        final Selectable<Data> smodel = getSelectableModel();
        if (smodel.isSelectionEmpty()) {
            // no selection
            if (_jsel >= 0) {
                UiAgent.getCurrent().smartUpdate(_locator.find(IRadio.class).child(_jsel), new IRadio.Updater().checked(false));
                _jsel = -1;
            }
            return;
        }

        // The radio already checked still matches the model selection, so the client needs no
        // update.
        if (_jsel >= 0 && smodel.isSelected(_model.getElementAt(_jsel))) {
            //nothing changed
            return;
        }

        // need to uncheck old
        if (_jsel >= 0) {
            UiAgent.getCurrent().smartUpdate(_locator.find(IRadio.class).child(_jsel), new IRadio.Updater().checked(false));
        }

        // now, we need to find the selected radiobutton, and check it
        final int j = _model.getSize();
        // The first selected element in model order is the one that gets checked.
        for (int i = 0; i < j; i++) {
            if (smodel.isSelected(_model.getElementAt(i))) {
                _jsel = i;
                break;
            }
        }
        
        UiAgent.getCurrent().smartUpdate(_locator.find(IRadio.class).child(_jsel), new IRadio.Updater().checked(true));
    }

    /**
     * Posts an onInitRender event to re-render the children from the model.
     */
    @SuppressWarnings("unchecked")
    private void postOnInitRender() {
        final Execution current = Executions.getCurrent();
        // The key is per owner id and per execution, so several model changes in one request post
        // a single onInitRender for this group rather than one per event.
        final String key = ATTR_ON_INIT_RENDER_POSTED + _owner.getId();
        if (current.getAttribute(key) == null) {
            current.setAttribute(key, Boolean.TRUE);
            // The intersection cast makes the handler lambda Serializable along with the component
            // it is bound to.
            final Component component = _locator.toComponent((CheckedConsumer2 & Serializable) (evtObj, scopeObj) -> {
                final Event evt = (Event) evtObj;
                if ("onInitRender".equals(evt.getName())) {
                    // The flag is removed before rebuilding so a model change in a later execution
                    // can post another render.
                    current.removeAttribute(key);
                    // The whole group is replaced by a fresh build, and build() marks the
                    // controller as built again.
                    UiAgent.getCurrent().replaceWith(_locator, build());
                }
            });
            Events.postEvent("onInitRender", component, null);
        }
    }
}
