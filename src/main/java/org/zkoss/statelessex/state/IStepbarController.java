package org.zkoss.statelessex.state;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.zkoss.lang.Strings;
import org.zkoss.stateless.action.data.RequestData;
import org.zkoss.stateless.annotation.Action;
import org.zkoss.stateless.function.CheckedFunction2;
import org.zkoss.stateless.ui.Locator;
import org.zkoss.stateless.ui.UiAgent;
import org.zkoss.stateless.ui.UiAgentCtrl;
import org.zkoss.stateless.util.ActionHandler;
import org.zkoss.stateless.util.Oid;
import org.zkoss.statelessex.sul.IStep;
import org.zkoss.statelessex.sul.IStepbar;
import org.zkoss.zk.ui.UiException;
import org.zkoss.zkmax.zul.StepModel;
import org.zkoss.zul.ListModel;
import org.zkoss.zul.event.ListDataEvent;
import org.zkoss.zul.event.ListDataListener;
import org.zkoss.zul.ext.Selectable;

/**
 * An IStepbar controller which is able to provide stateless Stepbar controlling mechanism.
 * <p>
 * The IStepbar controller must be used in the event listener. The following example shows how to initialize a IStepbar controller,
 * and how to change a IStepbar by this controller.<br/>
 *
 * <pre><code>
 *public static class StepbarController {
 *
 *    public static Component demo(Event evt, Scope scope) {
 *
 *        IButton label = new Id().of();
 *        IButton next = new Id().of("Next");
 *
 *        IStepbarController controller = IStepbarController.of(
 *            IStepbar.of().addActions(
 *                ActionHandler.on(IStepbar.ON_CHANGE, (RequestData data) -> {
 *                    label.setLabel(String.valueOf(controller.getActiveIndex()));
 *                })
 *            )
 *        );
 *        StepModel<String> stepModel = new DefaultStepModel(Generator.genApple());
 *        controller.setModel(stepModel);
 *        return new UiAgent().desktop(controller.build(), next, label,
 *            IButton.builder().label("Back").build().addActions(
 *                ActionHandler.on1(b -> {
 *                    controller.back();
 *                })),
 *            IButton.builder().label("Next").build().addActions(
 *                ActionHandler.on1(n -> {
 *                    controller.next();
 *                })),
 *            IButton.builder().label("reset").build().addActions(
 *                ActionHandler.on1(n -> {
 *                    controller.setActiveIndex(0);
 *                })),
 *            IButton.builder().label("complete").build().addActions(
 *                ActionHandler.on1(n -> {
 *                    controller.setActiveIndex(4);
 *                })));
 *    }
 *}
 * </code></pre>
 *
 * @see IStepbar
 */
public class IStepbarController<Data> implements ItemController<Data, StepModel<Data>, IStepbar, IStep> {
    private StepModel<Data> _model;
    private ListDataListener _listener;
    /**
     * While set, the listener ignores SELECTION_CHANGED. This stops its own active-index moves
     * from being handled twice.
     */
    private boolean _ignoreDataSelectionEvent;
    private CheckedFunction2<Data, Integer, IStep> _renderer;
    private IStepbar _owner;
    private final Locator _locator;
    /**
     * This mirrors the active index last sent to the client, or the only record of it when there
     * is no model.
     */
    private int _activeIndex;
    /** The number of steps the listener last saw; an event compares it with the new size. */
    private int _size;
    private boolean _isBuilt = false;

    private static CheckedFunction2<Object, Integer, IStep> DEFAULT_RENDERER = (item, index) -> {
        return IStep.ofTitle(String.valueOf(item));
    };

    /**
     * The id lets the Locator find the widget. doChange is registered so client changes reach the
     * model. The renderer is set before the model.
     */
    private IStepbarController(IStepbar owner, StepModel<Data> model, CheckedFunction2<Data, Integer, IStep> renderer) {
        Objects.requireNonNull(owner);
        IStepbar.Builder builder = new IStepbar.Builder().from(owner);
        if (Strings.isEmpty(owner.getId())) {
            builder.setId(Oid.generate(owner));
        } else {
            builder.setId(owner.getId());
        }
        _owner = builder.addActions(
            ActionHandler.of(this::doChange)
        ).build();

        _locator = Locator.of(_owner);

        setRenderer(renderer);
        setModel(model);
    }

    @Action(type = "onChange")
    private void doChange(RequestData requestData) {
        Map<String, Object> data = requestData.getData();
        // The client reports the new active index, which is stored in the model and in the mirror;
        // the model's selection event then refreshes the complete flags on the client.
        int index = (int) data.get("activeIndex");
        if (_model != null)
            _model.setActiveIndex(index);
        _activeIndex = index;
    }

    /**
     * Returns a new IStepbar Controller with model and default renderer
     *
     * @param owner initial IStepbar value
     * @param model initial model
     * @param <D>   typename of the model
     * @return a new IStepbarController instance with given owner and model
     */
    public static <D> IStepbarController<D> of(IStepbar owner, StepModel<D> model) {
        return new IStepbarController<D>(owner, model, (CheckedFunction2<D, Integer, IStep>) DEFAULT_RENDERER);
    }

    /**
     * @param owner    initial IStepbar
     * @param model    initial model
     * @param renderer initial renderer
     * @param <D>      typename of the model
     * @return a new IStepbarController instance with the specific owner, model and renderer
     */
    public static <D> IStepbarController<D> of(IStepbar owner, StepModel<D> model, CheckedFunction2<D, Integer, IStep> renderer) {
        return new IStepbarController<D>(owner, model, renderer);
    }

    @Override
    public void setModel(StepModel<Data> model) {
        // The listener sits on the model's steps list, not on the StepModel itself.
        if (model != null) {
            if (_model != model) {
                if (_model != null) {
                    _model.getSteps().removeListDataListener(_listener);
                }
                _model = model;
                initDataListener();
                _isBuilt = false;
            }
        } else if (_model != null) {
            _model.getSteps().removeListDataListener(_listener);
            _model = null;
            // With no model left, clear only removes the rendered children on the client.
            clear();
            _isBuilt = false;
        }
    }

    private void initDataListener() {
        if (_listener == null) {
            _listener = event -> {
                final ListModel<Data> steps = _model.getSteps();
                final int newsz = steps.getSize();
                final int oldsz = _size;
                _size = newsz;
                if (!_isBuilt)
                    return; //nothing sent until built
                int min = event.getIndex0();
                int max = event.getIndex1();
                final boolean oldIDSE = _ignoreDataSelectionEvent;
                switch (event.getType()) {
                    case ListDataEvent.INTERVAL_ADDED:
                        int cnt = newsz - oldsz;
                        if (cnt < 0)
                            throw new UiException("Adding causes a smaller list?");
                        if (cnt == 0)
                            return; //nothing to do
                        // Example: an unknown start with index1 5 and 2 added steps gives min 4.
                        // Both unknown means steps were added at the front. The start is then
                        // capped at the old size.
                        if (min < 0) {
                            if (max < 0) {
                                min = 0;
                            } else {
                                min = max - cnt + 1;
                            }
                        }
                        if (min > oldsz)
                            min = oldsz;
                        try {
                            final CheckedFunction2<Data, Integer, IStep> realRenderer = getRealRenderer();
                            for (int index = min; --cnt >= 0; ++index) {
                                UiAgent.getCurrent().insertBefore(_locator, new IStep.Builder().from(
                                        realRenderer.apply(_model.getSteps().getElementAt(index), index)).build(), index);
                            }
                            // This suppresses the SELECTION_CHANGED handling that moving the
                            // active index below may trigger. The old value is restored in finally
                            // so nested calls keep theirs.
                            _ignoreDataSelectionEvent = true;
                            // An insert at or before the active step moves it right by the number
                            // of steps added. Example: active 2 with one insert at 1 gives 3. The
                            // mirror is raised before setActiveIndex, which then sees no change, so
                            // the updates are made explicitly.
                            if (min <= _activeIndex) {
                                setActiveIndex(_activeIndex += newsz - oldsz);
                                updateCompleteStatus();
                                updateActiveIndex(_activeIndex);
                            }
                        } catch (Throwable e) {
                            throw UiException.Aide.wrap(e);
                        } finally {
                            _ignoreDataSelectionEvent = oldIDSE;
                        }
                        break;
                    case ListDataEvent.INTERVAL_REMOVED:
                        cnt = oldsz - newsz;
                        if (cnt < 0)
                            throw new UiException("Removal causes a larger list?");
                        if (cnt == 0)
                            return; //nothing to do

                        for (int index = min + cnt; --index >= min; )
                            UiAgent.getCurrent().remove(_locator.findChild(IStep.class).child(index));
                        _ignoreDataSelectionEvent = true;
                        try {
                            // A removal at or before the active step moves it back by the number of
                            // steps removed, but not below 0, with the same explicit updates as on
                            // insertion. With no step left, no step is active (-1).
                            if (min <= _activeIndex) {
                                if (newsz > 0)
                                    setActiveIndex(_activeIndex = Math.max(_activeIndex - cnt, 0));
                                else
                                    _activeIndex = -1;
                                updateCompleteStatus();
                                updateActiveIndex(_activeIndex);
                            }
                        } finally {
                            _ignoreDataSelectionEvent = oldIDSE;
                        }
                        break;
                    case ListDataEvent.SELECTION_CHANGED:
                        if (oldIDSE)
                            return; //nothing to do

                        updateCompleteStatus();
                        // The event's first index is taken as the new active step.
                        updateActiveIndex(min);
                        break;
                }
            };
        }
        _model.getSteps().addListDataListener(_listener);
        _size = _model.getSteps().getSize();
    }

    @Override
    public StepModel<Data> getModel() {
        return _model;
    }

    @Override
    public void setRenderer(CheckedFunction2<Data, Integer, IStep> renderer) {
        if (_renderer != renderer) {
            _renderer = renderer;
            _isBuilt = false;
        }
    }

    @Override
    public CheckedFunction2<Data, Integer, IStep> getRenderer() {
        return _renderer;
    }

    private CheckedFunction2<Data, Integer, IStep> getRealRenderer() {
        final CheckedFunction2<Data, Integer, IStep> renderer = getRenderer();
        if (renderer != null)
            return renderer;

        return (CheckedFunction2<Data, Integer, IStep>) DEFAULT_RENDERER;
    }

    @Override
    public IStepbar build() {
        final IStepbar iStepbar = doInitRenderer();
        _isBuilt = true;
        return iStepbar;
    }

    /**
     * A model is required. Selected steps become complete, and the last selected one becomes
     * active; with none selected, none is (-1). For a linear stepbar, completion is then
     * recomputed as index < active. Example: 4 steps with step 2 selected gives complete
     * [true, true, false, false] and active 2.
     */
    private IStepbar doInitRenderer() {
        IStepbar.Builder builder = new IStepbar.Builder().from(_owner);
        final ListModel<Data> steps = _model.getSteps();
        try {
            final int sz = steps.getSize();
            final List<IStep> children = new ArrayList<>(sz);
            final CheckedFunction2<Data, Integer, IStep> realRenderer = getRealRenderer();
            _activeIndex = -1;
            for (int i = 0; i < sz; ++i) {
                final Data element = steps.getElementAt(i);
                final IStep.Builder step = new IStep.Builder().from(realRenderer.apply(element, i));
                final Selectable<Object> smodel = getSelectableModel();
                if (smodel != null && smodel.isSelected(element)) {
                    step.setComplete(true);
                    _activeIndex = i;
                }
                children.add(step.build());
            }
            if (_owner.isLinear()) {
                for (int i = 0; i < sz; ++i) {
                    children.set(i, children.get(i).withComplete(i < _activeIndex));
                }
            }
            builder.setChildren(children);
        } catch (Throwable e) {
            throw UiException.Aide.wrap(e);
        }
        return builder.setActiveIndex(_activeIndex)
                .build();
    }

    @Override
    public void clear() {
        // Only the client's children are replaced. The model and its selection are untouched.
        if (_isBuilt) {
            UiAgent.getCurrent().replaceChildren(_locator);
        }
    }

    private Selectable<Object> getSelectableModel() {
        return (Selectable<Object>) _model.getSteps();
    }

    /**
     * @return the active step index if it's set.
     * @see StepModel#getActiveIndex
     */
    public int getActiveIndex() {
        // The model is the source of truth, and the mirror is used only without one.
        if (_model != null) {
            return _model.getActiveIndex();
        }
        return _activeIndex;
    }

    /**
     * Selects the step as specified by the given index.
     *
     * <p>It is the same as select the step directly
     *
     * @param activeIndex the index of active step.
     * @see StepModel#setActiveIndex
     */
    public void setActiveIndex(int activeIndex) {
        // Valid indexes run from 0 to size-1. Example: size 5 means 5 throws. The model's size is
        // read first, so a model is required.
        final int size = _model.size();
        if (activeIndex < 0 || activeIndex >= size) {
            throw new UiException("Out of bound: " + activeIndex + " while size=" + size);
        }

        if (_model != null)
            _model.setActiveIndex(activeIndex);
        // update complete status
        if (_activeIndex != activeIndex) {
            updateCompleteStatus();
            updateActiveIndex(activeIndex);
        }
    }

    /**
     * Moves active step to next.
     *
     * @see StepModel#next
     */
    public void next() {
        // Without a model, this does nothing.
        if (_model != null)
            _model.next();
    }

    /**
     * Moves active step to previous.
     *
     * @see StepModel#back
     */
    public void back() {
        if (_model != null)
            _model.back();
    }

    /**
     * The mirror and the client are always updated together.
     */
    private void updateActiveIndex(int activeIndex) {
        this._activeIndex = activeIndex;
        UiAgentCtrl.smartUpdate(_locator, "activeIndex", _activeIndex);
    }

    /**
     * This applies only to linear stepbars. Every step is re-rendered with complete = index < the
     * model's active index. Example: active 2 of 4 gives true, true, false, false. Each step is
     * replaced on the client separately, and nothing is sent before the first build.
     */
    private void updateCompleteStatus() {
        if (!_owner.isLinear() || _model == null) {
            return;
        }
        IStep newStep;
        final int activeIndex = _model.getActiveIndex();
        final int sz = _model.size();
        for (int i = 0; i < sz; ++i) {
            final boolean complete = i < activeIndex;
            if (_isBuilt) {
                try {
                    newStep = new IStep.Builder().from(getRealRenderer().apply(_model.getSteps().getElementAt(i), i)).setComplete(complete).build();
                    UiAgent.getCurrent().replaceChild(_locator, newStep, i);
                } catch (Throwable e) {
                    throw UiException.Aide.wrap(e);
                }
            }
        }
    }
}
