package com.quavedor.login;

/**
 * The account server's requests: each method gives the url of one call with its query string.
 */
public interface LoginApi {
    String userLogin(String params);

    String userRegist(String params);

    String userGetRandomRegistAccount(String params);

    String userGetRegistCode(String params);

    String userPhoneRegist(String params);

    String userPhoneSetPwd(String params);

    String userGetMobileLoginVerifyCode(String params);

    String userMobileLogin(String params);

    String userFindPwd(String params);

    String userModifyPwd(String params);

    String userBandPhoneGetCode(String params);

    String userBandPhone(String params);
}
