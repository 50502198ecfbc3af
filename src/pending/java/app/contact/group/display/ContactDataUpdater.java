/*
 * Merges an incoming ContactData into the one held since construction and returns that same held
 * object, so each apply call updates and hands back one shared instance.
 */
package app.contact.group.display;

import com.quaralia.app.v820.main.contact.bean.ContactData;
import com.quaralia.app.v820.main.contact.group.my_common_contacts.ContactMyGroupDisplayPresenter;

import b.r.a.e_2;

/**
 * 更新联系人信息，并返回最新数据
 */
public final class ContactDataUpdater implements e_2 {
    public final ContactData contactData;

    public ContactDataUpdater(ContactData contactData) {
        this.contactData = contactData;
    }

    @Override
    public final Object apply(Object o) throws Exception {
        ContactMyGroupDisplayPresenter.ContactMerger.mergeInto(contactData, (ContactData) o);
        return contactData;
    }
}
