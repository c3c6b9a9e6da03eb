package com.anythink.publish;

public final class R {

    private R() {
    }
}
