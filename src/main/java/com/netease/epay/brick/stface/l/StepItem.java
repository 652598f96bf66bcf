/*
 * Holds a text label for a step, with an enum naming undone, current and completed states.
 */
package com.netease.epay.brick.stface.l;

public class StepItem {

    public enum StepType {
        STEP_UNDO,
        STEP_CURRENT,
        STEP_COMPLETED
    }

    private String label;

    public StepItem(String label, StepType type) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
