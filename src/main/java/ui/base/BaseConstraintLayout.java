/*
 * Abstract ConstraintLayout base that adds the ConstraintHost interface and only the context
 * constructor, with DEFAULT_MODE fixed at 0.
 */
package ui.base;

import android.content.Context;

import androidx.constraintlayout.widget.ConstraintLayout;

import host.ConstraintHost;

public abstract class BaseConstraintLayout extends ConstraintLayout implements ConstraintHost {
  public static final int DEFAULT_MODE;

  static {
    DEFAULT_MODE = 0;
  }

  protected BaseConstraintLayout(Context context) {
    super(context);
  }
}
