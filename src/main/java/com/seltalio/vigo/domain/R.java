package com.seltalio.vigo.domain;

public final class R {
    private R() {
    }
}
