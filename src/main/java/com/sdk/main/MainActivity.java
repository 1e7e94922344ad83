/*
 * Shows how a host activity drives SDKEntry. onCreate gets the SDK singleton, starts its
 * initialisation and registers a logout listener, then Login, pay and logout buttons call the SDK.
 * uid is shared state: the login success callback sets it and the pay button reads it, so paying
 * before a successful login sends a null uid. The Activity lifecycle callbacks, onNewIntent,
 * activity results and configuration changes are all forwarded to the SDK. On back press the SDK
 * decides whether the process exits.
 */
package com.sdk.main;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.deepsea.bean.PayInfo;
import com.deepsea.login.LoginResult;
import com.deepsea.sdk.SDKEntry;
import com.deepsea.sdk.callback.ExitCallback;
import com.deepsea.sdk.callback.InitCallback;
import com.deepsea.sdk.callback.LoginCallback;
import com.deepsea.sdk.callback.LogoutCallback;
import com.deepsea.sdk.callback.PayCallback;
import com.dgz1hf.guopan.R;

public class MainActivity extends Activity implements View.OnClickListener {
	private Button login_btn, upload_btn, pay_btn, logOut, userCenter;
	/**
	 * Null until a login success arrives with rspCode 0.
	 */
	private String uid;
	private SDKEntry sdk;

	private String uname = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		login_btn = findViewById(R.id.login_btn);
		upload_btn = findViewById(R.id.upload_btn);
		pay_btn = findViewById(R.id.pay_btn);
		logOut = findViewById(R.id.log_out_btn);
		userCenter = findViewById(R.id.userCenter);

		login_btn.setOnClickListener(this);
		upload_btn.setOnClickListener(this);
		pay_btn.setOnClickListener(this);
		logOut.setOnClickListener(this);
		userCenter.setOnClickListener(this);

        // Every lifecycle override below dereferences sdk. They run only after onCreate, so it is
        // assigned by then.
        sdk = SDKEntry.getSdkInstance();
        // The init callbacks are empty, so an init failure or error is not reported to the user.
        sdk.initSdk(this, new InitCallback() {
			@Override
			public void onInitSuccess(int rspCode, String msg) {
				//初始化成功
			}

			@Override
			public void onInitFailed(int rspCode, String msg) {
			    //初始化失败
			}

			@Override
			public void onInitError(String _strError) {
				//初始化错误
			}
		}, true);
        // The listener is bound to this activity and receives logout results triggered by
        // sdk.logOut() from the logout button.
        sdk.setSDKLogoutListener(this, new LogoutCallback() {
			@Override
			public void onLogoutSuccess() {
				Toast.makeText(MainActivity.this, "LoginSuccessed:uid成=", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onLogoutFailed() {
				Toast.makeText(MainActivity.this, "LoginSuccessed:uid=" + uid, Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.login_btn:
			sdk.login(this, new LoginCallback() {
				@Override
				public void onLoginSuccess(int rspCode, LoginResult loginResult) {
					// Only rspCode 0 stores the uid. A success callback with any other code leaves
					// uid unchanged and shows nothing.
					if (rspCode == 0) {
						uid = loginResult.getUid();
						Toast.makeText(MainActivity.this, "LoginSuccessed:uid=" + uid, Toast.LENGTH_LONG).show();
					}
				}

				@Override
				public void onLoginFailed(int rspCode, String msg) {
					Toast.makeText(MainActivity.this, "LoginFailed:msg=" + msg, Toast.LENGTH_LONG).show();
				}

				@Override
				public void onLoginError(String msg) {
					Toast.makeText(MainActivity.this, "LoginError:msg=" + msg, Toast.LENGTH_LONG).show();
				}
			});
			break;
		case R.id.pay_btn:
			PayInfo payInfo = new PayInfo();
			// 基本数据
			payInfo.setUid(uid);
			payInfo.setRole_id("11");
			payInfo.setRole_name("");
			payInfo.setRole_level("1");
			payInfo.setServer_id("1");
			payInfo.setServer_name("1");
			// The current time in milliseconds as a string gives each tap a different game number,
			// for example 12345 becomes "12345". Two taps in the same millisecond would share one.
			payInfo.setGame_no(System.currentTimeMillis() + "");
			payInfo.setPay_money("100");
			payInfo.setOrder_desc("");
			payInfo.setOrder_name("");
			payInfo.setProduct_name("");
			payInfo.setExt("2222");
			// The activity is passed as the last argument, after the callback. Failure and error
			// results are ignored.
			sdk.pay(payInfo, new PayCallback() {
				@Override
				public void onPaySuccess(int rspCode, String orderId) {
					Toast.makeText(MainActivity.this, "code=" + rspCode + ",msg=" + orderId, Toast.LENGTH_LONG).show();
				}

				@Override
				public void onPayFailed(int rspCode, String msg) {

				}

				@Override
				public void onPayError(String errorMsg) {

				}

			}, this);
			break;
		case R.id.log_out_btn:
			sdk.logOut();
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed() is not called. If the callback passes false, the activity stays
		// open; if it passes true, System.exit(0) ends the whole process.
		sdk.exitGame(this, new ExitCallback() {

			@Override
			public void onExit(boolean pb) {
				if (pb) {
					System.exit(0);
				}
			}

		});

	}

	@Override
	protected void onStart() {
		// The SDK is notified before super in onStart, onStop and onDestroy, and after super in
		// the other forwarded callbacks.
		sdk.sdkOnStart(this);
		super.onStart();
	}

	@Override
	protected void onStop() {
		sdk.sdkOnStop(this);
		super.onStop();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		sdk.sdkOnNewIntent(this, intent);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		sdk.sdkOnRestart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		sdk.sdkOnResume(this);
	}

	@Override
	protected void onDestroy() {
		sdk.sdkOnDestroy(this);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		sdk.sdkOnPause(this);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every activity result is forwarded, whatever the request code, so the SDK must ignore
		// codes that are not its own.
		sdk.handleResult(requestCode, resultCode, data);
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Configuration changes reach the SDK only while this activity handles them itself rather
		// than being recreated.
		sdk.onConfigurationChanged(newConfig);
	}

}
