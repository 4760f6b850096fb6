package com.velnorel.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velnorel.common.adapter.ListBaseAdapter;

import java.lang.reflect.Constructor;

/**
 * 实现父类帮子类创建viewHolder用法的封装，子类只需要实现  populateHolder(int position, View convertView, ViewGroup parent, Item model, ViewHolder holder)
 * <pre>
 * 此类特点:子类.getView(position,convertView,..) 使用方法不变，
 * 类构造函数:多一个ViewHolder的泛型class
 *
 * 需要你的viewHolder有public ViewHolder(View convertView) 这个构造函数
 *
 *  @param  <Item>   模型
 *  @param  <ViewHolder> ViewHolder的类型
 *
 * </pre>
 */
public abstract class LibraryBaseAdapter<Item, ViewHolder> extends
		ListBaseAdapter<Item> {

	private int layoutRes;

	private Class<ViewHolder> mViewHolderClass;

	protected LayoutInflater mInflater;

	protected LibraryBaseAdapter(Context context, int layoutRes, Class<ViewHolder> viewHolder) {
		super(context);
		mInflater = LayoutInflater.from(context);
		mViewHolderClass = viewHolder;
		this.layoutRes = layoutRes;
	}


	/**
	 * Final so subclasses only fill holders. A holder is built once for each inflated row and
	 * stored as its tag, and recycled rows reuse that tag.
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			try {
				// With a null parent, the layout root's layout_ attributes are not applied.
				convertView = mInflater.inflate(layoutRes, null);
				// The ViewHolder type must declare a constructor taking a single View.
				// setAccessible lets a non-public one be used too.
				Constructor<ViewHolder> c = mViewHolderClass.getDeclaredConstructor(View.class);
				c.setAccessible(true);
				holder = c.newInstance(convertView);
			} catch (Exception e) {
				// If construction fails, a null holder is stored as the tag and passed on to
				// populateHolder.
				e.printStackTrace();
			}
            convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		populateHolder(position, convertView, parent, getItem(position), holder);
		return convertView;
	}

	
	/**
	 * 配置holder
	 * 
	 * @param position
	 * @param model
	 * @param holder
	 * @see #getView(int, android.view.View, android.view.ViewGroup)
	 */
	public abstract void populateHolder(int position, View convertView, ViewGroup parent, Item model, ViewHolder holder);

}
