/*
 * Turns the outcome of one purchase validation into a result for the caller waiting on
 * continuation, then resets the validator's in-progress state. Both callbacks resume continuation
 * first. Only afterwards do they clear pendingValidation and set isValidating to false, so the
 * validator state is cleared whichever way validation ends.
 */
package com.appodeal.ads.services.appsflyer.inapp;

import am.i_2;

import com.appodeal.ads.modules.common.internal.service.InAppPurchaseValidationResult;
import com.appodeal.ads.service.ServiceError;

import org.jetbrains.annotations.Nullable;

public final class PurchaseValidationCallback implements ValidationCallback {
    public final i_2<InAppPurchaseValidationResult> continuation;
    public final AppsflyerPurchaseValidator listener;

    public PurchaseValidationCallback(i_2<? super InAppPurchaseValidationResult> continuation, AppsflyerPurchaseValidator validator) {
        this.continuation = (i_2<InAppPurchaseValidationResult>) continuation;
        this.listener = validator;
    }

    @Override
    public final void onFailure(@Nullable String error) {
        // A null error message is handed to PurchaseValidationError as it is.
        this.continuation.resumeWith(new InAppPurchaseValidationResult.Failure(new ServiceError.Appsflyer.PurchaseValidationError(error)));
        AppsflyerPurchaseValidator validator = this.listener;
        validator.pendingValidation = null;
        validator.isValidating.setValue(Boolean.FALSE);
    }

    @Override
    public final void onSuccess() {
        // Success always carries the fixed label trackInApp.
        this.continuation.resumeWith(new InAppPurchaseValidationResult.Success("trackInApp"));
        AppsflyerPurchaseValidator validator = this.listener;
        validator.pendingValidation = null;
        validator.isValidating.setValue(Boolean.FALSE);
    }
}
