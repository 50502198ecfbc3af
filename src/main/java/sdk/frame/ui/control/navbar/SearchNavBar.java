package sdk.frame.ui.control.navbar;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.frm.ui.frame.navbar.PortalLayoutBinding;
import com.quaralia.app.R;

/**
 * The navigation bar of a search page: the search field ({@link #etSearch}) in the title's place and a
 * "cancel" text at the end that closes the page. The keyboard's search key reports the keyword, and
 * emptying the field reports a clear.
 */
public class SearchNavBar extends PortalLayoutBinding {

    public interface SearchListener extends Listener {
        void onNbSearch(String keyword);

        void onNbSearchClear();
    }

    public final EditText etSearch;
    /** Clears the search field; shown while it holds text. */
    public final View clearView;

    public SearchNavBar(View root, final SearchListener listener) {
        super(root, listener);
        ViewHolder holder = getViewHolder();
        etSearch = new EditText(root.getContext());
        etSearch.setSingleLine();
        etSearch.setTextSize(14);
        etSearch.setHint(R.string.ctl_search_hint);
        etSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                listener.onNbSearch(etSearch.getText().toString());
                return true;
            }
            return false;
        });
        // A page that puts its own action listener on the field and passes the action on gets the Enter key that
        // the field is then sent: that is the search too.
        etSearch.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                listener.onNbSearch(etSearch.getText().toString());
            }
            return keyCode == KeyEvent.KEYCODE_ENTER;
        });
        etSearch.addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(android.text.Editable s) {
                clearView.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
                if (s.length() == 0) {
                    listener.onNbSearchClear();
                }
            }
        });
        ViewGroup bar = (ViewGroup) getRootView();
        holder.titleText.setVisibility(View.GONE);
        hideBack();
        float density = root.getResources().getDisplayMetrics().density;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMarginStart((int) (12 * density));
        params.setMarginEnd((int) (64 * density));
        bar.addView(etSearch, params);
        android.widget.TextView clear = new android.widget.TextView(root.getContext());
        clear.setText("\u00D7");
        clear.setTextSize(18);
        clear.setGravity(android.view.Gravity.CENTER);
        clear.setVisibility(View.GONE);
        clear.setOnClickListener(v -> etSearch.setText(""));
        RelativeLayout.LayoutParams clearParams = new RelativeLayout.LayoutParams((int) (32 * density), ViewGroup.LayoutParams.MATCH_PARENT);
        clearParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        clearParams.setMarginEnd((int) (64 * density));
        bar.addView(clear, clearParams);
        clearView = clear;
        holder.rightTexts[0].setText(R.string.cancel);
        holder.rightTexts[0].setVisibility(View.VISIBLE);
    }
}
