/*
 * Small replacement for Cling's AVTransport TransportState, written from this app's calls: the states a
 * renderer reports in GetTransportInfo's CurrentTransportState.
 */
package org.fourthline.cling.support.model;

public enum TransportState {
    STOPPED,
    PLAYING,
    TRANSITIONING,
    PAUSED_PLAYBACK,
    PAUSED_RECORDING,
    RECORDING,
    NO_MEDIA_PRESENT,
    CUSTOM;

    /** The state named by a renderer's answer; CUSTOM for a name outside the list. */
    public static TransportState valueOrCustomOf(String name) {
        // Unlike in Cling, a null name gives CUSTOM here, and the name is trimmed first.
        try {
            return valueOf(name.trim());
        } catch (RuntimeException e) {
            return CUSTOM;
        }
    }
}
