package com.ralsaren.totalcleaner.messenger_cleaner;

/**
 * Declares no members of its own; all behaviour is inherited.
 */
public final class MyAppGlideModule extends b5.a_2 {
}
