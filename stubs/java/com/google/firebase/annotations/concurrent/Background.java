package com.google.firebase.annotations.concurrent;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Stand-in for Firebase's Background qualifier annotation (marks the background Executor).
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Background {
}
