/*
 * Drives an ICascader from a TreeModel that must also be a TreeSelectableModel. It flattens the
 * tree into items, each with a generated id, its parent's id and rendered text, and stores them in
 * the aux info. It also keeps the selection label and the selected ids in sync. build() runs
 * onInitRender, which clears the item caches, walks the model depth first through the renderer and
 * records the label and selected uuids. Structural model changes post at most one onInitRender
 * event per execution, which re-renders and replaces the component. Client onSelect requests map a
 * uuid back to a node and select its whole ancestor path in the model. Before build() updates only
 * go to the aux info; afterwards they also go out as smart updates.
 */
package org.zkoss.statelessex.state;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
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
import org.zkoss.stateless.ui.Locator;
import org.zkoss.stateless.ui.UiAgent;
import org.zkoss.stateless.ui.UiAgentCtrl;
import org.zkoss.stateless.util.ActionHandler;
import org.zkoss.stateless.util.Oid;
import org.zkoss.statelessex.sul.ICascader;
import org.zkoss.util.Converter;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.UiException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.ext.Scope;
import org.zkoss.zul.TreeModel;
import org.zkoss.zul.event.TreeDataEvent;
import org.zkoss.zul.event.TreeDataListener;
import org.zkoss.zul.ext.TreeSelectableModel;

public class ICascaderController<Data> implements ItemController<Data, TreeModel<Data>, ICascader, String> {

	private TreeModel<Data> _model;
	private CheckedFunction2<Data, Integer, String> _renderer;
	private ICascader _owner;
	private final Locator _locator;
	private final Map<String, Object> _auxInfo;

	private boolean _isBuilt = false;
	private TreeDataListener _dataListener;

	private Converter<Collection<Data>, String> _converter;

	/**
	 * True while doSelect changes the model selection, so that onTreeDataChange ignores the
	 * SELECTION_CHANGED events this triggers.
	 */
	private boolean _ignoreDataSelectionEvent;

	/**
	 * Every model node in depth-first order, rebuilt by prepareItems and dropped by resetItems.
	 */
	private List<Data> _items;
	/**
	 * This map and the next one link generated ids and nodes in both directions. The content map
	 * holds each node's rendered text.
	 */
	private Map<String, Data> _itemIdElementMap;
	private Map<Data, String> _itemElementIdMap;
	private Map<Data, String> _itemElementContentMap;

	private static CheckedFunction2<Object, Integer, String> DEFAULT_RENDERER = (item, index) -> String.valueOf(item);

	/**
	 * The owner id is appended to this key so that each cascader marks its own pending
	 * onInitRender within the current execution.
	 */
	private static final String ATTR_ON_INIT_RENDER_POSTED = "org.zkoss.zkmax.zul.Cascader.onInitLaterPosted";

	/**
	 * Joins each selected item's toString with "/"; for example, a selection of A and its child B
	 * gives "A/B".
	 */
	private static final Converter<Collection<?>, String> DEFAULT_CONVERTER = items -> items.stream()
			.map(Object::toString).collect(Collectors.joining("/"));

	private ICascaderController(ICascader owner, TreeModel<Data> model,
			CheckedFunction2<Data, Integer, String> renderer) {
		Objects.requireNonNull(owner);

		final ICascader.Builder builder = new ICascader.Builder().from(owner);
		if (Strings.isEmpty(owner.getId())) {
			builder.setId(Oid.generate(owner));
		} else {
			builder.setId(owner.getId());
		}

		// The copy with the onSelect action is the one build() and onInitRender start from.
		_owner = builder.addActions(ActionHandler.of(this::doSelect)).build();
		_auxInfo = new HashMap<>(owner.getAuxInfo());
		_locator = Locator.of(_owner);

		setRenderer(renderer);
		setModel(model);
	}

	// inner events
	@Action(type = "onSelect")
	private void doSelect(RequestData requestData) {
		Map<String, Object> data = requestData.getData();
		// An empty uuid only clears the selection. An unknown uuid maps to null, and
		// setSelectedObject(null) then matches the already cleared selection and does nothing.
		final String selectedUuid = (String) data.get("selectedUuid");
		final TreeSelectableModel selectableModel = getSelectableModel();
		// The old flag is restored in finally, so an exception never leaves selection events
		// ignored and a nested call keeps the outer value.
		boolean oldIDSE = _ignoreDataSelectionEvent;
		// do selection
		_ignoreDataSelectionEvent = true;
		try {
			selectableModel.clearSelection();
			if (!Strings.isEmpty(selectedUuid)) {
				setSelectedObject(getItemElementById(selectedUuid));
			}
		} finally {
			_ignoreDataSelectionEvent = oldIDSE;
		}
		updateLabel();
	}

	private TreeSelectableModel getSelectableModel() {
		return (TreeSelectableModel) _model;
	}

	// method
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static <D> ICascaderController<D> of(ICascader owner, TreeModel<D> model) {
		// The shared default renderer only calls String.valueOf, so the raw cast to the Data type
		// is accepted.
		return new ICascaderController<>(owner, model, (CheckedFunction2) DEFAULT_RENDERER);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static <D> ICascaderController<D> of(ICascader owner, TreeModel<D> model,
			CheckedFunction2<Object, Integer, String> renderer) {
		return new ICascaderController<>(owner, model, (CheckedFunction2) renderer);
	}

	@Override
	public void setModel(TreeModel<Data> model) {
		// Null is allowed, but any other model must be selectable, because the selection methods
		// cast _model.
		if (model != null && !(model instanceof TreeSelectableModel)) {
			throw new UiException(model.getClass() + " must implement " + TreeSelectableModel.class);
		}
		// The same instance is a no-op. Otherwise the listener moves to the new model and _isBuilt
		// is reset, so smart updates stop until the next build().
		if (_model != model) {
			if (_model != null) {
				_model.removeTreeDataListener(_dataListener);
			}
			_model = model;
			if (_model != null) {
				initDataListener();
			} else {
				// This runs before _isBuilt is reset, so a component that was built still has its
				// children cleared on the client.
				clear();
			}
			_isBuilt = false;
		}
	}

	@Override
	public TreeModel<Data> getModel() {
		return _model;
	}

	@Override
	public void setRenderer(CheckedFunction2<Data, Integer, String> renderer) {
		// A new renderer only takes effect at the next build(), so _isBuilt is reset and updates
		// go only to the aux info until then.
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
		CheckedFunction2<Data, Integer, String> renderer = getRenderer();
		if (renderer != null) {
			return renderer;
		}
		@SuppressWarnings("unchecked")
		CheckedFunction2<Data, Integer, String> defaultRenderer = (CheckedFunction2<Data, Integer, String>) DEFAULT_RENDERER;
		return defaultRenderer;
	}

	@Override
	public ICascader build() {
		// onInitRender runs while _isBuilt is still false, so its label and uuid updates land in
		// the aux info instead of becoming smart updates.
		ICascader iCascader = onInitRender();
		_isBuilt = true;
		return iCascader;
	}

	private ICascader onInitRender() {
		ICascader.Builder builder = new ICascader.Builder().from(_owner);
		// Drops all caches so that items, ids and contents are rebuilt from the current model.
		resetItems();
		prepareData();
		// sync label and selected ids to client
		doSelectionChanged();
		return builder.setAuxInfo(_auxInfo).build();
	}

	private List<Map<String, String>> encloseItems(List<Data> items) {
		List<Map<String, String>> result = new ArrayList<>();
		if (items != null) {
			for (Data item : items) {
				Map<String, String> map = new HashMap<>(3);
				int[] path = _model.getPath(item);
				String parentId = null;
				// A path of length 1 is a top-level node with a null parentId. For path [1,0], the
				// parent is the node at [1].
				int length = path.length;
				if (length > 1) { // has parent
					Data parent = _model.getChild(Arrays.copyOfRange(path, 0, length - 1));
					parentId = getItemIdByElement(parent, true);
				}
				map.put("parentId", parentId);
				map.put("id", getItemIdByElement(item, true));
				map.put("content", getItemContentByElement(item));
				result.add(map);
			}
		}
		return result;
	}

	private List<Data> getItems() {
		if (_items == null) {
			_items = new ArrayList<>();
		}
		return _items;
	}

	private void resetItems() {
		_itemElementContentMap = null;
		_itemIdElementMap = null;
		_itemElementIdMap = null;
		_items = null;
	}

	@Override
	public void clear() {
		if (_isBuilt) {
			UiAgent.getCurrent().replaceChildren(_locator);
		}
	}

	private void initDataListener() {
		// One listener instance is reused so that setModel removes the same object it added.
		if (_dataListener == null) {
			_dataListener = this::onTreeDataChange;
		}
		_model.addTreeDataListener(_dataListener);
	}

	private void onTreeDataChange(TreeDataEvent event) {
		switch (event.getType()) {
		case TreeDataEvent.SELECTION_CHANGED:
			// Selection changes only resync the label and uuids. Every other event type rebuilds
			// everything.
			if (!_ignoreDataSelectionEvent) {
				doSelectionChanged();
			}
			break;
		default: // all other structural changes
			postOnInitRender();
		}
	}

	private void postOnInitRender() {
		// Many model events in one execution post only one onInitRender. The listener removes the
		// marker before re-rendering so that later changes can post again.
		if (Executions.getCurrent().getAttribute(ATTR_ON_INIT_RENDER_POSTED + _owner.getId()) == null) {
			Executions.getCurrent().setAttribute(ATTR_ON_INIT_RENDER_POSTED + _owner.getId(), Boolean.TRUE);
			// The intersection cast makes the lambda Serializable.
			CheckedConsumer2<Event, Scope> onInitRenderListener = (CheckedConsumer2<Event, Scope> & Serializable) (evt, scope) -> {
				if ("onInitRender".equals(evt.getName())) {
					Executions.getCurrent().removeAttribute(ATTR_ON_INIT_RENDER_POSTED + _owner.getId());
					UiAgent.getCurrent().replaceWith(_locator, onInitRender());
				}
			};
			Component comp = _locator.toComponent(onInitRenderListener);
			Events.postEvent("onInitRender", comp, null);
		}
	}

	private Map<String, Data> getItemIdElementMap() {
		if (_itemIdElementMap == null) {
			_itemIdElementMap = new HashMap<>();
		}
		return _itemIdElementMap;
	}

	private Map<Data, String> getItemElementContentMap() {
		if (_itemElementContentMap == null) {
			_itemElementContentMap = new HashMap<>();
		}
		return _itemElementContentMap;
	}

	private Map<Data, String> getItemElementIdMap() {
		if (_itemElementIdMap == null) {
			_itemElementIdMap = new HashMap<>();
		}
		return _itemElementIdMap;
	}

	private void updateLabel() {
		smartUpdate("label", getLabel());
	}

	private void doSelectionChanged() {
		updateLabel();
		smartUpdate("selectedUuids", getSelectedUuids());
	}

	/**
	 * Gets label.
	 * 
	 * @return the label
	 */
	private String getLabel() {
		String label = "";
		final Set<Data> selectedItems = getSelectedObjects();
		// An empty selection gives "" without calling any converter.
		if (selectedItems.size() > 0) {
			if (_converter != null) {
				label = _converter.convert(selectedItems);
			} else {
				label = DEFAULT_CONVERTER.convert(selectedItems);
			}
		}
		return label;
	}

	/**
	 * Sets the converter.
	 * 
	 * @param converter
	 */
	public void setItemConverter(Converter<Collection<Data>, String> converter) {
		if (_converter != converter) {
			_converter = converter;
			// The label is recomputed at once; it becomes a smart update only if the component is
			// built.
			updateLabel();
		}
	}

	private void prepareData() {
		// prepare items for html rendering
		prepareItems(_model);
		_auxInfo.put("items", encloseItems(getItems()));
	}

	private void prepareItems(TreeModel<Data> model) {
		_items = new ArrayList<>();
		// Without a model the item list stays empty, so the client gets no items.
		if (_model == null) {
			return;
		}
		try {
			prepareChildren(model.getRoot());
		} catch (Exception e) {
			throw UiException.Aide.wrap(e);
		}
	}

	private void prepareChildren(Data parent) {
		// Pre-order walk: each child is listed before its descendants, so a root with A (holding
		// A1) and B yields A, A1, B. The renderer gets the child's index among its siblings, not
		// its position in the list.
		final int count = _model.getChildCount(parent);
		final CheckedFunction2<Data, Integer, String> realRenderer = getRealRenderer();
		try {
			for (int i = 0; i < count; i++) {
				final Data child = _model.getChild(parent, i);
				final String content = realRenderer.apply(child, i);
				getItemElementContentMap().put(child, content);
				_items.add(child);
				// A null child is recorded but not descended into.
				if (child != null) {
					prepareChildren(child);
				}
			}
		} catch (Throwable e) {
			throw UiException.Aide.wrap(e);
		}
	}

	/**
	 * Returns the selected object together with its ancestors, from the top
	 * level down.
	 * 
	 * @return the selected object and its ancestors, or an empty set if nothing
	 *         is selected.
	 */
	public Set<Data> getSelectedObjects() {
		final Set<Data> emptySet = Collections.emptySet();
		if (_model == null) {
			return emptySet;
		}
		Data selectedItem = getSelectedObject();
		if (selectedItem == null) {
			return emptySet;
		}
		// Walks the path from the root so that the set runs from the top level down; path [1,0]
		// gives the root's child 1, then that child's child 0.
		Set<Data> selectionItems = new LinkedHashSet<>();
		int[] path = _model.getPath(selectedItem);
		Data node = _model.getRoot();
		for (int index : path) {
			node = _model.getChild(node, index);
			selectionItems.add(node);
		}
		return selectionItems;
	}

	/**
	 * Returns the last selected object, or null if not selected yet.
	 * 
	 * @return the last selected object
	 */
	public Data getSelectedObject() {
		if (_model == null) {
			return null;
		}
		TreeSelectableModel selectableModel = getSelectableModel();
		// The node is resolved from the model's selection path instead of being stored here.
		return selectableModel.isSelectionEmpty() ? null : _model.getChild(selectableModel.getSelectionPath());
	}

	/**
	 * Selects an object.
	 * 
	 * @param item
	 *            the object to select
	 */
	public void setSelectedObject(Data item) {
		// Selecting the already selected item sends nothing to the model.
		if (item != getSelectedObject()) {
			TreeSelectableModel selectableModel = getSelectableModel();
			// The model is null only when no model is set, and then the selection step is skipped.
			if (selectableModel != null) {
				selectableModel.clearSelection();
				int[] path = _model.getPath(item);
				Data node = _model.getRoot();
				for (int index : path) {
					node = _model.getChild(node, index);
					// Adds a selection path for each ancestor and for the item itself; for [1,0]
					// both [1] and [1,0] are selected.
					selectableModel.addSelectionPath(_model.getPath(node));
				}
			}
		}
	}

	private List<String> getSelectedUuids() {
		Data selectedItem = getSelectedObject();
		if (selectedItem == null) {
			return Collections.emptyList();
		}
		List<String> uuidList = new ArrayList<>();
		int[] path = _model.getPath(selectedItem);
		Data node = _model.getRoot();
		Map<Data, String> itemElementIdMap = getItemElementIdMap();
		for (int index : path) {
			node = _model.getChild(node, index);
			// Ids are only looked up here, so a node without a generated id adds null.
			uuidList.add(itemElementIdMap.get(node));
		}
		return uuidList;
	}

	private String getItemIdByElement(Data element, boolean autoCreate) {
		String uuid = getItemElementIdMap().get(element);
		// Registers the new id in both directions so that doSelect can map a client uuid back to
		// its node.
		if (uuid == null && autoCreate) {
			uuid = Oid.generate(element, _owner.getId());
			getItemIdElementMap().put(uuid, element);
			getItemElementIdMap().put(element, uuid);
		}
		return uuid;
	}

	private Data getItemElementById(String uuid) {
		return getItemIdElementMap().get(uuid);
	}

	private String getItemContentByElement(Data element) {
		return getItemElementContentMap().get(element);
	}

	// uses
	private void smartUpdate(String key, Object value) {
		// Before build() only the aux info is updated, and onInitRender later copies it into the
		// built ICascader.
		if (_isBuilt) {
			UiAgentCtrl.smartUpdate(_locator, key, value);
		}
		_auxInfo.put(key, value);
	}

}
