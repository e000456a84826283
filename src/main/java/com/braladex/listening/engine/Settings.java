/*
 * Shows a preference screen whose XML resource id is passed in an intent extra named by
 * intent_resource_id. Exam and Topic each open it with their own settings resource.
 */
package com.braladex.listening.engine;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;

public class Settings extends PreferenceActivity
{
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        int resId = intent.getIntExtra(getString(R.string.intent_resource_id), 0);
        addPreferencesFromResource(resId);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
}
