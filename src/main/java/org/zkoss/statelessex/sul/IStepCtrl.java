/*
 * Copies a Step, cast to IStep, into a new immutable IStep.
 */
package org.zkoss.statelessex.sul;

import org.zkoss.zkmax.zul.Step;

public interface IStepCtrl {
    static IStep from(Step instance) {
        return new IStep.Builder()
                .from((IStep) instance)
                .build();
    }
}
