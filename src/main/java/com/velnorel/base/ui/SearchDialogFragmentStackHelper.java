/*
 * Keeps two parallel stacks, fragments and their hint strings, in one lazily created shared
 * instance. push, pop and clear always change both stacks together, so they stay the same size.
 * pop discards the top pair and returns the fragment now on top. peek and getCurrentHint return
 * null when empty.
 */
package com.velnorel.base.ui;

import android.support.v4.app.Fragment;

import java.util.Stack;

class SearchDialogFragmentStackHelper {

	private Stack<Fragment> fragmentStack;
	private Stack<String> fragmentHintStack;
	private static SearchDialogFragmentStackHelper helper;
	private static final Object obj = new Object();

	private SearchDialogFragmentStackHelper() {
		fragmentStack = new Stack<Fragment>();
		fragmentHintStack = new Stack<String>();
	}

	public static SearchDialogFragmentStackHelper getInstance() {
		if (null == helper) {
			synchronized (obj) {
				if (null == helper) {
					helper = new SearchDialogFragmentStackHelper();
				}
			}
		}
		return helper;
	}

	public void clear() {
		fragmentStack.clear();
		fragmentHintStack.clear();
	}

	public void push(Fragment fragment, String hint) {
		fragmentStack.push(fragment);
		fragmentHintStack.push(hint);
	}

	/**
	 * For example, with A then B pushed, pop removes B and returns A; popping A returns null.
	 */
	public Fragment pop() {
		Fragment result = null;
		if (fragmentHintStack.isEmpty()) {
			result = null;
		} else {
			fragmentStack.pop();
			fragmentHintStack.pop();
			result = peek();
		}
		return result;
	}

	public Fragment peek() {
		return fragmentHintStack.isEmpty() ? null : fragmentStack.peek();
	}

	public int size() {
		return fragmentStack.size();
	}

	public String getCurrentHint() {
		return fragmentHintStack.isEmpty() ? null : fragmentHintStack.peek();
	}

}
