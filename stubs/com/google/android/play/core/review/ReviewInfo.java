package com.google.android.play.core.review;

/** Stand-in for Play's in-app review flow handle. */
public class ReviewInfo {
    ReviewInfo() {}
}
