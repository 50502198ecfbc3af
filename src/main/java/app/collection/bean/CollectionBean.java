/*
 * Holds one collected message for a user and maps it to ContentValues whose keys match the
 * Frame_Collection columns created by CollectionDbHelper, so a row can be written directly.
 */
package app.collection.bean;

import android.content.ContentValues;

public class CollectionBean {
    public String userGuid;//用户标识
    public String msgGuid;//消息编号
    public String title;//标题
    public String dateTime;//日期
    public String publisher;//发布人
    public String type;//消息分类
    public String forward;//消息跳转路径
    public String remark;//消息详情
    public String flag;//标识
    public String collectionTime;//收藏时间

    /**
     * Every field is put even when it is null, and a null value is stored as SQL NULL in that
     * column.
     */
    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("userGuid", userGuid);
        contentValues.put("msgGuid", msgGuid);
        contentValues.put("title", title);
        contentValues.put("dateTime", dateTime);
        contentValues.put("publisher", publisher);
        contentValues.put("type", type);
        contentValues.put("forward", forward);
        contentValues.put("remark", remark);
        contentValues.put("flag", flag);
        contentValues.put("collectionTime",collectionTime);
        return contentValues;
    }

}
