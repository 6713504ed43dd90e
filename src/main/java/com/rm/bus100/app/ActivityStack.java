/*
 * Keeps one process-wide stack of open activities, so code anywhere can reach the top activity,
 * find one by its exact class, or finish one activity, every activity of a class, or all of them.
 * Activities enter only through push, which appends to the top. Each finish path both removes the
 * activity from the stack and calls finish on it. The stack is static and is created lazily by the
 * constructor or by push.
 */
package com.rm.bus100.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * activity堆栈管理类
 */
public class ActivityStack {
	/**
	 * 使用Stack, 并实现Vector接口.
	 */
	private static Stack<Activity> activityStack;
	/** 唯一实例对象 */
	private static ActivityStack instance;

	/**
	 * 构造方法初始化Activity栈
	 */
	private ActivityStack() {
		if (null == activityStack) {
			activityStack = new Stack<Activity>();
		}
	}

	/**
	 * 单一实例
	 * 
	 * @return 堆栈实例
	 */
	public static ActivityStack getInstance() {
		if (instance == null) {
			instance = new ActivityStack();
		}
		return instance;
	}

	/**
	 * 重启APP
	 * 
	 * @param context
	 *            上下文，一般为最后的Activity
	 */
	public void restartApp(Context context) {
		try {
			// 完全退出
			finishAll();

			// 杀掉进程
			((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
					.restartPackage(context.getPackageName());

			// 退出当前进程
			System.exit(0);
		} catch (Exception e) {
		}
	}

	/**
	 * 将Acitivity添加到栈顶
	 * 
	 * @param activity
	 */
	public void push(Activity activity) {
		if (null == activityStack) {
			activityStack = new Stack<Activity>();
		}
		activityStack.add(activity);
	}

	/**
	 * 返回当前栈顶的Activity
	 * 
	 * @return 栈顶的Activity
	 */
	public Activity currentActivity() {
		// On an empty stack lastElement throws NoSuchElementException rather than returning null.
		return activityStack.lastElement();
	}

	/**
	 * 重栈顶删除掉Activity元素
	 */
	public void finishCurrent() {
		Activity activity = activityStack.lastElement();
		finishActivity(activity);
	}

	/**
	 * 移除Activity
	 * 
	 * @param activity
	 */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			// An activity that is not in the stack is left alone and is not finished.
			if (activityStack.contains(activity)) {
				activityStack.remove(activity);
				activity.finish();
			}
		}
	}

	/**
	 * 移除指定类型的所有Activity
	 * 
	 * @param cls
	 *            要移除的Activity类型
	 */
	public void finishAllOf(Class<?> cls) {

		// Matches are gathered first and finished in a second loop, because finishActivity removes
		// from the stack and removing inside the for-each would make the stack's iterator throw
		// ConcurrentModificationException. Only the exact class matches, so subclasses stay.
		List<Activity> actList = new ArrayList<Activity>();
		for (Activity activity : activityStack) {
			if (activity.getClass().equals(cls)) {
				actList.add(activity);
			}
		}
		for (Activity activity : actList) {
			finishActivity(activity);
		}
	}

	/**
	 * 移除所有的Activity
	 */
	public void finishAll() {
		int size = activityStack.size();
		for (int i = 0; i < size; i++) {
			if (null != activityStack.get(i)) {
				activityStack.get(i).finish();
			}
		}
		// The loop only finishes activities and removes nothing, so its indexes stay valid; the
		// stack is emptied in one step afterwards.
		activityStack.clear();
	}

	/**
	 * find the exist activity
	 * 
	 * @param cls
	 * @param <T>
	 * @return
	 */
	public <T extends Activity> T findActivity(Class<T> cls) {
		T target = null;
		// The scan runs from the bottom, so the earliest pushed instance of the class wins; the
		// result is null when nothing matches.
		for (Activity activity : activityStack) {
			if (activity.getClass().equals(cls)) {
				target = (T) activity;
				break;
			}
		}
		return target;
	}
}
