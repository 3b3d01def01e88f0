package com.wellevik.lib;

public final class R {
}
