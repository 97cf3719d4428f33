/*
 * Tracks a coachmark's visibility and chains coachmarks into a sequence. The constructor rebuilds
 * the owner with an id and onOpen/onTargetClick actions. open/close push the visible flag, and a
 * target click runs next(), which hides this coachmark and swaps in a visible build of the linked
 * one. _visible follows client reports so build() reproduces the current state.
 */
package org.zkoss.statelessex.state;

import java.util.Objects;

import org.zkoss.lang.Strings;
import org.zkoss.stateless.action.data.OpenData;
import org.zkoss.stateless.action.data.RequestData;
import org.zkoss.stateless.annotation.Action;
import org.zkoss.stateless.ui.Locator;
import org.zkoss.stateless.ui.UiAgent;
import org.zkoss.stateless.ui.UiAgentCtrl;
import org.zkoss.stateless.util.ActionHandler;
import org.zkoss.stateless.util.Oid;
import org.zkoss.statelessex.sul.ICoachmark;

public class ICoachmarkController {
	private ICoachmark _owner;
	private boolean _visible;
	/**
	 * Set through setNext; null ends the chain.
	 */
	private ICoachmarkController _next;
	private final Locator _locator;

	private ICoachmarkController(ICoachmark owner) {
		Objects.requireNonNull(owner);
		ICoachmark.Builder builder = new ICoachmark.Builder<>().from(owner);
		if (Strings.isEmpty(owner.getId())) {
			builder.setId(Oid.generate(owner));
		} else {
			builder.setId(owner.getId());
		}
		_owner = builder.addActions(getActions()).build();
		_visible = _owner.isVisible();
		_locator = Locator.ofId(_owner.getId());
	}

	private ActionHandler[] getActions() {
		return new ActionHandler[]{
		  ActionHandler.of(this::doOpen),
		  ActionHandler.of(this::doTargetClick)
		};
	}

	public void setNext(ICoachmarkController nextController) {
		_next = nextController;
	}

	public void open() {
		_visible = true;
		UiAgentCtrl.smartUpdate(_locator, "visible", true);
	}

	public void close() {
		_visible = false;
		UiAgentCtrl.smartUpdate(_locator, "visible", false);
	}

	/**
	 * Hides this coachmark and replaces the next one's widget with a fresh, visible build; without a
	 * next controller it only closes.
	 */
	public void next() {
		close();
		if (_next != null) {
			// The flag is set before build() so the replacement widget is created visible.
			_next._visible = true;
			UiAgent.getCurrent().replaceWith(_next._locator, _next.build());
		}
	}

	@Action(type = "onOpen")
	public void doOpen(OpenData data) {
		// Records the client's state without pushing it back.
		_visible = data.isOpen();
	}

	@Action(type = "onTargetClick")
	public void doTargetClick(RequestData requestData) {
		next();
	}

	/**
	 * Creates the controller of the given coachmark.
	 *
	 * @param owner {@link ICoachmark}
	 * @return the controller of coachmark
	 */
	public static ICoachmarkController of(ICoachmark owner) {
		return new ICoachmarkController(owner);
	}

	public ICoachmark build() {
		return new ICoachmark.Builder<>()
		  .from(_owner)
		  .setVisible(_visible)
		  .build();
	}
}
