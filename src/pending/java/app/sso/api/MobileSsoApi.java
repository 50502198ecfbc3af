package app.sso.api;

import com.quaralia.core.rxjava.bean.BaseData;
import com.google.gson.JsonObject;

import l.k_2;

import java.util.Map;

import b.n.c_2;
import n.d_2;
import b.n.i_2;
import n.a0.m_2;

/**
 * This covers two server variants. The frame endpoints are mobileLogin, mobileRefreshLogin,
 * mobileOneTimePassword and mobileLogout. The mobilelogin ones are appLogin, refreshToken,
 * getOneTimePassword and appLogout. MobileSsoRequests picks one variant for each call. Only the
 * two login calls declare the form-encoded Content-Type header.
 */
public interface MobileSsoApi {

    @d_2
    @i_2("Content-Type:application/x-www-form-urlencoded;charset=UTF-8")
    @m_2("mobileappclient/mobilelogin")
    k_2<BaseData<JsonObject>> mobileLogin(@c_2 Map<String, String> params);

    @d_2
    @i_2("Content-Type:application/x-www-form-urlencoded;charset=UTF-8")
    @m_2("applogin")
    k_2<BaseData<JsonObject>> appLogin(@c_2 Map<String, String> params);

    @d_2
    @m_2("refreshtoken")
    k_2<BaseData<JsonObject>> refreshToken(@c_2 Map<String, String> params);

    @d_2
    @m_2("mobileappclient/mobilerefreshlogin")
    k_2<BaseData<JsonObject>> mobileRefreshLogin(@c_2 Map<String, String> params);

    @d_2
    @m_2("common/getOneTimePassword")
    k_2<BaseData<JsonObject>> getOneTimePassword(@c_2 Map<String, String> params);

    @d_2
    @m_2("mobileonetimepassword")
    k_2<BaseData<JsonObject>> mobileOneTimePassword(@c_2 Map<String, String> params);

    @d_2
    @m_2("applogout")
    k_2<BaseData<JsonObject>> appLogout(@c_2 Map<String, String> params);

    @d_2
    @m_2("mobilelogout")
    k_2<BaseData<JsonObject>> mobileLogout(@c_2 Map<String, String> params);
}
