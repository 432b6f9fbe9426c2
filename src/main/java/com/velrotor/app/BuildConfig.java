package com.velrotor.app;

public final class BuildConfig {}
