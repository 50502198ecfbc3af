package com.quaralia.app.v820.main.contact.bean;

/**
 * A person's detail as the address book answers it (address_getuserdetail_dimension_v8).
 */
public class ContactPeopleDetailBean {
    private String userguid;
    private String displayname;
    private String title;
    private String photourl;
    private String sequenceid;
    private String ouname;
    private String mobile;
    private String telephoneoffice;
    private String email;

    public String getUserguid() {
        return userguid;
    }

    public String getDisplayname() {
        return displayname;
    }

    public String getTitle() {
        return title;
    }

    public String getPhotourl() {
        return photourl;
    }

    public String getSequenceid() {
        return sequenceid;
    }

    public String getOuname() {
        return ouname;
    }

    public String getMobile() {
        return mobile;
    }

    public String getTelephoneoffice() {
        return telephoneoffice;
    }

    public String getEmail() {
        return email;
    }
}
