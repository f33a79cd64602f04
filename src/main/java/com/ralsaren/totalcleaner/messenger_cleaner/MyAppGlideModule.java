/*
 * An empty subclass of Glide's AppGlideModule that adds no configuration of its own.
 */
package com.ralsaren.totalcleaner.messenger_cleaner;

import com.bumptech.glide.module.AppGlideModule;

public final class MyAppGlideModule extends AppGlideModule {
}
