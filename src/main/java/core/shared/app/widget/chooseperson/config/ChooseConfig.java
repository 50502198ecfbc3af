package core.shared.app.widget.chooseperson.config;

import java.io.Serializable;

/** How the person picker was opened: ou, it chooses departments rather than people. */
public class ChooseConfig implements Serializable {
    public boolean ou;

    public boolean isOu() {
        return ou;
    }
}
