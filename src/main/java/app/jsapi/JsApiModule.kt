/*
 * Registers JS bridge modules by name and records, for each module, which API names have
 * non-default enablement flags in the shared JSApiEnable maps. A module is made with create. Then
 * registerApis writes any ApiEnableConfig entries before handing the bridge class to JSBridge.
 * registerBuiltInModules does this for two built-in modules without any configs.
 */
package app.jsapi

import com.quaralia.app.jsapi.BigCardEjsApi
import com.quaralia.ejs.jsbridge.IBridgeImpl
import com.quaralia.ejs.jsbridge.JSApiEnable
import com.quaralia.ejs.jsbridge.JSBridge
import com.quaralia.workplatform.jsapi.LanguageEjsApi

class JsApiModule {
    companion object {
        fun create(moduleName:String, iBridgeImpl: Class<out IBridgeImpl>) = JsApiModule().apply{
            this.moduleName = moduleName
            this.bridgeImpl = iBridgeImpl
        }

        /**
         * Each flag that differs from its ApiEnableConfig default adds apiName to this module's
         * set in the matching map, and the set is created on first use. A set keeps only one copy
         * of a repeated name. Because add returns a non-null Boolean, the elvis branch runs only
         * when no set exists yet.
         */
        fun registerEnableConfig(moduleName:String, apiEnableConfig: JsApiModule.ApiEnableConfig){
            if(!apiEnableConfig.publicExposed){
                JSApiEnable.PUBLIC_EXPOSED_API[moduleName]?.let{
                    it.add(apiEnableConfig.apiName)
                }?:let{
                    JSApiEnable.PUBLIC_EXPOSED_API[moduleName] = mutableSetOf(apiEnableConfig.apiName)
                }
            }

            if(apiEnableConfig.systemLevel){
                JSApiEnable.SYSTEM_LEVEL_LIST[moduleName]?.let{
                    it.add(apiEnableConfig.apiName)
                }?:let{
                    JSApiEnable.SYSTEM_LEVEL_LIST[moduleName] = mutableSetOf(apiEnableConfig.apiName)
                }
            }

            if(!apiEnableConfig.h5Enabled){
                JSApiEnable.EPTH5_UNABLE_LIST[moduleName]?.let{
                    it.add(apiEnableConfig.apiName)
                }?:let{
                    JSApiEnable.EPTH5_UNABLE_LIST[moduleName] = mutableSetOf(apiEnableConfig.apiName)
                }
            }

            if(!apiEnableConfig.cardEnabled){
                JSApiEnable.CARD_UNABLE_LIST[moduleName]?.let{
                    it.add(apiEnableConfig.apiName)
                }?:let{
                    JSApiEnable.CARD_UNABLE_LIST[moduleName] = mutableSetOf(apiEnableConfig.apiName)
                }
            }
        }

        @JvmStatic
        fun registerBuiltInModules(){
            create(BigCardEjsApi.RegisterName,BigCardEjsApi::class.java).registerApis()
            create("language",LanguageEjsApi::class.java).registerApis()
        }
    }

    class ApiEnableConfig{
        /**
         * Defaults to "*"; when every other field keeps its default, registerEnableConfig writes
         * nothing for this config.
         */
        var apiName = "*"
        var publicExposed = true
        var systemLevel = false
        var h5Enabled = true
        var cardEnabled = true
    }

    var moduleName: String? = null
    var bridgeImpl: Class<out IBridgeImpl>? = null

    /**
     * Does nothing when moduleName is null or empty, or when bridgeImpl is null. Otherwise the
     * configs are recorded first and the bridge is registered last.
     */
    fun registerApis(apiEnableConfigList: List<ApiEnableConfig> = emptyList()){
        moduleName?.let{
            name -> if (name.isNotEmpty()){
                bridgeImpl?.let{ iBridgeImpl ->
                    apiEnableConfigList.forEach {
                        registerEnableConfig(name,it)
                    }
                    JSBridge.register(name,iBridgeImpl)
                }
            }
        }
    }
}
