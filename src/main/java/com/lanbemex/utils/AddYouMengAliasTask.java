/*
 * Registers a push alias of a given type with the PushAgent on a background thread, because
 * addAlias runs in doInBackground. Any exception is printed and turns into false. onPostExecute is
 * empty, so callers never see the result.
 */
package com.lanbemex.utils;

import android.os.AsyncTask;

import com.umeng.message.PushAgent;

/**
 * 类说明   异步添加友盟别名
 */
public class AddYouMengAliasTask extends AsyncTask<Void, Void, Boolean> {

	String alias;
	String aliasType;//别名种类
	PushAgent mPushAgent;
	public AddYouMengAliasTask(String aliasString,String aliasTypeString,PushAgent mPushAgent){
		alias = aliasString;
		aliasType = aliasTypeString;
		this.mPushAgent = mPushAgent;
	}
	@Override
	protected Boolean doInBackground(Void... params) {
		Boolean success;
		try {
			// Runs on the AsyncTask worker thread, not the UI thread.
			success = mPushAgent.addAlias(alias, aliasType);
		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		}
		return success;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		
	}

}
