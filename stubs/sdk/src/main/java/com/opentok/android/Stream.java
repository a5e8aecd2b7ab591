// Stand-in for OpenTok's Stream: an audio/video stream; this stand-in carries signals only, so no stream is ever published.
package com.opentok.android;

public final class Stream {

    private Stream() {
    }
}
