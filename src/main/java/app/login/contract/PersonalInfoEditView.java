package app.login.contract;

/** The single-field edit page. */
public interface PersonalInfoEditView {
    void showInfo(String key, String text);
}
