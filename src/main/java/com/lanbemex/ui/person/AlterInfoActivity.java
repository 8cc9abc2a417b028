/*
 * Lets the user edit their nickname and avatar. The screen is filled from the app's stored name
 * and from the "HEAD" image URL in the intent. The avatar comes from the camera (request 1) or the
 * gallery (request 0). Either result is sent to a crop activity (request 2), whose 150x150 bitmap
 * is shown, saved to a file and marks hasPic. Saving needs a network and a non-empty name: an
 * unchanged name with no new picture finishes with result 400. Otherwise the first local customer
 * row is renamed and a multipart POST sends the uid, phone, name and file, finishing with result
 * 333 when errno is 0.
 */
package com.lanbemex.ui.person;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lanbemex.R;
import com.lanbemex.application.MyApp;
import com.lanbemex.model.CustomerVO;
import com.lanbemex.model.RequestVO;
import com.lanbemex.model.UploadHeaderResp;
import com.lanbemex.ui.BaseActivity;
import com.lanbemex.utils.BitmapUtils;
import com.lanbemex.utils.CommonUtil;
import com.lanbemex.utils.NetWorkUtils;
import com.lanbemex.view.roundHead.RoundImageView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.sql.SQLException;
import java.util.List;

public class AlterInfoActivity extends BaseActivity {

	private TextView photograph;
	private TextView album;
	private TextView cancle;
	private LinearLayout ll_album;
	private RelativeLayout alter_photo;
	private RoundImageView user_photo;
	private EditText edit_nickname;
	private String name;//用户名
	private String headUrl;//头像
	
	/**
	 * Default path, replaced by the path BitmapUtils.saveImg returns after a crop.
	 */
	private String saveImg1 = NetWorkUtils.FILE_PATH+"header.jpg";
	/**
	 * Set only once a cropped bitmap has been saved. It drives both the unchanged check on save
	 * and whether the upload attaches the file.
	 */
	private boolean hasPic = false;

	/**
	 * Used both as the camera output file under the external storage root and as the name given to
	 * BitmapUtils.saveImg.
	 */
	private static final String IMAGE_FILE_NAME = "header";

	@Override
	public void setMyContentView() {
		setContentView(R.layout.activity_alter_info);
		iskitkat = MyApp.instance.isIskitkat();
		ll_status = (LinearLayout) findViewById(R.id.ll_status);
		if(iskitkat){
			ll_status.setVisibility(View.VISIBLE);
		}
		// The starting intent must carry extras. HEAD may be absent, in which case the layout's
		// default image stays.
		headUrl = getIntent().getExtras().getString("HEAD"); 
		
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_next = (LinearLayout) findViewById(R.id.ll_next);
		alter_photo = (RelativeLayout) findViewById(R.id.alter_photo);
		ll_album = (LinearLayout) findViewById(R.id.ll_album);
		photograph = (TextView) findViewById(R.id.photograph);
		album = (TextView) findViewById(R.id.album);
		cancle = (TextView) findViewById(R.id.cancle);
		user_photo = (RoundImageView) findViewById(R.id.user_photo);
		edit_nickname = (EditText) findViewById(R.id.edit_nickname);
		
		// Seeds the baseline for the unchanged check. With no stored name, this.name stays null
		// and any non-empty input counts as a change.
		if(MyApp.getInstance().getName() != null){
			name = MyApp.getInstance().getName();
			edit_nickname.setText(MyApp.getInstance().getName());
		}
		
		if(headUrl != null){
			MyApp.instance.getImageLoad().displayImage(
					headUrl, user_photo);
		}
	}

	@Override
	public void initHandler() {

	}

	@Override
	public void initData() {
		try {
			// Supplies daoCust, which the save branch of onClick uses to rename the local
			// customer.
			database = MyApp.getmDatabaseHelper();
			db = database.getWritableDatabase();
			daoCust = database.getCustomerVODao();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setListener() {
		ll_back.setOnClickListener(this);
		ll_next.setOnClickListener(this);
		alter_photo.setOnClickListener(this);
		photograph.setOnClickListener(this);
		album.setOnClickListener(this);
		cancle.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.ll_next:
			// This local name shadows the field; the field, via this.name, holds the value shown
			// when the screen opened.
			String name = edit_nickname.getText().toString().trim();
			if (CommonUtil.isNetWorkConnected(mContext)) {
				if (TextUtils.isEmpty(name)) {
					showTips(mContext, R.mipmap.tips_warning, "名称不能为空");
				} else {
					try {
						//判断用户信息是否有改变，没改变不作任何处理
						if (name.equals(this.name) && hasPic == false) {
							setResult(400);
							finish();
							showTips(mContext, R.mipmap.tips_warning, "未作任何修改");
						} else {
							// Only the first stored customer row is renamed, and this happens
							// before the server answers. An empty table skips the local update but
							// still uploads.
							List<CustomerVO> customerVOs = daoCust
									.queryBuilder().query();
							if (customerVOs != null && customerVOs.size() > 0) {
								CustomerVO customerVO = customerVOs.get(0);
								customerVO.setName(name);
								daoCust.update(customerVO);
								MyApp.instance.setName(name);
								
							}
							//上传头像，名称
							uploadHeaderAndName();
						}
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			} else {// 无网路时提示错误信息
				showTips(mContext, R.mipmap.tips_warning,
						getResources().getString(R.string.net_error));
			}
			break;
		case R.id.alter_photo:
			ll_album.setVisibility(View.VISIBLE);
			CommonUtil.closeKeybord(edit_nickname, mContext);//收起键盘
			break;
		case R.id.photograph:
			if(CommonUtil.isExitsSdcard()){
				// 激活相机
				Intent cameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes the photo to a fixed file, and onActivityResult reads that
				// same file back for case 1.
				cameraIntent.putExtra(
						MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(
								Environment
										.getExternalStorageDirectory(),
								IMAGE_FILE_NAME)));
				cameraIntent.putExtra("android.intent.extra.videoQuality",0);
				// 开启相机程序
				startActivityForResult(cameraIntent, 1);
			}else {
				showTips(mContext, R.mipmap.tips_warning, "请插入sd卡");
			}
			
			break;
		case R.id.album:
			Intent galleryIntent = new Intent();
			galleryIntent.setAction(Intent.ACTION_PICK);
			galleryIntent
					.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			galleryIntent.setType("image/*");
			// Request code 0 routes the picked image's URI to the crop step.
			startActivityForResult(galleryIntent, 0);
			break;
		case R.id.cancle:
			// Hides the chooser panel again; the crop result case hides it as well.
			ll_album.setVisibility(View.INVISIBLE);
			break;
		}
	}

	/**
	 * 上传头像，名称
	 */
	private void uploadHeaderAndName() {
		String uploadHost = null;
		com.lidroid.xutils.http.RequestParams params;
		try {
			uploadHost = "https://avatar.example/avatar";//上传头像接口
			params = new com.lidroid.xutils.http.RequestParams(); // 默认编码UTF-8
			params.addBodyParameter("uid", MyApp.instance.getUid());//UID
			params.addBodyParameter("key", "YOUR_UPLOAD_KEY");
			params.addBodyParameter("phone", MyApp.getInstance().getPhone());
			params.addBodyParameter("name", edit_nickname.getText().toString());//名称
			// Without a new picture, "file" is sent as an empty string, so only the name changes
			// on the server.
			if (hasPic) {
				params.addBodyParameter("file", new File(saveImg1));
			}else {
				params.addBodyParameter("file", "");
			}
			// 上传图片
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST,uploadHost,params,new RequestCallBack<String>() {

                        @Override
                        public void onStart() {
                            // The loading indicator shown here is closed in both onSuccess and
                            // onFailure.
                            showLoading(mContext,
                                    getResources().getString(
                                            R.string.uploading));
                        }

                        @Override
                        public void onLoading(long total, long current,
                                              boolean isUploading) {
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String msg = responseInfo.result;
                            // The response is parsed in two stages. A non-200 status gives a
                            // generic retry message. On 200, errno 0 means success and any other
                            // value shows the server's errmsg.
                            if (responseInfo.statusCode == 200) {
                                RequestVO requestVO = JSON.parseObject(msg,RequestVO.class);
                                if (requestVO.getErrno() == 0) {//成功
                                    UploadHeaderResp headerResp = JSON.parseObject(msg, UploadHeaderResp.class);
                                    showTips(mContext, R.mipmap.tips_success,
                                            getResources().getString(
                                                    R.string.uploading_success));
                                    setResult(333);
                                    finish();
                                } else {//失败
                                    showTips(mContext, R.mipmap.tips_error, requestVO.getErrmsg());
                                }
                            } else {
                                showTips(mContext, R.mipmap.tips_error,
                                        "上传失败，请重试！");
                            }
                            closeLoading();
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            // A transport failure only closes the loading indicator and shows no
                            // message.
                            closeLoading();
                        }
                    });
		} catch (Exception e) {
			e.printStackTrace();
		}

		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 结果码为成功时处理
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				resizeImage(data.getData());
				break;
			case 1:
				// 判断存储卡是否可以用
				if (CommonUtil.isExitsSdcard()) {
					// The image is read from the file named in EXTRA_OUTPUT, since the camera
					// wrote the photo there.
					resizeImage(Uri
							.fromFile(new File(
									Environment
											.getExternalStorageDirectory(),
									IMAGE_FILE_NAME)));
				} else {
					showTips(mContext, R.mipmap.tips_warning,
							"未找到存储卡，无法存储照片！");
				}
				break;
			case 2:
				if (data != null) {
					try {
						// Because the crop asked for return-data, the bitmap arrives in the "data"
						// extra. It is displayed, then saved, and saveImg1 takes the returned path
						// used by the upload.
						showResizeImage(data);
						Bitmap bitmaps = (Bitmap) data.getExtras().getParcelable("data");
						
						hasPic = true;
						saveImg1 = BitmapUtils.saveImg(bitmaps, IMAGE_FILE_NAME);
						
						ll_album.setVisibility(View.INVISIBLE);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Asks for a square crop scaled to 150x150 and returned inline as a bitmap, with result code
	 * 2.
	 */
	public void resizeImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        startActivityForResult(intent, 2);
    }

	/**
	 * Null extras leave the current avatar unchanged.
	 */
	private void showResizeImage(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            Drawable drawable = new BitmapDrawable(photo);
            user_photo.setImageDrawable(drawable);
        }
    }

    @Override
	public void onResume() {
		super.onResume();
		try {
			// Page start and end for analytics are paired across onResume and onPause; errors are
			// only logged.
			MobclickAgent.onPageStart(CommonUtil.generateTag());
			MobclickAgent.onResume(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			MobclickAgent.onPageEnd(CommonUtil.generateTag());
			MobclickAgent.onPause(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
