package com.android.externalstorage;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Stand-in for the device's external storage documents provider (authority
 * com.android.externalstorage.documents), which serves a picked folder tree on a phone and is
 * absent under Robolectric. It is backed by files: the document id "VOLUME:relative/path" is the
 * external storage root for "primary" and /storage/VOLUME for any other volume. Only document
 * creation and opening a document for writing are served. The tests register it; the app's
 * manifest does not.
 */
public class ExternalStorageProvider extends ContentProvider {
    public static final String AUTHORITY = "com.android.externalstorage.documents";

    @Override
    public boolean onCreate() {
        return true;
    }

    private static File fileFor(String documentId) {
        String[] parts = documentId.split(":", 2);
        File volume = "primary".equals(parts[0])
                ? Environment.getExternalStorageDirectory() : new File("/storage", parts[0]);
        return parts.length < 2 || parts[1].isEmpty() ? volume : new File(volume, parts[1]);
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"android:createDocument".equals(method)) {
            return super.call(method, arg, extras);
        }
        Uri parentUri = extras.getParcelable("uri");
        String parentId = DocumentsContract.getDocumentId(parentUri);
        String name = extras.getString("_display_name");
        String documentId = parentId + (parentId.endsWith(":") ? "" : "/") + name;
        File file = fileFor(documentId);
        try {
            boolean created = DocumentsContract.Document.MIME_TYPE_DIR.equals(extras.getString("mime_type"))
                    ? file.mkdir() : file.createNewFile();
            if (!created) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        Bundle out = new Bundle();
        out.putParcelable("uri", DocumentsContract.buildDocumentUriUsingTree(parentUri, documentId));
        return out;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(fileFor(DocumentsContract.getDocumentId(uri)),
                ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
