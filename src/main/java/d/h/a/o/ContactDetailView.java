package d.h.a.o;

/** The person detail page as its presenter sees it. */
public interface ContactDetailView {
    void loadUserInfo();

    void showShortcutMenu();
}
