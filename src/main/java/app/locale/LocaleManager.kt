/*
 * Keeps the user's language choice in the "locale_config" SharedPreferences file under the keys
 * followSystem and currentLanguage, and applies it to Android resources. wrapContext returns a
 * context whose configuration carries the chosen or system locales. applyLocale changes the
 * application's own resources in place. resolveLocaleName turns the stored choice, or the system
 * locale, into an identifier taken from the wpl_language_name array. setLanguage writes the
 * preferences and refreshes the cached name that getCurrentLocaleName returns.
 */
package app.locale

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.LocaleList
import android.text.TextUtils
import app.base.AppContext
import com.quaralia.app.R
import java.util.Locale

/**
 * 多语言支持
 */
object LocaleManager {
    /**
     * Lazily filled cache. An empty value counts as unresolved, so if resolveLocaleName yields an
     * empty name, it is resolved again on the next call.
     */
    private var currentLocaleName = ""
    /**
     * important note:It's easy to have a confusion between locale  and language.
     * Here location means user`s region ,and locale means user`s expected language.
     */
    fun wrapContext(context: Context): Context {
        val resource = context.resources
        // Below API N, or when the use_multilingual resource is not "1", the incoming context is
        // returned unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (context.getString(R.string.use_multilingual) == "1") {
                // Any value other than "0" uses the system locales, and that includes the empty
                // default before anything has been saved.
                val localeList: LocaleList =if(TextUtils.equals(readPreference(context,"followSystem"),"0")) {//不是跟随系统

                    LocaleList(parseLocale(context))
                }else{
                    //跟随系统
                    Resources.getSystem().configuration.locales
                }
                // The configuration is copied, so the original resources stay untouched and only
                // the returned context carries the new locales.
                val configuration = Configuration(resource.configuration)
                LocaleList.setDefault(localeList)
                configuration.setLocales(localeList)
                return context.createConfigurationContext(configuration)
            }
        }
        return context
    }

    /**
     * Unlike wrapContext, this mutates the application's shared Resources configuration, and only
     * when multilingual support is on and followSystem is exactly "0".
     */
    fun applyLocale(){
        if ( "1"==AppContext.getApplication().getString(R.string.use_multilingual) && "0" == getPreference("followSystem")) {
            val resource=AppContext.getApplication().applicationContext.resources
            val dm=resource.displayMetrics
            val configuration=resource.configuration
            val locale=parseLocale(AppContext.getApplication())
            // The legacy locale field is set on every API level, while the locale list and the
            // process default are also set from API N onward.
            configuration.locale=locale
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                val localeList=LocaleList(locale)
                LocaleList.setDefault(localeList)
                configuration.setLocales(localeList)
                val   ctxt  =AppContext.getApplication().applicationContext.createConfigurationContext(configuration)
                Locale.setDefault(locale)
            }
            // The configuration is pushed back into the application resources, so strings loaded
            // afterwards use the chosen locale.
            resource.updateConfiguration(configuration,dm)
        }
    }
    /**
     * Returns the saved currentLanguage when followSystem is "0". Otherwise it returns the best
     * entry from wpl_language_name for the system locale.
     */
    fun resolveLocaleName():String{
        val followSystem=getPreference("followSystem")
        var current=""
        if(!TextUtils.equals(followSystem,"0")) {//跟随系统
            val locale = getSystemLocale()
            val language=locale.language//当前语言
            val address=locale.country.lowercase()//地区
            val dic= AppContext.getApplication().resources.getStringArray(R.array.wpl_language_name)
            val matches= mutableListOf<String>()
            dic.forEach {
                if(it.contains(":")){
                    val item=it.split(":")[1]//冒号后面是 locale 标识
                    if(TextUtils.isEmpty(current)){//如果当前没有设置,用第一个作为当前的
                        current= item
                    }
                    // For example, with system locale zh_CN the language is "zh" and the address
                    // is "cn", so an entry "zh-cn" goes to the front of matches.
                    if(item.contains(language+"-"+address)){//语言和地区同时匹配时优先
                        matches.add(0,item)
                    }
                    // This is a substring test, so language "en" matches both "en-us" and "en-gb",
                    // and the first one listed wins unless one also matches the region.
                    if(item.contains(language)){//包含当前语言的加入候选
                        matches.add(item)
                    }
                }
            }
            // With no match, current stays the first entry that has a colon, or empty if the array
            // has no such entry.
            if(matches.size>0){
                current=matches[0]
            }
        }else{
            current=getPreference("currentLanguage")
        }
        return current
    }
    /**
     * get system default locale
     */
    fun getSystemLocale(): Locale {
        // On API N and above, the first entry of the system locale list is used.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Resources.getSystem().configuration.locales.get(0) else Resources.getSystem().configuration.locale
    }
    fun readPreference(context:Context,key :String):String{
        val editor=context.getSharedPreferences("locale_config", Context.MODE_PRIVATE)
        // A missing key reads as an empty string, never null.
        return editor.getString(key,"") ?: ""
    }
    fun savePreference(key :String,value:String){
        val editor=AppContext.getApplication().getSharedPreferences("locale_config", Context.MODE_PRIVATE)
        // commit writes synchronously, so a read right after it sees the new value.
        editor.edit().putString(key,value).commit()
    }
    fun getPreference(key: String):String{
        return  readPreference(AppContext.getApplication(),key)
    }
    /**
     * construct a [Locale] instance with the saved language from [SharedPreferences]
     * 注意本方法的locale 是用户期望的语言
     */
    fun parseLocale(context:Context): Locale {
        val item=readPreference(context,"currentLanguage")
        // The value is split on "-" only: "zh-cn" gives Locale("zh", "CN") and "en" gives
        // Locale("en", "").
        val Sec=item.split("-")
        val country=if(Sec.size >=2) Sec[1].uppercase() else ""
        return Locale(Sec[0],country)
    }

    /**
     * get current locale,could be system locale or user configured locale
     *
     * @return Name of current locale
     */
    fun getCurrentLocaleName(): String {
        if (TextUtils.isEmpty(currentLocaleName)) {
            currentLocaleName = resolveLocaleName()
        }
        return currentLocaleName
    }
    /**
     * This only records the choice. Resources change only when applyLocale or wrapContext run
     * afterwards.
     */
    fun setLanguage(language:String){
        if(TextUtils.isEmpty(language)){//空字符串表示跟随系统
            savePreference("followSystem","1")
        }else{//非空字符串是 用户选择的语言名称
            savePreference("followSystem","0")
            savePreference("currentLanguage",language)
        }
        // The cache is recomputed right away so that getCurrentLocaleName reflects the new choice.
        currentLocaleName=resolveLocaleName();
    }
}
