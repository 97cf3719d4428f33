/*
 * Renders a stateless listbox from a ListModel, or from a GroupsModel wrapped as a
 * GroupsListModel, and keeps it in step with client actions and model events. The constructor
 * copies the given IListbox, attaches sort actions to the headers, a paging action to the paging
 * child and the controller's own action handlers, then installs the renderer and the model.
 * build() renders one window of rows (one page in paging mold, otherwise the first 50) and packs
 * the controller's state into aux info. After that, model listeners and client actions push smart
 * updates or redraws through one shared Locator, while every change to the listbox description
 * replaces the _owner field with a rebuilt copy. Until build() has run, the list data and paging
 * listeners ignore events, and smart updates are only recorded for the next build.
 */
package org.zkoss.statelessex.state;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.zkoss.lang.Strings;
import org.zkoss.stateless.action.data.ActionData;
import org.zkoss.stateless.action.data.PagingData;
import org.zkoss.stateless.action.data.RequestData;
import org.zkoss.stateless.action.data.SortData;
import org.zkoss.stateless.annotation.Action;
import org.zkoss.stateless.function.CheckedConsumer2;
import org.zkoss.stateless.function.CheckedFunction2;
import org.zkoss.stateless.function.CheckedFunction3;
import org.zkoss.stateless.sul.IAnyGroup;
import org.zkoss.stateless.sul.IListbox;
import org.zkoss.stateless.sul.IListhead;
import org.zkoss.stateless.sul.IListheader;
import org.zkoss.stateless.sul.IListitem;
import org.zkoss.stateless.sul.IListitemBase;
import org.zkoss.stateless.sul.IPaging;
import org.zkoss.stateless.ui.Locator;
import org.zkoss.stateless.ui.UiAgent;
import org.zkoss.stateless.ui.UiAgentCtrl;
import org.zkoss.stateless.util.ActionHandler;
import org.zkoss.stateless.util.Oid;
import org.zkoss.statelessex.sul.IListgroup;
import org.zkoss.statelessex.sul.IListgroupfoot;
import org.zkoss.util.Maps;
import org.zkoss.zk.au.AuRequests;
import org.zkoss.zk.au.DeferredValue;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Execution;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.UiException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.GroupsModel;
import org.zkoss.zul.ListModel;
import org.zkoss.zul.PageableModel;
import org.zkoss.zul.event.GroupsDataEvent;
import org.zkoss.zul.event.GroupsDataListener;
import org.zkoss.zul.event.ListDataEvent;
import org.zkoss.zul.event.ListDataListener;
import org.zkoss.zul.event.PagingEvent;
import org.zkoss.zul.event.PagingListener;
import org.zkoss.zul.ext.GroupingInfo;
import org.zkoss.zul.ext.Pageable;
import org.zkoss.zul.ext.Selectable;
import org.zkoss.zul.ext.SelectionControl;
import org.zkoss.zul.ext.Sortable;
import org.zkoss.zul.impl.GroupsListModel;

/**
 * A listbox controller. It renders the items of an {@link IListbox} from a {@link ListModel} and handles
 * the client actions for data loading, selection, sorting and paging.
 * <br/>
 * Use {@link #build} to get the {@link IListbox} instance to render.
 */
@SuppressWarnings("rawtypes")
public class IListboxController<Data, Row extends IListitemBase> implements ItemController<Data, ListModel<Data>, IListbox, Row> {
    /**
     * Prefix of an execution attribute key; postOnInitRender appends the listbox id, so at most
     * one onInitRender event is posted per listbox in one execution.
     */
    private static final String ATTR_ON_INIT_RENDER_POSTED = "org.zkoss.zul.Listbox.onInitLaterPosted";

    private ListModel<Data> _model;
    /**
     * Holds either a two-argument or a three-argument renderer behind one interface;
     * getRealRenderer falls back to DEFAULT_RENDERER when this is null.
     */
    private CheckedFunction3Ext<Data, Row> _renderer;
    /**
     * Current description of the listbox; each change swaps in a new instance built with a Builder
     * or a with* call, so methods re-read this field instead of caching it.
     */
    private IListbox _owner;
    /**
     * Created once from the owner after its id is fixed, and used to address the client widget for
     * every smart update, redraw and replacement.
     */
    private final Locator _locator;
    private ListDataListener _dataListener;
    private EventListener<Event> _pgListener;
    private GroupsDataListener _groupsDataListener;
    /**
     * Number of rows rendered at first outside paging mold, and the extra rows preloaded on each
     * onDataLoading request.
     */
    private static final int INIT_LIMIT = 50;
    private static final int _initRodSize = INIT_LIMIT;
    /**
     * False until build() runs, and set back to false by setModel and by a renderer change. While
     * false, smartUpdate only records values in _auxInfo, and the list data and paging listeners
     * return at once.
     */
    private boolean _isBuilt = false;
    private int _topPad;
    /**
     * Added to the client-requested limit in doDataLoading: a request with limit 20 loads 20 + 50
     * = 70 rows.
     */
    private int _preloadsz = _initRodSize;
    /**
     * Fixed at construction from the owner's mold; it decides between page-based and scroll-based
     * loading in every later step.
     */
    private final boolean _isPagingMold;
    /**
     * Copy of the owner's aux info that smartUpdate and doInitRenderer keep filling; build() hands
     * it to the rendered listbox.
     */
    private final Map<String, Object> _auxInfo;

    /**
     * Set while doSelect applies the client's selection, so that the SELECTION_CHANGED events the
     * model fires are not echoed back to the client.
     */
    private boolean _ignoreDataSelectionEvent;
    /**
     * Scroll and anchor positions reported by the client; resetDataLoader zeroes them and
     * updateModelInfo copies them into aux info.
     */
    private int _currentTop;
    private int _currentLeft;
    private int _anchorTop;
    private int _anchorLeft;
    /**
     * Start index and size of the currently loaded row window; loadModel compares a new request
     * against them to skip reloading an unchanged window.
     */
    private int _offset;
    private int _limit = 40;
    /**
     * Model size at the last sync; doLiveListDataChange subtracts it from the new size to count
     * added or removed rows.
     */
    private int _oldTotalSize;
    private boolean _renderAll;
    /**
     * Set when an added or removed interval lies outside the loaded window.
     */
    private boolean _shouldNotInvalidateItems;
    /**
     * Forces the next loadModel call to return a range even when the window has not moved;
     * updateModelInfo sets it and loadModel clears it.
     */
    private boolean _doUpdate;
    /**
     * Renders String.valueOf(data) as a plain listitem when there is no grouping info or the row
     * type is ITEM, as a group for GROUP, and as a group foot for any other type.
     */
    private static CheckedFunction3Ext DEFAULT_RENDERER = new CheckedFunction3Ext((data, index, info) ->
            info == null || ((GroupingInfo) info).getType() == GroupingInfo.ITEM ? IListitem.of(String.valueOf(data))
                    : ((GroupingInfo) info).getType() == GroupingInfo.GROUP ? new IListgroup.Builder<>().setLabel(String.valueOf(data)).build()
                    : new IListgroupfoot.Builder<>().setLabel(String.valueOf(data)).build());


    private IListboxController(IListbox owner, ListModel<Data> model, CheckedFunction3Ext<Data, Row> renderer) {
        // A null owner throws NullPointerException before anything else is built.
        Objects.requireNonNull(owner);

        IListbox.Builder builder = new IListbox.Builder().from(owner);
        // An empty id is replaced by a generated one so that the locator and the execution
        // attribute key in postOnInitRender have an id to work with.
        if (Strings.isEmpty(owner.getId())) {
            builder.setId(Oid.generate(owner));
        } else {
            builder.setId(owner.getId());
        }
        // Copied so that the puts made later by this controller go into its own map.
        _auxInfo = new HashMap<>(owner.getAuxInfo());
        _isPagingMold = "paging".equals(owner.getMold());

        // Each header is rebuilt with doSort added as an action and written back into a copy of
        // the header list, which then replaces the listhead.
        final IListhead listhead = owner.getListhead();
        if (listhead != null && !listhead.getChildren().isEmpty()) {
            final List<IListheader> iListheaders = new ArrayList<>(listhead.getChildren());
            int index = 0;
            for (final IListheader<IAnyGroup> iListheader : iListheaders) {
                final IListheader<IAnyGroup> newListheader = new IListheader.Builder().from(iListheader)
                        .addActions(ActionHandler.of(this::doSort)).build();
                iListheaders.set(index++, newListheader);
            }
            builder = builder.setListhead(listhead.withChildren(iListheaders));
        }
        // In paging mold the paging child gets doPaging as its action handler.
        if (_isPagingMold) {
            final IPaging.Builder pagingBuilder = new IPaging.Builder().from(owner.getPagingChild())
                    .addActions(ActionHandler.of(this::doPaging));
            builder = builder.setPagingChild(pagingBuilder.build());
        }
        // Children from the owner are dropped; rows only come from the model when build() renders
        // them.
        _owner = builder
                .setChildren(Collections.<IListitem>emptyList())
                .addActions(getActions())
                .build();
        // Built from the final _owner so that the locator carries the id chosen above.
        _locator = Locator.of(_owner);

        // The renderer goes in before the model; both calls leave _isBuilt false, so the first
        // build() sets up the paging state.
        setGroupsRenderer(renderer);
        setModel(model);
    }

    /**
     * Handlers for the requests the listbox widget itself sends; sorting and paging requests go to
     * the handlers attached to the headers and the paging child in the constructor.
     */
    private ActionHandler[] getActions() {
        return new ActionHandler[]{
                ActionHandler.of(this::doDataLoading), //onDataLoading
                ActionHandler.of(this::doTopPad), //onTopPad
                ActionHandler.of(this::doAnchorPos), //onAnchorPos
                ActionHandler.of(this::doScrollPos), //onScrollPos
                ActionHandler.of(this::doSelect), //onSelect
                ActionHandler.of(this::doPageSize)//onPageSize
        };
    }

    /**
     * Creates a new Listbox Controller with a {@link IListbox} and a {@link ListModel}, using the default renderer.
     *
     * @see #setRenderer(CheckedFunction2)
     */
    public static <D, R extends IListitemBase> IListboxController<D, R> of(IListbox owner, ListModel<D> model) {
        // Uses DEFAULT_RENDERER, so rows show String.valueOf of each element.
        return new IListboxController<>(owner, model, DEFAULT_RENDERER);
    }

    /**
     * Creates a new Listbox Controller with a {@link IListbox}, a {@link ListModel} and CheckedFunction2
     * without grouping function.
     */
    public static <D, R extends IListitemBase> IListboxController<D, R> of(IListbox owner, ListModel<D> model,
                                                                          CheckedFunction2<D, Integer, R> renderer) {
        // The two-argument renderer is wrapped, so any grouping info is not passed to it.
        return new IListboxController<>(owner, model, new CheckedFunction3Ext<>(renderer));
    }


    /**
     * Creates a new Listbox Controller with a {@link IListbox} and a {@link GroupsModel}, using the default
     * renderer.
     */
    public static <D, G, F, R extends IListitemBase> IListboxController<D, R> of(IListbox owner, GroupsModel<D, G, F> model) {
        // A null groups model becomes a null list model, which setModel treats as removing the
        // model.
        final GroupsListModel groupsListModel = model != null ? GroupsListModel.toListModel(model) : null;
        return new IListboxController<>(owner, (ListModel<D>) groupsListModel, DEFAULT_RENDERER);
    }

    /**
     * Creates a new Listbox Controller with a {@link IListbox}, a {@link GroupsModel} and CheckedFunction2.
     */
    public static <D, G, F, R extends IListitemBase> IListboxController<D, R> of(
            IListbox owner, GroupsModel<D, G, F> model, CheckedFunction2<D, Integer, R> renderer) {
        final GroupsListModel groupsListModel = model != null ? GroupsListModel.toListModel(model) : null;
        return new IListboxController<>(owner, (ListModel<D>) groupsListModel, new CheckedFunction3Ext<>(renderer));
    }

    /**
     * Returns the wrapped GroupsModel only when the current model is a GroupsListModel, and null
     * otherwise.
     */
    private <D, G, F> GroupsModel<D, G, F> getGroupsModel() {
        return _model instanceof GroupsListModel
                ? ((GroupsListModel) _model).getGroupsModel() : null;
    }

    /**
     * Create a list model to represent the given grouping data model, then set it into Listbox.
     *
     * @see #of(IListbox, GroupsModel)
     */
    public void setModel(GroupsModel<?, ?, ?> model) {
        // Wraps the groups model as a list model, or passes null, and takes the same path as the
        // ListModel overload.
        setModel((ListModel) (model != null ? GroupsListModel.toListModel(model) : null));
    }

    @Override
    public void setModel(ListModel<Data> model) {
        // Selectable is required because selection state and the multiple flag are always read
        // through it.
        if (model != null) {
            if (!(model instanceof Selectable)) {
                throw new UiException(model.getClass() + " must implement " + Selectable.class);
            }

            // Setting the same instance again skips re-attaching listeners, but the header sort
            // below is still applied and _isBuilt is still reset.
            if (_model != model) {
                // The old model is detached from the list, paging and groups listeners; the client
                // data loader is reset; and, when autosort is off, every header's sort direction
                // goes back to natural.
                if (_model != null) {
                    _model.removeListDataListener(_dataListener);
                    if (_model instanceof PageableModel && _pgListener != null)
                        ((PageableModel) _model).removePagingEventListener((PagingListener) _pgListener);
                    GroupsModel groupsModel = getGroupsModel();
                    if (groupsModel != null) {
                        ((GroupsListModel) _model).cleanInternalListener();
                        groupsModel.removeGroupsDataListener(_groupsDataListener);
                    }
                    resetDataLoader();
                    if (!_owner.isAutosort()) {
                        final IListhead hds = _owner.getListhead();
                        if (hds != null) {
                            final List<IListheader> iListheaders = new ArrayList<>(hds.getChildren());
                            int index = 0;
                            for (final IListheader listheader : iListheaders) {
                                listheader.withSortDirection("natural");
                                iListheaders.set(index, listheader.withSortDirection("natural"));
                                index++;
                            }
                            _owner = _owner.withListhead((_owner.getListhead().withChildren(iListheaders)));
                        }
                    }
                }
                // clear() only tells the client to drop its items when the listbox has already
                // been built.
                clear();
                _model = model;
                smartUpdate("totalSize", _model != null ? _model.getSize() : 0);
                // The client is told "group" for grouped models and true for plain ones.
                smartUpdate("model", _model instanceof GroupsListModel
                        || model instanceof GroupsModel ? "group" : true);

                initDataListener();
                // In paging mold a positive model page size overrides the paging child, otherwise
                // the child's size is pushed into the model; e.g. model page size 0 and child size
                // 20 gives the model 20. The active page follows the same rule with >= 0 as the
                // test.
                if (_isPagingMold) {
                    final IPaging pgi = _owner.getPagingChild();
                    final Pageable m = _model instanceof Pageable ? (Pageable) _model : null;
                    if (m != null) {
                        if (m.getPageSize() > 0) {
                            _owner = _owner.withPagingChild(pgi.withPageSize(m.getPageSize()));
                        } else {
                            m.setPageSize(pgi.getPageSize());
                        }
                    }
                    // The paging child's total size follows the model's size.
                    _owner = _owner.withPagingChild(_owner.getPagingChild().withTotalSize(_model.getSize()));
                    if (m != null) {
                        if (m.getActivePage() >= 0) {
                            _owner = _owner.withPagingChild(_owner.getPagingChild().withActivePage(m.getActivePage()));
                        } else {
                            m.setActivePage(pgi.getActivePage());
                        }
                    }
                }
            }
            // With autosort on, the model is sorted by the first header whose direction is not
            // natural.
            doAllColumnsSort(this);
            _isBuilt = false;
        } else if (_model != null) {
            _model.removeListDataListener(_dataListener);
            if (_model instanceof PageableModel && _pgListener != null)
                ((PageableModel) _model).removePagingEventListener((PagingListener) _pgListener);
            GroupsModel groupsModel = getGroupsModel();
            if (groupsModel != null) {
                ((GroupsListModel) _model).cleanInternalListener();
                groupsModel.removeGroupsDataListener(_groupsDataListener);
            }
            _model = null;
            clear();
            updateModelInfo();
        }
    }

    /**
     * Refreshes the recorded model size and sets _doUpdate when that size lies strictly between
     * _offset and _limit: e.g. offset 0, limit 40 and size 10 set it, so the next loadModel
     * reloads even an unchanged window. Offset, total size and scroll positions are then recorded
     * for the client.
     */
    private void updateModelInfo() {
        updateModelSize();

        if (_oldTotalSize > _offset && _oldTotalSize < _limit) {
            _doUpdate = true;
        }
        smartUpdate("offset", _offset);
        smartUpdate("totalSize", _model != null ? _model.getSize() : 0);
        _auxInfo.put("_currentTop", _currentTop);
        _auxInfo.put("_currentLeft", _currentLeft);
        _auxInfo.put("_anchorTop", _anchorTop);
        _auxInfo.put("_anchorLeft", _anchorLeft);
    }

    /**
     * Besides recording the size, in paging mold it pulls the model's active page back to the last
     * page: 3 pages with page 5 active sets page 2.
     */
    private void updateModelSize() {
        if (_model != null) {
            _oldTotalSize = _model.getSize();
        }
        if (_isPagingMold && _model instanceof Pageable) {
            final Pageable p = (Pageable) _model;
            int actpg = p.getActivePage();
            int maxPageIndex = p.getPageCount() - 1;
            if (actpg > maxPageIndex) {
                p.setActivePage(maxPageIndex);
            }
        }
    }

    private void resetDataLoader() {
        resetDataLoader(true);
    }

    /**
     * With true, tells the client to restart its data loader from offset 0 and zeroes the stored
     * scroll, anchor and top pad values; with false it does nothing.
     */
    private void resetDataLoader(boolean shallReset) {
        if (shallReset) {
            smartUpdate("_lastoffset", 0);
            smartUpdate("resetDataLoader", true);
            _currentTop = 0;
            _currentLeft = 0;
            _anchorTop = 0;
            _anchorLeft = 0;
            _topPad = 0;
        }
    }

    /**
     * Each listener is created once and reused for every model, so setModel can detach the same
     * instance from the old model.
     */
    private void initDataListener() {
        if (_dataListener == null) {
            _dataListener = event -> onListDataChange(event);
        }
        _model.addListDataListener(_dataListener);

        if (_model instanceof PageableModel) {
            if (_pgListener == null) {
                _pgListener = new PGListener();
            }
            ((PageableModel) _model).addPagingEventListener((PagingListener) _pgListener);
        }
        if (_model instanceof GroupsListModel) {
            if (_groupsDataListener == null) _groupsDataListener = new GroupsDataListener() {
                @Override
                public void onChange(GroupsDataEvent event) {
                    onGroupsDataChange(event);
                }
            };

            ((GroupsListModel) _model).getGroupsModel().addGroupsDataListener(_groupsDataListener);
        }
    }

    /**
     * Only GROUP_OPENED is handled: the group's row offset in the flattened list locates its
     * listitem, whose open state is set from the groups model.
     */
    private void onGroupsDataChange(GroupsDataEvent event) {
        // group open state changed: update the open state of the group item
        if (event.getType() == GroupsDataEvent.GROUP_OPENED) {
            final GroupsListModel groupsListModel = (GroupsListModel) _model;
            final int groupIndex = event.getGroupIndex();
            final int offset = groupsListModel.getGroupOffset(groupIndex);
            UiAgentCtrl.smartUpdate(_locator.find(IListitem.class).child(offset),
                    "open", event.getModel().isGroupOpened(groupIndex));
        }
    }

    private void onListDataChange(ListDataEvent event) {
        // Model changes before the first build are ignored; build() renders the current model
        // state anyway.
        if (!_isBuilt) {
            return;
        }

        final int type = event.getType();

        // Additions under autosort: if a header has a sort direction the model is resorted and
        // only the size info is refreshed; otherwise the change is synced and a full rerender is
        // posted.
        if ((type == ListDataEvent.INTERVAL_ADDED || type == 0) && _owner.isAutosort()) {
            if (doAllColumnsSort(this)) {
                updateModelInfo();
                return;
            }
            doListDataChange(event);
            postOnInitRender();
            return;
        }

        // Server-side selection changes scroll the first changed index into view and resend
        // selectedIndex, unless doSelect is applying the client's own selection.
        if (type == ListDataEvent.SELECTION_CHANGED) {
            if (!_ignoreDataSelectionEvent) {
                if (event.getIndex0() > -1)
                    smartUpdate("selInView_", event.getIndex0());
                doSelectionChanged();
            }
        } else if (type == ListDataEvent.MULTIPLE_CHANGED) {
            smartUpdate("multiple", ((Selectable) _model).isMultiple());
        } else {
            // Any other change syncs the loaded window and posts one rerender for this execution.
            doListDataChange(event);
            postOnInitRender();
            // sync the sort direction of the headers with the model
            if (event.getType() == ListDataEvent.STRUCTURE_CHANGED && _model instanceof Sortable && _owner.getListhead() != null) {
                final Sortable<Data> smodel = (Sortable) _model;
                final List<IListheader> headers = _owner.getListhead().getChildren();
                final List<IListheader> newHeaders = new ArrayList<>(headers.size());
                boolean found = false;
                for (final IListheader header : headers) {
                    if (found) {
                        newHeaders.add(header.withSortDirection("natural"));
                        continue;
                    }
                    Comparator<Data> cmpr = header.getSortAscending();
                    String dir = smodel.getSortDirection(cmpr);
                    found = !"natural".equals(dir);
                    if (!found) {
                        cmpr = header.getSortDescending();
                        dir = smodel.getSortDirection(cmpr);
                        found = !"natural".equals(dir);
                    }
                    newHeaders.add(header.withSortDirection(dir));
                }
                _owner = _owner.withListhead(_owner.getListhead().withChildren(newHeaders));
            }
            // An emptied model also resets the client's data loader and scroll state.
            if (_model.getSize() == 0) {
                resetDataLoader(true);
            }
        }

    }

    /**
     * Posts one onInitRender event per execution for this listbox; its handler clears the
     * attribute and replaces the widget with a fresh build(), so many model changes in one request
     * cause a single rerender.
     */
    private void postOnInitRender() {
        final Execution execution = Executions.getCurrent();
        final String key = ATTR_ON_INIT_RENDER_POSTED + _owner.getId();
        if (execution.getAttribute(key) == null) {
            execution.setAttribute(key, Boolean.TRUE);
            // The intersection cast makes the lambda Serializable, as the component built from the
            // locator may need to be serialized.
            final Component component = _locator.toComponent((CheckedConsumer2 & Serializable) (evt, scope) -> {
                if ("onInitRender".equals(((Event) evt).getName())) {
                    execution.removeAttribute(key);
                    UiAgent.getCurrent().replaceWith(_locator, this.build());
                }
            });
            Events.postEvent("onInitRender", component, null);
        }
    }

    private Selectable<Data> getSelectableModel() {
        return (Selectable<Data>) _model;
    }

    /**
     * Sends -1 for an empty selection, otherwise the model index of the first selected element.
     */
    private void doSelectionChanged() {
        Selectable<Data> smodel = getSelectableModel();
        Set<Data> /*data objects*/ avaSels = smodel.getSelection();
        int expSelCnt = avaSels.size();

        if (expSelCnt == 0) {
            smartUpdate("selectedIndex", -1);
            return;
        }
        smartUpdate("selectedIndex", getSelectedIndex());
    }

    private void doListDataChange(ListDataEvent event) {
        doLiveListDataChange(event);
    }

    /**
     * endindex is the last row of the loaded window: offset 0 and limit 40 give 39. Rows added or
     * removed at index 10 resync the window; at index 60 they only mark the items as not to be
     * invalidated and refresh the size info.
     */
    private void doLiveListDataChange(ListDataEvent event) {
        final int newsz = event.getModel().getSize();
        final int oldsz = _oldTotalSize;
        final int endindex = _offset + _limit - 1;
        _oldTotalSize = newsz;

        final int min = event.getIndex0();
        final int max = event.getIndex1();

        switch (event.getType()) {
            case ListDataEvent.INTERVAL_ADDED:
                // The size difference must match the event type; an add with a smaller list
                // throws, and no size change means nothing to do.
                int cnt = newsz - oldsz;
                if (cnt < 0) {
                    throw new UiException("Adding causes a smaller list?");
                } else if (cnt == 0) {
                    return;
                }

                if (min <= endindex) {
                    syncModel(-1, -1);
                }

                if (min < _offset || min > endindex) {
                    _shouldNotInvalidateItems = true;
                }

                updateModelInfo();
                break;
            case ListDataEvent.INTERVAL_REMOVED:
                // Mirrors the addition case with the count taken the other way round.
                cnt = oldsz - newsz;
                if (cnt < 0) {
                    throw new UiException("Removal causes a larger list? oldsz:" + oldsz + ", newsz:" + newsz);
                } else if (cnt == 0) {
                    return;
                }
                if (min <= endindex) {
                    syncModel(-1, -1);
                }

                if (min < _offset || min > endindex) {
                    _shouldNotInvalidateItems = true;
                }

                updateModelInfo();
                break;
            case 7: { // reset the top padding and reload
                UiAgentCtrl.smartUpdate(_locator, "_topPad", -1);
                syncModel(-1, -1);
            }
            break;
            default:
                // Any other event type resyncs the changed range: min 5 and max 9 call
                // syncModel(5, 5), while a negative max leaves the limit open as -1.
                syncModel(min, max < 0 ? -1 : max - min + 1);
                break;
        }
    }

    @Override
    public ListModel<Data> getModel() {
        return _model;
    }

    @Override
    public void setRenderer(CheckedFunction2<Data, Integer, Row> renderer) {
        setGroupsRenderer(new CheckedFunction3Ext<>(renderer));
    }

    /**
     * Sets the renderer which also receives the grouping information of each row.
     */
    public void setGroupsRenderer(CheckedFunction3<Data, Integer, GroupingInfo, Row> renderer) {
        // Compared through CheckedFunction3Ext.equals, so passing the same function again, wrapped
        // or not, keeps the current wrapper and _isBuilt.
        if (!Objects.equals(_renderer, renderer)) {
            _renderer = renderer instanceof CheckedFunction3Ext
                    ? (CheckedFunction3Ext) renderer
                    : new CheckedFunction3Ext<>(renderer);
            _isBuilt = false;
        }
    }

    @Override
    public void clear() {
        if (_isBuilt) {
            UiAgentCtrl.smartUpdate(_locator, "itemsInvalid_", Collections.emptyList());
        }
    }

    /**
     * A range starting at or below 0 that reaches past the end is clamped to the initial window
     * size. With offset -1 and limit -1, min is -1 and max is -3; outside paging mold oldsz is 50,
     * so loadModel gets offset 0 and limit 49.
     */
    private void syncModel(int offset, int limit) {
        final int min = offset, max = offset + limit - 1;
        final int newsz = _model.getSize();
        final int oldsz = initRodSize();
        final boolean shallInvalidated = (min < 0 || min == 0) && (max < 0 || max >= newsz || max >= oldsz);
        if (shallInvalidated && oldsz > 0) {
            if (min < 0) {
                offset = 0;
            } else if (min > oldsz - 1) {
                offset = oldsz - 1;
            }
            if (max < 0) {
                limit = oldsz - 1;
            } else if (max > oldsz - 1) {
                limit = oldsz - 1;
            }
            if (offset > limit) {
                int t = min;
                offset = max;
                limit = t;
            }
        }
        updateModelSize();
        loadModel(offset, limit);
    }

    /**
     * A negative limit keeps the current window (_offset and _limit); otherwise the requested
     * offset, floored at 0, and the limit are used. Outside paging mold loadModel(0, 49) gives min
     * 0, pgsz 49 and returns max 48.
     */
    private int loadModel(int offset, int limit) {
        int min = limit < 0 ? _offset < 0 ? 0 : _offset : offset < 0 ? 0 : offset;
        int pgsz = limit < 0 ? _limit : limit;

        final IListbox listbox = _owner;
        final int tsz = _model.getSize();
        int max = min + pgsz - 1;
        // In paging mold the window is one page aligned to a page boundary. Page size 20, total 45
        // and active page 2 give min 40; max 59 passes the end, so max becomes 44 and min 44 - 44
        // % 20 = 40.
        if (_isPagingMold) {
            final IPaging pgi = listbox.getPagingChild();
            pgsz = initRodSize();
            if (offset < 0) {
                min = Math.min(pgi.getActivePage() * pgsz, tsz);
            }
            max = min + pgsz - 1;
            if (max >= tsz) {
                max = Math.max(tsz - 1, 0);
                min = max - (max % pgsz);
            } else {
                min -= min % pgsz;
            }

        }

        // Returns -1 when an explicit request matches the current window and no update is forced,
        // which tells callers not to rerender.
        if (min == _offset && pgsz == _limit && limit >= 0 && offset >= 0 && !_doUpdate) {
            return -1;
        }
        _doUpdate = false;
        _offset = min;
        _limit = pgsz;
        return max;
    }

    /**
     * Sorts by the first column whose {@link IListheader#getSortDirection()} is not "natural".
     */
    @SuppressWarnings("unchecked")
    private static boolean doAllColumnsSort(IListboxController iListboxController) {
        // Static and given the controller, so it reads the controller's own owner and model; it
        // returns whether a sort was started.
        IListbox owner = iListboxController._owner;
        final IListhead listheads = owner.getListhead();
        if (owner.isAutosort() && listheads != null) {
            for (final IListheader hd : listheads.getChildren()) {
                final String dir = hd.getSortDirection();
                if (!"natural".equals(dir)) {
                    doSingleColumnSort(iListboxController, hd, "ascending".equals(dir));
                    return true;
                }
            }
        }
        return false;
    }

    private static void doSingleColumnSort(IListboxController iListboxController,
                                           final IListheader header, boolean ascending) {
        // A header without a comparator for the requested direction does not sort; a model that is
        // not Sortable throws.
        Comparator cmpr = ascending ? header.getSortAscending() : header.getSortDescending();
        if (cmpr == null) return;
        ListModel model = iListboxController._model;
        if (!(model instanceof Sortable)) {
            throw new UiException(Sortable.class + " must be implemented in " + model.getClass().getName());
        }
        ((Sortable) model).sort(cmpr, ascending);
    }

    /**
     * The page size of the paging child in paging mold, otherwise INIT_LIMIT.
     */
    private int initRodSize() {
        if (_isPagingMold) {
            return _owner.getPagingChild().getPageSize();
        }
        return _initRodSize;
    }

    @Override
    @SuppressWarnings("unchecked")
    public CheckedFunction2<Data, Integer, Row> getRenderer() {
        // Returns the renderer only if it was given in two-argument form; a three-argument
        // renderer yields null here.
        return _renderer != null ? _renderer._cf2 : null;
    }

    /**
     * Returns the groups renderer.
     */
    @SuppressWarnings("unchecked")
    public CheckedFunction3<Data, Integer, GroupingInfo, Row> getGroupsRenderer() {
        return _renderer != null ? _renderer._cf3 : null;
    }

    @Override
    public IListbox build() {
        // _isBuilt is set only after rendering, so the smart updates made while building are
        // stored in aux info instead of being pushed to the client.
        final IListbox iListbox = doInitRenderer();
        _isBuilt = true;
        return iListbox;
    }

    private IListbox doInitRenderer() {
        // start to load items
        IListbox.Builder listboxBuilder = new IListbox.Builder().from(_owner);
        if (_model != null) {
            listboxBuilder.setMultiple(((Selectable) _model).isMultiple());
        }
        updateModelSize();
        // On the first build after a reset, the paging child is synced with the model's page size
        // and active page before its total size is set.
        if (_isPagingMold && _model instanceof PageableModel) {
            if (!_isBuilt) {
                onAfterRender();
            }

            listboxBuilder = listboxBuilder.setPagingChild(_owner.getPagingChild()
                    .withTotalSize(((PageableModel) _model).getTotalSize()));
        }
        int from, to;
        final int pgsz = initRodSize();
        // Paging mold renders the active page, e.g. page 2 of size 20 gives rows 40 to 60 (end
        // exclusive); otherwise rows from 0 to the initial window size, or without bound when that
        // size is negative.
        if (_isPagingMold) {
            from = _owner.getPagingChild().getActivePage() * pgsz;
            to = from + pgsz;
        } else {
            from = 0;
            to = pgsz < 0 ? Integer.MAX_VALUE : pgsz;
        }
        _offset = from;
        updateModelInfo();
        // Selection, multiple flag, top pad, total size and offset go to the client as aux info
        // together with the rendered rows.
        _auxInfo.put("selectedIndex", getSelectedIndex());
        _auxInfo.put("multiple", _model != null && ((Selectable) _model).isMultiple());
        _auxInfo.putAll(Maps.of("_topPad", _topPad,
                "_totalSize", _model != null ? _model.getSize() : 0,
                "_offset", _offset,
                "_listbox$rod", true
        ));
        final List<IListitem> children = renderChildren(from, to);
        return listboxBuilder
                .setChildren(children)
                .setAuxInfo(_auxInfo)
                .build();
    }

    private CheckedFunction3Ext<Data, Row> getRealRenderer() {
        return _renderer != null ? _renderer : DEFAULT_RENDERER;
    }

    /**
     * The end index is clipped to the model size, and a null model gives an empty range. Plain
     * models render every row as a listitem; grouped models pick the group, group foot or item
     * builder from the row's grouping info and cast the renderer's result to that type. Any
     * throwable from the renderer is wrapped in a UiException.
     */
    private List<IListitem> renderChildren(int from, int to) {
        to = _model != null ? Math.min(_model.getSize(), to) : from;
        try {
            final List children = new ArrayList<>(to - from);
            final Selectable<Data> selectable = getSelectableModel();
            final CheckedFunction3Ext<Data, Row> realRenderer = getRealRenderer();
            for (int idx = from; idx < to; idx++) {
                final Data element = _model.getElementAt(idx);
                if (!(_model instanceof GroupsListModel)) {
                    children.add(
                            new IListitem.Builder()
                                    .from(realRenderer.apply(element, idx, null))
                                    .setIndex(idx)
                                    .setLoaded(true)
                                    .setSelected(selectable.isSelected(element))
                                    .build()
                    );
                    continue;
                }

                final GroupingInfo info = ((GroupsListModel) _model).getDataInfo(idx);
                final Row newRow = realRenderer.apply(element, idx, info);
                if (info.getType() == GroupingInfo.GROUP) {
                    children.add(
                            new IListgroup.Builder().from((IListgroup) newRow)
                                    .setIndex(idx)
                                    .setOpen(info.isOpen())
                                    .setLoaded(true)
                                    .build()
                    );
                } else if (info.getType() == GroupingInfo.GROUPFOOT) {
                    children.add(
                            new IListgroupfoot.Builder().from((IListgroupfoot) newRow)
                                    .setIndex(idx)
                                    .setLoaded(true)
                                    .build()
                    );
                } else {
                    children.add(
                            new IListitem.Builder().from((IListitem) newRow)
                                    .setIndex(idx)
                                    .setLoaded(true)
                                    .setSelected(selectable.isSelected(element))
                                    .build()
                    );
                }

            }
            return children;
        } catch (Throwable e) {
            throw UiException.Aide.wrap(e);
        }
    }

    //--paging--//
    public void onAfterRender() {
        if (_isPagingMold && _model instanceof Pageable) {
            final Pageable m = (Pageable) _model;
            if (m.getPageSize() > 0) {
                _owner = _owner.withPagingChild(_owner.getPagingChild().withPageSize(m.getPageSize()));
            } else {
                m.setPageSize(_owner.getPagingChild().getPageSize());
            }
            if (m.getActivePage() >= 0) {
                _owner = _owner.withPagingChild(_owner.getPagingChild().withActivePage(m.getActivePage()));
            } else {
                m.setActivePage(_owner.getPagingChild().getActivePage());
            }
        }
    }

    /**
     * Returns null when there is no model or loadModel reports an unchanged window; otherwise
     * renders the rows from the new offset to max, clipped to the model size.
     */
    private List<IListitem> loadModelAndRenderItems(final int offset, final int limit) {
        if (_model != null) {
            final int max = loadModel(offset, limit);
            if (max >= 0) {
                return renderChildren(_offset, Math.min(max + 1, _model.getSize()));
            }
        }
        return null;
    }

    @Action(type = "onDataLoading")
    public void doDataLoading(UiAgent uiAgent, DataLoadingData dataLoadingData) {
        if (_isPagingMold) {
            return; // onDataLoading is meaningless when paging mold.
        }

        final int offset = dataLoadingData.getOffset();
        final int limit = dataLoadingData.getLimit();
        final Collection<? extends IListitem> items = loadModelAndRenderItems(offset, limit + _preloadsz);

        UiAgentCtrl.smartUpdate(_locator, "itemsInvalid_", items == null ? Collections.emptyList()
                : new DeferredRedraw(_locator, items));
        UiAgentCtrl.smartUpdate(_locator, "_scrolling", Boolean.TRUE);
        updateModelInfo();
        UiAgentCtrl.smartUpdate(_locator, "scrollPads_", Maps.of("offset", _offset));
    }

    @Action(type = "onTopPad")
    public void doTopPad(RequestData requestData) {
        final Map<String, Object> data = requestData.getData();
        _topPad = AuRequests.getInt(data, "topPad", 0);
    }

    @Action(type = "onScrollPos")
    public void doScrollPos(RequestData requestData) {
        final Map<String, Object> data = requestData.getData();
        _currentTop = AuRequests.getInt(data, "top", 0);
        _currentLeft = AuRequests.getInt(data, "left", 0);
    }

    @Action(type = "onAnchorPos")
    public void doAnchorPos(RequestData requestData) {
        final Map<String, Object> data = requestData.getData();
        _anchorTop = AuRequests.getInt(data, "top", 0);
        _anchorLeft = AuRequests.getInt(data, "left", 0);
    }

    @Action(type = "onSelect")
    public void doSelect(RequestData requestData) {
        final Map<String, Object> data = requestData.getData();
        // Selection requests are ignored while this execution carries the onDataLoading marker for
        // this listbox.
        if (Executions.getCurrent().getAttribute("zkoss.zul.listbox.onDataLoading." + _owner.getId()) != null) {
            return;
        }

        final Selectable<Data> smodel = _model != null ? getSelectableModel() : null;
        final SelectionControl ctrl = smodel != null ? smodel.getSelectionControl() : null;
        // Snapshot of the selection before any change, used at the end to find the items the
        // client deselected.
        final Set<Data> prevSeldItems = new LinkedHashSet<>(smodel.getSelection());

        // The client sends the model indices of its selected rows; they are mapped to model
        // elements.
        final List<Integer> itemsIndex = (List<Integer>) data.get("itemsIndex");
        final List<Data> curSeldItems = itemsIndex.stream()
                .map(integer -> _model.getElementAt(integer))
                .collect(Collectors.toList());
        int from, to;
        {
            final IPaging pgi = _owner.getPagingChild();
            if (pgi != null) {
                int pgsz = pgi.getPageSize();
                from = pgi.getActivePage() * pgsz;
                to = from + pgsz;
            } else {
                from = to = 0;
            }
        }

        int start = -1;
        int end = -1;
        // An optional inclusive start..end range adds every row in it to the selection, skipping
        // rows the selection control rejects.
        Map<String, Object> m = (Map<String, Object>) data.get("range");
        if (m != null) {
            start = AuRequests.getInt(m, "start", -1);
            end = AuRequests.getInt(m, "end", -1);
        }

        final boolean oldIDSE = _ignoreDataSelectionEvent;
        // Model selection events are suppressed while the client's selection is applied; the
        // finally block restores the previous flag even if a step throws.
        _ignoreDataSelectionEvent = true;
        try {
            if (AuRequests.getBoolean(data, "clearFirst")) {
                if (_model != null) ((Selectable) _model).clearSelection();
            }

            for (Data item : curSeldItems) {
                if (!smodel.isSelected(item)) {
                    smodel.addToSelection(item);
                }
            }
            if (smodel != null) {
                while (start >= 0 && end >= 0 && start <= end) {
                    Data ele = _model.getElementAt(start++);
                    if (ctrl != null && !ctrl.isSelectable(ele)) {
                        continue;
                    }
                    smodel.addToSelection(ele);
                }
            }

            // Previously selected items the client no longer lists are deselected; in paging mold
            // only those on the active page, so selections on other pages survive. Each item's
            // index is found by a linear scan of the model.
            for (Data item : prevSeldItems) {
                if (!curSeldItems.contains(item)) {
                    int itemIndex = IntStream.range(0, _model.getSize())
                            .filter(i -> Objects.equals(item, _model.getElementAt(i))).findFirst().orElse(-1);
                    if (!_isPagingMold || (itemIndex >= from && itemIndex < to)) {
                        if (smodel != null) smodel.removeFromSelection(item);
                    }
                }
            }

        } finally {
            _ignoreDataSelectionEvent = oldIDSE;
        }
    }

    @Action(type = "onSort")
    public void doSort(SortData sortData) {
        // The request's reference index picks the header by position, and that header's comparator
        // sorts the model.
        doSingleColumnSort(this, _owner.getListhead().getChildren()
                .get(sortData.getReferenceIndex()), sortData.isAscending());
    }

    @Action(type = "onPaging")
    public void doPaging(PagingData pagingData) {
        // Only a PageableModel takes the new active page.
        if (_model instanceof PageableModel) {
            ((PageableModel) _model).setActivePage(pagingData.getActivePage());
        }
    }

    @Action(type = "onPageSize")
    private void doPageSize(PagingData pagingData) {
        // Acts only when the requested page size differs from the paging child's; the size is set
        // before the active page.
        if (_model instanceof PageableModel && _owner.getPagingChild().getPageSize() != pagingData.getPageSize()) {
            int activePage = pagingData.getActivePage();
            PageableModel pmodel = ((PageableModel) _model);
            pmodel.setPageSize(pagingData.getPageSize());
            pmodel.setActivePage(activePage);
        }
    }

    /**
     * Returns the selected object, or null if nothing is selected.
     */
    public Data getSelectedObject() {
        final Selectable<Data> selectableModel = getSelectableModel();
        // Returns the first element in the selection's iteration order.
        return selectableModel == null || selectableModel.getSelection().isEmpty() ? null : selectableModel.getSelection().iterator().next();
    }

    /**
     * Sets the selected object.
     *
     * @param data the object being selected. If null, nothing will be selected.
     */
    public void setSelectedObject(Data data) {
        final Selectable<Data> sm = getSelectableModel();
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
     * Returns the index of the selected item, or -1 if nothing is selected
     */
    public int getSelectedIndex() {
        if (_model == null) {
            return -1;
        }
        final Selectable<Data> selectableModel = getSelectableModel();
        final Set<Data> selection = selectableModel.getSelection();
        if (selection.isEmpty()) {
            return -1;
        }
        Data selItem = selection.iterator().next();
        // Linear scan comparing with the selected element's equals; the first matching index wins.
        for (int i = 0, j = _model.getSize(); i < j; i++) {
            if (selItem.equals(_model.getElementAt(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Sets the selected item by index.
     *
     * @param index the index to select. A negative index means no selection.
     * @throws UiException if the index is not less than the model size
     */
    public void setSelectedIndex(int index) {
        // An index not below the model size throws; any index below -1 becomes -1, which clears
        // the selection.
        if (index >= _model.getSize()) {
            throw new UiException("Out of bound: " + index + " while size=" + _model.getSize());
        }
        if (index < -1) {
            index = -1;
        }
        setSelectedObject(index >= 0 ? _model.getElementAt(index) : null);
    }

    /**
     * Every value is kept in _auxInfo so the next build carries it; it reaches the client directly
     * only once the listbox has been built.
     */
    private void smartUpdate(String key, final Object value) {
        if (_isBuilt) {
            UiAgentCtrl.smartUpdate(_locator, key, value);
        }
        _auxInfo.put(key, value);
    }

    /**
     * Wraps either renderer form so the controller can always call it with grouping info; the
     * two-argument form just drops that argument.
     */
    private static class CheckedFunction3Ext<Data, Row extends IListitemBase>
            implements CheckedFunction3<Data, Integer, GroupingInfo, Row> {
        private final CheckedFunction3<Data, Integer, GroupingInfo, Row> _cf3;
        private final CheckedFunction2<Data, Integer, Row> _cf2;


        CheckedFunction3Ext(CheckedFunction3<Data, Integer, GroupingInfo, Row> cf3) {
            _cf3 = cf3;
            _cf2 = null;
        }

        CheckedFunction3Ext(CheckedFunction2<Data, Integer, Row> cf2) {
            this._cf2 = cf2;
            _cf3 = null;
        }

        @Override
        public Row apply(Data data, Integer index, GroupingInfo groupingInfo) throws Throwable {
            return _cf3 != null ?
                    _cf3.apply(data, index, groupingInfo) : _cf2.apply(data, index);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o instanceof CheckedFunction3Ext) {
                final CheckedFunction3Ext<?, ?> that = (CheckedFunction3Ext<?, ?>) o;
                return Objects.equals(_cf3, that._cf3)
                        && Objects.equals(_cf2, that._cf2);
            }
            if (o instanceof CheckedFunction3) {
                return Objects.equals(_cf3, o);
            }
            if (o instanceof CheckedFunction2) {
                return Objects.equals(_cf2, o);
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Hashes the wrapped function, so wrappers of the same function hash alike.
            return _cf3 != null ?
                    _cf3.hashCode() :
                    _cf2 != null ? _cf2.hashCode() : super.hashCode();
        }
    }

    /**
     * Paging listener of the pageable model.
     */
    private class PGListener implements PagingListener {
        /**
         * Ignored before the first build. An internalModelEvent copies a positive page size and a
         * non-negative active page into the paging child; any other paging event pushes its active
         * page into the model.
         */
        public void onEvent(Event event) {
            if (!_isBuilt) {
                return;
            }
            if (event instanceof PagingEvent) {
                final PagingEvent pe = (PagingEvent) event;
                final int pgsz = pe.getPageable().getPageSize();
                final int actpg = pe.getActivePage();
                if ("internalModelEvent".equals(pe.getName()) && _owner.getPagingChild() != null) {
                    if (pgsz > 0)
                        _owner = _owner.withPagingChild(_owner.getPagingChild().withPageSize(pgsz));
                    if (actpg >= 0)
                        _owner = _owner.withPagingChild(_owner.getPagingChild().withActivePage(actpg));
                } else if (_model instanceof Pageable && actpg >= 0) {
                    ((Pageable) _model).setActivePage(actpg);
                }
                onPagingImplEvent(event);
            }
        }

        /**
         * In paging mold the model is synced with the event's page size and active page (a
         * negative page becomes 0), then, when a renderer is set, the widget is replaced with a
         * freshly rendered listbox.
         */
        private void onPagingImplEvent(Event event) {
            if (_isPagingMold && event instanceof PagingEvent) {
                final PagingEvent pe = (PagingEvent) event;
                if (_model instanceof Pageable) {
                    ((Pageable) _model).setPageSize(pe.getPageable().getPageSize());
                    int activePage = pe.getPageable().getActivePage();
                    ((Pageable) _model).setActivePage(activePage < 0 ? 0 : activePage);
                }
                if (_renderer != null) {
                    // to make sure page content is rendered after paging
                    UiAgent.getCurrent().replaceWith(_locator, doInitRenderer());
                }
            }
        }

        public Object willClone(Component comp) {
            return null;
        }
    }

    /**
     * Carries the offset and limit of an onDataLoading request, which doDataLoading reads.
     */
    public static class DataLoadingData implements ActionData {
        int offset;
        int limit;

        public int getOffset() {
            return offset;
        }

        public int getLimit() {
            return limit;
        }
    }

    /**
     * Delays the redraw of the given rows until the value is requested, then redraws them at the
     * locator.
     */
    protected static class DeferredRedraw implements DeferredValue {
        private final Collection<? extends IListitemBase> _items;
        private final Locator _locator;

        public DeferredRedraw(Locator locator, Collection<? extends IListitemBase> items) {
            _items = items;
            _locator = locator;
        }

        @Override
        public Object getValue() {
            return UiAgentCtrl.redraw(_locator, _items);
        }
    }
}
