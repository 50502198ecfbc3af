package click.base;

import android.view.View;

/**
 * A View.OnClickListener whose subclasses handle the tap in {@link #doClick(View)}.
 */
public abstract class OnClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        doClick(v);
    }

    public abstract void doClick(View view);
}
