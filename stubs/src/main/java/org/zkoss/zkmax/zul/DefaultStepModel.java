/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.zkmax.zul;

import java.util.Collection;

import org.zkoss.zul.ListModelList;

/**
 * Steps kept in a single-selection {@link ListModelList}; the selected step is the active one, so
 * the active index follows the step when steps are added or removed before it. Steps are told
 * apart by equals. The first step starts active.
 */
public class DefaultStepModel<E> implements StepModel<E> {
	private final ListModelList<E> _steps;

	public DefaultStepModel(Collection<? extends E> steps) {
		_steps = new ListModelList<>(steps);
		if (!_steps.isEmpty())
			_steps.addToSelection(_steps.get(0));
	}

	/** The steps; add or remove steps through it. */
	@Override
	public ListModelList<E> getSteps() {
		return _steps;
	}

	@Override
	public int size() {
		return _steps.size();
	}

	/** The index of the selected step, -1 when none is. */
	@Override
	public int getActiveIndex() {
		return _steps.isSelectionEmpty() ? -1 : _steps.indexOf(_steps.getSelection().iterator().next());
	}

	/** Selects the step at the index; nothing is reported when it is already the active one. */
	@Override
	public void setActiveIndex(int index) {
		_steps.addToSelection(_steps.get(index));
	}

	/** Does nothing on the last step. */
	@Override
	public void next() {
		final int index = getActiveIndex();
		if (index + 1 < size())
			setActiveIndex(index + 1);
	}

	/** Does nothing on the first step. */
	@Override
	public void back() {
		final int index = getActiveIndex();
		if (index > 0)
			setActiveIndex(index - 1);
	}
}
