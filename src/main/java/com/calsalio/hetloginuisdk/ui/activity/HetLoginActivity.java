package com.calsalio.hetloginuisdk.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.hetloginbizsdk.api.login.LoginApi;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.GeneralBaseActivity;

import rx.Subscription;
import rx.functions.Action1;

/**
 * The login screen: account and password, a login button. An empty field or a refusal (the cloud's msg) is shown
 * in the message line and as a toast; an empty field sends nothing. On success the token and the user are kept
 * (LoginApi: TokenManager, HetUserManager), {@link #EVENT_LOGIN_SUCCESS} is posted on RxManage with the user, and
 * the screen closes.
 */
public class HetLoginActivity extends GeneralBaseActivity {
    /** Posted on RxManage (with the HetUserInfoBean) after a successful login. */
    public static final String EVENT_LOGIN_SUCCESS = "login_success";

    public static final String EXTRA_ACCOUNT = "het_login_account";
    public static final String EXTRA_MESSAGE = "het_login_message";
    public static final String EXTRA_SHOW_BACK = "het_login_show_back";
    public static final String EXTRA_CANCELABLE = "het_login_cancelable";

    private EditText mEtAccount;
    private EditText mEtPassword;
    private TextView mTvMessage;
    private Button mBtnLogin;
    private Subscription mLogin;
    private boolean mCancelable = true;

    /**
     * Opens the login screen.
     *
     * @param account    filled into the account field (null: empty)
     * @param showBack   whether the title bar shows the back arrow
     * @param cancelable whether Back closes the screen; if not, Back sends the app to the background
     */
    public static void startHetLoginActivity(Context context, String account, boolean showBack, boolean cancelable) {
        Intent intent = new Intent(context, HetLoginActivity.class);
        intent.putExtra(EXTRA_ACCOUNT, account);
        intent.putExtra(EXTRA_SHOW_BACK, showBack);
        intent.putExtra(EXTRA_CANCELABLE, cancelable);
        start(context, intent);
    }

    /**
     * Opens the login screen with the back arrow, closable by Back.
     *
     * @param account filled into the account field (null: empty)
     * @param message shown in the message line at the start, e.g. why a login is needed (null: none)
     * @param flags   Intent flags added to the start (0: none)
     */
    public static void startHetLoginActy(Context context, String account, String message, int flags) {
        Intent intent = new Intent(context, HetLoginActivity.class);
        intent.putExtra(EXTRA_ACCOUNT, account);
        intent.putExtra(EXTRA_MESSAGE, message);
        intent.addFlags(flags);
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.het_login_activity;
    }

    @Override
    public void initView() {
        super.initView();
        setTopBarBgWhite();
        setTopTitle(getString(R.string.het_login_title));
        mEtAccount = (EditText) findViewById(R.id.het_login_account);
        mEtPassword = (EditText) findViewById(R.id.het_login_password);
        mTvMessage = (TextView) findViewById(R.id.het_login_message);
        mBtnLogin = (Button) findViewById(R.id.het_login_button);
        setOnClickListeners(mBtnLogin);
    }

    @Override
    public void initParams() {
        Intent intent = getIntent();
        if (!intent.getBooleanExtra(EXTRA_SHOW_BACK, true)) {
            tophead.HideLeftImage();
        }
        mCancelable = intent.getBooleanExtra(EXTRA_CANCELABLE, true);
        String account = intent.getStringExtra(EXTRA_ACCOUNT);
        if (!TextUtils.isEmpty(account)) {
            mEtAccount.setText(account);
            mEtAccount.setSelection(account.length());
        }
        String message = intent.getStringExtra(EXTRA_MESSAGE);
        if (!TextUtils.isEmpty(message)) {
            mTvMessage.setText(message);
            mTvMessage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.het_login_button) {
            login();
        }
    }

    private void login() {
        String account = mEtAccount.getText().toString().trim();
        String password = mEtPassword.getText().toString();
        if (TextUtils.isEmpty(account)) {
            showError(getString(R.string.het_login_empty_account));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showError(getString(R.string.het_login_empty_password));
            return;
        }
        mTvMessage.setVisibility(View.GONE);
        mBtnLogin.setEnabled(false);
        mLogin = new LoginApi().login(account, password).subscribe(new Action1<HetUserInfoBean>() {
            @Override
            public void call(HetUserInfoBean user) {
                onLoginSuccess(user);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                onLoginFailed(throwable);
            }
        });
    }

    /** The token and the user are kept already; tells the app and closes. */
    protected void onLoginSuccess(HetUserInfoBean user) {
        RxManage.getInstance().post(EVENT_LOGIN_SUCCESS, user);
        setResult(RESULT_OK);
        finish();
    }

    protected void onLoginFailed(Throwable throwable) {
        mBtnLogin.setEnabled(true);
        String message = throwable instanceof ApiException ? throwable.getMessage()
                : getString(R.string.het_login_network_error);
        showError(TextUtils.isEmpty(message) ? getString(R.string.het_login_failed) : message);
    }

    private void showError(String message) {
        mTvMessage.setText(message);
        mTvMessage.setVisibility(View.VISIBLE);
        tips(message);
    }

    @Override
    public void onBackPressed() {
        if (mCancelable) {
            super.onBackPressed();
        } else {
            moveTaskToBack(true);
        }
    }

    @Override
    protected void onDestroy() {
        if (mLogin != null) {
            mLogin.unsubscribe();
        }
        super.onDestroy();
    }
}
