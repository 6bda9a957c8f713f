/*
 * Constant names for the custom permissions the app package declares, grouped in a nested
 * permission class. Each value is the package name plus ".permission." and the constant's name,
 * except TT_PANGOLIN, which adds an openadsdk segment.
 */
package com.zalrolia.gdds;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.zalrolia.gdds.permission.C2D_MESSAGE";
        public static final String JPUSH_MESSAGE="com.zalrolia.gdds.permission.JPUSH_MESSAGE";
        public static final String MIPUSH_RECEIVE="com.zalrolia.gdds.permission.MIPUSH_RECEIVE";
        public static final String PROCESS_PUSH_MSG="com.zalrolia.gdds.permission.PROCESS_PUSH_MSG";
        public static final String PUSH_PROVIDER="com.zalrolia.gdds.permission.PUSH_PROVIDER";
        public static final String PUSH_WRITE_PROVIDER="com.zalrolia.gdds.permission.PUSH_WRITE_PROVIDER";
        public static final String TT_PANGOLIN="com.zalrolia.gdds.openadsdk.permission.TT_PANGOLIN";
    }
}
