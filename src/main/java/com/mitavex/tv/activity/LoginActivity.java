/*
 * Shows a login screen with username and password fields and a login button, sends the trimmed
 * values as a login API call, and on success stores the returned user and opens the list screen.
 * Clicks go through onClick: the button runs Login, and either field asks for the soft keyboard.
 * Login hands its request to the API service with this activity as the RequestHandler, so the
 * outcome comes back through onRequestFinish or onRequestFailed. Services are fetched from the
 * application on first use and cached in fields. A network-state event shows an exit dialog when
 * the network is lost while this screen is on top.
 */
package com.mitavex.tv.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mitavex.tv.app.QCApplication;
import com.mitavex.tv.base.BaseApiRequest;
import com.mitavex.tv.base.BaseApplication;
import com.mitavex.tv.dataservice.base.RequestHandler;
import com.mitavex.tv.dataservice.customexception.SWUtils;
import com.mitavex.tv.dataservice.request.ApiRequest;
import com.mitavex.tv.dataservice.response.ApiResponse;
import com.mitavex.tv.dataservice.service.ApiService;
import com.mitavex.tv.dataservice.service.HttpService;
import com.mitavex.tv.dataservice.service.ImageService;
import com.mitavex.tv.net.NetworkEvent;
import com.mitavex.tv.user.bean.User;
import com.mitavex.tv.utils.PreferenceUtils;
import com.mitavex.tv.youpin.R;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseActivity implements View.OnClickListener, RequestHandler<ApiRequest, ApiResponse>, View.OnFocusChangeListener {
    private EditText mClearEditName;//账号
    private EditText mClearEditPassword;//密码
    private TextView btnLogin;//登入

    private HttpService httpService;
    private ApiService apiService;
    private ImageService imageService;

    /**
     * Hold the last trimmed inputs read by Login; they start as empty strings, so they are never
     * null.
     */
    private String username = "";
    private String password = "";

    private Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView( R.layout.activity_enter );
        initView();
        // This is unregistered in onDestroy, so NetworkEvent is received while the activity lives.
        EventBus.getDefault().register(this);
    }

    /**
     * Binds the three views and sends focus and click events for all of them to this activity.
     */
    private void initView() {
        //实例化控件
        mClearEditName = (EditText)findViewById( R.id.login_username );
        mClearEditPassword = (EditText)findViewById( R.id.login_password );
        btnLogin = (TextView)findViewById( R.id.login_btn_login );
        //设置事件
        mClearEditName.setOnFocusChangeListener( this );
        mClearEditPassword.setOnFocusChangeListener( this );
        btnLogin.setOnFocusChangeListener( this );
        //注册单击事件
        mClearEditName.setOnClickListener( this );
        mClearEditPassword.setOnClickListener( this );
        btnLogin.setOnClickListener( this );
        //设置焦点
        mClearEditName.setFocusableInTouchMode(true);

        // This focus request also works in touch mode because the field was made focusable in
        // touch mode just above.
        mClearEditName.requestFocus();
    }

    @Override
    public void onClick(View v) {
        // Views with any other id fall through and do nothing.
        switch (v.getId()) {
            case R.id.login_btn_login://登录按钮
                Login();
                break;
            case R.id.login_username://账号edittext
                showinput( mClearEditName );
                break;
            case R.id.login_password://密码edittext
                showinput( mClearEditPassword );
                break;
        }
    }

    /**
     * Holds the most recent login request; each Login call replaces it with a new one.
     */
    BaseApiRequest batchPassApprovalRequest;

    /**
     * Validation stops at the first empty field, so with both empty only the username prompt
     * appears. Whitespace-only input counts as empty because it is trimmed before the check.
     */
    private void Login() {
        username = mClearEditName.getText().toString().trim();
        password = mClearEditPassword.getText().toString().trim();
        if (TextUtils.isEmpty( username )) {
            Toast.makeText( this, "请输入手机号码", Toast.LENGTH_SHORT ).show();
            return;
        } else if (TextUtils.isEmpty( password )) {
            Toast.makeText( this, "请输入密码", Toast.LENGTH_SHORT ).show();
            return;
        }
        // The body sent with this request carries login_type 1 together with the username and
        // password.
        batchPassApprovalRequest = new BaseApiRequest( "hgeBasicComponent.login", 1 );
        HashMap<String, String> map = new HashMap<String, String>();
        map.put( "login_type", "1" );
        map.put( "username", username );
        map.put( "password", password );
        batchPassApprovalRequest.setBodysparams( map );
        // Returns without waiting; the result arrives later through the RequestHandler callbacks
        // below.
        getApiService().exec( batchPassApprovalRequest, this );
    }

    @Override
    public void onRequestStart(ApiRequest request) {
    }

    /**
     * Reads session_id from the header of the raw result and copies it into the User parsed from
     * jsonObject. The user is then saved as JSON under the profile preference key and set in
     * BaseApplication before DemoRecyclerViewActivity opens. When jsonObject is null, nothing is
     * stored and the login screen stays.
     */
    @Override
    public void onRequestFinish(ApiRequest request, ApiResponse response, JsonObject jsonObject) {
        JsonObject result = response.getJsonResult();
        JsonObject header = result.getAsJsonObject( "header" );
        JsonElement session_id = header.get( "session_id" );
        if (jsonObject != null) {
            User user = gson.fromJson( jsonObject.toString(), User.class );
            user.setSession_id( session_id.getAsString() );
            PreferenceUtils.setPrefString( this, "profile", gson.toJson( user ) );
            BaseApplication.setUser( user );
        }
        if (jsonObject != null) {
            Intent it = new Intent( LoginActivity.this, DemoRecyclerViewActivity.class );
            startActivity( it );
            // finish removes the login screen, so Back from the next screen does not return to it.
            finish();
        }
    }

    /**
     * The code string is parsed to an integer and passed to SWUtils.APIException. Any exception
     * raised there, including a NumberFormatException from the parse, is shown to the user as a
     * toast with its message.
     */
    @Override
    public void onRequestFailed(ApiRequest request, ApiResponse response, String code) {
        Log.e( "tttt", response.toString() );
        try {
            SWUtils.APIException( Integer.valueOf( code ) );
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText( this, e.getMessage(), Toast.LENGTH_SHORT ).show();
        }
    }

    @Override
    public void onRequestProgress(ApiRequest request, int progress, int total) {
    }

    /**
     * Each service getter looks its service up on first use and returns the cached reference after
     * that.
     */
    @Override
    public HttpService getHttpService() {
        if (httpService == null)
            httpService = (HttpService) getService( "http" );
        return httpService;
    }

    @Override
    public ApiService getApiService() {
        if (apiService == null) {
            apiService = (ApiService) getService( "api" );
        }
        return apiService;
    }

    @Override
    public ImageService getImageService() {
        if (imageService == null)
            imageService = (ImageService) getService( "image" );
        return imageService;
    }

    /**
     * Delegates every lookup to the QCApplication singleton, using the names http, api and image
     * from the getters above.
     */
    @Override
    public Object getService(String name) {
        return QCApplication.getInstance().getService( name );
    }

    /**
     * When the password field or the button loses focus, the button's up-focus target is set to
     * the password field, so pressing up from the button lands there.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.login_btn_login:
            case R.id.login_password:
                if (!hasFocus) {
                    btnLogin.setNextFocusUpId( R.id.login_password );
                }
                break;
        }
    }

    /**
     * 点击输入框弹出键盘
     * 
     * @param et 传入的输入框
     */
    public void showinput(View et) {
        InputMethodManager imm = (InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE );
        // SHOW_FORCED keeps the keyboard open until it is hidden explicitly.
        imm.showSoftInput( et, InputMethodManager.SHOW_FORCED );// 打开软键盘
    }

    /*
     * 接收网络状态事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NetworkEvent event) {
        // Reacts only while this activity is on top, so events that arrive while another screen
        // covers it are ignored; an event that reports the network as available does nothing.
        boolean ishow = isTopActivy( "com.mitavex.tv.activity.LoginActivity" );//判断是否在当前界面
        if (ishow) {
            if (!event.isNetisavailable()) {
                showExitDialog( event.getMsg() );
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister( this );
    }

    private void test() {
    }

}
