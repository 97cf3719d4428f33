/*
 * Keeps a chosenbox widget in step with a server-side ListModel, which must also implement
 * Selectable. The constructor rebuilds the owner with an id and the five action handlers, then
 * installs the renderer and the model. build() renders labels into the option list and the
 * selected-option list, stores both with the selected index in aux info, and marks the controller
 * built. After that, client actions change the model's selection or the search text. The model
 * listener pushes partial list updates, or posts onInitRender/onInitSelection events at most once
 * per execution to rebuild the widget or resend the selection.
 */
package org.zkoss.statelessex.state;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.zkoss.lang.Strings;
import org.zkoss.stateless.action.data.OpenData;
import org.zkoss.stateless.action.data.RequestData;
import org.zkoss.stateless.annotation.Action;
import org.zkoss.stateless.function.CheckedConsumer2;
import org.zkoss.stateless.function.CheckedFunction2;
import org.zkoss.stateless.ui.Locator;
import org.zkoss.stateless.ui.UiAgent;
import org.zkoss.stateless.ui.UiAgentCtrl;
import org.zkoss.stateless.util.ActionHandler;
import org.zkoss.stateless.util.Oid;
import org.zkoss.statelessex.sul.IChosenbox;
import org.zkoss.util.Maps;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Execution;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.UiException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.ext.Scope;
import org.zkoss.zul.ListModel;
import org.zkoss.zul.ListSubModel;
import org.zkoss.zul.event.ListDataEvent;
import org.zkoss.zul.event.ListDataListener;
import org.zkoss.zul.ext.Selectable;

/**
 * The model controller of {@link IChosenbox}.
 *
 * @param <Data> the data type of the model
 */
public class IChosenboxController<Data> implements
  ItemController<Data, ListModel<Data>, IChosenbox, String> {
	/**
	 * Execution attribute keys, suffixed with the owner id, that record a full re-render or a
	 * selection resend already posted in the current execution.
	 */
	private static final String ATTR_ON_INIT_RENDER_POSTED = "org.zkoss.zkmax.zul.Chosenbox.onInitLaterPosted";
	private static final String ATTR_ON_INIT_RENDERSEL_POSTED = "org.zkoss.zkmax.zul.Chosenbox.onInitSelLaterPosted";
	private ListModel<Data> _model; // Data List
	private ListModel<Data> _subModel; // ListSubModel
	private CheckedFunction2<Data, Integer, String> _renderer; // Renderer
	private IChosenbox _owner;
	private final Locator _locator;
	private ListDataListener _dataListener;
	private boolean _disabledEventListener = false;
	private final Map<String, Object> _auxInfo;
	/**
	 * -1 means nothing is selected; Integer.MIN_VALUE marks the index stale so getSelectedIndex
	 * recomputes it from the model.
	 */
	private int _jsel = -1;
	/**
	 * The three maps bind each option element to its generated id and rendered label; the ids are
	 * what the client sends back in onSelect/onSelectSubModel and are resolved through
	 * getOptElementById.
	 */
	private Map<String, Data> _optIdElementMap; // Id-RawData map
	private Map<Data, String> _optElementIdMap; // RawData-Id map
	private Map<Data, String> _optElementContentMap; // RawData-content map
	private List<Data> _options = new ArrayList<>(); // List of Raw Options
	private List<Data> _chgSel = new ArrayList<>(); // List of Raw changed
	// selection
	private boolean _isBuilt = false;
	/**
	 * Last search text from onSearch; the model listener reuses it to re-query a ListSubModel when
	 * data is added or removed.
	 */
	private String _value = "";
	private final boolean _creatable;

	// Constructor
	private IChosenboxController(IChosenbox owner, ListModel<Data> model,
	                             CheckedFunction2<Data, Integer, String> renderer) {
		Objects.requireNonNull(owner);
		IChosenbox.Builder builder = new IChosenbox.Builder()
		  .from(owner);
		// An id is generated when missing because the locator and every option id are derived from
		// the owner id.
		if (Strings.isEmpty(owner.getId())) {
			builder.setId(Oid.generate(owner));
		} else {
			builder.setId(owner.getId());
		}
		_owner = builder.addActions(getActions()).build();
		_creatable = _owner.isCreatable();
		// A mutable copy: smartUpdate, doOpen and doInitRender write into it, and build() ships it
		// as the widget's aux info.
		_auxInfo = new HashMap<>(owner.getAuxInfo());
		_locator = Locator.of(_owner);
		setRenderer(renderer);
		setModel(model);
	}

	private ActionHandler[] getActions() {
		return new ActionHandler[]{
		  ActionHandler.of(this::doSelect),
		  ActionHandler.of(this::doSelectSubModel),
		  ActionHandler.of(this::doOpen),
		  ActionHandler.of(this::doSearch),
		  ActionHandler.of(this::doSearching)
		};
	}

	/**
	 * Replaces the whole model selection with the elements whose ids the client sent, skipping ids
	 * that no longer resolve. The client's "min" becomes the selected index unless nothing
	 * matched. The listener is muted during setSelection so the resulting SELECTION_CHANGED does
	 * not mark the index stale or post an onInitSelection echoing the client's own change back.
	 */
	@Action(type = "onSelect")
	public void doSelect(RequestData requestData) {
		Map<String, Object> data = requestData.getData();
		int newMin = (int) data.get("min");
		List<String> selItemUuids = (List<String>) data.get("selectedUuids");
		Selectable<Data> smodel = getSelectableModel();
		Set<Data> selection = new LinkedHashSet<>();
		for (String itemUuid: selItemUuids) {
			Data o = getOptElementById(itemUuid);
			if (o != null) {
				selection.add(o);
			}
		}
		if (selection.isEmpty()) {
			_jsel = -1;
		} else {
			_jsel = newMin;
		}
		try {
			_disabledEventListener = true;
			smodel.setSelection(selection);
		} finally {
			_disabledEventListener = false;
		}
	}

	@SuppressWarnings("unchecked")
	@Action(type = "onSelectSubModel")
	public void doSelectSubModel(RequestData requestData) {
		Map<String, Object> data = requestData.getData();
		String itemUuid = (String) data.get("itemUuid");
		Boolean select = (Boolean) data.get("select");
		Selectable<Data> smodel = getSelectableModel();
		try {
			_disabledEventListener = true;
			Data selectItem = getOptElementById(itemUuid);
			if (selectItem != null) {
				List<Data> chgSel = getChgSel();
				if (!select.booleanValue()) {
					smodel.removeFromSelection(selectItem);
					for (Iterator<Data> iterator = chgSel.iterator(); iterator.hasNext(); ) {
						if (selectItem.equals(iterator.next())) {
							iterator.remove();
							break;
						}
					}
				} else {
					smodel.addToSelection(selectItem);
					chgSel.add(getOptElementById(itemUuid));
				}
			}
			if (smodel.getSelection().isEmpty()) {
				_jsel = -1;
			} else {
				_jsel = Integer.MIN_VALUE;
			}
		} finally {
			_disabledEventListener = false;
		}
	}

	@Action(type = "onOpen")
	public void doOpen(OpenData data) {
		// Only recorded in aux info, so the open state is reproduced by the next build without
		// being pushed back to the client.
		_auxInfo.put("open", data.isOpen());
	}

	@Action(type = "onSearch")
	public void doSearch(RequestData requestData) {
		_value = (String) requestData.getData().get("text");
	}

	@SuppressWarnings("unchecked")
	@Action(type = "onSearching")
	public void doSearching(RequestData requestData) {
		if (getModel() instanceof ListSubModel) {
			Map<String, Object> data = requestData.getData();
			String prefix = (String) data.get("text");
			_subModel = ((ListSubModel<Data>) _model).getSubModel(prefix, -1);
			updateListContent(prefix, _subModel);
		}
	}

	/**
	 * String.valueOf renders a null element as "null".
	 */
	private static CheckedFunction2<Object, Integer, String> DEFAULT_RENDERER = (arg, index) -> String.valueOf(arg);

	/**
	 * Creates the model controller of chosenbox with default label renderer and
	 * given model.
	 *
	 * @param <D> the data element type of the model
	 * @param owner {@link IChosenbox}
	 * @param model {@link ListModel} of chosenbox items
	 * @return the model controller of chosenbox
	 */
	public static <D> IChosenboxController<D> of(IChosenbox owner, ListModel<D> model) {
		return new IChosenboxController<>(owner, model, (CheckedFunction2<D, Integer, String>) DEFAULT_RENDERER);
	}

	/**
	 * Creates the model controller of chosenbox with given model and label
	 * renderer.
	 *
	 * @param <D> the data element type of the model
	 * @param owner {@link IChosenbox}
	 * @param model {@link ListModel} of chosenbox items
	 * @param renderer label renderer which will apply when retrieving labels of
	 *                 chosenbox items.
	 * @return the model controller of chosenbox
	 */
	public static <D> IChosenboxController<D> of(IChosenbox owner, ListModel<D> model,
	                                             CheckedFunction2<D, Integer, String> renderer) {
		return new IChosenboxController<>(owner, model, renderer);
	}

	@Override
	public void setModel(ListModel<Data> model) {
		if (model != null) {
			if (!(model instanceof Selectable)) {
				throw new UiException(model.getClass() + " must implement " +
				  Selectable.class);
			}
			if (_model != model) {
				if (_model != null) {
					_model.removeListDataListener(_dataListener);
					if (_model instanceof ListSubModel) {
						_subModel = null;
					}
				}
				_model = model;
				smartUpdate("renderByServer", _model instanceof ListSubModel);
				resetOpts();

				Selectable smodel = getSelectableModel();
				smodel.setMultiple(true);
				// Marked stale, so the index is recomputed from the new model's selection.
				_jsel = Integer.MIN_VALUE;
				initDataListener();
				_isBuilt = false;
			}
		} else if (_model != null) {
			_model.removeListDataListener(_dataListener);
			if (_model instanceof ListSubModel) {
				_subModel = null;
			}
			clear();
			_model = null;
			_isBuilt = false;
		}
	}

	@SuppressWarnings("unchecked")
	private Selectable<Data> getSelectableModel() {
		return (Selectable<Data>) _model;
	}

	@SuppressWarnings("unchecked")
	private void updateListContent(String prefix, ListModel subModel) {
		if (Strings.isEmpty(prefix)) {
			smartUpdate("listContent", new String[0]);
		} else {
			prepareItems(prefix, false, subModel);
			smartUpdate("listContent", encloseOptions(getOptions()));
		}
	}

	/**
	 * The lazy getters recreate these on demand, so element ids are regenerated and ids issued
	 * earlier stop resolving.
	 */
	private void resetOpts() {
		_optElementContentMap = null;
		_optIdElementMap = null;
		_optElementIdMap = null;
		_options = null;
		_chgSel = null;
	}

	/**
	 * Gets the {@link ListModel} of chosenbox.
	 *
	 * @return the model of chosenbox.
	 */
	@Override
	public ListModel<Data> getModel() {
		return _model;
	}

	@Override
	public void setRenderer(CheckedFunction2<Data, Integer, String> renderer) {
		if (_renderer != renderer) {
			_renderer = renderer;
			_isBuilt = false;
		}
	}

	@Override
	public CheckedFunction2<Data, Integer, String> getRenderer() {
		return _renderer;
	}

	private CheckedFunction2<Data, Integer, String> getRealRenderer() {
		final CheckedFunction2<Data, Integer, String> renderer = getRenderer();
		if (renderer != null) {
			return renderer;
		}
		return (CheckedFunction2<Data, Integer, String>) DEFAULT_RENDERER;
	}

	/**
	 * The flag is set only after rendering, so smartUpdate calls from then on are pushed to the
	 * client.
	 */
	@Override
	public IChosenbox build() {
		IChosenbox iChosenbox = doInitRender();
		_isBuilt = true;
		return iChosenbox;
	}

	/**
	 * Caches are reset before rendering, so every option gets a fresh id. For a ListSubModel
	 * prepareData leaves _options untouched, so listContent goes out empty until the user
	 * searches.
	 */
	private IChosenbox doInitRender() {
		IChosenbox.Builder builder = new IChosenbox.Builder()
		  .from(_owner);
		resetOpts();
		prepareData();
		_auxInfo.put("listContent", encloseOptions(getOptions()));
		_auxInfo.put("chgSel", encloseOptions(getChgSel()));
		_auxInfo.put("selectedIndex", getSelectedIndex());
		return builder
		  .setAuxInfo(_auxInfo)
		  .build();
	}

	/**
	 * Only a built widget exists on the client; replaceChildren is called on its locator with no
	 * new children.
	 */
	@Override
	public void clear() {
		if (_isBuilt) {
			UiAgent.getCurrent().replaceChildren(_locator);
		}
	}

	/**
	 * Add a data listener for listening the change in model.
	 */
	private void initDataListener() {
		// The listener is created once and reused so that removeListDataListener in setModel
		// detaches the same instance from an old model.
		if (_dataListener == null) {
			_dataListener = event -> {
				switch (event.getType()) {
					case ListDataEvent.INTERVAL_ADDED:
					case ListDataEvent.INTERVAL_REMOVED: {
						final boolean isIntervalAdded = event.getType() == ListDataEvent.INTERVAL_ADDED;
						int index0 = event.getIndex0();
						int index1 = event.getIndex1();
						boolean shouldUpdateListContent = false;
						// For a plain model an add re-renders all options while a removal keeps
						// them, and the event's own index range is sent.
						if (!(_model instanceof ListSubModel)) {
							// ListSubModel typing search won't reset the data list
							if (isIntervalAdded) {
								prepareData();
							}
							shouldUpdateListContent = true;
						} else {
							// With an empty search text no sub model list is shown, so nothing is
							// sent. The update is also skipped when the re-queried list has the
							// same size.
							if (!Strings.isEmpty(_value)) {
								@SuppressWarnings("unchecked")
								final List<Data> oldOpts = getOptions();
								// add new data with current searching value
								_subModel = ((ListSubModel<Data>) _model).getSubModel(_value, -1);
								prepareItems(_value, false, _subModel);
								@SuppressWarnings("unchecked")
								final List<Data> options = getOptions();
								if (oldOpts.size() != options.size()) {
									Iterator<Data> oldOptsIter = oldOpts.iterator();
									Iterator<Data> optsIter = options.iterator();
									int insertIndex = 0;
									// insertIndex is the length of the common prefix. E.g. old
									// [a,b,c], new [a,b,x,c]: index0 = 2, index1 = 2 + 1 - 1 = 2,
									// sending [x].
									while (oldOptsIter.hasNext() && optsIter.hasNext()) {
										if (Objects.equals(oldOptsIter.next(), optsIter.next())) {
											insertIndex++;
										} else {
											break;
										}
									}
									index1 = insertIndex + Math.abs(options.size() - oldOpts.size()) - 1; // correct index1 based on data size difference
									index0 = insertIndex; // new comer will be added at the end of the list
									shouldUpdateListContent = true;
								}
							}
						}
						// index1 >= 0 keeps an empty range from being sent. The payload carries
						// the encoded added slice, or null for a removal, followed by the flags
						// and the range.
						if (shouldUpdateListContent && index1 >= 0 && _isBuilt) {
							UiAgentCtrl.smartUpdate(_locator, "partialUpdateListContentData",
							  new Object[]{isIntervalAdded ? encloseOptions(getOptions().subList(index0, index1 + 1)) : null, true,
							  !isIntervalAdded, index0, index1}, true);
						}
						break;
					}
					// Selection changes made by this controller's own actions are muted through
					// _disabledEventListener. Any other change marks the index stale and schedules
					// a selection resend.
					case ListDataEvent.SELECTION_CHANGED: {
						if (!_disabledEventListener) {
							_jsel = Integer.MIN_VALUE;
							postOnInitSelection();
						}
						break;
					}
					case ListDataEvent.MULTIPLE_CHANGED: {
						// ignore
						break;
					}
					// Every other event type, such as a contents change, schedules a full
					// re-render.
					default: {
						postOnInitRender();
						break;
					}
				}
			};
		}

		_model.addListDataListener(_dataListener);
	}

	/**
	 * Skipped when a full re-render or a selection resend is already posted in this execution,
	 * since a re-render also carries chgSel. The posted event's handler renders the selection
	 * again and pushes it.
	 */
	private void postOnInitSelection() {
		final Execution execution = Executions.getCurrent();
		final String selectionKey = ATTR_ON_INIT_RENDERSEL_POSTED + _owner.getId();
		if (execution.getAttribute(ATTR_ON_INIT_RENDER_POSTED + _owner.getId()) == null &&
		  execution.getAttribute(selectionKey) == null) {
			execution.setAttribute(selectionKey, Boolean.TRUE);
			// send back data changed by server
			Component component = _locator.toComponent((CheckedConsumer2<Event, Scope> & Serializable) (evt, scope) -> {
				// The key check lets a later postOnInitRender, which removes the key, cancel this
				// resend.
				if ("onInitSelection".equals(evt.getName()) && execution.getAttribute(selectionKey) != null) {
					execution.removeAttribute(selectionKey);
					prepareChgSel();
					smartUpdate("chgSel", encloseOptions(getChgSel()));
				}
			});
			Events.postEvent("onInitSelection", component, null);
		}
	}

	/**
	 * Posts at most one re-render per owner and execution, and removes the selection key so a
	 * pending onInitSelection handler does nothing. The handler clears the key and replaces the
	 * widget with a fresh build().
	 */
	private void postOnInitRender() {
		final Execution execution = Executions.getCurrent();
		final String key = ATTR_ON_INIT_RENDER_POSTED + _owner.getId();
		if (execution.getAttribute(key) == null) {
			execution.setAttribute(key, Boolean.TRUE);
			execution.removeAttribute(ATTR_ON_INIT_RENDERSEL_POSTED + _owner.getId());
			// send back data changed by server
			Component component = _locator.toComponent((CheckedConsumer2<Event, Scope> & Serializable) (evt, scope) -> {
				if ("onInitRender".equals(evt.getName())) {
					execution.removeAttribute(key);
					UiAgent.getCurrent().replaceWith(_locator, build());
				}
			});
			Events.postEvent("onInitRender", component, null);
		}
	}

	/**
	 * Each option becomes an id (generated when missing) plus its label from the content map; an
	 * element that prepareItems never rendered gets a null label.
	 */
	private List<Map<String, Object>> encloseOptions(List<Data> opts) {
		return opts.stream().map(opt -> Maps.<String, Object>of(
		  "id", getOptIdByElement(opt, true),
		  "content", getOptContentByElement(opt)
		)).collect(Collectors.toList());
	}

	private String getOptIdByElement(Data element, boolean autoCreate) {
		String uuid = getOptElementIdMap().get(element);
		if (uuid == null && autoCreate) {
			// The new id is stored in both directions so encloseOptions and getOptElementById
			// agree.
			uuid = Oid.generate(element, _owner.getId());
			getOptIdElementMap().put(uuid, element);
			getOptElementIdMap().put(element, uuid);
		}
		return uuid;
	}

	private String getOptContentByElement(Data element) {
		return getOptElementContentMap().get(element);
	}

	private Map<Data, String> getOptElementContentMap() {
		if (_optElementContentMap == null) {
			_optElementContentMap = new HashMap<>();
		}
		return _optElementContentMap;
	}

	private Map<String, Data> getOptIdElementMap() {
		if (_optIdElementMap == null) {
			_optIdElementMap = new HashMap<>();
		}
		return _optIdElementMap;
	}

	private Map<Data, String> getOptElementIdMap() {
		if (_optElementIdMap == null) {
			_optElementIdMap = new HashMap<>();
		}
		return _optElementIdMap;
	}

	private Data getOptElementById(String uuid) {
		return getOptIdElementMap().get(uuid);
	}

	/**
	 * Renders the selected elements of the whole model, without a prefix filter, into _chgSel.
	 */
	private void prepareChgSel() {
		prepareItems(null, true, _model);
	}

	/**
	 * Prepare the data club stage content according to the data model
	 * selection.
	 */
	private void prepareData() {
		// Options of a ListSubModel are filled only by searches. An empty selection resets _chgSel
		// only when a selection resend is pending.
		if (!(_model instanceof ListSubModel)) {
			prepareItems(null, false, _model);
		}

		if (_model != null) {
			if (!getSelectableModel().isSelectionEmpty()) {
				prepareChgSel();
			} else if (Executions.getCurrent().getAttribute(ATTR_ON_INIT_RENDERSEL_POSTED + _owner.getId()) != null) {
				_chgSel = new ArrayList<>();
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void prepareItems(String prefix, boolean excludeUnselected, ListModel<Data> model) {
		if (model != null) {
			final List<Data> optList = new ArrayList<>();
			final boolean isSubModel = getModel() instanceof ListSubModel;
			if (prefix != null) {
				prefix = prefix.toLowerCase(Locale.ENGLISH);
			}
			final CheckedFunction2<Data, Integer, String> realRenderer = getRealRenderer();
			try {
				if (excludeUnselected) {
					final Selectable<Data> smodel = getSelectableModel();
					final Set<Data> selection = smodel.getSelection();
					for (Iterator<Data> it = selection.iterator(); it.hasNext(); ) {
						Data item = it.next();
						final int sz = model.getSize();
						for (int i = 0; i < sz; ++i) {
							final Data data = model.getElementAt(i);
							if (org.zkoss.lang.Objects.equals(data, item)) {
								final String s = realRenderer.apply(item, i);
								if (isSubModel || prefix == null || s.toLowerCase(Locale.ENGLISH).startsWith(prefix)) {
									getOptElementContentMap().put(item, s);
									optList.add(item);
								}
							}
						}
					}
				} else {
					final int sz = model.getSize();
					for (int i = 0; i < sz; ++i) {
						final Data item = model.getElementAt(i);
						final String s = realRenderer.apply(item, i);
						if (isSubModel || prefix == null || s.toLowerCase(Locale.ENGLISH).startsWith(prefix)) {
							getOptElementContentMap().put(item, s);
							optList.add(item);
						}
					}
				}
				if (excludeUnselected)
					_chgSel = optList;
				else
					_options = optList;
			} catch (Throwable e) {
				throw UiException.Aide.wrap(e);
			}
		} else if (excludeUnselected) {
			_chgSel = new ArrayList<>();
		} else {
			_options = new ArrayList<>();
		}
	}

	private List<Data> getChgSel() {
		if (_chgSel == null) {
			_chgSel = new ArrayList<>();
		}
		return _chgSel;
	}

	private List<Data> getOptions() {
		if (_options == null) {
			_options = new ArrayList<>();
		}
		return _options;
	}

	/**
	 * A stale index is rebuilt from the first element in selection iteration order, not the lowest
	 * selected position. With model [a,b,c] and selection {c,a} the index becomes 2. If that
	 * element is no longer in the model, _jsel stays MIN_VALUE and is returned.
	 */
	public int getSelectedIndex() {
		if (_jsel == Integer.MIN_VALUE) {
			final Selectable<Data> selectableModel = getSelectableModel();
			if (selectableModel != null) {
				if (selectableModel.isSelectionEmpty()) {
					_jsel = -1;
				} else {
					syncSelectedIndex(selectableModel.getSelection().iterator().next());
				}
			} else {
				_jsel = -1;
			}
		}
		return _jsel;
	}

	/**
	 * Synchronize _jsel to the first item in the selection set after.
	 *
	 * @param item the item which is selected.
	 */
	private void syncSelectedIndex(Object item) {
		final ListModel<Data> lm = getModel();
		if (lm != null) {
			final Set<Data> selection = getSelectableModel().getSelection();
			if (!selection.isEmpty()) {
				if (item != null) {
					final int end = _jsel >= 0 ? _jsel : lm.getSize();
					for (int i = 0; i < end; ++i) {
						final Data element = lm.getElementAt(i);
						if (org.zkoss.lang.Objects.equals(element, item) && selection.contains(element)) {
							_jsel = i;
							break;
						}
					}
				} else {
					for (int i = 0, end = lm.getSize(); i < end; ++i) {
						final Data element = lm.getElementAt(i);
						if (selection.contains(element)) {
							_jsel = i;
							break;
						}
					}
				}
			} else {
				_jsel = -1;
			}
		}
	}

	/**
	 * Values below -1 become -1, and values past the end become the last position: with 3 items, 7
	 * becomes 2. The call is skipped only when the index is unchanged and the model has at most
	 * one item. The selection is replaced by that single element, and the pushed value is read
	 * back through getSelectedIndex because the listener may have marked the index stale.
	 */
	public void setSelectedIndex(int jsel) {
		final ListModel model = getModel();
		if (jsel < -1) {
			jsel = -1;
		}
		if (jsel != _jsel || (model != null && model.getSize() > 1)) {
			_jsel = jsel;

			if (model != null) {
				if (model.getSize() <= _jsel) {
					_jsel = model.getSize() - 1;
				}
				final Set<Data> selection = new LinkedHashSet<>();
				if (_jsel >= 0) {
					selection.add((Data) model.getElementAt(_jsel));
				}
				getSelectableModel().setSelection(selection);
			}
			smartUpdate("selectedIndex", getSelectedIndex());
		}
	}

	/**
	 * A copy, so callers cannot change the model's selection through the returned set; a null
	 * model gives an empty set.
	 */
	public Set<Data> getSelectedObjects() {
		if (_model == null) {
			return Collections.EMPTY_SET;
		}
		return new LinkedHashSet<>(getSelectableModel().getSelection());
	}

	/**
	 * Every object must equal some model element, or UiException is thrown before the selection
	 * changes. The index becomes the lowest matched position only when that is below the current
	 * index: with _jsel 1 and matches at 3 and 4, it stays 1.
	 */
	public void setSelectedObjects(Collection<Data> objects) {
		if (getModel() != null) {
			final Set<Data> selection = new LinkedHashSet<>();
			final Selectable<Data> smodel = getSelectableModel();
			final ListModel<Data> lm = getModel();
			boolean found = false;
			int jsel = _jsel;
			for (Iterator<Data> it = objects.iterator(); it.hasNext(); ) {
				final Data obj = it.next();
				for (int i = 0; i < lm.getSize(); ++i) {
					if (!org.zkoss.lang.Objects.equals(lm.getElementAt(i), obj)) {
						continue;
					}
					if (jsel <= -1 || jsel > i) {
						jsel = i;
					}
					found = true;
					selection.add(lm.getElementAt(i));
					break;
				}
				if (!found) {
					throw new UiException("No such item: " + obj);
				}
				found = false;
			}
			_jsel = jsel;
			smodel.setSelection(selection);
			prepareChgSel();
			smartUpdate("chgSel", encloseOptions(getChgSel()));
		}
	}

	/**
	 * getSelectableModel returns null when there is no model, which skips the whole clear.
	 */
	public void clearSelection() {
		final Selectable smodel = getSelectableModel();
		if (smodel != null) {
			_jsel = -1;
			smodel.clearSelection();
			_chgSel = null;
			smartUpdate("chgSel", encloseOptions(getChgSel()));
		}
	}

	/**
	 * Every model element equal to o is selected. The index is lowered when the match comes before
	 * the current selected index.
	 */
	public void addItemToSelection(Object o) {
		if (getModel() != null) {
			final ListModel<Data> lm = getModel();
			int size = lm.getSize();
			for (int i = 0; i < size; ++i) {
				final Data elmn = lm.getElementAt(i);
				if (org.zkoss.lang.Objects.equals(elmn, o)) {
					getSelectableModel().addToSelection(elmn);
					if (i < getSelectedIndex()) {
						_jsel = i;
					}
				}
			}
		}
	}

	/**
	 * Nothing is pushed here; the client hears of it only through the listener's SELECTION_CHANGED
	 * handling.
	 */
	public void removeItemFromSelection(Object o) {
		if (getModel() != null) {
			final Selectable smodel = getSelectableModel();
			smodel.removeFromSelection(o);
		}
	}

	/**
	 * The value is always kept in aux info so a later build carries it; it is pushed to the client
	 * only once built.
	 */
	private void smartUpdate(String key, Object value) {
		if (_isBuilt) {
			UiAgentCtrl.smartUpdate(_locator, key, value);
		}
		_auxInfo.put(key, value);
	}
}
