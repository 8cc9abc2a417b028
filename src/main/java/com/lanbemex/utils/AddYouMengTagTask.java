/*
 * Adds push tags on a background thread. The constructor splits one comma-separated string into
 * the tag array, and doInBackground passes that array to the TagManager. The result's text, or
 * "Fail" on any exception, is returned to an onPostExecute that does nothing with it.
 */
package com.lanbemex.utils;

import android.os.AsyncTask;

import com.umeng.message.PushAgent;
import com.umeng.message.tag.TagManager;

/**
 * 类说明   异步任务  添加友盟标签
 */
public class AddYouMengTagTask extends AsyncTask<Void, Void, String> {

	
	String tagString;
	PushAgent mPushAgent;
	String[] tags;
	public AddYouMengTagTask(String tag,PushAgent mPushAgent){
		this.tagString = tag;
		// String.split drops trailing empty pieces, so "a,b," becomes {"a","b"}. A null tag throws
		// here, when the task is constructed.
		this.tags = tagString.split(",");
		this.mPushAgent = mPushAgent;
	}
	@Override
	protected String doInBackground(Void... params) {
		String resultString;
		try {
			TagManager.Result result = mPushAgent.getTagManager().add(tags);
			resultString = result.toString();
		} catch (Exception e) {
			e.printStackTrace();
			// "Fail" marks any exception thrown by the add call.
			resultString = "Fail";
		}
		return resultString;
	}

	@Override
	protected void onPostExecute(String result) {
	}


}
