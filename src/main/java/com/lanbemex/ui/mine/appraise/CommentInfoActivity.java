/*
 * Shows a read-only view of the comment left on one order, loaded from the server and redrawn each
 * time the activity gets an intent. `initData` reads the `orderId` extra and starts a fresh
 * `CommentBean`, then `getCommentInfo` sends the request and shows a loading dialog. The reply
 * comes back through `handler`, which calls `parseCommentInfo`; that fills the bean and then calls
 * `updateUI`, which reads the bean into the views. Any failure hides `llBody` and shows a tips
 * layout, and tapping that layout sends the request again. `orderId` and `commentBean` are the
 * state these methods share.
 */
package com.lanbemex.ui.mine.appraise;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.util.LogUtils;
import com.lanbemex.R;
import com.lanbemex.application.MyApp;
import com.lanbemex.pojo.CommentBean;
import com.lanbemex.ui.BaseActivity;
import com.lanbemex.ui.mine.OderDetailActivity;
import com.lanbemex.utils.CommonUtil;
import com.lanbemex.utils.ListViewUtils;
import com.lanbemex.utils.MdjLog;
import com.lanbemex.utils.MdjUtils;
import com.lanbemex.utils.NetsUtils;
import com.lanbemex.utils.ToastUtils;
import com.lanbemex.view.roundHead.RoundImageView;
import com.umeng.analytics.MobclickAgent;
import com.zhy.flowlayout.FlowLayout;
import com.zhy.flowlayout.TagAdapter;
import com.zhy.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 评价详情页面
 */

public class CommentInfoActivity extends BaseActivity
        implements TagFlowLayout.OnTagClickListener
{

    /**
     * `ll_next` starts a phone call, and `llDisconnectTipsLayout` is the retry area shown in place
     * of `llBody` after a failed load.
     */
    private LinearLayout ll_back, ll_next, llDisconnectTipsLayout;
    private TextView tvHint;
    /**
     * The order id from the intent extra. It is sent as `orderSn` in the request and passed on to
     * the order detail and complaint screens.
     */
    private String orderId;
    /**
     * Replaced in every `initData` call, filled by `parseCommentInfo` and read only by `updateUI`,
     * so a reload never mixes old fields with new ones.
     */
    private CommentBean commentBean;

    /* UI组件 */

    // 头像
    private RoundImageView headPhoto;
    // 美容师姓名
    private TextView tvBeautyName;
    // 美容师排法号码
    private TextView tvOrderNum;
    // 美容师资历
    private TextView tvBeautySeniority;
    // 总体评价等级
    private TextView tvEvaluationLevel;
    // 总体评价等级图标
    private ImageView ivEvaluationLevel;
    // 环境评分
    private RatingBar rbAmenity;
    // 态度评分
    private RatingBar rbAttitude;
    // 技术评分
    private RatingBar rbSkill;
    // 美容师印象
    private TagFlowLayout mFlowLayout;
    // 备注
    private EditText etRemarkToBeautician;
    // 项目列表
    private ListView lvProjectList;
    // 项目列表适配器
    private CommentProjectListReadOnlyAdapter adapter;
    /**
     * Main content. It is swapped with `llDisconnectTipsLayout` by `showActivityBody` and
     * `hideActivityBody`.
     */
    private LinearLayout llBody;
    /**
     * `rlShop` and `rlLine4` are always shown or hidden together, based on whether a shop name
     * came back.
     */
    private RelativeLayout rlComplaint, rlShop, rlLine4;
    private TextView tvShopName;
    private RatingBar rbAverageScore;

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override public boolean onTagClick(View view, int position, FlowLayout parent)
    {
        return false;
    }

    @Override public void setMyContentView()
    {
        setContentView(R.layout.evaluation_info);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("评价详情");
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_next = (LinearLayout) findViewById(R.id.ll_next);

        // The status bar spacer is made visible only when the app-wide flag is true. Otherwise it
        // keeps the visibility set in the layout.
        boolean iskitkat = MyApp.instance.isIskitkat();
        LinearLayout ll_status = (LinearLayout) findViewById(R.id.ll_status);
        if (iskitkat)
        {
            ll_status.setVisibility(View.VISIBLE);
        }

        /* 继续投诉组件 */
        rlComplaint = findViewById(R.id.rlComplaint);
        // The activity is the click listener for every clickable view, and `onClick` switches on
        // the view id.
        rlComplaint.setOnClickListener(this);

        headPhoto = (RoundImageView)findViewById(R.id.headPhoto);
        mFlowLayout = (TagFlowLayout) findViewById(R.id.id_flowlayout);
        // Tag taps come back to `onTagClick`, which returns false.
        mFlowLayout.setOnTagClickListener(this);

        headPhoto = (RoundImageView)findViewById(R.id.headPhoto);
        etRemarkToBeautician = (EditText)findViewById(R.id.etRemarkToBeautician);

        tvBeautyName = (TextView) findViewById(R.id.tvBeautyName);
        tvBeautySeniority = (TextView) findViewById(R.id.tvBeautySeniority);
        tvOrderNum = (TextView) findViewById(R.id.tvOrderNum);
        tvEvaluationLevel = (TextView) findViewById(R.id.tvEvaluationLevel);
        tvHint = (TextView) findViewById(R.id.tvHint);
        ivEvaluationLevel = (ImageView) findViewById(R.id.ivEvaluationLevel);

        rbAmenity = (RatingBar) findViewById(R.id.rbAmenity);
        rbAttitude = (RatingBar) findViewById(R.id.rbAttitude);
        rbSkill = (RatingBar) findViewById(R.id.rbSkill);

        lvProjectList = (ListView)findViewById(R.id.lvProjectList);

        llDisconnectTipsLayout = (LinearLayout) findViewById(R.id.llDisconnectTipsLayout);
        llBody = findViewById(R.id.llBody);
        // Tapping the tips layout after a failure calls `getCommentInfo` again through `onClick`.
        llDisconnectTipsLayout.setOnClickListener(this);

        rlShop = findViewById(R.id.rlShop);
        rlLine4 = findViewById(R.id.rlLine4);
        tvShopName = findViewById(R.id.tvShopName);
        rbAverageScore = findViewById(R.id.rbAverageScore);
    }

    /**
     * Uses INVISIBLE rather than GONE, so the body keeps its layout space while the tips layout is
     * shown.
     */
    private void hideActivityBody()
    {
        llBody.setVisibility(View.INVISIBLE);
        llDisconnectTipsLayout.setVisibility(View.VISIBLE);
    }

    private void showActivityBody()
    {
        llBody.setVisibility(View.VISIBLE);
        llDisconnectTipsLayout.setVisibility(View.GONE);
    }

    @Override protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Without `setIntent`, `getIntent()` in `initData` would still return the first intent and
        // reload the old order.
        setIntent(intent);
        initData();
    }

    @Override public void initData()
    {
        // Needs an extras bundle that carries "orderId". Both the complaint screen and the detail
        // screen pass it along later.
        orderId = getIntent().getExtras().getString("orderId");
        commentBean = new CommentBean();
        commentBean.setOrderId(orderId);
        getCommentInfo();
    }

    @Override public void initHandler()
    {
        handler = new Handler()
        {
            @Override public void handleMessage(Message msg)
            {
                // The loading dialog opened in `getCommentInfo` is closed before any branch, so
                // both error paths and the success path dismiss it.
                closeLoading();
                String str = (String) msg.obj;

                // 检查服务器异常
                if (str.startsWith("exception:"))
                {
                    // Drops the 10-character "exception:" prefix and shows the rest, so
                    // "exception:timeout" is shown as "timeout".
                    CharSequence ex = str.subSequence(new String("exception:").length(),
                            str.length());
                    ToastUtils.showLong(CommentInfoActivity.this, ex);
                    hideActivityBody();
                    return;
                }

                switch (msg.what)
                {
                // Matches the trailing 0 passed with the request in `getCommentInfo`.
                case 0:
                    try
                    {
                        String rsp = msg.obj + "";
                        MdjLog.logD("devlog", "rsp: " + rsp);

                        // 解析返回值
                        parseCommentInfo(rsp);
                    }
                    catch (Exception e)
                    {
                        showToast(e.getMessage(), CommentInfoActivity.this);
                        hideActivityBody();
                    }
                    break;
                }
            }
        };
    }

    /**
     * 解析返回值
     * @param rsp
     * @throws JSONException
     */
    private void parseCommentInfo(String rsp) throws JSONException
    {
        JSONTokener jsonParser = new JSONTokener(rsp);
        // The cast fails if the top-level JSON value is not an object, and that error is caught by
        // the handler.
        JSONObject rspObj = (JSONObject) jsonParser.nextValue();

        int err = rspObj.getInt("err");
        // `err` 0 means success. Any other value shows the server's "msg" and skips `updateUI`, so
        // the body stays hidden.
        if (err == 0)
        {
            JSONObject dataObj = rspObj.getJSONObject("data");
            // The photo field is a path that is joined to a fixed host prefix to build the full
            // image URL.
            commentBean.setBeautyHeaderImgUrl(
                    "http://img.example" + dataObj.getJSONObject("beautyInfo").getString(
                            "beautyPhoto"));
            commentBean.setBeautyName(
                    dataObj.getJSONObject("beautyInfo").getString("realName"));
            commentBean.setBeautyOrderNum(
                    dataObj.getJSONObject("beautyInfo").getString("orderNum"));
            commentBean.setBeautySeniority(
                    dataObj.getJSONObject("beautyInfo").getString("experienceYears"));

            commentBean.setAmenity(
                    dataObj.getJSONObject("commentInfo").getString("amenity"));
            commentBean.setAttitude(
                    dataObj.getJSONObject("commentInfo").getString("attitude"));
            commentBean.setSkill(dataObj.getJSONObject("commentInfo").getString("skill"));

            int level = Integer.valueOf(
                    dataObj.getJSONObject("commentInfo").getString("level"));
            // 非0等级减1后保存
            if (level == 0)
            {
                commentBean.setLevel(level);
            }
            else
            {
                commentBean.setLevel(level - 1);
            }
            commentBean.setRemarkToBeauty(
                    dataObj.getJSONObject("commentInfo").getString("comment"));

            List<String> impressionList = new ArrayList<>();
            JSONArray impressionArray = dataObj.getJSONObject("commentInfo").getJSONArray(
                    "impressionList");
            // Each element is turned into its string form, so non-string JSON values are kept as
            // text.
            for (int i = 0; i < impressionArray.length(); i++)
            {
                impressionList.add(impressionArray.get(i).toString());
            }
            commentBean.setImpressionList(impressionList);

            List<String> myImpressionList = new ArrayList<>();
            JSONArray myImpressionArray = dataObj.getJSONObject("commentInfo").getJSONArray(
                    "myImpressionList");
            for (int i = 0; i < myImpressionArray.length(); i++)
            {
                myImpressionList.add(myImpressionArray.get(i).toString());
            }
            commentBean.setMyImpressionList(myImpressionList);

            List<CommentBean.CommentProjectBean> commentProjectList = new ArrayList<>();
            JSONArray projectList = dataObj.getJSONObject("commentInfo")
                    .getJSONArray("projectList");
            for (int i = 0; i < projectList.length(); i++)
            {
                JSONObject projectObj = (JSONObject) projectList.get(i);

                // `CommentProjectBean` is an inner class, so it has to be created through the
                // `commentBean` instance that `initData` set.
                CommentBean.CommentProjectBean commentProjectBean = Objects.requireNonNull(
                        commentBean).new CommentProjectBean();
                commentProjectBean.setCommentId(projectObj.getString("commentId"));
                commentProjectBean.setProjectId(projectObj.getString("projectId"));
                commentProjectBean.setProjectName(projectObj.getString("projectName"));
                // The integer flag is stored as text, so 1 becomes "1".
                commentProjectBean.setIsRecommended(projectObj.getInt("isRecommend") + "");
                commentProjectBean.setRemarkToProject(projectObj.getString("comment"));
                commentProjectList.add(commentProjectBean);
            }
            commentBean.setCommentProjectList(commentProjectList);
            // The shop fields are optional. If "shopInfo" or its fields are missing or bad, the
            // error is printed and parsing still goes on to `updateUI`, leaving the bean's shop
            // fields as they were.
            try
            {
                commentBean.setShopName(dataObj.getJSONObject("shopInfo").getString("name"));
                commentBean.setShopScore(Float.valueOf(
                        dataObj.getJSONObject("shopInfo").getString("score")));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            String message = rspObj.getString("msg");
            ToastUtils.showLong(this, message);
            hideActivityBody();
            return;
        }

        // Reached only when `err` is 0 and all required fields parsed.
        updateUI();
    }

    /**
     * 获取评价详情
     */
    private void getCommentInfo()
    {
        // When the device is offline, no request is sent. A warning tip is shown and the body is
        // hidden, so the user can retry by tapping.
        if (CommonUtil.isNetWorkConnected(mContext))
        {
            // The parameter map holds the single `orderSn` entry. It is sorted and joined to the
            // endpoint to build the GET URL.
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            map.put("orderSn", orderId);

            String URL = MdjUtils.jointUrl(MdjUtils.sortMap(map),
                    "https://api.example/V1/Api/OrderApi/appraise.json");
            NetsUtils.requestGetAES(mContext, map, URL, handler, 0);
            // The dialog is shown after the request is issued and is closed at the start of
            // `handleMessage`.
            showLoading(CommentInfoActivity.this, "加载中...");
        }
        else
        {
            showTips(mContext, R.mipmap.tips_warning,
                    getResources().getString(R.string.net_error));
            hideActivityBody();
        }
    }

    /**
     * 更新UI
     */
    private void updateUI()
    {
        // The body is made visible again here, undoing any earlier `hideActivityBody` before a
        // retry.
        showActivityBody();
        MyApp.instance.getImageLoad().displayImage(
                commentBean.getBeautyHeaderImgUrl(), headPhoto);
        tvBeautyName.setText(commentBean.getBeautyName());
        tvOrderNum.setText(commentBean.getBeautyOrderNum());
        tvBeautySeniority.setText(commentBean.getBeautySeniority());
        etRemarkToBeautician.setText(commentBean.getRemarkToBeauty());

        // `getLevel()` is compared by equals against 0 and 1. Every other value falls through to
        // the negative-review icon and text.
        if (commentBean.getLevel().equals(0))
        {
            ivEvaluationLevel.setImageResource(R.mipmap.appraise_1);
            tvEvaluationLevel.setText("好评");
        }
        else if (commentBean.getLevel().equals(1))
        {
            ivEvaluationLevel.setImageResource(R.mipmap.appraise_2);
            tvEvaluationLevel.setText("中评");
        }
        else
        {
            ivEvaluationLevel.setImageResource(R.mipmap.appraise_3);
            tvEvaluationLevel.setText("差评");
        }

        // The scores are stored as strings and parsed here. A non-numeric value throws and is
        // caught by the handler, which hides the body.
        rbAmenity.setRating(Float.valueOf(commentBean.getAmenity()));
        rbAttitude.setRating(Float.valueOf(commentBean.getAttitude()));
        rbSkill.setRating(Float.valueOf(commentBean.getSkill()));

        // 自定义适配器
        mFlowLayout.setMaxSelectCount(0);
        final LayoutInflater mInflater = LayoutInflater.from(this);
        mFlowLayout.setAdapter(new TagAdapter<String>(commentBean.getMyImpressionList())
        {
            @Override
            public View getView(FlowLayout parent, int position, String s)
            {
                TextView tv = (TextView) mInflater.inflate(R.layout.tv,
                        mFlowLayout, false);
                tv.setText(s);
                return tv;
            }
        });

        // A new adapter is created on every refresh, so each load draws only the current bean's
        // project rows.
        adapter = new CommentProjectListReadOnlyAdapter(CommentInfoActivity.this);
        lvProjectList.setAdapter(adapter);
        adapter.setDataList(commentBean.getCommentProjectList());
        adapter.notifyDataSetChanged();

        // Called after the adapter has received its rows and been notified.
        ListViewUtils.fixListViewHeight(lvProjectList);
        // 门店评论
        if (commentBean.getShopName().length() > 0)
        {
            rlLine4.setVisibility(View.VISIBLE);
            rlShop.setVisibility(View.VISIBLE);
            tvShopName.setText(commentBean.getShopName());
            rbAverageScore.setRating(Float.valueOf(commentBean.getShopScore()));
        }
        else
        {
            rlLine4.setVisibility(View.GONE);
            rlShop.setVisibility(View.GONE);
        }
    }

    @Override public void setListener()
    {
        ll_back.setOnClickListener(this);
        ll_next.setOnClickListener(this);
    }

    @Override public void onBackPressed()
    {
        super.onBackPressed();
        // Opens the order detail screen after the default back handling has run.
        backToOrderDetailActivity();
    }

    /**
     * 跳转至订单详情页面
     */
    private void backToOrderDetailActivity()
    {
        //跳转至订单详情页面
        Intent i = new Intent(mContext, OderDetailActivity.class);
        // The detail screen receives the order id under "ID" and the flag 1.
        i.putExtra("ID", orderId).putExtra("FLAG", 1);
        // With CLEAR_TOP, an order detail activity already in the task is brought forward and the
        // activities above it are finished, instead of stacking a second copy.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    @Override public void onClick(View v)
    {
        LogUtils.d(v.getId() + "");
        switch (v.getId())
        {
        case R.id.ll_back:
            backToOrderDetailActivity();
            // The back button both opens the detail screen and finishes this one, like the system
            // back key path.
            finish();
            break;
        case R.id.ll_next:
            callPhone(mContext);
            break;
        case R.id.llDisconnectTipsLayout:
            getCommentInfo();
            break;

        // 继续投诉按钮
        case R.id.rlComplaint:
            // The complaint screen receives the same order id in a bundle under "orderId".
            Intent intentComplaint = new Intent(mContext, ComplaintOrderActivity.class);
            Bundle bComplaint = new Bundle();
            bComplaint.putString("orderId", orderId);
            intentComplaint.putExtras(bComplaint);
            startActivity(intentComplaint);
            break;
        }
    }

    @Override public void onResume()
    {
        super.onResume();
        // Analytics calls are wrapped so that a failure there is only printed and never breaks the
        // resume. `onPause` ends the same page tag.
        try
        {
            MobclickAgent.onPageStart(CommonUtil.generateTag());
            MobclickAgent.onResume(this);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override public void onPause()
    {
        super.onPause();
        // This mirrors `onResume`: the page end and pause are reported, and any exception is
        // printed and swallowed.
        try
        {
            MobclickAgent.onPageEnd(CommonUtil.generateTag());
            MobclickAgent.onPause(this);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
