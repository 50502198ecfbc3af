package app.sso.request;

import java.util.Map;

import l.j0;

import b.n.c_2;
import n.d_2;
import b.n.i_2;
import n.a0.m_2;

/**
 * These endpoints sit under the mobile login base. Only login declares the form-encoded UTF-8
 * Content-Type header.
 */
public interface SsoLoginApi {

    @d_2
    @i_2("Content-Type:application/x-www-form-urlencoded;charset=UTF-8")
    @m_2("login")
    n.d_2<j0> login(@c_2 Map<String, String> params);

    @d_2
    @m_2("refreshtoken")
    n.d_2<j0> refreshToken(@c_2 Map<String, String> params);

    @d_2
    @m_2("common/getOneTimePassword")
    n.d_2<j0> getOneTimePassword(@c_2 Map<String, String> params);

    @d_2
    @m_2("logout")
    n.d_2<j0> logout(@c_2 Map<String, String> params);
}
