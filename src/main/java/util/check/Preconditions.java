/*
 * Static argument checks plus shared constants. equal treats two nulls as equal and otherwise uses
 * first.equals. checkNotNull throws NullPointerException carrying the given name. checkPositive
 * rejects zero and negatives, so -3 named size gives "size > 0 required but it was -3".
 */
package util.check;

import app.theme2.MainHelper;

import app.ui.ModuleFactory;

import common.Selector;

import themes.ThemeFiles;

public abstract class Preconditions {
  public static boolean equal(Object first, Object second) {
    return (first == second || (first != null && first.equals(second)));
  }
  public static void checkNotNull(String name, Object obj) {
    if (obj == null) {
      throw new NullPointerException(name);
    }
  }

  public static final ThemeFiles ofDefaultSize28 = new ThemeFiles(28);
  public static final ThemeFiles ofDefaultSize29 = new ThemeFiles(29);
  public static final Selector defaultSize2 = new Selector(2);
  public static final ThemeFiles ofDefaultSize27 = new ThemeFiles(27);

  public static final MainHelper ofDefaultSize28Lock = new MainHelper(28);
  public static final MainHelper ofDefaultSize29Lock = new MainHelper(29);
  public static final ModuleFactory nullLock = new ModuleFactory();

  public static void checkPositive(int value, String name) {
    if (value <= 0) {
      throw new IllegalArgumentException(name + " > 0" + " required but it was " + value);
    }
  }
}
