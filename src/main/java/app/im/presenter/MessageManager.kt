/*
 * Keeps a merged list of message entries built from two providers reached through Router, and
 * applies per-entry actions such as pinning, do-not-disturb, ignoring and deleting. The callback
 * loaders send a routed request, parse the reply and store the result in localMessages or
 * serverMessages. The Rx wrappers run those loaders on the io scheduler and block on a latch until
 * the callback fires. They then persist the result to MessageCache and rebuild messages. messages
 * is always rebuilt as localMessages followed by serverMessages, and getMessages hands out that
 * same instance. Each action method changes the bean and the cache only inside its success
 * callback.
 */
package app.im.presenter

import android.text.TextUtils
import app.base.AppContext
import app.base.ConfigStore
import app.base.util.NumberUtils
import app.net.ResponseCallback
import app.callback.SyncResult
import app.im.presenter.cache.MessageCache
import app.router.Router
import app.service.ServiceLocator
import app.ui.util.UserSessionManager
import com.quaralia.app.presenter.MainMessagePresenter
import com.quaralia.app.v820.basemessage.bean.BaseMessageBean
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.CountDownLatch

/**
 * msgPluginName is "message" only when the common info provider reports the "message" permission,
 * otherwise empty; an empty name makes loadLastMessagesRemote skip the request and clear
 * localMessages.
 */
class MessageManager(private val gson:Gson =Gson(), private val msgPluginName:String=
           if(ServiceLocator.getService(ICommonInfoProvider::class.java).hasPermission("message"))"message"else""){


    /**
     * Merged list handed to callers; it is cleared and refilled in place, never reassigned, so a
     * reference obtained from getMessages sees later rebuilds.
     */
    private var messages:ArrayList<BaseMessageBean>?=ArrayList()
    /**
     * Filled by updateMessages, which is fed from the loadLastMessagesLocal path, or read from
     * cache type 1; set to null when the user has neither IM auth.
     */
    private var serverMessages:ArrayList<BaseMessageBean>?=ArrayList()
    /**
     * Holds the list parsed by loadLastMessagesRemote, or the cache type 0 list; set to null when
     * msgPluginName is empty.
     */
    private var localMessages:ArrayList<BaseMessageBean>?=ArrayList()

    /**
     * Only consulted by updateMessages to decide whether a sharply shrunken list is replaced from
     * cache.
     */
    private var trimEnabled=false

    // 为 true 时，下次加载本地消息改为全量替换缓存，之后自动复位
    @Volatile
    private var forceRefresh=false

    /**
     * Concrete subclasses let Gson capture the generic element types that erasure would otherwise
     * drop from ArrayList.
     */
    class MapListTypeToken: TypeToken<ArrayList<Map<String, Any>>>()
    class MessageListTypeToken:TypeToken<ArrayList<BaseMessageBean>>()

    fun setTrimEnabled(c:Boolean){
      trimEnabled=c
    }

    /**
     * 设为 true 后，下次加载本地消息以全量替换方式写入缓存
     */
    fun setForceRefresh(g:Boolean){
        forceRefresh=g
    }

    /**
     * 获取gson解析器
     */
    fun getGson():Gson{
        return gson
    }

    /**
     * Passes both outcomes straight through to the wrapped callback, tolerating a null target;
     * loadAllMessages uses it so the local stage reports directly to the caller.
     */
    class ForwardingCallback(private val c: ResponseCallback<ArrayList<BaseMessageBean>>?) : ResponseCallback<ArrayList<BaseMessageBean>> {
        override fun onResponse(data: ArrayList<BaseMessageBean>?) {
            c?.onResponse(data)
        }
        override fun onFailure(errorCode: Int, errorMessage: String?, data: JsonObject?) {
            c?.onFailure(errorCode, errorMessage,data)
        }
    }

    /**
     * 加载聊天列表2：获取最新本地聊天列表，包括群聊和服务列表
     */
    fun loadLastMessagesLocal(c:ResponseCallback<ArrayList<BaseMessageBean>>?){
       // The local provider is queried only when the session has CCIM or RongY auth; otherwise the
       // callback receives null and serverMessages is dropped.
       val isEm= UserSessionManager.getInstance().isCCIMAuth
        if (isEm||UserSessionManager.getInstance().isRongYAuth){
          val param:MutableMap<String,String> = HashMap(1)
          param["method"]="getLastMsg"
          // Routed through the session key, unlike the remote load, which uses msgPluginName as
          // the target.
          Router.getInstance().routeAction(AppContext.getApplication(),UserSessionManager.getInstance().sessionKey,"provider","localOperation",param,object : ResponseCallback<JsonObject>{
              override fun onResponse(data: JsonObject?) {
                  if (data!=null){
                      // If data is null or "infolist" is not an array, the callback gets null.
                      if (data.get("infolist")is JsonArray){
                        val infoList=data.getAsJsonArray("infolist")
                          // The infolist array maps straight onto BaseMessageBean fields through
                          // Gson, with no per-field conversion as in the remote parse.
                          val messageList:ArrayList<BaseMessageBean> = getGson().fromJson(infoList, MessageListTypeToken().type)

                          c?.onResponse(messageList)
                          return
                      }
                  }
                  c?.onResponse(null)
              }

              override fun onFailure(errorCode: Int, errorMessage: String?, data: JsonObject?) {
                  c?.onFailure(errorCode, errorMessage,data)
              }

          })
        }else{
            serverMessages=null
            c?.onResponse(null)
        }

    }
    fun loadPcLoginState(callback: ResponseCallback<JsonObject>?){
      // When multi-device login is off, no request is sent and the callback is never invoked, so
      // callers must not wait on it.
      val isMultipleDevice:Boolean=UserSessionManager.getInstance().enableMulti()
        //客户开启多端登录情况，需查询
        if (isMultipleDevice){
            val param: MutableMap<String, String> = HashMap(1)
            param["method"] = "getPCLoginState"
          Router.getInstance().routeAction(AppContext.getApplication(), UserSessionManager.getInstance().sessionKey, "provider", "serverOperation", param, callback)
        }

    }
    /**
     * 登陆消息接口
     */
    fun loginMessageService(login:Boolean, c:ResponseCallback<JsonObject>?){
      // An empty session key skips the request and reports success with null data.
      val sessionKey= UserSessionManager.getInstance().sessionKey
        if (!TextUtils.isEmpty(sessionKey)){
            val param: MutableMap<String, String> = HashMap(2)
            param["method"]="login"
            // loginid is attached when login is forced or when ConfigStore has no "IM_"-prefixed
            // entry for the current loginid; otherwise only the method is sent.
            if (login||TextUtils.isEmpty(ConfigStore.getString("IM_"+ServiceLocator.getService(ICommonInfoProvider::class.java).getUserInfo().optString("loginid")))){
              val loginId=ServiceLocator.getService(ICommonInfoProvider::class.java).getUserInfo().optString("loginid")
                param["loginid"]=loginId
            }
            Router.getInstance().routeAction(AppContext.getApplication(),sessionKey,"provider","serverOperation",param,c)
        } else{
            c?.onResponse(null)
        }

    }

    /**
     * 请求远端聊天消息，解析为消息列表
     */
    fun loadLastMessagesRemote(c:ResponseCallback<ArrayList<BaseMessageBean>>?){
        // Example: without the "message" permission, msgPluginName is "", so this branch is
        // skipped and the callback receives null.
        if(msgPluginName.isNotEmpty()){
            val params:MutableMap<String,String> =HashMap(1)
            params["method"]="getLastMsg"
            Router.getInstance().routeAction(AppContext.getApplication(),msgPluginName,"provider","serverOperation",params,object :ResponseCallback<JsonObject>{
                override fun onResponse(data: JsonObject?) {
                    // A missing or non-array infolist gives null here; Gson's fromJson on a null
                    // element returns null, so the result is an empty list rather than a failure.
                    val arr = data?.get("infolist") as? JsonArray
                    val infoList:ArrayList<Map<String, Any>>? = getGson().fromJson(arr, MapListTypeToken().type)
                    val messageList:ArrayList<BaseMessageBean> = ArrayList()
                    // Each raw map becomes one bean. Numeric flags go through NumberUtils.toInt
                    // because Gson reads untyped JSON numbers as Double, for example 1 arrives as
                    // 1.0.
                    infoList?.forEach{
                        val messageBean= BaseMessageBean()
                            messageBean.emsgType=0
                            // Pinned only when istop is present and converts to 1; a missing key
                            // means not pinned.
                            messageBean.isTop=(it.containsKey("istop")&&NumberUtils.toInt(it["istop"],0)==1)
                            // Blocked only when isenable is present and converts to 0; the default
                            // of 1 means a missing key leaves the entry unblocked.
                            messageBean.isBlocked=(it.containsKey("isenable")&&NumberUtils.toInt(it["isenable"],1)==0)
                            messageBean.msgId=if (it.containsKey("messageguid")) it["messageguid"].toString() else ""
                            // An entry without "pushinfo" is skipped.
                            val pushInfo= MainMessagePresenter.MessageDataUtil.getField<Map<String, Any>>(it, "pushinfo") ?: return@forEach
                            messageBean.msgTitle=if (pushInfo.containsKey("title")) pushInfo["title"].toString() else ""
                            messageBean.msgContent=if (pushInfo.containsKey("content")) pushInfo["content"].toString() else ""
                            messageBean.iconUrl=if (pushInfo.containsKey("icon")) pushInfo["icon"].toString() else ""
                            messageBean.msgDateTime=if (it.containsKey("sendtime")) it["sendtime"].toString() else ""
                            // tips and status are normalised to integer strings when present and
                            // left empty when absent.
                            messageBean.tips=if (it.containsKey("tips")) NumberUtils.toInt(it["tips"],0).toString() else ""
                            messageBean.status=if (it.containsKey("status"))NumberUtils.toInt(it["status"],0).toString() else ""
                            messageBean.fromUsername=if (it.containsKey("fromusername")) it["fromusername"].toString() else ""
                            messageBean.moduleguid=if (it.containsKey("moduleguid")) it["moduleguid"].toString() else ""
                            messageBean.typeId=if (it.containsKey("typeid")) it["typeid"].toString() else ""
                            messageBean.typeName=if (it.containsKey("typename")) it["typename"].toString() else ""
                            messageList.add(messageBean)
                        }
                        // The parsed list is stored before the callback runs, so loadAllMessages
                        // and loadLastMessagesRx can rebuild messages from it without using the
                        // callback data.
                        localMessages=messageList
                    c?.onResponse(messageList)
                }

                override fun onFailure(errorCode: Int, errorMessage: String?, data: JsonObject?) {
                    c?.onFailure(errorCode, errorMessage,data)
                }

            })
        }else{
            localMessages=null
            c?.onResponse(null)
        }
    }

    /**
     * 加载全部消息：先加载远程消息，成功后再加载本地消息
     */
    fun loadAllMessages(b:ResponseCallback<ArrayList<BaseMessageBean>>?){
        //加载远程消息
        loadLastMessagesRemote(object : ResponseCallback<ArrayList<BaseMessageBean>>{
            // The remote list is ignored here because it is already in localMessages. Only a
            // remote success starts the local load, and the caller finally receives the local list
            // or the local failure.
            override fun onResponse(data: ArrayList<BaseMessageBean>?) {
                //加载本地消息
                loadLastMessagesLocal(ForwardingCallback(b))
            }

            override fun onFailure(errorCode: Int, errorMessage: String?, data: JsonObject?) {
                b?.onFailure(errorCode,errorMessage,data)
            }
        })
    }

    /**
     * 获取合并后的消息列表
     */
    fun getMessages(): ArrayList<BaseMessageBean>? {
        // Returns the live field rather than a copy; it may be empty until an Rx loader or
        // observeMessagesByType has filled it.
        return messages
    }


    fun setMessageTop(message: BaseMessageBean, c: ResponseCallback<ArrayList<BaseMessageBean>>?){

        // The requested state is the opposite of the current one. Example: isTop false gives
        // result true and state "1".
        val result=!message.isTop
        val param:MutableMap<String,String> =HashMap(4)
        param["method"]="setMsgTop"
        param["sequenceid"]=message.msgId
        param["usertype"]=message.msgType
        param["state"]=if(result)"1" else "0"
        // The bean is not changed here; SetTopCallback applies the new value only when the
        // provider answers with success.
        Router.getInstance().routeAction(AppContext.getApplication(),UserSessionManager.getInstance().sessionKey,"provider","localOperation",param,SetTopCallback(message,result,c,this))
    }
    class SetTopCallback(private val message:BaseMessageBean,private val top:Boolean,private val callback:ResponseCallback<ArrayList<BaseMessageBean>>?,private val manager:MessageManager):ResponseCallback<JsonObject>{

        override fun onResponse(data: JsonObject?) {
           // On failure the bean and cache keep their old value, so the UI can redraw from
           // getMessages unchanged.
           message.isTop=top
           // Cache rows for per-entry pinning are keyed by msgId, whereas the type-based variant
           // keys by typeId.
           MessageCache.updateTop(message.msgId,if(message.isTop)"1" else "0")
            callback?.onResponse(manager.getMessages())
        }

        override fun onFailure(errorCode: Int, errorMessage: String?, data: JsonObject?) {
            callback?.onFailure(errorCode,errorMessage,data)
        }

    }

    /**
     * 按类型置顶，远程修改服务器端状态
     */
    fun setMessageTopByType(message: BaseMessageBean, c: ResponseCallback<ArrayList<BaseMessageBean>>?){
        // Same toggle as setMessageTop, but it targets every entry of a typeId via a path route
        // instead of the session-key local provider.
        val result=!message.isTop
        val param:MutableMap<String,String> =HashMap(3)
        param["method"]="setMsgTop"
        param["typeid"]=message.typeId
        param["istop"]=if(result)"1" else "0"
        Router.getInstance().routePathWithParams(AppContext.getApplication(),"message.provider.serverOperation",param,SetTopByTypeCallback(message,result,c,this))
    }

    class SetTopByTypeCallback(private val message:BaseMessageBean,private val top:Boolean,private val callback:ResponseCallback<ArrayList<BaseMessageBean>>?,private val manager:MessageManager):ResponseCallback<JsonObject>{

        override fun onResponse(data: JsonObject?) {
            message.isTop=top
            // Keyed by typeId, matching how the server-side request identified the entries.
            MessageCache.updateTop(message.typeId,if(message.isTop)"1" else "0")
            callback?.onResponse(manager.getMessages())
        }

        override fun onFailure(errorCode: Int, errorMessage: String?, data: JsonObject?) {
            callback?.onFailure(errorCode,errorMessage,data)
        }

    }

    /**
     * 消息免打扰
     */
    fun setMessageNoDisturb(message: BaseMessageBean, c: ResponseCallback<ArrayList<BaseMessageBean>>?){
        // Toggles the blocked flag; the callback writes the toggled flag to the bean and stores it
        // in the cache as "1" for blocked and "0" otherwise.
        val state=!message.isBlocked
        val param:MutableMap<String,String> =HashMap(3)
        param["method"]="setMsgNoDisturb"
        param["typeid"]=message.typeId
        param["isnodisturb"]=if (state) "0"else "1"
        // Sent to the same server path as the type-based pin, identified by typeId only.
        Router.getInstance().routePathWithParams(AppContext.getApplication(),"message.provider.serverOperation",param,SetNoDisturbCallback(message,state,c,this))
    }

    class SetNoDisturbCallback(private val message:BaseMessageBean,private val blocked:Boolean,private val callback:ResponseCallback<ArrayList<BaseMessageBean>>?,private val manager:MessageManager):ResponseCallback<JsonObject>{

        override fun onResponse(data: JsonObject?) {
           message.isBlocked=blocked
            MessageCache.updateNoDisturb(message.typeId,if(message.isBlocked)"1" else "0")
            callback?.onResponse(manager.getMessages())
        }

        override fun onFailure(errorCode: Int, errorMessage: String?, data: JsonObject?) {
            callback?.onFailure(errorCode,errorMessage,data)
        }

    }

    /**
     * 本地操作：忽略提醒
     */
    fun ignoreMessage(message: BaseMessageBean, c: ResponseCallback<ArrayList<BaseMessageBean>>?){
        val param:MutableMap<String,String> =HashMap(3)
        param["method"]="ignoreMsg"
        param["sequenceid"]=message.msgId
        param["usertype"]=message.msgType
        Router.getInstance().routeAction(AppContext.getApplication(),UserSessionManager.getInstance().sessionKey,"provider","localOperation",param,IgnoreMessageCallback(message,c,this))
    }

    /**
     * 忽略提醒回调类
     */
    class IgnoreMessageCallback(private val message:BaseMessageBean,private val callback:ResponseCallback<ArrayList<BaseMessageBean>>?,private val manager:MessageManager):ResponseCallback<JsonObject>{

        override fun onResponse(data: JsonObject?) {
            // Ignoring clears the unread count; the cache receives the same value converted to 0.
            message.tips="0"
            MessageCache.updateTips(message.msgId,NumberUtils.toInt(message.tips,0))
            callback?.onResponse(manager.getMessages())
        }

        override fun onFailure(errorCode: Int, errorMessage: String?, data: JsonObject?) {
            callback?.onFailure(errorCode, errorMessage,data)
        }

    }

    /**
     * 按类型删除消息，远程修改服务器端列表状态
     */
    fun deleteMessageByType(b:BaseMessageBean,c:ResponseCallback<ArrayList<BaseMessageBean>>?){
        val param:MutableMap<String,String> =HashMap(2)
        param["method"]="deleteMsgByTypeId"
        param["typeid"]=b.typeId
        // On success the entry leaves messages and localMessages, which hold remote-parsed
        // entries, and the cache row keyed by typeId is deleted.
        Router.getInstance().routePathWithParams(AppContext.getApplication(),"message.provider.serverOperation",param,object : ResponseCallback<JsonObject>{
            override fun onResponse(data: JsonObject?) {
               // ArrayList.remove drops the first element equal to b by BaseMessageBean's equals,
               // and does nothing if absent.
               messages?.remove(b)
                localMessages?.remove(b)
                MessageCache.deleteMessage(b.typeId)
                c?.onResponse(messages)
            }

             override fun onFailure(errorCode: Int, errorMessage: String?, data: JsonObject?) {
             c?.onFailure(errorCode, errorMessage,data)
         }

        })
    }

    /**
     * 最近联系人删除。执行本地操作，并更新列表
     */
    fun deleteRecentMessage(b:BaseMessageBean,c:ResponseCallback<ArrayList<BaseMessageBean>>?){
        val param:MutableMap<String,String> =HashMap(3)
        param["method"]="deleteRecent"
        param["sequenceid"]=b.msgId
        param["usertype"]=b.msgType
        Router.getInstance().routeAction(AppContext.getApplication(),UserSessionManager.getInstance().sessionKey,"provider","localOperation",param,object : ResponseCallback<JsonObject>{
            override fun onResponse(data: JsonObject?) {
                // Recent contacts come from the local provider, so the entry is removed from
                // serverMessages and its cache row is deleted by msgId.
                messages?.remove(b)
                serverMessages?.remove(b)
                MessageCache.deleteMessage(b.msgId)
                c?.onResponse(messages)

            }

            override fun onFailure(errorCode: Int, errorMessage: String?, data: JsonObject?) {
                c?.onFailure(errorCode, errorMessage,data)
            }

        })
    }

/**
 * Stores a new serverMessages list, optionally guarded by trimEnabled, then rebuilds messages from
 * both lists.
 */
fun updateMessages(newServerMessages:ArrayList<BaseMessageBean>)  {
    // An empty input keeps the previous serverMessages, but messages is still rebuilt below.
    if (newServerMessages.size != 0) {
        if (trimEnabled) {
            // 开启时，新列表比现有列表少得过多则改为从缓存重新读取
            val oldSize = serverMessages?.size ?: 0
            // The guard only applies once more than 50 entries are held. Example: 40 old entries
            // are simply replaced.
            if (oldSize > 50) {
                val deltaCount = oldSize - newServerMessages.size
                // Example: 300 old and 100 new gives a delta of 200, so the cached type 1 list is
                // loaded; 300 old and 200 new gives 100, so the new list is used.
                if (deltaCount > 150) {
                    serverMessages = MessageCache.loadMessages(1)
                } else {
                    serverMessages = newServerMessages
                }
            }else{
                serverMessages = newServerMessages
            }
        }else{
            serverMessages = newServerMessages
        }
    }

    // Order is fixed: localMessages first, then serverMessages; a null list contributes nothing.
    messages?.clear()
    localMessages?.let { messages?.addAll(it) }
    serverMessages?.let { messages?.addAll(it) }
}

    /**
     * 加载全部消息并写入缓存，返回合并后的列表
     */
    fun syncMessagesRx(): Observable<ArrayList<BaseMessageBean>?> {
        // just(1) only triggers the map, whose body runs on the io thread because of subscribeOn
        // and may block there.
        return Observable.just(1).map {
            val result = SyncResult<ArrayList<BaseMessageBean>>()
            // The latch turns the asynchronous callback into a blocking wait. If the chain never
            // calls back, await never returns.
            val latch = CountDownLatch(1)
            loadAllMessages(object : ResponseCallback<ArrayList<BaseMessageBean>> {
                override fun onResponse(data: ArrayList<BaseMessageBean>?) {
                    result.setData(data)
                    latch.countDown()
                }

                override fun onFailure(errorCode: Int, errorMessage: String?, data: JsonObject?) {
                    result.setFailure(errorCode, errorMessage, data)
                    latch.countDown()
                }
            })
            latch.await()
            // A failure surfaces as onError carrying only the provider's message; the code and
            // data stay in result.
            if (!result.isSuccess()) {
                throw Exception(result.errorMessage)
            }
            // Both fields are cached after updateMessages merges the list in result.data.
            result.data?.let { list -> updateMessages(list) }
            // Both lists are persisted after the merge, so the cache holds whatever updateMessages
            // kept, including a list reloaded from cache by the trim guard.
            MessageCache.saveMessages(serverMessages)
            MessageCache.saveMessages(localMessages)
            messages
        }.subscribeOn(Schedulers.io())
    }

    /**
     * 加载远程消息并写入缓存，返回合并后的列表
     */
    fun loadLastMessagesRx(): Observable<ArrayList<BaseMessageBean>?> {
        // Refreshes only the remote side; serverMessages keeps its current contents.
        return Observable.just(1).map {
            val result = SyncResult<ArrayList<BaseMessageBean>>()
            val latch = CountDownLatch(1)
            loadLastMessagesRemote(object : ResponseCallback<ArrayList<BaseMessageBean>> {
                override fun onResponse(data: ArrayList<BaseMessageBean>?) {
                    result.setData(data)
                    latch.countDown()
                }

                override fun onFailure(errorCode: Int, errorMessage: String?, data: JsonObject?) {
                    result.setFailure(errorCode, errorMessage, data)
                    latch.countDown()
                }
            })
            latch.await()
            if (!result.isSuccess()) {
                throw Exception(result.errorMessage)
            }
            // The parsed list is saved as received; localMessages already holds it, having been
            // assigned in the loader callback.
            MessageCache.saveMessages(result.data)
            // Rebuilt directly rather than through updateMessages, so the trim guard does not
            // apply on this path.
            messages?.clear()
            localMessages?.let { list -> messages?.addAll(list) }
            serverMessages?.let { list -> messages?.addAll(list) }
            messages
        }.subscribeOn(Schedulers.io())
    }

    /**
     * 加载本地消息并写入缓存，返回合并后的列表
     */
    fun loadLocalMessagesRx(): Observable<ArrayList<BaseMessageBean>?> {
        // Runs the session-key local loader and feeds its result through updateMessages, so the
        // trim guard applies.
        return Observable.just(1).map {
            val result = SyncResult<ArrayList<BaseMessageBean>>()
            val latch = CountDownLatch(1)
            loadLastMessagesLocal(object : ResponseCallback<ArrayList<BaseMessageBean>> {
                override fun onResponse(data: ArrayList<BaseMessageBean>?) {
                    result.setData(data)
                    latch.countDown()
                }

                override fun onFailure(errorCode: Int, errorMessage: String?, data: JsonObject?) {
                    result.setFailure(errorCode, errorMessage, data)
                    latch.countDown()
                }
            })
            latch.await()
            if (!result.isSuccess()) {
                throw Exception(result.errorMessage)
            }
            // forceRefresh is one-shot: it is cleared before the cache write, so only this load
            // replaces the cache and later loads merge.
            if (forceRefresh) {
                forceRefresh = false
                MessageCache.replaceMessages(result.data)
            } else {
                MessageCache.saveMessages(result.data)
            }
            // A null result skips updateMessages, leaving both lists and messages unchanged.
            result.data?.let { list -> updateMessages(list) }
            messages
        }.subscribeOn(Schedulers.io())
    }

    /**
     * 从缓存按类型读取消息：0 本地列表，1 服务器列表，其他为两者
     */
    fun observeMessagesByType(type: Int): Observable<ArrayList<BaseMessageBean>?> {
        // Reads only from MessageCache with no network call, replacing the in-memory lists from
        // it.
        return Observable.just(1).map {
            messages?.clear()
            // Example: type 0 fills messages with local entries only, type 1 with server entries
            // only, and any other value such as 2 loads both, local first.
            when (type) {
                0 -> {
                    localMessages = MessageCache.loadMessages(type)
                    localMessages?.let { list -> messages?.addAll(list) }
                }
                1 -> {
                    serverMessages = MessageCache.loadMessages(type)
                    serverMessages?.let { list -> messages?.addAll(list) }
                }
                else -> {
                    localMessages = MessageCache.loadMessages(0)
                    serverMessages = MessageCache.loadMessages(1)
                    localMessages?.let { list -> messages?.addAll(list) }
                    serverMessages?.let { list -> messages?.addAll(list) }
                }
            }
            messages
        }.subscribeOn(Schedulers.io())
    }

}
