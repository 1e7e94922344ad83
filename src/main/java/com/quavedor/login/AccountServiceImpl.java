/*
 * Builds the url for each account call by joining SDKSettings.serverUrl, the call's path and a
 * query string, and sends nothing itself. serverUrl is read on each call, so initSdk must have run
 * first.
 */
package com.quavedor.login;

import com.quavedor.util.SDKSettings;

/**
 * The account calls on the server that SDKSettings.serverUrl names.
 */
public class AccountServiceImpl implements LoginApi {

    /**
     * No slash is added and params goes in unchanged, so serverUrl must end with "/" and params
     * must already be encoded. With serverUrl ending "/api/" and params "a=1", userLogin ends
     * "/api/user/login?a=1". An empty params still leaves a trailing "?", which
     * BasePresenter.startRequest cuts off when it makes its tag.
     */
    private static String url(String path, String params) {
        return SDKSettings.serverUrl + path + "?" + params;
    }

    @Override
    public String userLogin(String params) {
        return url("user/login", params);
    }

    @Override
    public String userRegist(String params) {
        return url("user/register", params);
    }

    @Override
    public String userGetRandomRegistAccount(String params) {
        return url("user/random_account", params);
    }

    @Override
    public String userGetRegistCode(String params) {
        return url("user/register_code", params);
    }

    @Override
    public String userPhoneRegist(String params) {
        return url("user/phone_register", params);
    }

    @Override
    public String userPhoneSetPwd(String params) {
        return url("user/phone_set_password", params);
    }

    @Override
    public String userGetMobileLoginVerifyCode(String params) {
        return url("user/mobile_login_code", params);
    }

    @Override
    public String userMobileLogin(String params) {
        return url("user/mobile_login", params);
    }

    @Override
    public String userFindPwd(String params) {
        return url("user/find_password", params);
    }

    @Override
    public String userModifyPwd(String params) {
        return url("user/modify_password", params);
    }

    @Override
    public String userBandPhoneGetCode(String params) {
        return url("user/bind_phone_code", params);
    }

    @Override
    public String userBandPhone(String params) {
        return url("user/bind_phone", params);
    }
}
