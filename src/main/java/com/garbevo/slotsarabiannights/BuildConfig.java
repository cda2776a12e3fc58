package com.garbevo.slotsarabiannights;

public final class BuildConfig {
	public static final boolean DEBUG = true;
}
