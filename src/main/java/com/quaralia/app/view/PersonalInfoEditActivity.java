/*
 * Edits one profile field in a single text box, with Cancel and Save buttons in the navigation
 * bar. Callers open it through go, which passes the page title, key and current text as route
 * extras. showInfo fills the box from a key and text, and Save hands the trimmed text to the
 * presenter. PersonalInfoActivity reads the key and text extras when this page returns under
 * request code 2.
 */
package com.quaralia.app.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;

import com.quaralia.app.R;
import com.quaralia.app.impl.IPersonalInfoEdit;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import lib.core.app.databinding.PersonalInfoEditBinding;
import lib.core.app.factory.AdapterRegistry;
import app.login.contract.PersonalInfoEditView;

@Route(path = "/activity/personalinfoedit")
public class PersonalInfoEditActivity extends FrmBaseActivity implements PersonalInfoEditView {
    public PersonalInfoEditBinding binding;
    public IPersonalInfoEdit.IPersenter presenter;

    /**
     * The last argument goes to navigation as the request code that the caller's onActivityResult
     * sees; PersonalInfoActivity passes 2.
     */
    public static void go(Activity activity, String title, String key, String text, int resultCode) {
        PageRouter.getsInstance().build("/activity/personalinfoedit").withString("pageTitle", title).withString("text", text).withString("key", key).navigation(activity, resultCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = PersonalInfoEditBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        initView();
        presenter = (IPersonalInfoEdit.IPersenter) AdapterRegistry.PresenterFactory.create("PersonalInfoEditPresenter", pageControl, this);
        presenter.start();
    }

    @Override
    public void showInfo(String key, String text) {
        if (key != null) {
            // The key picks the keyboard: keys containing mobile or phone get a phone pad, keys
            // containing mail get an email keyboard, and any other key keeps the default input
            // type. A null key leaves the box empty.
            if (key.contains("mobile") || key.contains("phone")) {
                binding.inputEdit.setInputType(InputType.TYPE_CLASS_PHONE);
            } else if (key.contains("mail")) {
                binding.inputEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            }
            binding.inputEdit.setText(text);
            // Moves the cursor to the end of the existing text.
            binding.inputEdit.setSelection(text.length());
        }
    }

    public void initView() {
        // Replaces the back arrow with a text Cancel button on the left and a Save button in the
        // first right slot.
        pageControl.getNbBar().hideBackButton();
        getNbViewHolder().leftButton.setVisibility(View.VISIBLE);
        getNbViewHolder().leftButton.setText(getString(R.string.cancel));
        getNbViewHolder().nbRight[0].setText(getString(R.string.save));
        getNbViewHolder().nbRight[0].setVisibility(View.VISIBLE);
        binding.clearButton.setOnClickListener(view -> {
            binding.inputEdit.setText("");
        });
        binding.inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The clear button shows only while the box has at least one character, so
                // clearing the text hides it again through this watcher.
                if (charSequence.length() < 1) {
                    binding.clearButton.setVisibility(View.GONE);
                } else {
                    binding.clearButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onNbLeft(View view) {
        super.onNbLeft(view);
        // Cancel closes the page without saving.
        finish();
    }


    @Override
    public void onNbRight(View view, int leftOrRight) {
        super.onNbRight(view, leftOrRight);
        // Leading and trailing spaces are removed before saving, so input made only of spaces is
        // saved as an empty string.
        String newInfo = binding.inputEdit.getText().toString().trim();
        presenter.save(newInfo);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }
}
