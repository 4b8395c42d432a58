// Stands in for Matisse (com.zhihu.matisse): picks images through the system's content picker and gives back their file paths.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {
    private final Activity activity;

    private Matisse(Activity activity) {
        this.activity = activity;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(activity, mimeTypes);
    }

    /** File paths of the picked images; content the picker hands over without a file is copied into the cache dir. */
    public static List<String> obtainPathResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        if (data != null && data.getClipData() != null) {
            ClipData clip = data.getClipData();
            for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
        } else if (data != null && data.getData() != null) {
            uris.add(data.getData());
        }
        List<String> paths = new ArrayList<>();
        for (Uri uri : uris) paths.add(ContentResolver.SCHEME_FILE.equals(uri.getScheme()) ? uri.getPath() : copyToCache(uri));
        return paths;
    }

    /** The same uri always lands in the same file, so reading the result again does not pile up copies. */
    private static String copyToCache(Uri uri) {
        ContentResolver resolver = Utils.getApp().getContentResolver();
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
        File file = new File(Utils.getApp().getCacheDir(),
                "pick_" + Integer.toHexString(uri.hashCode()) + (extension == null ? "" : "." + extension));
        try {
            FileIOUtils.writeFileFromIS(file, resolver.openInputStream(uri));
        } catch (FileNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return file.getPath();
    }
}
