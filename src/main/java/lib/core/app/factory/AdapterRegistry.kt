/*
 * Creates objects from a short key: the key looks up a fully qualified class name in a fixed map,
 * the class is loaded by reflection only at that moment, and the first public constructor whose
 * parameters accept the given arguments is invoked. Every entry point (the nested Factory
 * instances, the PresenterFactory and AdapterFactory objects, get and createAdapter) forwards to
 * create, so all of them share one map and one set of matching rules. accepts decides a match by
 * argument count and runtime type, using boxed to test primitive parameters against their wrapper
 * classes.
 */
package lib.core.app.factory

import java.lang.reflect.Constructor

/**
 * Builds the app's presenters and adapters by name: the name gives the class, and the class is built with
 * the public constructor that takes the given arguments. Classes are named by their class name, so that an
 * entry costs nothing until it is asked for. One registry serves every form the callers use
 * (`create`, `createAdapter`, `get`, `presenters.create`, `presenter.newInstance`, `PresenterFactory.create`...).
 */
object AdapterRegistry {

    /**
     * Keys are matched exactly, case included; each value is loaded with Class.forName, so a class
     * absent at run time fails only when its key is first used.
     */
    private val classes: Map<String, String> = mapOf(
        // presenters
        "InitPresenterV8" to "com.quaralia.app.project.presenter.BztInitPresenter",
        "InitStatusPresenter" to "com.quaralia.app.presenter.InitStatusPresenter",
        "ComingCallPresenter" to "com.quaralia.app.presenter.ComingCallPresenter",
        "ChangeEnvPresenter" to "com.quaralia.app.presenter.ChangeEnvPresenter",
        "ForgetPwdInputPresenter" to "com.quaralia.app.presenter.ForgetPwdInputPresenter",
        "LoginAccountPresenter" to "com.quaralia.app.presenter.LoginAccountPresenter",
        "LoginDeviceCheckPresenter" to "com.quaralia.app.presenter.LoginDeviceCheckPresenter",
        "PersonalInfoPresenter" to "com.quaralia.app.presenter.PersonalInfoPresenter",
        "PersonalInfoEditPresenter" to "com.quaralia.app.presenter.PersonalInfoEditPresenter",
        "OtherSettingPresenter" to "com.quaralia.app.presenter.OtherSettingPresenter",
        "NotificationSettingPresenter" to "lib.core.app.contract.NotificationSettingPresenter",
        "ChatGroupPresenter" to "com.quaralia.app.presenter.ChatGroupPresenter",
        "ContactPresenter" to "com.quaralia.app.presenter.ContactPresenter",
        "ContactDetailPresenter" to "com.quaralia.app.presenter.ContactDetailPresenter",
        "MainContactPresenter" to "com.quaralia.app.presenter.MainContactPresenter",
        "GroupPresenter" to "com.quaralia.app.presenter.GroupPresenter",
        "SearchPresenter" to "com.quaralia.app.presenter.SearchPresenter",
        "MainMinePresenter" to "com.quaralia.app.presenter.MainMinePresenter",
        "MainModulePresenter" to "com.quaralia.app.presenter.MainModulePresenter",
        "ContactMineGroupCommonPresenter" to "com.quaralia.app.v820.main.contact.group.my_group_management.my_common.ContactMineGroupCommonPresenter",
        "MessageCenterPresenter" to "com.quaralia.app.v820.main.message.MessageCenterPresenter",
        "MessageHistoryPresenter" to "com.quaralia.app.presenter.MessageHistoryPresenter",
        "MessageHistory2Presenter" to "com.quaralia.app.presenter.MessageHistoryPresenter",
        "MessageHistoryAdapter" to "com.quaralia.app.adapter.MessageHistoryAdapter",
        "BztSecuritySettingPresenter" to "com.quaralia.app.project.presenter.BztSecuritySettingPresenter",
        "SetPasswordPresenter" to "com.quaralia.app.v820.main.set_password.SetPasswordPresenter",
        // adapters
        "IntroAdapter" to "com.quaralia.app.adapter.IntroAdapter",
        "MineModuleAdapter" to "com.quaralia.app.adapter.MineModuleAdapter",
        "MainDrawerItemAdapter" to "com.quaralia.app.adapter.MainDrawerItemAdapter",
        "SearchAdapter" to "com.quaralia.app.adapter.SearchAdapter",
        "SearchModuleAdapter" to "com.quaralia.app.adapter.SearchModuleAdapter",
        "OuAndUserAdapter" to "com.quaralia.app.adapter.OuAndUserAdapter",
        "ParentOuAdapterOld" to "com.quaralia.app.adapter.ParentOuAdapter",
        "MessageTypeAdapter" to "com.quaralia.app.adapter.MessageTypeAdapter",
        "GroupExpandableAdapter" to "com.quaralia.app.adapter.GroupExpandableAdapter",
        "ContactRecentUserAdapter" to "com.quaralia.app.adapter.ContactRecentUserAdapter",
        "ChatGroupPagerAdapter" to "com.quaralia.app.adapter.ChatGroupPagerAdapter",
        "ChatGroupExpandableAdapter" to "com.quaralia.app.adapter.ChatGroupExpandableAdapter",
        "ContactMineGroupCommonAdapter" to "com.quaralia.app.v820.main.contact.group.my_group_management.my_common.ContactMineGroupCommonAdapter",
        "SwipeMessageListAdapter" to "com.quaralia.app.v820.main.message.SwipeMessageListAdapter",
        "RefactorMessageTopAdapter" to "com.quaralia.app.v820.main.message_refactor.adapter.RefactorMessageTopAdapter",
        "RefactorSwipeMessageAdapter" to "com.quaralia.app.v820.main.message_refactor.adapter.RefactorSwipeMessageAdapter",
        "BztServicePagerAdapter" to "com.quaralia.app.project.adapter.BztServicePagerAdapter",
        "LanguageSettingAdapter" to "com.quaralia.workplatform.setting.adapter.LanguageSettingAdapter",
    )

    /** A factory view of the registry, for the `presenters.create(...)` forms. */
    class Factory {
        fun create(name: String, vararg args: Any?): Any? = AdapterRegistry.create(name, *args)
        fun newInstance(name: String, vararg args: Any?): Any? = AdapterRegistry.create(name, *args)
    }

    /**
     * Each of these fields is a separate Factory, but all delegate to the same create, so
     * whichever field a caller uses, the result is the same.
     */
    @JvmField val presenters = Factory()
    @JvmField val adapters = Factory()
    @JvmField val presenterFactory = Factory()
    @JvmField val adapterFactory = Factory()
    @JvmField val presenter = Factory()
    @JvmField val adapter = Factory()
    /**
     * Lets Java callers reach the singleton as AdapterRegistry.instance as well as
     * AdapterRegistry.INSTANCE.
     */
    @JvmField val instance = this

    object PresenterFactory {
        @JvmStatic fun create(name: String, vararg args: Any?): Any? = AdapterRegistry.create(name, *args)
        @JvmStatic fun createPresenter(name: String, vararg args: Any?): Any? = AdapterRegistry.create(name, *args)
        @JvmStatic fun getPresenter(name: String, vararg args: Any?): Any? = AdapterRegistry.create(name, *args)
    }

    object AdapterFactory {
        @JvmStatic fun create(name: String, vararg args: Any?): Any? = AdapterRegistry.create(name, *args)
    }

    /**
     * Builds with no arguments, so only a class with a public no-argument constructor can be
     * fetched this way.
     */
    @JvmStatic
    fun get(name: String): Any? = create(name)

    @JvmStatic
    fun createAdapter(name: String, vararg args: Any?): Any? = create(name, *args)

    /**
     * Builds the class registered under name with the constructor that takes args.
     * @throws IllegalArgumentException for an unknown name or when no constructor takes the arguments
     */
    @JvmStatic
    fun create(name: String, vararg args: Any?): Any? {
        // An unknown name fails before any class is loaded.
        val className = classes[name] ?: throw IllegalArgumentException("AdapterRegistry: no class for $name")
        // Class.forName also initializes the class, running its static initializers on first use;
        // a missing class throws ClassNotFoundException, which Kotlin lets through undeclared.
        val cls = Class.forName(className)
        // constructors lists public constructors only; when several accept the arguments, the one
        // chosen depends on the order of that array, which the JDK leaves unspecified.
        val constructor = cls.constructors.firstOrNull { accepts(it, args) }
            ?: throw IllegalArgumentException("AdapterRegistry: $className has no constructor for ${args.map { it?.javaClass?.name }}")
        // An exception thrown inside the constructor reaches the caller wrapped in
        // InvocationTargetException.
        return constructor.newInstance(*args)
    }

    private fun accepts(constructor: Constructor<*>, args: Array<out Any?>): Boolean {
        val types = constructor.parameterTypes
        // The count must match exactly, so a Java varargs constructor matches only when its array
        // is passed as a single argument.
        if (types.size != args.size) return false
        return types.indices.all { i ->
            val arg = args[i]
            val type = types[i]
            // A null fits any reference parameter but no primitive one, since newInstance could
            // not unbox it. Example: args (5, null), where 5 arrives as an Integer, match (int,
            // String) and (Integer, Object) but not (long, String), because an Integer is not a
            // Long, and not (int, int).
            if (arg == null) !type.isPrimitive
            else if (type.isPrimitive) boxed(type).isInstance(arg)
            else type.isInstance(arg)
        }
    }

    /**
     * Maps each primitive type to its wrapper; the else branch covers byte, the one primitive
     * parameter type left, since void never appears among parameter types.
     */
    private fun boxed(type: Class<*>): Class<*> = when (type) {
        java.lang.Integer.TYPE -> java.lang.Integer::class.java
        java.lang.Boolean.TYPE -> java.lang.Boolean::class.java
        java.lang.Long.TYPE -> java.lang.Long::class.java
        java.lang.Float.TYPE -> java.lang.Float::class.java
        java.lang.Double.TYPE -> java.lang.Double::class.java
        java.lang.Character.TYPE -> java.lang.Character::class.java
        java.lang.Short.TYPE -> java.lang.Short::class.java
        else -> java.lang.Byte::class.java
    }
}
