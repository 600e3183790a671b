/*
 * Glide configuration picked up through @GlideModule. Every request defaults to no disk caching
 * and RGB_565 decoding, and the memory cache and bitmap pool get three times the sizes Glide
 * computes for the device.
 */
package com.talvotro.motorcar;

import com.bumptech.glide.load.DecodeFormat;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;

import com.bumptech.glide.request.RequestOptions;

import android.content.Context;

import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;

import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;

@GlideModule
public class GlideConfiguration extends AppGlideModule {
	
	@Override
	public final void applyOptions(Context context , GlideBuilder builder) {
		
		RequestOptions requestOptions = new RequestOptions();
		requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
		// RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, halving bitmap memory but
		// dropping alpha.
		requestOptions = requestOptions.format(DecodeFormat.PREFER_RGB_565);
		builder.setDefaultRequestOptions(requestOptions);
		//Increase memory cache
		MemorySizeCalculator.Builder cal = new MemorySizeCalculator.Builder(context);
		MemorySizeCalculator calc = cal.build();
		// The 3L factor makes the product a long, so a large computed size cannot overflow int; a
		// computed 40 MB cache becomes 120 MB.
		builder.setMemoryCache(new LruResourceCache(calc.getMemoryCacheSize() * 3L));
		builder.setBitmapPool(new LruBitmapPool(calc.getBitmapPoolSize() * 3L));
	}
}
