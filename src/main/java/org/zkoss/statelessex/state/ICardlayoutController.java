/*
 * Tracks the selected card index of an ICardlayout on the server and keeps the client and the aux
 * info in step with it. Client onChange requests set the index through doChange. previous, next
 * and setSelectedIndex move the index locally and write it to the aux info, and they push it to
 * the client only after build() has run. build() writes the current index into the aux info and
 * returns a new copy of the owner carrying that aux info, so changes made before build reach the
 * client only through that copy.
 */
package org.zkoss.statelessex.state;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.zkoss.lang.Strings;
import org.zkoss.stateless.action.data.RequestData;
import org.zkoss.stateless.annotation.Action;
import org.zkoss.stateless.sul.IAnyGroup;
import org.zkoss.stateless.ui.Locator;
import org.zkoss.stateless.ui.UiAgentCtrl;
import org.zkoss.stateless.util.ActionHandler;
import org.zkoss.stateless.util.Oid;
import org.zkoss.statelessex.sul.ICardlayout;
import org.zkoss.zk.au.AuRequests;
import org.zkoss.zk.ui.UiException;

public class ICardlayoutController {
	private ICardlayout _owner;

	/**
	 * Kept within 0 to children count minus 1 by the methods below. doChange is the exception: it
	 * takes the client's value unchecked.
	 */
	private int _selectedIndex = 0;

	private final Locator _locator;

	private final Map<String, Object> _auxInfo;

	private boolean _isBuilt;

	private ICardlayoutController(final ICardlayout owner) {
		Objects.requireNonNull(owner);

		final ICardlayout.Builder<IAnyGroup> builder = new ICardlayout.Builder<IAnyGroup>().from(owner);
		if (Strings.isEmpty(owner.getId())) {
			builder.setId(Oid.generate(owner));
		} else {
			builder.setId(owner.getId());
		}

		_owner = builder.addActions(ActionHandler.of(this::doChange)).build();

		// Copied so that the puts below never touch the original owner's map.
		_auxInfo = new HashMap<>(owner.getAuxInfo());
		_locator = Locator.of(_owner);
	}

	@Action(type = "onChange")
	public void doChange(RequestData requestData) {
		final Map<String, Object> data = requestData.getData();
		// A missing key falls back to 0. No update is sent back, because the value came from the
		// client.
		_selectedIndex = AuRequests.getInt(data, "selectedIndex", 0);
	}

	public boolean previous() {
		boolean success = false;
		// At index 0 nothing changes and false is returned.
		if (_selectedIndex > 0) {
			_selectedIndex--;
			success = true;
			smartUpdate("selectedIndex", _selectedIndex);
		}
		return success;
	}

	public boolean next() {
		boolean success = false;
		int size = _owner.getChildren().size();
		// With 3 children and index 2, the test 2 < 2 fails and false is returned. With no
		// children it always fails.
		if (size > 0 && _selectedIndex < size - 1) {
			_selectedIndex++;
			success = true;
			smartUpdate("selectedIndex", _selectedIndex);
		}
		return success;
	}

	public static ICardlayoutController of(ICardlayout owner) {
		return new ICardlayoutController(owner);
	}

	public ICardlayout build() {
		_auxInfo.put("selectedIndex", _selectedIndex);
		_isBuilt = true;
		return new ICardlayout.Builder<>().from(_owner).setAuxInfo(_auxInfo).build();
	}

	public int getSelectedIndex() {
		return _selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex) {
		int size = _owner.getChildren().size();
		// With 3 children, index 3 or -1 throws. With no children every index throws.
		if (selectedIndex < 0 || selectedIndex >= size) { // out of bound
			throw new UiException("Out of bound: " + selectedIndex + " while size=" + size);
		}
		// Setting the current index again is a no-op and sends nothing.
		if (_selectedIndex != selectedIndex) {
			_selectedIndex = selectedIndex;
			// update client
			if (_isBuilt) {
				UiAgentCtrl.smartUpdate(_locator, "selectedIndex", _selectedIndex);
			}
			_auxInfo.put("selectedIndex", _selectedIndex);
		}
	}

	// uses
	private void smartUpdate(String key, Object value) {
		// Before build() only the aux info changes, and build() later copies it into the returned
		// ICardlayout.
		if (_isBuilt) {
			UiAgentCtrl.smartUpdate(_locator, key, value);
		}
		_auxInfo.put(key, value);
	}

}
