package com.evmerel.account.base.passport.constant;

/**
 * Addresses of the account server and its H5 pages. The system property "passport.server" (read
 * once, when this class loads) gives the server's base address; it defaults to this machine.
 */
public class RequestUrlConstants {

    public static final String SERVER = System.getProperty("passport.server", "http://127.0.0.1:18080");

    /** base of the user-system pages; routes such as "/#/retrievePassword" are appended */
    public static final String USRSYS_DOMAIN = SERVER + "/usrsys";

    public static final String ACCOUNT_REGISTER_H5_URL = SERVER + "/h5/register";
    public static final String DELETE_ACCOUNT = SERVER + "/h5/deleteAccount";
    public static final String CHILD_BIND_PHONE_H5_URL = SERVER + "/h5/childBindPhone";
    public static final String CHILD_DELETE_H5_URL = SERVER + "/h5/childDelete";
    public static final String ACCOUNT_FAMILY_H5_URL = SERVER + "/h5/family";
    public static final String ACCOUNT_CHOOSE_COUNTRY = SERVER + "/h5/chooseCountry";
    public static final String ACCOUNT_CHOOSE_PHONE = SERVER + "/h5/choosePhoneCode";
}
