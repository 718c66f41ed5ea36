/*
 * Asks the Play review service for review details and, once they arrive, opens the review flow on
 * the activity passed at construction.
 */
package com.customer.rate;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

public class SlotRating {

    public Activity mActivity;
    SlotRating(Activity activity) {
        mActivity = activity;
    }

    public void requestReview() {
        try {
            ReviewManager manager = ReviewManagerFactory.create(mActivity);
            Task<ReviewInfo> request = manager.requestReviewFlow();
            // Runs later, after the request finishes, so the surrounding try/catch does not cover
            // it. A failed request is dropped silently.
            request.addOnCompleteListener(task -> {
                if(task.isSuccessful()) {
                    ReviewInfo reviewInfo = task.getResult();
                    manager.launchReviewFlow(mActivity, reviewInfo);
                }
            });
        } catch (Exception e) {
            // Only errors raised while creating the manager or starting the request reach this
            // point.
            Log.d("RATETODO", e.toString());
        }
    }
}
