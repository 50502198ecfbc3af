package message.api;

import com.quaralia.core.rxjava.bean.BaseData;
import com.google.gson.JsonObject;

import l.k_2;

import b.b_2;
import n.d_2;
import n.a0.m_2;

/**
 * Every call sends its request as one JSON object serialized to a string under the "params" name.
 * Every reply is read as BaseData wrapping a JsonObject. Build the body with MessageRequests
 * rather than by hand.
 */
public interface MessageApi {


    /**
     * Lists all message types for the channel. The body carries only "channelid".
     */
    @m_2("listallmessagetype_v7")
    @d_2
    k_2<BaseData<JsonObject>> listAllMessageTypes(@b_2("params") String body);


    /**
     * 会话列表
     */
    @m_2("listfirstmessageeachtype_v7")
    @d_2
    k_2<BaseData<JsonObject>> listFirstMessageEachType(@b_2("params") String body);

    @m_2("setistop_v7")
    @d_2
    k_2<BaseData<JsonObject>> setIsTop(@b_2("params") String body);


    @m_2("setstatus_v7")
    @d_2
    k_2<BaseData<JsonObject>> setStatus(@b_2("params") String body);

    @m_2("delmessage_v7")
    @d_2
    k_2<BaseData<JsonObject>> deleteMessages(@b_2("params") String body);

    @m_2("getisenable_v7")
    @d_2
    k_2<BaseData<JsonObject>> getIsEnable(@b_2("params") String body);

    /**
     * Sets the status of every message of one type in a single call. The body holds "typeid" and
     * "status".
     */
    @m_2("updateallmessagebytype_v7")
    @d_2
    k_2<BaseData<JsonObject>> updateAllMessageByType(@b_2("params") String body);

    @m_2("listmessagebytype_v7")
    @d_2
    k_2<BaseData<JsonObject>> listMessagesByType(@b_2("params") String body);

    @m_2("setisenable_v7")
    @d_2
    k_2<BaseData<JsonObject>> setIsEnable(@b_2("params") String body);

    @m_2("delmessagebytype_v7")
    @d_2
    k_2<BaseData<JsonObject>> deleteMessagesByType(@b_2("params") String body);


    @m_2("getstatus_v7")
    @d_2
    k_2<BaseData<JsonObject>> getStatus(@b_2("params") String body);

    /**
     * Unlike listMessagesByType, this body also carries a "status" filter.
     */
    @m_2("listallmessagebytype_v7")
    @d_2
    k_2<BaseData<JsonObject>> listAllMessagesByType(@b_2("params") String body);

    @m_2("updateiosdevicenum_v7")
    @d_2
    k_2<BaseData<JsonObject>> updateDeviceNum(@b_2("params") String body);

}
