/*
 * Compares BaseMessageBean values at two levels, by msgId alone or by all eighteen fields. It also
 * copies a list of beans into a new list of newly built beans. Both comparisons treat a null on
 * either side as not equal, even when both sides are null.
 */
package app.message.separate

import com.quaralia.app.v820.basemessage.bean.BaseMessageBean
import java.util.LinkedList

fun BaseMessageBean?.isContentEqual(other: BaseMessageBean?): Boolean {
    return if (this == null || other == null) {
        false
    } else {
        // Each field is compared with ==, so the result is true only if all eighteen values match;
        // a change in any one of them, such as tips alone, makes it false.
        this.emsgType == other.emsgType &&
                this.imType == other.imType &&
                this.isTop == other.isTop &&
                this.isBlocked == other.isBlocked &&
                this.msgId == other.msgId &&
                this.msgType == other.msgType &&
                this.msgTitle == other.msgTitle &&
                this.msgContent == other.msgContent &&
                this.msgDateTime == other.msgDateTime &&
                this.msgDateTimeAfterParsed == other.msgDateTimeAfterParsed &&
                this.iconUrl == other.iconUrl &&
                this.tips == other.tips &&
                this.status == other.status &&
                this.fromUsername == other.fromUsername &&
                this.moduleguid == other.moduleguid &&
                this.typeId == other.typeId &&
                this.typeName == other.typeName &&
                this.updateMode == other.updateMode
    }
}

/**
 * 消息id相等
 */
fun BaseMessageBean?.isSameMessageId(other: BaseMessageBean?): Boolean {
    return if (this == null || other == null) {
        false
    } else {
        this.msgId == other.msgId
    }
}


fun MutableList<BaseMessageBean>.copyMessageList(): MutableList<BaseMessageBean> {
    val newList = LinkedList<BaseMessageBean>()

    forEach {
        // Arguments are passed by position, so their order must match the constructor's parameter
        // order; a field added to the bean must also be added here and in isContentEqual.
        val copyData = BaseMessageBean(
                it.emsgType,
                it.imType,
                it.isTop,
                it.isBlocked,
                it.msgId,
                it.msgType,
                it.msgTitle,
                it.msgContent,
                it.msgDateTime,
                it.msgDateTimeAfterParsed,
                it.iconUrl,
                it.tips,
                it.status,
                it.fromUsername,
                it.moduleguid,
                it.typeId,
                it.typeName,
                it.updateMode
        )
        newList.add(copyData)
    }

    // The result is a separate LinkedList, so adding to or removing from it leaves the source list
    // unchanged.
    return newList
}
