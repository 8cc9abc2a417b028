/*
 * Collects a customer's review of a finished order and sends it to the order API. setMyContentView
 * reads the order and shop details from the intent extras and picks one of two layouts; shop
 * orders get an extra two-page snap layout with shop info and a shop score bar. initData starts a
 * GET for the review form data, and the Handler passes the reply to parseInitData, which fills
 * commentBean and calls updateUI to bind the tags, ratings and project list. Pressing submit
 * copies the view state back into commentBean and posts it with code 1; a reply with err 0 opens
 * CommentInfoActivity and closes this screen. commentBean is the single state shared by parsing,
 * display and submission.
 */
package com.lanbemex.ui.mine.appraise;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mcoy.snapscrollview.McoySnapPageLayout;
import com.lanbemex.R;
import com.lanbemex.application.MyApp;
import com.lanbemex.pojo.CommentBean;
import com.lanbemex.ui.BaseActivity;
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
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Implements OnLayoutChangedListener so the project list adapter can report how many pixels a row
 * grew or shrank when its remark editor opens or closes.
 */
public class CommentOrderActivity extends BaseActivity implements View.OnClickListener
        , CommentProjectListAdapter.OnLayoutChangedListener {

    /**
     * 标题栏
     */
    private LinearLayout ll_back;
    private LinearLayout ll_next;

    /**
     * 正文
     */
    private LinearLayout llTitleBar;
    /**
     * Overlay panel holding etAddImpression and btnOk; btnAddImpression shows it and hideEditor
     * hides it again.
     */
    private RelativeLayout rlAddImpression;
    private EditText etAddImpression;
    private ImageButton btnAddImpression;
    private Button btnOk;
    private Button btnSubmit;
    private RoundImageView headPhoto;
    private LinearLayout llBody;
    /**
     * Tag positions 0 to 2 are stored as the level and sent as level + 1, so the first tag posts
     * "1" and the last posts "3".
     */
    final String[] evaluationLevel = {"好评", "中评", "差评"};

    /**
     * Shown in place of llBody when there is no network; tapping it retries getCommentInitData.
     */
    private LinearLayout llDisconnectTipsLayout;
    private EditText etRemarkToBeautician;

    private TextView tvBeautyName;
    private TextView tvBeautySeniority;
    private TextView tvOrderNum;
    private TextView tvRecommendProject;

    /**
     * Their float ratings are stored in commentBean as strings, e.g. 4.0f becomes "4.0".
     */
    private RatingBar rbAmenity;
    private RatingBar rbAttitude;
    private RatingBar rbSkill;

    /**
     * Single-select tag row for the three evaluation levels; assigned only in updateUI, so it
     * stays null until the init data has been parsed.
     */
    private TagFlowLayout tflEvaluation;
    private TagAdapter tflEvaluationTagAdapter;

    /**
     * Multi-select tag row backed by commentBean's impression list; also assigned only in
     * updateUI.
     */
    private TagFlowLayout tflImpression;
    private TagAdapter tflImpressionTagAdapter;
    private ListView lvProjectList;
    private CommentProjectListAdapter adapter;

    /**
     * Sent as orderSn in both requests and passed on to CommentInfoActivity.
     */
    private String orderId;
    /**
     * Holds all form data: filled by the extras and parseInitData, shown by updateUI, updated by
     * the click handlers and read by submitComment.
     */
    private CommentBean commentBean;

    /**
     * These three are created only for shop orders and stay null for in-home orders.
     */
    private McoySnapPageLayout mcoySnapPageLayout = null;
    private CommentToShopOrderTopPage topPage = null;
    private CommentToShopOrderBottomPage bottomPage = null;
    private Context context;

    //门店订单相关
    private LinearLayout llMore;
    private LinearLayout llShop;
    private ImageView ivMoreImage;
    private ImageView ivShop;
    private ImageView ivShopPhone;
    private TextView tvMoreText;
    private TextView tvShopName;
    private TextView tvShopOrderNum;
    private TextView tvShopAverageScore;
    private RatingBar rbShopScore;
    private RatingBar rbAverageScore;
    /**
     * Overwritten in setMyContentView from the extras: true when the extra equals "1".
     */
    private boolean isInHomeOrder = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the Handler's toasts and for the input method lookup in onClick.
        context = this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_next:
                callPhone(mContext);
                break;
            case R.id.btnOk:
                // The text is read before hideEditor hides the panel. Over 10 characters shows a
                // long toast and drops the text; an empty entry is ignored without a message.
                String impression = etAddImpression.getText().toString();
                hideEditor();
                if(impression.length() > 10) {
                    Toast.makeText(this, "印象需在10字符以内", Toast.LENGTH_LONG).show();
                } else {
                    if (impression.length() > 0) {
                        // Appends to the end of the list that backs tflImpression's adapter;
                        // reloadData then marks this new last position as selected.
                        commentBean.getImpressionList().add(impression);
                        reloadData();
                    }
                }
                break;
            case R.id.btnAddImpression:
                // Reopens the panel with cleared text, forces the soft keyboard up and moves focus
                // into the field.
                rlAddImpression.setVisibility(View.VISIBLE);
                etAddImpression.setFocusable(true);
                etAddImpression.setText("");
                // 显示输入法
                InputMethodManager imm = (InputMethodManager)context.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
                etAddImpression.setFocusableInTouchMode(true);
                etAddImpression.requestFocus();

                break;
            case R.id.btnSubmit:
                //印象标签
                Set<Integer> set = tflImpression.getSelectedList();
                commentBean.getMyImpressionList().clear();
                for(Integer i : set) {
                    commentBean.getMyImpressionList().add(commentBean.getImpressionList().get(i));
                }
                //项目信息
                for (int i = 0; i < commentBean.getCommentProjectList().size(); i++) {
                    View view = lvProjectList.getChildAt(i);
                    if (view != null) {
                        CommentProjectListAdapter.ViewHolder mHolder = (CommentProjectListAdapter.ViewHolder)view.getTag();
                        String content = mHolder.etRemarkToProject.getText().toString().trim();
                        commentBean.getCommentProjectList().get(i).setRemarkToProject(content);
                    }
                }

                commentBean.setAmenity("" + rbAmenity.getRating());
                commentBean.setAttitude("" + rbAttitude.getRating());
                commentBean.setSkill("" + rbSkill.getRating());
                // No selection means level 0 (the first tag). Otherwise the loop takes the first
                // position the iterator returns, then breaks.
                Set<Integer> levelSet = tflEvaluation.getSelectedList();
                if(levelSet.isEmpty()) {
                    commentBean.setLevel(0);
                } else {
                    for (Iterator<Integer> it = levelSet.iterator(); it.hasNext();) {
                        Integer i = it.next();
                        commentBean.setLevel(i);
                        break;
                    }
                }

                //显示的备注
                String remarkToBeauty = etRemarkToBeautician.getText().toString().trim();
                commentBean.setRemarkToBeauty(remarkToBeauty);

                // Only shop orders have rbShopScore bound, so only they record a shop score.
                if(! isInHomeOrder) {
                    commentBean.setShopScore(rbShopScore.getRating());
                }
                // submitComment throws only if building the JSON fails; that error is printed and
                // nothing is sent.
                try {
                    submitComment();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.llDisconnectTipsLayout:
                // Retry after a failed offline load.
                getCommentInitData();
                break;
            default:
                break;
        }
    }

    private void submitComment() throws JSONException {
        // When offline, a warning tip is shown and no request is made.
        if (CommonUtil.isNetWorkConnected(mContext)) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("orderSn", commentBean.getOrderId()));
            params.add(new BasicNameValuePair("userId", MyApp.getInstance().getUid()));
            // Converts the 0-based tag position to the 1-based value posted, e.g. position 1 posts
            // "2".
            params.add(new BasicNameValuePair("level", "" + (commentBean.getLevel() + 1)));
            params.add(new BasicNameValuePair("amenity", commentBean.getAmenity()));
            params.add(new BasicNameValuePair("skill", commentBean.getSkill()));
            params.add(new BasicNameValuePair("attitude", commentBean.getAttitude()));
            params.add(new BasicNameValuePair("comment", commentBean.getRemarkToBeauty()));
            if(! isInHomeOrder) {
                // Float to string concatenation, e.g. 3.5f posts "3.5".
                params.add(new BasicNameValuePair("shopScore", "" + commentBean.getShopScore()));
            }
            JSONArray impressionArray = new JSONArray();
            for (String s : commentBean.getMyImpressionList()) {
                impressionArray.put(s);
            }
            // Sent as a JSON array string, e.g. ["a","b"].
            params.add(new BasicNameValuePair("impressionList", impressionArray.toString()));
            JSONArray projectArray = new JSONArray();
            // Each project becomes an object with commentId, projectId, isRecommend and comment
            // keys; the whole array is sent as one string parameter.
            for (CommentBean.CommentProjectBean bean : commentBean.getCommentProjectList()) {
                JSONObject obj = new JSONObject();
                obj.put("commentId", bean.getCommentId());
                obj.put("projectId", bean.getProjectId());
                obj.put("isRecommend", bean.getIsRecommended());
                obj.put("comment", bean.getRemarkToProject());
                projectArray.put(obj);
            }
            params.add(new BasicNameValuePair("projectList", projectArray.toString()));

            String URL = "https://api.example/V1/Api/OrderApi/appraise.json";

            // Request code 1 routes the reply to the Handler's submit branch.
            NetsUtils.requestPostAES(mContext, URL, params, handler, 1);
        } else {
            showTips(mContext, R.mipmap.tips_warning, getResources().getString(R.string.net_error));
        }
    }

    private void reloadData() {
        // Keeps the current selection and adds the index of the impression just appended. Example:
        // a list of 5 grows to 6, so index 5 is added before the set is applied back to the
        // adapter.
        Set<Integer> set = tflImpression.getSelectedList();
        set.add(commentBean.getImpressionList().size() - 1);
        tflImpressionTagAdapter.setSelectedList(set);
    }

    //隐藏编辑框
    private void hideEditor() {
        // Closes the keyboard using the window token of the focused view, then hides the
        // add-impression panel.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

        rlAddImpression.setVisibility(View.GONE);
    }

    /**更新标题栏*/
    private void updateTitleBar(){
        ((TextView) findViewById(R.id.tv_title)).setText("待评价");
        // ll_back and ll_next are bound here and used by setListener, so setMyContentView must run
        // before setListener.
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_next = (LinearLayout) findViewById(R.id.ll_next);

        // The status bar spacer is made visible only when the app reports support for a
        // translucent status bar.
        boolean iskitkat = MyApp.instance.isIskitkat();// 是否支持沉浸式状态栏
        LinearLayout ll_status = (LinearLayout) findViewById(R.id.ll_status);
        if (iskitkat) {
            ll_status.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setMyContentView() {
        // shopAverageScore and shopOrderNum are parsed directly, and isInHomeOrder is compared
        // with equals. All three extras must therefore be present, and the two numbers valid, even
        // for in-home orders. Example: "4.5" becomes 4.5f and "12" becomes 12.
        Bundle bundle = getIntent().getExtras();
        this.orderId = bundle.getString("orderId");

        isInHomeOrder = (bundle.getString("isInHomeOrder").equals("1"));

        commentBean = new CommentBean();
        commentBean.setOrderId(orderId);

        commentBean.setShopAverageScore(Float.valueOf(bundle.getString("shopAverageScore")));
        commentBean.setShopImgUrl(bundle.getString("shopImgUrl"));
        commentBean.setShopName(bundle.getString("shopName"));
        commentBean.setShopOrderNum(Integer.valueOf(bundle.getString("shopOrderNum")));

        //门店订单评价时多出一页
        if (isInHomeOrder) {
            setContentView(R.layout.comment_in_home_order);
        } else {
            setContentView(R.layout.comment_to_shop_order);
            mcoySnapPageLayout = (McoySnapPageLayout)findViewById(R.id.flipLayout);
            // Both pages are inflated without a parent and handed to the snap layout as its top
            // and bottom pages.
            topPage = new CommentToShopOrderTopPage(this,
                    getLayoutInflater().inflate(R.layout.comment_order_top, null));
            bottomPage = new CommentToShopOrderBottomPage(this,
                    getLayoutInflater().inflate(R.layout.comment_order_bottom, null));
            mcoySnapPageLayout.setSnapPages(topPage, bottomPage);

            llMore = (LinearLayout) findViewById(R.id.llMore);
            llShop = (LinearLayout) findViewById(R.id.llShop);
            ivMoreImage = (ImageView) findViewById(R.id.ivMoreImage);
            ivShop = (ImageView) findViewById(R.id.ivShop);
            ivShopPhone = (ImageView) findViewById(R.id.ivShopPhone);

            tvMoreText = (TextView) findViewById(R.id.tvMoreText);
            tvShopName = (TextView) findViewById(R.id.tvShopName);
            tvShopOrderNum = (TextView) findViewById(R.id.tvShopOrderNum);
            tvShopAverageScore = (TextView) findViewById(R.id.tvShopAverageScore);

            rbShopScore = (RatingBar) findViewById(R.id.rbShopScore);
            rbAverageScore = (RatingBar) findViewById(R.id.rbAverageScore);

            tvShopName.setText(commentBean.getShopName());
            // The count and average get suffixes, e.g. 12 shows as "12个订单" and 4.5 shows as
            // "4.5分".
            tvShopOrderNum.setText(commentBean.getShopOrderNum() + "个订单");
            tvShopAverageScore.setText(commentBean.getShopAverageScore() +  "分");
            MyApp.instance.getImageLoad().displayImage(commentBean.getShopImgUrl(), ivShop);
            //设置门店评分条
            rbAverageScore.setRating(commentBean.getShopAverageScore());
        }
        // Called only after setContentView, because it looks up views in the chosen layout.
        updateTitleBar();

        rlAddImpression = (RelativeLayout) findViewById(R.id.rlAddImpression);
        etAddImpression = (EditText) findViewById(R.id.etAddImpression);
        btnAddImpression = (ImageButton) findViewById(R.id.btnAddImpression);
        btnAddImpression.setOnClickListener(this);

        btnOk = (Button) findViewById(R.id.btnOk);
        btnOk.setOnClickListener(this);

        // No click listener is set on submit here; updateUI attaches it, so submitting is possible
        // only after the init data has loaded.
        btnSubmit = (Button) findViewById(R.id.btnSubmit);

        headPhoto = (RoundImageView) findViewById(R.id.headPhoto);
        etRemarkToBeautician = (EditText) findViewById(R.id.etRemarkToBeautician);
        tvBeautyName = (TextView)findViewById(R.id.tvBeautyName);
        tvBeautySeniority = (TextView)findViewById(R.id.tvBeautySeniority);
        tvOrderNum = (TextView)findViewById(R.id.tvOrderNum);
        tvRecommendProject = (TextView)findViewById(R.id.tvRecommendProject);

        rbAmenity = (RatingBar)findViewById(R.id.rbAmenity);
        rbAttitude = (RatingBar)findViewById(R.id.rbAttitude);
        rbSkill = (RatingBar)findViewById(R.id.rbSkill);

        lvProjectList = (ListView)findViewById(R.id.lvProjectList);
        // The adapter is created now but attached to the list only in updateUI.
        adapter = new CommentProjectListAdapter(this);

        llDisconnectTipsLayout = (LinearLayout)findViewById(R.id.llDisconnectTipsLayout);
        llBody = (LinearLayout)findViewById(R.id.llBody);
        llDisconnectTipsLayout.setOnClickListener(this);

        llTitleBar = (LinearLayout)findViewById(R.id.llTitleBar);
    }

    /**隐藏数据区*/
    private void hideActivityBody(){
        // INVISIBLE keeps the body's layout space while the retry tip is shown.
        llBody.setVisibility(View.INVISIBLE);
        llDisconnectTipsLayout.setVisibility(View.VISIBLE);
    }

    /**显示数据区*/
    private void showActivityBody(){
        llBody.setVisibility(View.VISIBLE);
        llDisconnectTipsLayout.setVisibility(View.GONE);
    }

    @Override
    public void initHandler() {
        // Every message closes the loading animation first. A reply starting with "exception:" is
        // shown without that prefix, e.g. "exception:timeout" shows "timeout". Other replies are
        // routed by request code: 0 for init data, 1 or 2 for submission.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                closeLoading();//关闭加载动画
                String response = (String) msg.obj;
                if (response.startsWith("exception:")) {
                    ToastUtils.showLong(context,
                            response.subSequence(new String("exception:")
                                    .length(), response.length()));
                } else {
                    switch (msg.what) {
                        case 0:
                            try {
                                String body = (String) msg.obj;
                                // JSON errors toast with the "Json解析失败" prefix. Any other failure,
                                // including the server message thrown for a nonzero err, toasts
                                // with the "未知错误" prefix.
                                parseInitData(body);
                            } catch (JSONException jsonEx) {
                                ToastUtils.showLong(context, "Json解析失败" + jsonEx.getMessage());
                            } catch (Exception e) {
                                ToastUtils.showLong(context, "未知错误" + e.getMessage());
                            }
                            break;
                        case 1:
                        case 2:
                            try {
                                String rsp = "" + msg.obj;
                                MdjLog.logD("zzy", "rsp: " + rsp);
                                // parseSubmitComment throws when the reply cannot be parsed or has
                                // err != 0; its message is toasted below and the form stays open,
                                // so the jump to CommentInfoActivity follows only a saved review.
                                parseSubmitComment(rsp);
                                Intent intent = new Intent(mContext, CommentInfoActivity.class);
                                Bundle b = new Bundle();
                                b.putString("orderId", orderId);
                                intent.putExtras(b);
                                // CLEAR_TOP is set before the jump, and this screen finishes right
                                // after.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            } catch (Exception e) {
                                showToast(e.getMessage(), CommentOrderActivity.this);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        };
    }

    /**
     * 解析评论初始化数据
     */
    private void parseInitData(String json) throws JSONException, Exception {
        MdjLog.logD("zzy", " parseInitData 1");
        // Casts the first JSON value to an object; a reply of any other shape throws, and the
        // Handler's general catch reports it.
        JSONTokener jsonParser = new JSONTokener(json);
        JSONObject obj = (JSONObject) jsonParser.nextValue();
        int err = obj.getInt("err");

        // A nonzero err aborts with the server's msg as the exception text, so no form data is
        // filled in.
        if (err != 0) {
            String message = obj.getString("msg");
            MdjLog.logD("zzy", " parseProjectList 2");
            throw new Exception(message);
        }

        //解析
        JSONObject dataObj = obj.getJSONObject("data");

        // The server returns a relative photo path, which is joined to the image host prefix.
        commentBean.setBeautyHeaderImgUrl("http://img.example" + dataObj.getJSONObject("beautyInfo").getString("beautyPhoto"));
        commentBean.setBeautyName(dataObj.getJSONObject("beautyInfo").getString("realName"));
        commentBean.setBeautyOrderNum(dataObj.getJSONObject("beautyInfo").getString("orderNum"));
        commentBean.setBeautySeniority(dataObj.getJSONObject("beautyInfo").getString("experienceYears"));
        JSONArray beautyImpressionArray = dataObj.getJSONArray("beautyImpressionList");
        int i;
        // The impressions are appended to whatever is already in the bean's list, and they become
        // the choosable tags.
        for(i = 0; i < beautyImpressionArray.length(); i++) {
            commentBean.getImpressionList().add(beautyImpressionArray.get(i).toString());
        }

        JSONArray projectArray = dataObj.getJSONArray("projectList");
        for(i = 0; i < projectArray.length(); i++) {
            JSONObject project = (JSONObject) projectArray.get(i);
            // Each project is built through the bean's inner class, using only the id and name
            // from the reply.
            commentBean.getCommentProjectList().add(commentBean.new CommentProjectBean(project.getString("projectId")
                    , project.getString("projectName")));
        }

        //更新界面
        updateUI();
    }

    /**
     * 解析提交评论的结果
     */
    private void parseSubmitComment(String str) throws Exception {
        JSONTokener jsonParser = new JSONTokener(str);
        JSONObject obj = (JSONObject) jsonParser.nextValue();
        // err 0 shows the "已发送" toast and returns normally. Any other value throws with msg, which
        // the Handler shows while keeping the form open.
        int err = obj.getInt("err");

        if (err == 0) {
            ToastUtils.showLong(this, "已发送");
        } else {
            String message = obj.getString("msg");
            throw new Exception(message);
        }

    }

    /**
     * 获得初始化数据
     */
    private void getCommentInitData(){
        if (CommonUtil.isNetWorkConnected(mContext)) {
            // The single orderSn parameter is sorted and joined onto the URL for the GET request.
            LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
            map.put("orderSn", orderId);
            MdjLog.logD("zzy", map.toString());
            String URL = "https://api.example/V1/Api/OrderApi/appraiseInit.json";
            String paramString = MdjUtils.jointUrl(MdjUtils.sortMap(map), URL);
            // Shown here and closed by the Handler when the reply arrives, using request code 0.
            showLoading(mContext, "加载中...");
            NetsUtils.requestGetAES(mContext, map, paramString, handler, 0);
        } else {
            showTips(mContext, R.mipmap.tips_warning, getResources().getString(R.string.net_error));
            // Offline: the body is hidden and the retry tip shown, so the user can tap it to load
            // again.
            hideActivityBody();
        }
    }

    /**
     * 获取评论订单初始化数据
     */
    private void initAddCommentData() {
        getCommentInitData();
    }

    @Override
    public void initData() {
        // Entry point for the first data load.
        initAddCommentData();
    }

    private void updateUI() {
        //显示内容
        showActivityBody();

        MyApp.instance.getImageLoad().displayImage(commentBean.getBeautyHeaderImgUrl(), headPhoto);
        tvBeautyName.setText(commentBean.getBeautyName());
        tvOrderNum.setText(commentBean.getBeautyOrderNum());
        tvBeautySeniority.setText(commentBean.getBeautySeniority());
        etRemarkToBeautician.setText(commentBean.getRemarkToBeauty());
        // Float.valueOf throws on null or non-numeric text, so the bean's rating strings must
        // already hold numbers here.
        rbAmenity.setRating(Float.valueOf(commentBean.getAmenity()));
        rbAttitude.setRating(Float.valueOf(commentBean.getAttitude()));
        rbSkill.setRating(Float.valueOf(commentBean.getSkill()));

        // 印象标签
        tflImpression = (TagFlowLayout) findViewById(R.id.tflImpression);
        tflImpression.setMaxSelectCount(-1);
        final LayoutInflater mInflater = LayoutInflater.from(this);
        // The adapter is built over the bean's impression list itself, the same list btnOk appends
        // to.
        tflImpressionTagAdapter = new TagAdapter<String>(commentBean.getImpressionList()) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) mInflater.inflate(R.layout.comment_tv1, tflImpression, false);
                tv.setText(s);
                return tv;
            }
        };

        //初始化
        Set<Integer> set = new HashSet<Integer>();

        tflImpression.setAdapter(tflImpressionTagAdapter);
        for(int i = 0; i < commentBean.getImpressionList().size(); i++) {
            if(commentBean.getMyImpressionList().contains(commentBean.getImpressionList().get(i))) {
                set.add(i);
            }
        }

        tflImpressionTagAdapter.setSelectedList(set);
        tflImpression.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                if(position == commentBean.getImpressionList().size() - 1) {
                }
                return false;
            }
        });

        //评价等级
        tflEvaluation = (TagFlowLayout) findViewById(R.id.tflEvaluation);
        tflEvaluation.setMaxSelectCount(1);
        tflEvaluationTagAdapter = new TagAdapter<String>(evaluationLevel) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) mInflater.inflate(R.layout.comment_tv1, tflEvaluation, false);
                tv.setText(s);
                return tv;
            }
        };
        tflEvaluation.setAdapter(tflEvaluationTagAdapter);
        // A null level preselects the first tag. Example: level 2 preselects the third tag.
        int level = 0;
        if(commentBean.getLevel() != null) {
            level = Integer.valueOf(commentBean.getLevel());
        }
        tflEvaluationTagAdapter.setSelectedList(new int[]{level});
        tflEvaluation.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Each tap records the level at once; submit sets it again from the selected set.
                commentBean.setLevel(position);
                return false;
            }
        });


        //装配项目列表
        adapter.setDataList(commentBean.getCommentProjectList());
        // After the adapter is set, fixListViewHeight sizes the list to its rows. onLayoutChanged
        // adjusts that height later.
        adapter.notifyDataSetChanged();
        lvProjectList.setAdapter(adapter);
        ListViewUtils.fixListViewHeight(lvProjectList);

        // Submit becomes active only once the form has been bound.
        btnSubmit.setOnClickListener(this);
    }

    private boolean isExist(List<String> list, String item) {
        for(String s : list) {
            if(list.contains(item)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setListener() {
        // Relies on ll_back and ll_next bound by updateTitleBar inside setMyContentView.
        ll_back.setOnClickListener(this);
        ll_next.setOnClickListener(this);
    }

    /**
     * 评论项目展开/关闭回调
     */
    @Override
    public void onLayoutChanged(CommentProjectListAdapter.OnLayoutChangedListener.EditorAction state, int changeHeight) {
        // Grows or shrinks the list's fixed height by the reported amount, so an expanded row is
        // not clipped. Example: a height of 600 becomes 720 on OPEN with 120, and 600 again on
        // close.
        ViewGroup.LayoutParams lp = lvProjectList.getLayoutParams();
        if(state == CommentProjectListAdapter.OnLayoutChangedListener.EditorAction.OPEN) {
            lp.height += changeHeight;
        } else {
            lp.height -= changeHeight;
        }

        lvProjectList.setLayoutParams(lp);
    }

    /**
     * 页面统计
     */
    @Override
    public void onResume() {
        // Starts analytics page timing under a generated tag. Any exception is printed so
        // analytics cannot break onResume.
        super.onResume();
        try {
            MobclickAgent.onPageStart(CommonUtil.generateTag());
            MobclickAgent.onResume(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 页面统计
     */
    @Override
    public void onPause() {
        // Ends the page timing started in onResume, with the same exception handling.
        super.onPause();
        try {
            MobclickAgent.onPageEnd(CommonUtil.generateTag());
            MobclickAgent.onPause(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
