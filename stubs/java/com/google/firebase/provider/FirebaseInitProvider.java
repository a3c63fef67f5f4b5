/*
 * Stand-in for Firebase's start-up provider (Firebase is an analytics and messaging service, not rebuilt here):
 * declared in the manifest as the real library's is, it hands the app's context to the Remote Config stand-in.
 */
package com.google.firebase.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class FirebaseInitProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // Only hands over the context, whereas Firebase's provider initializes the default
        // FirebaseApp here.
        FirebaseRemoteConfig.getInstance().context = getContext().getApplicationContext();
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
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
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
