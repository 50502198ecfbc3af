package app.address.org;

import okhttp3.ResponseBody;

import retrofit2.Call;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 组织api
 */
public interface OrgApi {

    /**
     * 同步全部组织机构
     */
    @FormUrlEncoded
    @POST("address_getalloulist_v7")
    Call<ResponseBody> getAllOuList(@Field("params") String params);

    /**
     * 同步全部人员
     */
    @FormUrlEncoded
    @POST("address_getalluserlist_v7")
    Call<ResponseBody> getAllUserList(@Field("params") String params);

    /**
     * 更新本地组织数据
     */
    @FormUrlEncoded
    @POST("org_makesame_ou_v7")
    Call<ResponseBody> makeSameOu(@Field("params") String params);

    /**
     * 更新本地人员信息
     */
    @FormUrlEncoded
    @POST("org_makesame_user_v7")
    Call<ResponseBody> makeSameUser(@Field("params") String params);
}
