/*
 * Drives the account login dialog: it fills in a saved account, posts the credentials with device
 * and game details, and reports the outcome through a CSCallback. After a successful login, a
 * chain of asynchronous requests runs in a set order: reqCertification, then getUserInfo, then
 * bulletin, then requestGitCode, then getGitCode. Each step starts the next from its own callback,
 * and most failure paths still continue to the following step. The shared `password` field holds
 * the real password while the password box may only show a mask. A receiver is registered while
 * the dialog is started and updates that password when it is changed elsewhere for the same user.
 */
package com.cs.csgamesdk.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.entity.GameParams;
import com.cs.csgamesdk.http.progress.DefaultHttpProgress;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.http.utils.AppUtil;
import com.cs.csgamesdk.http.utils.CSMasterAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.http.utils.NetWorkUtil;
import com.cs.csgamesdk.http.work.JHttpClient;
import com.cs.csgamesdk.http.work.ProgressDataCallback;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.sdk.StatisticsManager;
import com.cs.csgamesdk.ui.FindPasswordActivity;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.DateCompareUtil;
import com.cs.csgamesdk.util.DeviceManager;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.L;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.ToutiaoSDKUtil;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.cookie.Cookie;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginDialog extends BaseDialog {


    private EditText mEtUserName;
    private EditText mEtPassword;
    private Button mBtnLogin;
    private TextView mTxtRegister;
    private ImageView mImgLoginMore;
    private TextView mTxtForgetPwd;
    private RelativeLayout mRlayoutUserName;
    private ImageView mImgQQLogin;


    /**
     * When true, the dialog logs in by itself as soon as it is shown (see the OnShowListener in
     * setListener).
     */
    private boolean mIsAutoLogin;
    /**
     * Account to prefill. When null, initAccount falls back to the last account saved in
     * Constant.LOGIN_FILE.
     */
    private Account mLastLoginAccount;
    /**
     * Copied from CSGameSDK.mGameParams in processLogic. login, qqLogin and bulletin read it
     * afterwards.
     */
    private GameParams mGameParams;
    /**
     * The real password to send. The text box can show "*******" instead, so login() reads this
     * field and not the box; the TextWatcher keeps it in step with typing.
     */
    private String password;
    private ModifyPasswordReceiver modifyPasswordReceiver;

    /**
     * Receives onSuccess on a successful login and onFailure on a rejected login or a back press.
     * It is also handed on to the register and third-party login dialogs.
     */
    CSCallback<LoginResponse> mCallback;
    /**
     * When true, a successful login resets the "registered" preference to false, and the flag is
     * passed to the float menu.
     */
    boolean isRegister=false;
    Context mContext;
    /**
     * Registration time from the login response, used by bulletin to decide whether the notice
     * applies to this user.
     */
    String registerTime;


    public LoginDialog(Context context) {
        super(context, 1.0f);
        mContext = context;
    }


    public void setCallback(CSCallback<LoginResponse> callback) {
        mCallback = callback;
    }

    public void setIsAutoLogin(boolean isAutoLogin) {
        mIsAutoLogin = isAutoLogin;
    }

    public void setIsRegister(boolean isRegister) {
        this.isRegister = isRegister;
    }


    /**
     * Ids are looked up by name at runtime through ResourceUtil, so they are not compile-time
     * constants and the dispatch has to be an if/else chain rather than a switch.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(getContext(), "btn_login_login")) {
            login();
        }
        else if (v.getId() == ResourceUtil.getId(getContext(), "txt_login_register")) {
            accessRegister();
        }
        else if (v.getId() == ResourceUtil.getId(getContext(), "img_login_more")) {
            multiAccountShow();
        }
        else if (v.getId() == ResourceUtil.getId(getContext(), "txt_login_forget_password")) {
            accessForgetPassword();
        } else if (v.getId() == ResourceUtil.getId(getContext(), "img_login_qqlogin")) {
            qqLogin();
        }
    }

    /**
     * Builds the query for the third-party login page, opens QQLoginDialog with the same callback,
     * then closes this dialog.
     */
    private void qqLogin() {

        String url = Constant.QQ_LOGIN;
        String params = null;
        // The query pieces are already percent-encoded and are appended as-is. A non-empty
        // JQServer is sent as "server"; otherwise the developer server is sent under "_server".
        if (mGameParams != null) {
            String server = mGameParams.getJQServer();
            if (!TextUtils.isEmpty(server)) {
                params = "gid%3D" + mGameParams.getGameId() + "%26server%3D" + server + "%26referer%3D" + mGameParams.getReferer() + "%26platform%3D" + mGameParams.getPlatform() + "%26device_imei%3D" + mGameParams.getDevice_imei() + "%26device_model%3D" + DevicesUtil.getPhoneModel() + "%26ad_param%3D" + mGameParams.getAd_param();
            } else {
                params = "gid%3D" + mGameParams.getGameId() + "%26_server%3D" + mGameParams.getDeveloperServer() + "%26referer%3D" + mGameParams.getReferer() + "%26platform%3D" + mGameParams.getPlatform() + "%26device_imei%3D" + mGameParams.getDevice_imei() + "%26device_model%3D" + DevicesUtil.getPhoneModel() + "%26ad_param%3D" + mGameParams.getAd_param();
            }
        }
        url = url.concat(params);
        QQLoginDialog qqLoginDialog = new QQLoginDialog(getContext(), url, mCallback);
        qqLoginDialog.show();
        dismiss();

    }

    /**
     * Opens the saved-account dropdown under the user-name row, sized to that row's width. The
     * arrow icon flips while the dropdown is open and flips back on dismiss.
     */
    private void multiAccountShow() {
        mImgLoginMore.setImageResource(ResourceUtil.getDrawableId(getContext(), "cs_login_moreup"));
        MultiAccountPopupWindow pop = new MultiAccountPopupWindow(getContext(), mRlayoutUserName.getWidth());
        pop.setOnItemClickListener(new MultiAccountPopupWindow.OnItemClickListener() {

            @Override
            public void onItemClick(Account account) {
                if (account != null) {
                    mEtUserName.setText(account.getUserName());
                    // The mask is set first and the real password assigned after it: the watcher
                    // from setListener copies the box text into `password`, so the reverse order
                    // would leave the mask as the password.
                    mEtPassword.setText("*******");
                    password = account.getPassword();
                }

            }
        });

        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                mImgLoginMore.setImageResource(ResourceUtil.getDrawableId(getContext(), "cs_login_moredown"));
            }
        });
        pop.showAsDropDown(mRlayoutUserName);
    }

    public void setLastLoginAccount(Account lastLoginAccount) {
        mLastLoginAccount = lastLoginAccount;
    }


    /**
     * Passes the trimmed user name to FindPasswordActivity. NEW_TASK is required because the
     * dialog's context need not be an Activity.
     */
    private void accessForgetPassword() {
        Intent forgetPassword = new Intent(getContext(), FindPasswordActivity.class);
        String username = mEtUserName.getText().toString().trim();
        forgetPassword.putExtra("userName", username);
        forgetPassword.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(forgetPassword);
    }

    /**
     * This dialog is dismissed before the register dialog opens; the callback moves over so the
     * caller still gets the result.
     */
    private void accessRegister() {
        dismiss();
        RegisterDialog register = new RegisterDialog(getContext());
        register.setCallback(mCallback);
        register.show();
    }


    /**
     * Posts the credentials together with device, network, statistics and app_id details. On
     * status "0" it saves the account and session and starts the certification chain; otherwise it
     * reports failure and shows the server message.
     */
    private void login(Context context, final String userName, final String password) {
        String imei = DeviceManager.getInstance().getImei(context);
        String deviceModel = Build.MODEL;
        String os = "Android " + Build.VERSION.RELEASE;
        String netWorkType = NetWorkUtil.getNetworkType(context);
        String referer_ex = StatisticsManager.getReferer(context);
        String ad_param = StatisticsManager.getAdParam(context);
        String appId = AppUtil.getMetaValue(context, "app_id");

        RequestParams params = new RequestParams();
        params.put("do", "login");
        params.put("username", userName);
        params.put("password", password);
        params.put("return_json", "1");
        params.put("platform", 3);
        params.put("device_imei", imei);
        params.put("device_model", deviceModel);
        params.put("device_os", os);
        params.put("device_network", netWorkType);
        params.put("referer_ex", referer_ex);
        params.put("ad_param", ad_param);
        params.put("app_id", appId);


        // referer and gid are only sent when game params exist, and null values become empty
        // strings.
        if (mGameParams != null) {
            params.put("referer", mGameParams.getReferer() == null ? "" : mGameParams.getReferer());
            params.put("gid", mGameParams.getGameId() == null ? "" : mGameParams.getGameId());
        }
        // The store is installed statically on JHttpClient before the post, so cookies set by the
        // login response are persisted. onSuccess then reads them back through a new store on the
        // same context.
        PersistentCookieStore myCookieStore = new PersistentCookieStore(context);

        JHttpClient.setCookieStore(myCookieStore);

        JHttpClient.post(getContext(), "https://s.sdkhost.example/login.php?", params, LoginResponse.class,
                new ProgressDataCallback<LoginResponse>(new DefaultHttpProgress(context, "正在登录...")) {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          LoginResponse data) {
                        PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
                        List<Cookie> cookies = myCookieStore.getCookies();
                        // Joins every stored cookie as name=value; for example cookies a=1 and b=2
                        // give "a=1;b=2;". This runs before the response is checked, so it is
                        // saved even when data is null.
                        StringBuffer sb = new StringBuffer();
                        for (Cookie cookie : cookies) {
                            sb.append(cookie.getName() + "=" + cookie.getValue() + ";");
                            Log.e("Cookie", cookie.getName());
                        }

                        SharedPreferenceUtil.savePreference(mContext, Constant.LOGIN_COOKIE, sb.toString());
                        if (data == null) {
                            Toast.makeText(mContext, "网络出错请稍后重试", Toast.LENGTH_LONG).show();
                        } else {
                            String status = data.getStatus();
                            // Only "0" counts as success. Any other status takes the failure path
                            // below and also shows the server's msg.
                            if (status.equals("0")) {
                                ToutiaoSDKUtil.collectToutiaoLogin(userName);
                                registerTime = data.getRegister_time();
                                if (mCallback != null) {
                                    // The username is set on the response before the callback, so
                                    // the caller gets the name that was typed.
                                    data.setUsername(userName);
                                    mCallback.onSuccess(200, data);
                                }
                                // The account is written to both the last-login file, which
                                // initAccount reads on the next open, and the history file.
                                CommonUtil.saveLoginAccount(context,
                                        userName, password, Constant.LOGIN_FILE);

                                CommonUtil.saveLoginAccount(context,
                                        userName, password, Constant.LOGIN_HISTORY_FILE);

                                dismiss();
                                CSGameSDK.isLogined = true;
                                if (isRegister) {
                                    SharedPreferenceUtil.savePreference(mContext, "registered", false);
                                }
                                SharedPreferenceUtil.savePreference(mContext, "referer", data.getReferer());
                                // session_id is stored here so getGitCode can send it later in the
                                // chain.
                                SharedPreferenceUtil.savePreference(mContext, "session_id", data.getSessionId());
                                L.i("tag", "data.getReferer()" + data.getReferer());

                                // Starts the post-login chain: certification, then user info, then
                                // bulletin, then gift code.
                                reqCertification();
                            } else if (mCallback != null) {
                                mCallback.onFailure();
                            }
                            if (!status.equals("0")) {
                                CommonUtil.showMessage(context, data.getMsg());
                            }
                        }

                    }

                });
    }


    /**
     * Uses the trimmed user name from the box but the `password` field, not the box text, which
     * may be the "*******" mask.
     */
    private void login() {
        String userName = mEtUserName.getText().toString().trim();
        login(getContext(), userName, password);
    }

    @Override
    protected void findViewById() {
        mEtUserName = (EditText) findViewById("et_login_username");
        mEtPassword = (EditText) findViewById("et_login_password");
        mBtnLogin = (Button) findViewById("btn_login_login");
        mTxtForgetPwd = (TextView) findViewById("txt_login_forget_password");
        mTxtRegister = (TextView) findViewById("txt_login_register");
        mImgLoginMore = (ImageView) findViewById("img_login_more");
        mRlayoutUserName = (RelativeLayout) findViewById("login_rlayout_username");
        mImgQQLogin = (ImageView) findViewById("img_login_qqlogin");
        mEtPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });
    }

    /**
     * Game params are copied here so the login and bulletin requests that follow can read them.
     */
    @Override
    protected void processLogic() {
        mGameParams = CSGameSDK.mGameParams;
        initAccount(mLastLoginAccount);
    }

    /**
     * Recurses at most once: a null account loads the last saved one and recurses only if that
     * account is non-null with a non-empty password. Otherwise the fields stay empty.
     */
    private void initAccount(Account lastLoginAccount) {
        if (lastLoginAccount != null) {
            String userName = lastLoginAccount.getUserName();
            // The real password goes into the field and only a mask goes into the box, so the
            // stored password is never displayed.
            password = lastLoginAccount.getPassword();
            mEtUserName.setText(userName);
            mEtPassword.setText("*******");
        } else {
            Account account = CommonUtil.getLastLoginAccount(Constant.LOGIN_FILE);
            if (account != null && !TextUtils.isEmpty(account.getPassword())) {
                initAccount(account);
            }
        }
    }

    @Override
    protected void setListener() {
        mBtnLogin.setOnClickListener(this);
        mTxtRegister.setOnClickListener(this);
        mImgLoginMore.setOnClickListener(this);
        mTxtForgetPwd.setOnClickListener(this);
        mImgQQLogin.setOnClickListener(this);


        mEtPassword.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            // Mirrors the box into `password`, so typing, a masked setText, or the receiver's
            // setText all update what login() will send.
            public void afterTextChanged(Editable s) {
                password = s.toString();
            }
        });

        // Auto-login waits for onShow so that the views and the prefilled password from
        // initAccount are ready.
        setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                if (mIsAutoLogin) {
                    login();
                }
            }
        });

    }

    @Override
    protected void loadLayout() {
        setContentView("cs_dialog_login");
    }


    /**
     * The receiver lives only between onStart and onStop. The register and unregister helpers
     * check for null, which prevents double registration and unregistering a receiver that was
     * never registered.
     */
    @Override
    protected void onStart() {
        super.onStart();
        registerModifyPasswordReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unRegisterModifyPasswordReceiver();
    }

    private void registerModifyPasswordReceiver() {
        if (modifyPasswordReceiver == null) {
            modifyPasswordReceiver = new ModifyPasswordReceiver();
            IntentFilter filter = new IntentFilter();

            filter.addAction(ModifyPasswordReceiver.MODIFY_PASSWORD_ACTION);
            getContext().registerReceiver(modifyPasswordReceiver, filter);

        }
    }

    private void unRegisterModifyPasswordReceiver() {
        if (modifyPasswordReceiver != null) {
            getContext().unregisterReceiver(modifyPasswordReceiver);
            modifyPasswordReceiver = null;
        }
    }


    /**
     * Listens for password-change broadcasts. If the broadcast user name matches the trimmed name
     * in the box, the new password is put into the box, and the watcher copies it into `password`.
     */
    class ModifyPasswordReceiver extends BroadcastReceiver {
        public static final String TAG = "BindPhoneReceiver";
        public static final String MODIFY_PASSWORD_ACTION = "com.cs.csgamesdk.modifypasswordreceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (intent.getAction().equals(MODIFY_PASSWORD_ACTION)) {
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        String modifyUserName = bundle.getString("userName");
                        String modifyPassword = bundle.getString("password");

                        String curUserName = mEtUserName.getText().toString().trim();

                        if (curUserName.equals(modifyUserName)) {
                            mEtPassword.setText(modifyPassword);
                        }
                    }

                }
            }
        }
    }

    /**
     * Filled from the bulletin response. Because the loop overwrites them, they hold the last
     * array element's values.
     */
    private String bulletintitle, bulletinurl, bulletinext, startTime, endTime;

    /**
     * Shows the float menu and then fetches the game notice. Every outcome ends in requestGitCode:
     * null, "[]", bad JSON, empty ext4, a date check that fails, cancellation, or the notice
     * dialog's dismissal.
     */
    private void bulletin() {
        FloatMenuManager floatMenuManager = FloatMenuManager.getInstance();
        floatMenuManager.setRegister(isRegister);
        floatMenuManager.showFloatMenu(getContext());

        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("do", "filter_data");
        data.put("name", "安卓sdk分游戏公告");
        data.put("map[thumb]", mGameParams.getGameId());
        data.put("postfix", "android_sdk_notice");

        CSMasterAsyTask.newInstance().doPost(mContext,
                Constant.BULLETIN, data,
                new CSMasterHttpCallBack() {
                    @Override
                    public void onResponse(String response) {

                        if (response != null) {
                            // An empty array means no notice, so the chain goes straight on to the
                            // gift-code step.
                            if (response.equals("[]")) {
                                requestGitCode();
                                return;
                            }
                            JSONArray jsonArray;
                            try {
                                jsonArray = new JSONArray(response);
                                // Each element overwrites the fields. With two elements, for
                                // example, only the second one's title, url, ext1, ext2 and ext4
                                // are used.
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject jsonObject = jsonArray
                                            .optJSONObject(i);
                                    bulletintitle = jsonObject
                                            .optString("title");
                                    bulletinurl = jsonObject
                                            .optString("url");
                                    bulletinext = jsonObject
                                            .optString("ext4");
                                    startTime = jsonObject.optString("ext1");
                                    endTime = jsonObject.optString("ext2");
                                    L.e("tag", startTime + "===" + endTime);
                                }

                                if (bulletinext.equals("")) {
                                    requestGitCode();
                                } else {
                                    CSBulletinDialog bulletin = new CSBulletinDialog(
                                            getContext(), bulletintitle,
                                            bulletinurl, bulletinext);
                                    // The dismiss listener is attached before show, so the
                                    // gift-code request runs only after the user closes the
                                    // notice.
                                    bulletin.setOnDismissListener(new DialogInterface.OnDismissListener() {

                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            requestGitCode();
                                        }
                                    });
                                    // Display depends on ext1/ext2 as the start and end times and
                                    // on registerTime from the login response.
                                    if (DateCompareUtil.isShowBulletin(startTime, endTime, registerTime)) {
                                        bulletin.show();
                                    } else {
                                        requestGitCode();
                                    }
                                }


                            } catch (JSONException e) {
                                Log.e("tag", "报错:" + e.toString());
                                requestGitCode();
                            }
                        } else {
                            requestGitCode();
                            Toast.makeText(getContext(), "获取公告失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onCancel() {
                        requestGitCode();
                    }
                });
    }

    private String gitName;
    private String gitCode;
    private String title;
    private String gameId;
    private String gitMsg;
    private String referer;

    /**
     * Asks for the gift entry for this game and the stored referer. Only a non-empty response
     * other than "[]" continues to getGitCode; any other result ends the chain silently.
     */
    private void requestGitCode() {

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("do", "filter_data");
        params.put("postfix", "sdk_gift");
        params.put("name", "SDK%E6%B8%B8%E6%88%8F%E7%A4%BC%E5%8C%85");
        params.put("map[ext2]", SharedPreferenceUtil.getPreference(mContext, "referer", ""));
        params.put("map[url]", CSGameSDK.mGameParams.getGameId());

        CSMasterAsyTask.newInstance().doPost(mContext, "https://wvw.sdkhost.example/api/sdk.php?", params, new CSMasterHttpCallBack() {

            @Override
            public void onResponse(String response) {
                Log.e("tag", "response:" + response);
                try {
                    if (!TextUtils.isEmpty(response)) {
                        if (!response.equals("[]")) {

                            getGitCode(mContext, response);
                            return;
                        }
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onCancel() {
                Log.e("tag", "请求中断");
            }
        });
    }


    /**
     * Reads the first gift entry into the fields and asks for a card using that entry's ext1 as
     * cardType, the game id and the stored session_id.
     */
    private void getGitCode(Context context, final String reqresponse) {
        Log.e("tag", "res:" + reqresponse);
        try {
            JSONArray jsonArray = new JSONArray(reqresponse);
            JSONObject json = jsonArray.getJSONObject(0);
            gameId = json.getString("url");
            gitCode = json.getString("ext1");
            title = json.getString("title");
            gitName = json.getString("thumb");
            gitMsg = json.getString("ext4");
            referer = json.getString("ext2");
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("cardType", gitCode);
        params.put("gid", gameId);
        params.put("session_id", SharedPreferenceUtil.getPreference(context, "session_id", ""));


        CSMasterAsyTask.newInstance().doPost(mContext, "https://wvw.sdkhost.example/getcard_content_data.php?", params, new CSMasterHttpCallBack() {

            @Override
            public void onResponse(String response) {
                Log.e("tag", "re:" + response);
                try {
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject json = new JSONObject(response);
                        String status = json.getString("status");
                        // The dialog is shown only on status "0" with a "card" key, and only if
                        // the preference keyed by that card value is not already true (it defaults
                        // to false).
                        if (status != null && status.equals("0")) {
                            if (json.has("card")) {
                                Boolean flag = (Boolean) SharedPreferenceUtil.getPreference(mContext, json.getString("card"), false);
                                if (!flag) {
                                    CSGitCodeDialog dialog = new CSGitCodeDialog(context);
                                    dialog.addContent(reqresponse, json.getString("card"));
                                    dialog.show();
                                    return;
                                }
                            } else {
                                L.i("tag", json.getString("msg"));
                            }
                        }
                    }
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            }

            @Override
            public void onCancel() {
                Log.e("tag", "请求中断");
            }
        });
    }


    /**
     * Package-private so CertificationCountDownTimer can call it. It fetches a per-game list,
     * picks the entry whose title equals the game id, and passes that entry's ext7 to getUserInfo.
     */
    final void reqCertification() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        CSMasterAsyTask.newInstance().doPost(mContext, "https://wvw.sdkhost.example/api/data_json.php?page=game&postfix=sdk_domain&name=SDK%E5%AE%A2%E6%9C%8DURL", params, new CSMasterHttpCallBack() {

            @Override
            public void onResponse(String response) {
                // An empty response, a parse error or a cancellation skips the certification check
                // and goes straight to bulletin.
                if (TextUtils.isEmpty(response)) {
                    bulletin();
                } else {
                    try {
                        // Defaults to "0" when no entry matches. For example, with game id "12"
                        // and an entry {title:"12", ext7:"1"}, the value becomes "1" and a dialog
                        // will be required.
                        String isValid = "0";
                        JSONArray jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            String gameId = object.getString("title");
                            if (gameId != null && gameId.equals(CSGameSDK.mGameParams.getGameId())) {
                                isValid = object.getString("ext7");
                                break;
                            }
                        }
                        getUserInfo(isValid);
                    } catch (Exception e) {
                        bulletin();
                    }
                }
            }

            @Override
            public void onCancel() {
                bulletin();
            }
        });
    }

    /**
     * Checks whether the user has an id card number and records the result as the "iscertf"
     * preference. Every branch ends in bulletin, directly or when the certification dialog is
     * dismissed.
     */
    private void getUserInfo(final String readValid) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        CSMasterAsyTask.newInstance().doPost(mContext, Constant.USER_INFO, params, new CSMasterHttpCallBack() {

            @Override
            public void onResponse(String response) {
                try {
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject object = new JSONObject(response);
                        String idCardNumber = object.getString("idCardNumber");
                        if (TextUtils.isEmpty(idCardNumber)) {
                            SharedPreferenceUtil.savePreference(mContext, "iscertf", false);
                            // "1" shows the certification dialog now, and bulletin waits until it
                            // is dismissed. Any other value starts a timer instead and continues
                            // at once.
                            if (readValid.equals("1")) {
                                CertificationDialog certf = new CertificationDialog(mContext, 1.0f);
                                certf.setOnDismissListener(new OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        bulletin();
                                    }
                                });
                                certf.show();
                            } else {
                                // 60*60*1000 = 3,600,000 ms (one hour) with ticks every 60,000 ms.
                                // When it finishes, the timer calls reqCertification, which runs
                                // the whole chain again from that step, bulletin included.
                                new CertificationCountDownTimer(LoginDialog.this, 60 * 60 * 1000, 60 * 1000).start();
                                bulletin();
                            }
                        } else {
                            SharedPreferenceUtil.savePreference(mContext, "iscertf", true);
                            bulletin();
                        }
                    } else {
                        bulletin();
                    }
                } catch (Exception e) {
                    bulletin();
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {
                bulletin();
                Log.e("tag", "请求中断");
            }
        });
    }

    /**
     * Back reports onFailure to the callback before the default key handling runs, so the caller
     * learns that the login was abandoned.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (mCallback != null) {
                    mCallback.onFailure();
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

}
