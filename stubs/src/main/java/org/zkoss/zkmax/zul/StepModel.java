/* Stand-in for the host framework, written for this project from its callers; not part of the library. */
package org.zkoss.zkmax.zul;

import org.zkoss.zul.ListModel;

/** The steps of a step bar and which one is active. */
public interface StepModel<E> {
	/** The steps; the same list every time, whose selection is the active step. */
	ListModel<E> getSteps();

	/** The number of steps. */
	int size();

	int getActiveIndex();

	/** Makes the step active, reported as SELECTION_CHANGED on {@link #getSteps()}. */
	void setActiveIndex(int index);

	void next();

	void back();
}
