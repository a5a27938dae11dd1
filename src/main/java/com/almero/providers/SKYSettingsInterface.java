package com.almero.providers;

import android.content.ContentResolver;

/**
 * A settings store whose values are read by name. SKYCallmode serves it.
 */
public interface SKYSettingsInterface
{
    String SKYCallmode_getValue(ContentResolver cr, String name);
}
