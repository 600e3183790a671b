/*
 * Gathers what loading needs (an executor, a callback, a name, a file and a byte array picked by
 * platform version), opens assets as streams, and queues work by wrapping a type code and payload
 * in a LoadTask that receives this loader and runs on the executor.
 */
package app.fileload;

import android.content.res.AssetManager;
import android.os.Build;

import app.meldebex.LoadTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.Executor;

public final class AssetFileLoader {
	public final Executor executor;
	public final LoadCallback callback;
	public final String name;
	public final File file;
	/**
	 * Null only below Android N; every level from N upward maps to one of the MapFragment arrays.
	 */
	public final byte[] key;
	public AssetEntry[] tasks;
	public byte[] buffer;
	public boolean loaded = false;

	public AssetFileLoader(AssetManager asset, Executor executor, LoadCallback callback, String name, File file) {
		this.executor = executor;
		this.callback = callback;
		this.name = name;
		this.file = file;
		// Data block chosen by the running platform version
		key = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? MapFragment.sdk31 : (Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.Q || Build.VERSION.SDK_INT == Build.VERSION_CODES.R) ? MapFragment.sdk28 : (Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) ? MapFragment.sdk27 : (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) ? MapFragment.sdk26 : (Build.VERSION.SDK_INT == Build.VERSION_CODES.N || Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) ? MapFragment.sdk24 : null) : null);
	}

	public final FileInputStream openAsset(AssetManager asset, String file) throws IOException {
		FileInputStream stream = null;
		try {
			// Returns null instead of throwing when the asset cannot be opened as a file
			// descriptor; a message mentioning compression also triggers onCompressedAsset, while
			// other IOExceptions still propagate.
			stream = asset.openFd(file).createInputStream();
		} catch (FileNotFoundException ex) {
			String s = ex.getMessage();
			if (s != null && s.contains("compressed")) {
				callback.onCompressedAsset();
			}
		}
		return stream;
	}

	public final void submit(int type, Serializable data) {
		LoadTask task = new LoadTask(this, type, data);
		executor.execute(task);
	}
}
