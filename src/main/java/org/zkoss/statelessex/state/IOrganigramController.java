package org.zkoss.statelessex.state;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.zkoss.lang.Strings;
import org.zkoss.stateless.action.data.OpenData;
import org.zkoss.stateless.action.data.SelectData;
import org.zkoss.stateless.annotation.Action;
import org.zkoss.stateless.annotation.ActionVariable;
import org.zkoss.stateless.function.CheckedFunction2;
import org.zkoss.stateless.ui.Locator;
import org.zkoss.stateless.ui.Self;
import org.zkoss.stateless.ui.UiAgent;
import org.zkoss.stateless.ui.UiAgentCtrl;
import org.zkoss.stateless.util.ActionHandler;
import org.zkoss.stateless.util.Oid;
import org.zkoss.statelessex.sul.IOrganigram;
import org.zkoss.statelessex.sul.IOrgchildren;
import org.zkoss.statelessex.sul.IOrgitem;
import org.zkoss.statelessex.sul.IOrgnode;
import org.zkoss.zk.ui.UiException;
import org.zkoss.zul.TreeModel;
import org.zkoss.zul.event.TreeDataEvent;
import org.zkoss.zul.event.TreeDataListener;
import org.zkoss.zul.ext.Selectable;
import org.zkoss.zul.ext.SelectionControl;
import org.zkoss.zul.ext.TreeOpenableModel;
import org.zkoss.zul.ext.TreeSelectableModel;

/**
 * A controller used to implement the logic that handles various events for
 * {@link IOrganigram} according to the {@link TreeModel}
 * 
 * When the original {@code model} is modified, this controller will directly apply the
 * changes into the {@link IOrganigram} data, which will be included in the following
 * response.
 * 
 * <b>Note:</b>
 * <ul>
 * <li>When users modify the {@link IOrganigram} data directly, such that the nodes are
 * modified accordingly, which will break the model mechanism, the result may be
 * unexpected because the internal data is not the latest one.</li>
 * <li> When the internal data is modified, it may cause a significant impact on the
 * performance. e.g. updating the open or selection states of the middle nodes.</li>
 * </ul>
 */
public class IOrganigramController<Data> implements ItemController<Data, TreeModel<Data>, IOrganigram, IOrgitem> {
	/**
	 * Held model; null means nothing is rendered. setModel only accepts a TreeSelectableModel, so
	 * later casts to it hold.
	 */
	private TreeModel<Data> _model;
	private CheckedFunction2<Data, Integer, IOrgitem> _renderer;
	private IOrganigram _owner;
	private final Locator _locator;
	private boolean _isBuilt = false;
	/**
	 * Properties recorded while not built, carried into the next build() through setAuxInfo.
	 */
	private final Map<String, Object> _auxInfo;
	private TreeDataListener _dataListener;

	// renders each node as an org node labelled with its string form
	private static CheckedFunction2<Object, Integer, IOrgitem> DEFAULT_RENDERER = (data, index) -> new IOrgitem.Builder().setOrgnode(IOrgnode.of(Objects.toString(data))).build();

	/**
	 * The owner is rebuilt, not kept: same id (or a generated one), children dropped, onSelect
	 * action added. The renderer is set before the model so that setting it does not clear
	 * _isBuilt.
	 */
	private IOrganigramController(IOrganigram owner, TreeModel<Data> model, CheckedFunction2<Data, Integer, IOrgitem> renderer) {

		Objects.requireNonNull(owner);

		final IOrganigram.Builder builder = new IOrganigram.Builder().from(owner);
		if (Strings.isEmpty(owner.getId())) {
			builder.setId(Oid.generate(owner));
		} else {
			builder.setId(owner.getId());
		}

		// Copied so that puts here do not write into the owner's map.
		_auxInfo = new HashMap<>(owner.getAuxInfo());

		_owner = builder
			.setChildren(Collections.EMPTY_LIST)
			.addActions(ActionHandler.of(this::doSelect))
			.build();
		_locator = Locator.of(_owner);

		setRenderer(renderer);
		setModel(model);
	}


	@Action(type = "onSelect")
	private void doSelect(SelectData data) {
		if (_model instanceof TreeSelectableModel) {
			// Only the first selection path is used; the model's selection is replaced, not
			// extended, so at most one node stays selected.
			List<Integer> selectionPath = data.getSelectionPaths().get(0);
			TreeSelectableModel tsm = (TreeSelectableModel) _model;

			tsm.clearSelection();
			int[] intPath = selectionPath.stream().mapToInt(i -> i).toArray();
			tsm.addSelectionPath(intPath);
		}
	}

	@Action(type = "onOpen")
	public void doOpen(OpenData openData, Self self,
						@ActionVariable(targetId = ".", field = "loaded") Boolean isLoaded) {
		final boolean open = openData.isOpen();
		final int[] path = openData.getReferencePath();
		if (_model instanceof TreeOpenableModel) {
			if (open) {
				((TreeOpenableModel<?>) _model).addOpenPath(path);
			} else {
				((TreeOpenableModel<?>) _model).removeOpenPath(path);
			}
		}

		// children is not loaded yet
		if (open && (isLoaded == null || !isLoaded)) {
			final IOrgchildren.Builder parent = new IOrgchildren.Builder();
			renderChildren(parent, _model.getChild(path), path);
			UiAgent.getCurrent().replaceChild(self, parent.build(), 1);
			UiAgentCtrl.smartUpdate(self, "loaded", true);
		}

		// Sent on every open or close, loaded or not.
		UiAgentCtrl.smartUpdate(self, "open", open);
	}

	/**
	 * Creates a controller with the default renderer.
	 */
	public static <D> IOrganigramController<D> of(IOrganigram owner, TreeModel<D> model) {
		return new IOrganigramController<>(owner, model, (CheckedFunction2<D, Integer, IOrgitem>) DEFAULT_RENDERER);
	}

	public static <D> IOrganigramController<D> of(IOrganigram owner, TreeModel<D> model, CheckedFunction2<D, Integer, IOrgitem> renderer) {
		return new IOrganigramController<>(owner, model, renderer);
	}

	@Override
	public void setModel(TreeModel<Data> model) {
		if (model != null) {
			// doSelect and onTreeDataChange cast the model to TreeSelectableModel, so other models
			// are refused here.
			if (!(model instanceof TreeSelectableModel)) {
				throw new UiException(model.getClass() + " must implement " + TreeSelectableModel.class);
			}

			// Setting the same model again does nothing, so its listener is never added twice.
			if (_model != model) {
				if (_model != null) {
					_model.removeTreeDataListener(_dataListener);
				} else {
					// Only on the change from no model; a model swap keeps the flag already
					// recorded.
					smartUpdate("model", true);
				}

				_model = model;
				// The listener is re-added to the new model after being removed from the old one.
				initDataListener();
				_isBuilt = false;
			}
		} else {        // model == null
			if (_model != null) {
				_model.removeTreeDataListener(_dataListener);
				_model = null;
				if (_owner.getChildren() != null) {
					// remove children
					_owner = _owner.withChildren(Collections.EMPTY_LIST);
					UiAgent.getCurrent().remove(_locator.findChild(IOrgchildren.class));
				}

				if (_isBuilt) {
					UiAgentCtrl.smartUpdate(_locator, "model", false);
				}

				_auxInfo.put("model", false);
			}
		}
	}

	private void initDataListener() {
		// Created once and reused, so removeTreeDataListener always gets the instance that was
		// added.
		if (_dataListener == null) {
			_dataListener = event -> onTreeDataChange(event);
		}

		_model.addTreeDataListener(_dataListener);
	}

	@Override
	public TreeModel<Data> getModel() {
		return _model;
	}

	/**
	 * Sets the interface {@link CheckedFunction2} which can be used to generate the
	 * children of this item.
	 */
	@Override
	public void setRenderer(CheckedFunction2<Data, Integer, IOrgitem> renderer) {
		if (_renderer != renderer) {
			_renderer = renderer;

			if (_model != null) {
				// A new renderer makes the built tree stale; model events are ignored until
				// build() runs again.
				_isBuilt = false;
			}
		}
	}

	@Override
	public CheckedFunction2<Data, Integer, IOrgitem> getRenderer() {
		return _renderer;
	}

	/**
	 * Returns the real renderer to apply.
	 */
	private CheckedFunction2<Data, Integer, IOrgitem> getRealRenderer() {
		final CheckedFunction2<Data, Integer, IOrgitem> renderer = getRenderer();
		if (renderer != null) {
			return renderer;
		}

		// A null renderer falls back to the string-label renderer.
		return (CheckedFunction2<Data, Integer, IOrgitem>) DEFAULT_RENDERER;
	}

	/**
	 * Builds {@link IOrganigram} for this controller according to the model data.
	 */
	@Override
	public IOrganigram build() {
		final IOrganigram organigram = renderOrganigram();
		_isBuilt = true;
		return organigram;
	}

	/**
	 * Clears the rendered {@link IOrganigram}.
	 */
	@Override
	public void clear() {
		if (_isBuilt) {
			_isBuilt = false;
			UiAgent.getCurrent().remove(_locator.findChild(IOrgchildren.class));
		}
	}

	/**
	 * Callback when OrganigramModel's data changed.
	 */
	private void onTreeDataChange(TreeDataEvent event) {
		// check if the page is built or not
		if (!_isBuilt) {
			// With nothing rendered there is nothing to patch; the next build() reads the model's
			// current state.
			return;
		}

		final int type = event.getType();
		final int[] path = event.getPath();
		// An empty path gives the organigram's own locator. A null path gives no target, so the
		// add, remove and content-change branches are skipped.
		final Locator target = path != null ? getChildByPath(path) : null;
		switch (type) {
			case TreeDataEvent.SELECTION_CHANGED:
				if (target != null && path.length > 0) {
					UiAgentCtrl.smartUpdate(target, "selected", ((TreeSelectableModel) _model).isPathSelected(path));
				}
				return;
			case TreeDataEvent.OPEN_CHANGED:
				if (_model instanceof TreeOpenableModel) {
					if (target != null && path.length > 0) {
						UiAgentCtrl.smartUpdate(target, "open", ((TreeOpenableModel) _model).isPathOpened(path));
					}
				}
				return;
		}

		// Types other than 0, 1, 2, 4 and 5 change nothing here.
		if (target != null) {
			final Data node = _model.getChild(path);

			final int indexFrom = event.getIndexFrom();
			final int indexTo = event.getIndexTo();

			switch (type) {
				case TreeDataEvent.INTERVAL_ADDED:
					for (int i = indexFrom; i <= indexTo; i++) {
						onTreeDataInsert(target, node, i, path);
					}
					break;
				case TreeDataEvent.INTERVAL_REMOVED:
					// Removed from the highest index down, so removing one item does not shift the
					// ones still to go. For 2..4, removing 2 first would move the old 3 into index
					// 2.
					for (int i = indexTo; i >= indexFrom; i--) {
						onTreeDataRemoved(target, node, i);
					}
					break;
				case TreeDataEvent.CONTENTS_CHANGED:
					for (int i = indexFrom; i <= indexTo; i++) {
						onTreeDataContentChange(target, node, i, path);
					}
					break;
				default:
				//Do nothing
			}
		}
	}

	/**
	 * Updates accordingly when a node is inserted
	 */
	private void onTreeDataInsert(Locator parent, Data node, int index, int[] path) {
		final IOrgitem.Builder newItem = new IOrgitem.Builder();
		renderChildren0(newItem, _model.getChild(node, index), index, _model.getPath(_model.getChild(node, index)));

		final Locator oc = parent.findChild(IOrgchildren.class);
		UiAgent.getCurrent().insertBefore(oc, newItem.build(), index);
	}

	/**
	 * Updates accordingly when a node is removed.
	 */
	private void onTreeDataRemoved(Locator parent, Data node, int index) {
		final Locator oc = parent.findChild(IOrgchildren.class);
		UiAgent.getCurrent().remove(oc.findChild(IOrgitem.class).child(index));
	}

	/**
	 * Updates accordingly when the OrganigramModel is changed
	 */
	private void onTreeDataContentChange(Locator parent, Data node, int index, int[] path) {
		final Locator oc = parent.findChild(IOrgchildren.class);
		final IOrgitem.Builder newItem = new IOrgitem.Builder();
		renderChildren0(newItem, _model.getChild(node, index), index, _model.getPath(_model.getChild(node, index)));

		UiAgent.getCurrent().replaceWith(oc.findChild(IOrgitem.class).child(index), newItem.build());
	}

	/**
	 * Returns the sub locator at the specified path based on current item-controller's
	 * locator.
	 */
	private Locator getChildByPath(int[] path) {
		Locator locator = _locator;
		for (final int index : path) {
			// Each index goes one level deeper. For {1, 0}: the second top-level item, then its
			// first item.
			locator = locator.find(IOrgitem.class).child(index);
		}

		return locator;
	}


	/**
	 * Renders the data of this controller's model. And returns a new {@link IOrganigram}
	 * instance with the children.
	 */
	private IOrganigram renderOrganigram() {
		final IOrganigram.Builder organigramBuilder = new IOrganigram.Builder().from(_owner);
		final IOrgchildren.Builder orgchildrenBuilder = new IOrgchildren.Builder();

		if (_model != null) {
			// The root is not rendered itself; its children become the top-level items, under the
			// empty path.
			renderChildren(orgchildrenBuilder, _model.getRoot(), new int[]{});
		}
		return organigramBuilder.addChildren(orgchildrenBuilder.build()).setAuxInfo(_auxInfo).build();
	}

	/**
	 * Renders children.
	 */
	private void renderChildren(IOrgchildren.Builder parent, Data node, int[] path) {
		// One array is reused for all siblings; only the last slot changes. For parent {2}: {2,0},
		// {2,1}, and so on. renderChildren0 must not keep it.
		final int[] newPath = addChildPath(path);
		final int childCount = _model.getChildCount(node);
		for (int i = 0; i < childCount; i++) {
			final IOrgitem.Builder oi = new IOrgitem.Builder();
			final Data childNode = _model.getChild(node, i);

			newPath[newPath.length - 1] = i;
			renderChildren0(oi, childNode, i, newPath);
			parent.addChildren(oi.build());
		}
	}

	/*
	 * Renders the IOrgitem and its children.
	 *
	 * oi contains the item to generate the rendered data, which can be customized by the user
	 */
	private void renderChildren0(IOrgitem.Builder oi, Data childNode, int index, int[] path) {

		try {
			// Renderer output is copied first, so the open, selected and rendered values below
			// override whatever the renderer set.
			oi.from(getRealRenderer().apply(childNode, index));
		} catch (final Throwable e) {
			throw UiException.Aide.wrap(e);
		}

		oi.setOpen(false);
		oi.setRendered(true);

		// A null child is treated as a non-leaf.
		final boolean isLeaf = childNode != null && _model.isLeaf(childNode);

		// handling the selectable status
		if (_model instanceof Selectable) {
			final Selectable<Data> model = (Selectable<Data>) _model;
			final SelectionControl control = model.getSelectionControl();

			if (control != null) {
				// Left as rendered when the model has no selection control.
				oi.setSelectable(control.isSelectable(childNode));
			}
		}
		oi.setSelected(((TreeSelectableModel) _model).isPathSelected(path));

		// handle the open status without selection
		if (_model instanceof TreeOpenableModel) {
			final TreeOpenableModel model = (TreeOpenableModel) _model;
			// Open paths are looked up only when the model has any and the node can have children;
			// otherwise the item stays closed.
			if (!model.isOpenEmpty() && !isLeaf) {
				oi.setOpen(model.isPathOpened(path));
			}
		}

		final IOrgitem item = oi.build();
		// non-leaf item whose children are not given by the renderer
		if (!isLeaf && item.getOrgchildren() == null) {
			final IOrgchildren.Builder oc = new IOrgchildren.Builder();

			// rendered only when it is opened
			if (item.isOpen()) {
				// Items already open in the model get their children at once, recursively.
				renderChildren(oc, childNode, path);
			}

			oi.setOrgchildren(oc.build());
			oi.addActions(ActionHandler.of(this::doOpen));
		}
	}

	/**
	 * Copy of the parent path with one free slot at the end, e.g. {1, 3} becomes {1, 3, 0}.
	 */
	private int[] addChildPath(int[] parentPath) {
		int arrLength = parentPath.length;
		int[] path = new int[arrLength + 1];
		System.arraycopy(parentPath, 0, path, 0, arrLength);
		return path;
	}

	/**
	 * Returns the single selected object, or {@code null} node if no selection at all.
	 * It is a shortcut of
	 * <code>getModel().getChild(getModel().getSelectionPath())</code>.
	 */
	public Data getSelectedObject() {
		final TreeModel<Data> model = getModel();
		if (model instanceof TreeSelectableModel && !((TreeSelectableModel) model).isSelectionEmpty()) {
			return model.getChild(((TreeSelectableModel) model).getSelectionPath());
		}

		return null;
	}

	/**
	 * Selects a single node of the given object. If target is null,
	 * the selected object should be cleared.
	 * It is a shortcut of
	 * <code>getModel().addSelectionPaths(new int[][]{getModel().getPath(target)})</code>.
	 */
	public void setSelectedObject(Data data) {
		final TreeModel<Data> model = getModel();
		if (model instanceof TreeSelectableModel) {
			final TreeSelectableModel sm = (TreeSelectableModel) model;
			if (data != null) {
				sm.addSelectionPaths(new int[][]{model.getPath(data)});
			} else {
				sm.clearSelection();
			}
		}
	}

	/**
	 * Pushed to the client only once built; always recorded so the next build carries it.
	 */
	private void smartUpdate(String key, Object value) {
		if (_isBuilt) {
			UiAgentCtrl.smartUpdate(_locator, key, value);
		}

		_auxInfo.put(key, value);
	}
}
