package com.lanbemex.utils;

/**
 * 类说明   用来设置异步任务 在执行成功或者失败时的动作
 */
public interface AsyncTaskListener<T>{
	 /**
	  * Callback pair for an async task, covering preparation before it starts and the outcome
	  * after it ends.
	  */
	 public void onPreExecute();//用作加载进度条等做一些准备工作
    public void onPostExecute(T result,int resultType);
}
