package com.gs.common.util;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 简单缓存类
 *
 * @param <T> 缓存对象类型
 */
public class MySimpleCache<T> {
	
	/**
	 * list keeps keys in use order, oldest at index 0. map holds the values.
	 */
	private ArrayList<String> list = new ArrayList<String>();
	
	private HashMap<String, T> map = new HashMap<String, T>();
	
	private int size;
	
	public MySimpleCache(int size)
	{
		this.size = size;
	}
	
	/**
	 * 获取缓存
	 * @param key
	 * @return
	 */
	public T get(String key)
	{
		T obj = null;
		if(this.map.containsKey(key))
		{
			// Moving the key to the end on each hit lets put evict index 0 as the least recently
			// used.
			this.list.remove(key);
			this.list.add(key);
			obj = map.get(key);
		}
		return obj;
	}
	
	/**
	 * 插入缓存
	 * @param key
	 * @param obj
	 */
	public void put(String key, T obj)
	{
		// A key already cached is moved to the end rather than listed twice.
		this.list.remove(key);
		//超出缓存数量，删除队列中最近没有使用到的缓存
		if(this.list.size()==this.size)
		{
			String oldest = this.list.remove(0);
			this.map.remove(oldest);
			
		}
		this.map.put(key, obj);
		this.list.add(key);
	}
	
	/**
	 * 缓存大小
	 * @return
	 */
	public int size()
	{
		return this.list.size();
	}
	

}
