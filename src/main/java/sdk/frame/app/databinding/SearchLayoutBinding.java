package sdk.frame.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.quaralia.app.R;
import com.quaralia.ui.component.search.SearchRecordView;

/**
 * Binds the views of search_layout (the search page); all fields are non-null once bind succeeds.
 */
public final class SearchLayoutBinding implements ViewBinding {
    @NonNull
    public final NestedScrollView rootView;
    @NonNull
    public final LinearLayout historyLayout;
    @NonNull
    public final SearchRecordView srv;
    @NonNull
    public final LinearLayout moduleLayout;
    @NonNull
    public final RecyclerView rvModule;
    @NonNull
    public final LinearLayout resultLayout;
    @NonNull
    public final LinearLayout resultTitleLayout;
    @NonNull
    public final RecyclerView rvResult;
    @NonNull
    public final ProgressBar footer;

    private SearchLayoutBinding(@NonNull NestedScrollView rootView, @NonNull LinearLayout historyLayout,
            @NonNull SearchRecordView srv, @NonNull LinearLayout moduleLayout, @NonNull RecyclerView rvModule,
            @NonNull LinearLayout resultLayout, @NonNull LinearLayout resultTitleLayout,
            @NonNull RecyclerView rvResult, @NonNull ProgressBar footer) {
        this.rootView = rootView;
        this.historyLayout = historyLayout;
        this.srv = srv;
        this.moduleLayout = moduleLayout;
        this.rvModule = rvModule;
        this.resultLayout = resultLayout;
        this.resultTitleLayout = resultTitleLayout;
        this.rvResult = rvResult;
        this.footer = footer;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static SearchLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SearchLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.search_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SearchLayoutBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.historyLayout;
            LinearLayout historyLayout = rootView.findViewById(id);
            if (historyLayout == null) {
                break missingId;
            }
            id = R.id.srv;
            SearchRecordView srv = rootView.findViewById(id);
            if (srv == null) {
                break missingId;
            }
            id = R.id.moduleLayout;
            LinearLayout moduleLayout = rootView.findViewById(id);
            if (moduleLayout == null) {
                break missingId;
            }
            id = R.id.rvModule;
            RecyclerView rvModule = rootView.findViewById(id);
            if (rvModule == null) {
                break missingId;
            }
            id = R.id.resultLayout;
            LinearLayout resultLayout = rootView.findViewById(id);
            if (resultLayout == null) {
                break missingId;
            }
            id = R.id.resultTitleLayout;
            LinearLayout resultTitleLayout = rootView.findViewById(id);
            if (resultTitleLayout == null) {
                break missingId;
            }
            id = R.id.rv_result;
            RecyclerView rvResult = rootView.findViewById(id);
            if (rvResult == null) {
                break missingId;
            }
            id = R.id.footer;
            ProgressBar footer = rootView.findViewById(id);
            if (footer == null) {
                break missingId;
            }
            return new SearchLayoutBinding((NestedScrollView) rootView, historyLayout, srv, moduleLayout, rvModule,
                    resultLayout, resultTitleLayout, rvResult, footer);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
