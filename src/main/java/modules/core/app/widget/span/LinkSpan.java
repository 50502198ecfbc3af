package modules.core.app.widget.span;

import android.text.style.ClickableSpan;

/** A clickable part of a text (a link in the login page's agreement line); the page says what a tap does. */
public abstract class LinkSpan extends ClickableSpan {
}
