/*
 * Ends a pull-to-refresh animation after a fixed delay. doInBackground sleeps for about one second
 * off the UI thread, then onPostExecute calls onRefreshComplete on the list view. The returned
 * "fail" string is not used.
 */
package com.lanbemex.utils;

import android.os.AsyncTask;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class CloseRefreshAsyncTask extends AsyncTask<Void, Void, String> {

	private PullToRefreshListView lv;
	
	public CloseRefreshAsyncTask(PullToRefreshListView lv){
		this.lv = lv;
	}
	
	@Override
	protected String doInBackground(Void... params) {
		    // Simulates a background job.
		 try {
		    // An interrupt cuts the wait short, and the list is still closed afterwards.
		    Thread.sleep(1000);
		  } catch (InterruptedException e) {
		 }
		 return "fail";
	}

	@Override
	protected void onPostExecute(String result) {
		// onPostExecute runs on the UI thread, so touching the view here is allowed.
		lv.onRefreshComplete();
		super.onPostExecute(result);
		
	}
}
