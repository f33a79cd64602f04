package com.appodeal.ads.services.appsflyer.inapp;

import android.content.Context;

import com.appodeal.ads.inapp.InAppPurchase;
import com.appodeal.ads.modules.common.internal.service.ConnectorCallback;
import com.appodeal.ads.modules.common.internal.service.InAppPurchaseValidationResult;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Purchase validation that reports through a coroutine continuation; the nullable Object return
 * follows the Kotlin suspend-function calling convention.
 */
public interface InAppPurchaseValidator {

    /**
     * Initializes the validator with the given context and callbacks.
     * */
    void initialize(@NotNull Context context, @NotNull ConnectorCallback callbacks);

    /**
     * Validates an InApp purchase; suspends until a validation result is available.
     *
     * @param purchase purchase object
     * */
    @Nullable
    Object validatePurchase(@NotNull InAppPurchase purchase, @NotNull zi.d<? super InAppPurchaseValidationResult> continuation);
}
