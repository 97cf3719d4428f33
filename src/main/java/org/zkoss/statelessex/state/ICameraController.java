/*
 * Wraps an ICamera so server code can drive a client-side camera widget and track the state the
 * client reports. The constructor rebuilds the owner with an id and an onStateChange action bound
 * to doStateChange, which stores each reported state code. start, stop, pause and resume send
 * their AuInvoke only when the tracked state differs from the one requested, while requestCamera,
 * stopStreaming and both snapshot calls always send. The ICamera returned by build() is the copy
 * that carries the action and the id that the locator targets.
 */
package org.zkoss.statelessex.state;

import java.util.Objects;

import org.zkoss.lang.Strings;
import org.zkoss.stateless.action.data.StateChangeData;
import org.zkoss.stateless.annotation.Action;
import org.zkoss.stateless.ui.Locator;
import org.zkoss.stateless.ui.UiAgentCtrl;
import org.zkoss.stateless.util.ActionHandler;
import org.zkoss.stateless.util.Oid;
import org.zkoss.statelessex.sul.ICamera;
import org.zkoss.zk.au.out.AuInvoke;

public class ICameraController {
	private ICamera _owner;
	private final Locator _locator;

	/**
	 * These codes are compared with the int that doStateChange stores from StateChangeData, so
	 * they must use the client's numbering.
	 */
	private static final int STOP = 0, START = 1, PAUSE = 2, RESUME = 3;

	/**
	 * Starts as STOP, so stop() sends nothing until the client reports another state.
	 */
	private int _currentState = STOP;

	private ICameraController(ICamera owner) {
		Objects.requireNonNull(owner);

		final ICamera.Builder builder = new ICamera.Builder().from(owner);
		// An empty id is replaced by a generated one so that the Locator built below has an id to
		// address.
		if (Strings.isEmpty(owner.getId())) {
			builder.setId(Oid.generate(owner));
		} else {
			builder.setId(owner.getId());
		}

		_owner = builder.addActions(ActionHandler.of(this::doStateChange)).build();
		_locator = Locator.of(_owner);
	}

	public void start() {
		// The check uses only the last state the client reported; sending the call does not change
		// _currentState until the client answers through doStateChange.
		if (_currentState != START)
			UiAgentCtrl.response("ctrl", new AuInvoke(_locator.toComponent(), "start"));
	}

	public void start(double seconds) {
		if (_currentState != START)
			UiAgentCtrl.response("ctrl", new AuInvoke(_locator.toComponent(), "start", seconds));
	}

	public void stop() {
		if (_currentState != STOP)
			UiAgentCtrl.response("ctrl", new AuInvoke(_locator.toComponent(), "stop"));
	}

	public void pause() {
		if (_currentState != PAUSE)
			UiAgentCtrl.response("ctrl", new AuInvoke(_locator.toComponent(), "pause"));
	}

	public void resume() {
		if (_currentState != RESUME)
			UiAgentCtrl.response("ctrl", new AuInvoke(_locator.toComponent(), "resume"));
	}

	/**
	 * Sent regardless of state, as are stopStreaming and both snapshot calls.
	 */
	public void requestCamera() {
		UiAgentCtrl.response("ctrl", new AuInvoke(_locator.toComponent(), "requestCamera"));
	}

	public void stopStreaming() {
		UiAgentCtrl.response("ctrl", new AuInvoke(_locator.toComponent(), "stopStreaming"));
	}

	public void snapshot() {
		UiAgentCtrl.response("ctrl", new AuInvoke(_locator.toComponent(), "snapshot"));
	}

	public void snapshot(double wait) {
		UiAgentCtrl.response("ctrl", new AuInvoke(_locator.toComponent(), "snapshot", wait));
	}

	// action
	@Action(type = "onStateChange")
	public void doStateChange(StateChangeData data) {
		// Stored without a range check, so a value outside 0 to 3 makes isStopped, isPaused and
		// isRecording all return false.
		_currentState = data.getState();
	}

	// method
	public static ICameraController of(ICamera owner) {
		return new ICameraController(owner);
	}

	public ICamera build() {
		return _owner;
	}

	public boolean isStopped() {
		return _currentState == STOP;
	}

	public boolean isPaused() {
		return _currentState == PAUSE;
	}

	public boolean isRecording() {
		// RESUME counts as recording just like START.
		return _currentState == START || _currentState == RESUME;
	}
}
