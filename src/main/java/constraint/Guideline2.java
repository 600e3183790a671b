/*
 * Places a guide line inside a ConstraintWidgetContainer: addToSolver turns its settings into
 * solver rows, and updateFromSolver turns the solved anchor value back into x or y. One
 * ConstraintAnchor stands for the whole widget. The constructor and setOrientation make it the
 * only entry in anchors and fill every anchorArray slot with it. setFinalValue pins that anchor
 * and sets dirty, so the next addToSolver uses the pinned value instead of the offset or percent
 * rules.
 */
package constraint;

import util.ArrayRow;
import util.Ints;
import util.LinearSystem;
import util.SolverVariable;

public final class Guideline2 extends ConstraintWidget {
    /**
     * -1 means unset; it is used only when guideBegin and guideEnd are both -1.
     */
    public float guidePercent = -1.0F;
    /**
     * -1 means unset; any other value wins over guideEnd and guidePercent.
     */
    public int guideBegin = -1;
    public int guideEnd = -1;
    public ConstraintAnchor anchor = this.topAnchor;
    /**
     * True from setFinalValue until the next addToSolver; isResolved and isBlocked return it.
     */
    public boolean dirty;
    /**
     * 0 is a horizontal guide on topAnchor, 1 a vertical one on leftAnchor.
     */
    public int orientation;

    public Guideline2() {
        this.orientation = 0;
        this.anchors.clear();
        this.anchors.add(this.anchor);
        int length = this.anchorArray.length;

        for (var i = 0; i < length; ++i) {
            this.anchorArray[i] = this.anchor;
        }
    }

    @Override
    public final boolean isResolved() {
        return this.dirty;
    }

    @Override
    public final boolean isBlocked() {
        return this.dirty;
    }

    @Override
    public final void updateFromSolver(LinearSystem system, boolean optimize) {
        if (this.parent == null) {
        } else {
            ConstraintAnchor guideAnchor = this.anchor;
            system.getClass();
            // E.g. a solved value of 120 with orientation 1 gives x 120, y 0, width 0 and the
            // parent's height.
            int position = LinearSystem.getAnchorValue(guideAnchor);
            // Orientation 1 is a zero-width line at x, otherwise a zero-height line at y.
            if (this.orientation == 1) {
                this.x = position;
                this.y = 0;
                this.setHeight(this.parent.getHeight());
                this.setWidth(0);
            } else {
                this.x = 0;
                this.y = position;
                this.setWidth(this.parent.getWidth());
                this.setHeight(0);
            }
        }
    }

    public final void setFinalValue(int position) {
        this.anchor.setFinalValue(position);
        this.dirty = true;
    }

    public final void setOrientation(int orientation) {
        // Changing orientation rebuilds the anchor set as the constructor does; guideBegin,
        // guideEnd and guidePercent keep their values.
        if (this.orientation != orientation) {
            this.orientation = orientation;
            this.anchors.clear();
            if (this.orientation == 1) {
                this.anchor = this.leftAnchor;
            } else {
                this.anchor = this.topAnchor;
            }

            this.anchors.add(this.anchor);
            final var length = this.anchorArray.length;

            for (var i = 0; i < length; ++i) {
                this.anchorArray[i] = this.anchor;
            }
        }

    }

    @Override
    public final void addToSolver(LinearSystem system, boolean optimize) {
        ConstraintWidgetContainer container = (ConstraintWidgetContainer) this.parent;
        if (container == null) {
        } else {
            // Types 2 and 4 and dimensionBehaviour[0] serve orientation 1; orientation 0 switches
            // to types 3 and 5 and entry 1.
            ConstraintAnchor startAnchor = container.getAnchor(2);
            ConstraintAnchor endAnchor = container.getAnchor(4);
            boolean parentWrapped;
            ConstraintWidget parentWidget;
            if (this.parent != null && this.parent.dimensionBehaviour[0] == 2) {
                parentWrapped = true;
            } else {
                parentWrapped = false;
            }

            if (this.orientation == 0) {
                startAnchor = container.getAnchor(3);
                endAnchor = container.getAnchor(5);
                parentWidget = this.parent;
                if (parentWidget != null && parentWidget.dimensionBehaviour[1] == 2) {
                    parentWrapped = true;
                } else {
                    parentWrapped = false;
                }
            }

            // In the pinned branch, only the greater-than rows follow the fixed value, and only
            // for a wrapped parent. Clearing dirty returns later passes to the rules below.
            if (this.dirty && this.anchor.hasFinalValue) {
                SolverVariable guideVariable = system.createVariable(this.anchor);
                system.addFixedValue(guideVariable, this.anchor.getFinalValue());
                if (this.guideBegin != -1) {
                    if (parentWrapped) {
                        system.addGreaterThan(system.createVariable(endAnchor), guideVariable, 0, 5);
                    }
                } else if (this.guideEnd != -1 && parentWrapped) {
                    SolverVariable endVariable = system.createVariable(endAnchor);
                    system.addGreaterThan(guideVariable, system.createVariable(startAnchor), 0, 5);
                    system.addGreaterThan(endVariable, guideVariable, 0, 5);
                }

                this.dirty = false;
            } else if (this.guideBegin != -1) {
                SolverVariable guideVariable = system.createVariable(this.anchor);
                system.addEquality(guideVariable, system.createVariable(startAnchor), this.guideBegin, 8);
                if (parentWrapped) {
                    system.addGreaterThan(system.createVariable(endAnchor), guideVariable, 0, 5);
                }
            } else if (this.guideEnd != -1) {
                SolverVariable guideVariable = system.createVariable(this.anchor);
                SolverVariable endVariable = system.createVariable(endAnchor);
                // The negated margin makes guide = end - guideEnd, e.g. end 400 and guideEnd 50
                // give 350.
                system.addEquality(guideVariable, endVariable, -this.guideEnd, 8);
                if (parentWrapped) {
                    system.addGreaterThan(guideVariable, system.createVariable(startAnchor), 0, 5);
                    system.addGreaterThan(endVariable, guideVariable, 0, 5);
                }
            } else if (this.guidePercent != -1.0F) {
                SolverVariable guideVariable = system.createVariable(this.anchor);
                SolverVariable endVariable = system.createVariable(endAnchor);
                float percent = this.guidePercent;
                // Read as summing to zero, the row puts the guide at percent times the end
                // position, e.g. 0.25 of 400 is 100; no start anchor or wrap rows are involved.
                ArrayRow row = system.createRow();
                row.variables.put(guideVariable, -1.0F);
                row.variables.put(endVariable, percent);
                system.addRow(row);
            }
        }
    }

    @Override
    public final boolean isGuideline() {
        return true;
    }

    @Override
    public final ConstraintAnchor getAnchor(int type) {
        // Only the sides matching the orientation resolve to the guide anchor.
        switch (Ints.decrement(type)) {
            case 2:
            case 4:
                if (this.orientation == 0) {
                    return this.anchor;
                }
                break;
            case 1:
            case 3:
                if (this.orientation == 1) {
                    return this.anchor;
                }
        }

        return null;
    }
}
