/*
 * Keeps a single shared in-memory bitmap cache keyed by string. Its budget is an eighth of the
 * VM's maximum heap, and each entry is weighed by its pixel byte count, so LruCache evicts the
 * least recently used bitmaps once the total passes that budget.
 */
package com.vellania.doctor.utils.lrucacheUtil;

import android.graphics.Bitmap;
import android.util.LruCache;

public class LruCacheUtil {

	private LruCache<String,Bitmap> memoryCache;
	private static LruCacheUtil lruCacheUtil;

	private LruCacheUtil(){
		//计算最大缓存
		int maxMemory = (int) Runtime.getRuntime().maxMemory();  
		// The budget is in bytes to match sizeOf; for example, a 256 MB max heap gives 32 MB.
		int cahceSize = maxMemory/8;
		
		if(memoryCache==null){
			memoryCache = new LruCache<String, Bitmap>(cahceSize){
				protected int sizeOf(String key, Bitmap value) {
					return value.getRowBytes()*value.getHeight();
				};
			};
		}
	}
	
	public static LruCacheUtil getInstance(){
		if(lruCacheUtil == null){
			lruCacheUtil = new LruCacheUtil();
		}
		return lruCacheUtil;
	}
	
	/**
	 * 放入缓存
	 * @param key
	 * @param value
	 */
	public void putBitmap(final String key,final Bitmap value){
		// An existing entry is never replaced, and null keys or values are silently skipped.
		if(key!=null && value!=null && memoryCache.get(key)==null ){
			memoryCache.put(key, value);
		}
	}
	
	/**
	 * 取出缓存
	 * @param key
	 * @return
	 */
	public Bitmap getBitmap(String key){
		if(key!=null){
			Bitmap value = memoryCache.get(key);
			return value;
		}
		
		return null;
	}
	
}
