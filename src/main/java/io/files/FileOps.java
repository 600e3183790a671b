package io.files;

import java.io.File;
import java.io.IOException;

public final class FileOps {
  public static final FileOps INSTANCE = new FileOps();

  /** Recursively delete everything in {@code directory}. */
  public final void deleteRecursively(File directory) throws IOException {
    // listFiles gives null for a non-directory or an unreadable path, which is turned into an
    // IOException.
    File[] files = directory.listFiles();
    if (files == null) {
      throw new IOException("not a readable directory: " + directory);
    }
    // Only the contents are removed; the directory passed in is left in place, now empty.
    for (File file : files) {
      // A child directory is emptied first because delete fails on a non-empty directory.
      if (file.isDirectory()) {
        deleteRecursively(file);
      }
      if (!file.delete()) {
        throw new IOException("failed to delete " + file);
      }
    }
  }

  /** Deletes {@code target} if it exists, tolerating if it does not. */
  public final void deleteOrThrow(File target) {
    // A failed delete is only an error if the file is still there, so a missing target passes
    // silently.
    if (!target.delete() && target.exists()) {
      throw sneakyThrow(new IOException("failed to delete " + target));
    }
  }

  /**
   * Replaces {@code target} with {@code source}, throwing an {@link IOException} if the old
   * {@code target} cannot be deleted or {@code source} cannot be moved.
   */
  public final void replaceFile(File source, File target) {
    // The target is removed before the rename, so it is briefly absent; a failed rename leaves
    // neither file at the target path.
    deleteOrThrow(target);
    if (!source.renameTo(target)) {
      throw sneakyThrow(new IOException("failed to rename " + source + " to " + target));
    }
  }

  // Throws a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is erased, so the checked exception propagates unchanged; the return type only
    // lets callers write "throw".
    throw (T) thrown;
  }
}
