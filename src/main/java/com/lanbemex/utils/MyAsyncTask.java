package com.lanbemex.utils;

import android.os.Handler;
import android.os.Message;

public abstract class MyAsyncTask {

	//1.在子线程中
	public  abstract  void  doInBackground();
	//2.在主线程中
	public  abstract void  onPreExecute();
	public  abstract void  onPostExecute();
	//创建hander  要在UI线程中创建  
	private   Handler handler =  new Handler(){
		public void handleMessage(Message msg) {
			onPostExecute();
		};
	};
	//在主线程中  只要调用此方法 就会执行  开启了子线程  执行
	public  void execute(){
		//在主线程中
		onPreExecute();
		//开启子线程
		new Thread(){
			public void run() {
				//1.在子线程中
				doInBackground();
				//handler 发送消息  主线程接收消息  就可以在主线程中进行操作
				handler.sendEmptyMessage(0);
			};
		}.start();
	}
}
