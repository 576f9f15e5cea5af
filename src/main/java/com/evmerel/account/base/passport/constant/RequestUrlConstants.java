package com.evmerel.account.base.passport.constant;

/**
 * Addresses of the account server and its H5 pages. The system property "passport.server" (read
 * once, when this class loads) gives the server's base address; it defaults to this machine.
 */
public class RequestUrlConstants {

    public static final String SERVER_PROPERTY = "passport.server";
    public static final String SERVER = System.getProperty(SERVER_PROPERTY, "http://127.0.0.1:18080");

    /** base of the user-system pages; routes such as "/#/retrievePassword" are appended */
    public static final String USRSYS_DOMAIN = SERVER + "/usrsys";

    public static final String ACCOUNT_REGISTER_H5_URL = SERVER + "/h5/register";
    public static final String DELETE_ACCOUNT = SERVER + "/h5/deleteAccount";
    public static final String CHILD_BIND_PHONE_H5_URL = SERVER + "/h5/childBindPhone";
    public static final String CHILD_DELETE_H5_URL = SERVER + "/h5/childDelete";
    public static final String ACCOUNT_FAMILY_H5_URL = SERVER + "/h5/family";
    public static final String ACCOUNT_CHOOSE_COUNTRY = SERVER + "/h5/chooseCountry";
    public static final String ACCOUNT_CHOOSE_PHONE = SERVER + "/h5/choosePhoneCode";

    /**
     * Requests of the account server, appended to its address. The presenters read the property
     * again on every request, so a run may start its server after this class has loaded.
     */
    public static final String SEND_SMS_CODE = "/v1/sms/code";
    public static final String LOGIN_BY_SMS = "/v1/login/sms";
    public static final String LOGIN_NEXT_TIME = "/v1/login/simplepwd/next";
    public static final String ACCOUNT_INFO = "/v1/account/info";
    public static final String REGISTER_WITH_PWD = "/v1/register";
    public static final String BIND_PHONE_CODE = "/v1/bind/code";
    public static final String BIND_PHONE_COMMIT = "/v1/bind/commit";
    public static final String CHANGE_SIMPLE_PWD = "/v1/pwd/simple";
    public static final String DELETE_ACCOUNT_REQUEST = "/v1/account/delete";
}
