/*
 * Reads the regular files of the download folder once, when the page is created, sorts them by
 * modification time and shows each as its name plus formatted size. The files list and the rows
 * are built in the same order, so a tap at a row's position opens files.get(position). Opening
 * builds a view intent whose MIME type comes from the file's extension.
 */
package com.quaralia.app.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.MimeTypeMap;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.mobileframenew.mshield.upperversion.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.base.io.FileUtils;
import mobile.frame.core.util.common.PathUtil;
import shared.core.frame.util.toast.ToastUtil;

/** Offline files ("mine" page): the files the app has downloaded, newest first; a tap opens one. */
public class FileManageActivity extends FrmBaseActivity {
    public final List<File> files = new ArrayList<>();

    public static void go(Context context) {
        Intent intent = new Intent(context, FileManageActivity.class);
        // Starting an activity from a context that is not an Activity, such as the application,
        // needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.offline_file));
        // listFiles returns null when the folder is missing or cannot be read; the filter drops
        // folders and keeps only plain files.
        File[] found = new File(PathUtil.getDownloadPath()).listFiles(File::isFile);
        if (found != null) {
            files.addAll(Arrays.asList(found));
            // Comparing b before a sorts by descending time, so the newest file comes first.
            files.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        }
        List<String> rows = new ArrayList<>();
        for (File f : files) {
            rows.add(f.getName() + "  " + FileUtils.formatSize(f.length()));
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        TextView empty = new TextView(this);
        list.setEmptyView(empty);
        list.setOnItemClickListener((parent, view, position, id) -> open(files.get(position)));
        setLayout(list);
    }

    public void open(File file) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(FileUtils.getUriForFile(file), type == null ? "*/*" : type)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show(this, file.getName());
        }
    }
}
